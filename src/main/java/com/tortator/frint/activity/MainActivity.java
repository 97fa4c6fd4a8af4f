/*
 * Main tabbed screen, shown only while a token exists. onCreate and onResume both call checkToken,
 * which otherwise starts LoginActivity2 with a redirect back here and finishes this activity. Once
 * past that check, onCreate starts a version lookup and adds the four tabs. It hands the path from
 * an ACTION_VIEW intent's data to the documents tab, and onNewIntent does the same for later view
 * intents. The version reply arrives through the IRequestHandler callbacks, and its request is
 * aborted in onDestroy if it is still held.
 */
package com.tortator.frint.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.tortator.frint.FragmentTabActivity;
import com.tortator.frint.R;
import com.tortator.frint.TitleBar;
import com.tortator.frint.api.ApiRequest;
import com.tortator.frint.api.ApiResponse;
import com.tortator.frint.api.Environment;
import com.tortator.frint.api.IRequestHandler;
import com.tortator.frint.fragment.CartFragment2;
import com.tortator.frint.fragment.QRCaptureFragment;
import com.tortator.frint.fragment.UserDocFragment;
import com.tortator.frint.fragment.UserFragment;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MainActivity extends FragmentTabActivity implements IRequestHandler{
	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Tab tags are the display strings, and onTabChanged also uses them as the window title.
	 */
	private static final String TAB_TAG_DOC = "我的文档";
	private static final String TAB_TAG_CART = "打印云车";
	private static final String TAB_TAG_USER = "我的纷印";
	private static final String TAB_TAG_SCAN = "扫一扫";
	private ApiRequest checkUpdateRequest;

  	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// 如果检查Token没有通过,不执行其它操作.
		if (!checkToken()) {
			// Returning before addTab leaves the finishing activity with no tabs and no update
			// request.
			return;
		}
		
		checkUpdate();        // 检查是否有新版本
		
		Log.d(TAG, "onCreate");
		Bundle bundle = null;
		Intent it = getIntent();
		if (it != null && it.getAction() == Intent.ACTION_VIEW) {
			bundle = new Bundle();
			bundle.putString("Path", it.getData().getPath());
		}
		addTab(TAB_TAG_DOC, R.layout.tab_indicator_docs, UserDocFragment.class, bundle);
		addTab(TAB_TAG_SCAN, R.layout.tab_indicator_scan, QRCaptureFragment.class, null);
		addTab(TAB_TAG_CART, R.layout.tab_indicator_cart, CartFragment2.class, null);
		addTab(TAB_TAG_USER, R.layout.tab_indicator_user, UserFragment.class, null);		
	}	

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);  
		// Rechecked on every resume, so a logout done on another screen sends the user to login
		// when they come back.
		checkToken();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	/**
	 * 每次进入程序的时候检查Token是否有效,若没有登录,重定向到登录页面
	 * @return false: 到登录页面,true: 继续
	 */
	private boolean checkToken() {
		String token = token();
		if (token == null) {
			go2Login();
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected TitleBar onCreateTitleBar() {
		TitleBar titleBar = super.onCreateTitleBar();
		titleBar.setBackground(R.color.common_blue);
		return titleBar;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e(TAG, "onNewIntent action="+intent.getAction());
		if (intent.getAction() == Intent.ACTION_VIEW) {
			Uri uri = intent.getData();
			// Looked up by the same tag that addTab registered. The cast relies on that tab
			// holding a UserDocFragment.
			UserDocFragment fragment = (UserDocFragment)getSupportFragmentManager().findFragmentByTag(TAB_TAG_DOC);
			fragment.setPath(uri.getPath());
			mTabHost.setCurrentTabByTag(TAB_TAG_DOC);
		}
	}

	private void go2Login() {
		Intent i = new Intent(this, LoginActivity2.class);
		// 登录成功后,重定向到MainActivity.
		Intent redirect = new Intent("com.tortator.frint.SCAN");
    	redirect.setClass(this, MainActivity.class);
    	// With CLEAR_TOP, launching this intent closes any activities above an existing
    	// MainActivity in the task. The explicit class is what lets it pass LoginActivity2's
    	// same-package check.
    	redirect.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	i.putExtra("next_redirect", redirect.toUri(Intent.URI_INTENT_SCHEME));
    	startActivity(i);
	}
	
	private void checkUpdate() {
		// Only one version lookup runs at a time; the handle is cleared once its reply is handled.
		if (checkUpdateRequest == null) {
			checkUpdateRequest = ApiRequest.apiGet(Environment.getDominV1()+"app/version"+"?type=android");
			apiService().exec(checkUpdateRequest, this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (checkUpdateRequest != null) {
			apiService().abort(checkUpdateRequest, this, true);
		}
	}
	
	@Override
	public void onRequestStart(ApiRequest req) {

	}

	@Override
	public void onRequestProgress(ApiRequest req, int count, int total) {

	}

	@Override
	public void onRequestFinish(ApiRequest req, ApiResponse resp) {
		if (req == checkUpdateRequest) {
			try {
				JSONObject result = new JSONObject(resp.stringData());
				String version = result.getString("version");
				result.getString("url");
				PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
				pi.versionName.equals(version);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared whether or not parsing succeeded, so a later checkUpdate can run again.
			checkUpdateRequest = null;
		}
	}

	@Override
	public void onRequestFailed(ApiRequest req, ApiResponse resp) {
		dismissProgressDialog();
	}	
 
	// 当Tab切换的时候,标题栏不能显示上一页的内容.
	@Override
	public void onTabChanged(String tabId) {
		super.onTabChanged(tabId);
		// Each switch sets the title to the tab tag, for example "扫一扫" for the scan tab.
		setTitle(tabId);
		if (getTitleBar() != null) { 
			getTitleBar().setLeftView(-1, null);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
}
