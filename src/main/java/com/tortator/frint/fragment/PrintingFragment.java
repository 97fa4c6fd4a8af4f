/*
 * Shows the receipt for a print job started from the scan screen and offers one share of a hongbao
 * link. onCreate parses the JSON string passed as the "result" argument and takes the first
 * order's id; onCreateView fills the receipt text from the same object. The share button calls
 * showShareDialog, which sends HongbaoApi.dispatchHongbao for that order id. onRequestFinish
 * stores the dispatch_token from the reply, and the share listener builds a link only once that
 * token is set. The bShare flag stops any sharing after the first accepted share click, and Close
 * pops back to QRCaptureFragment.
 */
package com.tortator.frint.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tortator.frint.BaseFragment;
import com.tortator.frint.R;
import com.tortator.frint.activity.MainActivity;
import com.tortator.frint.api.ApiRequest;
import com.tortator.frint.api.ApiResponse;
import com.tortator.frint.api.IRequestHandler;
import com.tortator.frint.request.HongbaoApi;
import com.tortator.frint.util.ShareUtil;
import com.tortator.frint.widget.CustomizeAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintingFragment extends BaseFragment implements IRequestHandler {
	/**
	 * Parsed print result, null until onCreate parses it; onCreateView reads it without a null
	 * check, inside its try/catch.
	 */
	private JSONObject jsonResult = null;
	private TextView infoView;
	/**
	 * Stays 0 if the orders array cannot be parsed.
	 */
	private int orderId = 0;
	/**
	 * Set only by onRequestFinish for the dispatch request; the share listener refuses to share
	 * while it is null.
	 */
	private String dispatchToken;
	private ApiRequest dispatchHongbao;
	/**
	 * Becomes true after a share click that passed the token check; showShareDialog and the
	 * listener both test it, so the dialog is not reopened afterwards.
	 */
	private boolean bShare = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTitle("");
		// getArguments() is assumed non-null; QRCaptureFragment passes the confirm response body
		// under "result".
		String printResult = this.getArguments().getString("result");
		if (TextUtils.isEmpty(printResult)) {
			Toast.makeText(this.getActivity(), "服务器错误", Toast.LENGTH_SHORT)
					.show();
			this.onBackPressed();
		} else {
			try {
				jsonResult = new JSONObject(printResult);
				// Only the first element of "orders" is used; an empty array throws JSONException
				// and takes the same error path.
				orderId = jsonResult.getJSONArray("orders")
						.getJSONObject(0).getInt("id");
			} catch (JSONException ex) {
				Toast.makeText(this.getActivity(), "服务器错误",
						Toast.LENGTH_SHORT).show();
				this.onBackPressed();
				// Returning here skips ShareSDK initialization when parsing failed.
				return;
			}
			ShareSDK.initSDK(this.getActivity());
		}
	}

	@Override
	public boolean isShowTab() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.printing_layout, null);
		infoView = (TextView) view.findViewById(R.id.receipt_info);
		try {
			String phone = jsonResult.optString("student_cellphone");
			String printShop = jsonResult.optString("print_shop_name");
			int pages = jsonResult.optInt("pages_count");
			String time = jsonResult.optString("server_timestamp");
			// Missing keys give empty strings and 0 pages through optString and optInt; for
			// example, pages_count 3 yields the line 共3页.
			String info = phone + "\n" + printShop + "\n"
					+ String.format("共%d页", pages) + "\n" + time;
			infoView.setText(info);

			view.findViewById(R.id.btnShareForHongbao).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showShareDialog();
						}
					});
			view.findViewById(R.id.btnClose).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((MainActivity) getActivity())
									.popToFragment(QRCaptureFragment.class);
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return view;
	}

	private CustomizeAlertDialog shareDialog;

	private void showShareDialog() {
		if (bShare) {
			Toast.makeText(this.getActivity(), "您已经分享过了", Toast.LENGTH_LONG)
					.show();
		} else {
			// A new dispatch request is sent each time the dialog opens before sharing, replacing
			// the field, so onRequestFinish matches only the latest request's reply.
			dispatchHongbao = HongbaoApi.dispatchHongbao(orderId, this);
			shareDialog = new CustomizeAlertDialog(getActivity(),
					R.layout.share_hongbao_dialog);
			shareDialog
					.setCustomizeViewCallBack(new CustomizeAlertDialog.ICustomizeViewCallBack() {
						@Override
						public void customizeView(Window w) {
							w.findViewById(R.id.close).setOnClickListener(
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											shareDialog.dismiss();
										}
									});
							w.findViewById(R.id.shareWX).setOnClickListener(
									onClickListener);
							w.findViewById(R.id.shareWXMoment)
									.setOnClickListener(onClickListener);
							w.findViewById(R.id.shareQQ).setOnClickListener(
									onClickListener);
						}
					}).show();
		}
	}

	/**
	 * 分享点击监听
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			if (bShare) {
				Toast.makeText(PrintingFragment.this.getActivity(), "您已经分享过了",
						Toast.LENGTH_LONG).show();
			} else if (dispatchToken == null) {
				// The dispatch request has not answered yet, or failed: there is no link to share,
				// and the one share is kept for when there is.
				Toast.makeText(PrintingFragment.this.getActivity(), "红包链接还没有准备好，请稍候",
						Toast.LENGTH_LONG).show();
			} else {
				// Views other than the three share buttons leave platform null, so no share is
				// sent, yet the code below still marks sharing as done.
				String platform = null;
				switch (view.getId()) {
				case R.id.shareWX:
					platform = Wechat.NAME;
					break;
				case R.id.shareWXMoment:
					platform = WechatMoments.NAME;
					break;
				case R.id.shareQQ:
					platform = QQ.NAME;
					break;

				default:
					break;

				}
				if (platform != null) {
					ShareUtil.share(
							platform,
							String.format(
									"http://share.example/hongbao?dispatch_token=%s",
									dispatchToken), null);
				}
				bShare = true;
				shareDialog.dismiss();
			}
		}
	};

	@Override
	public void onRequestStart(ApiRequest req) {
	}

	@Override
	public void onRequestProgress(ApiRequest req, int current, int total) {
	}

	@Override
	public void onRequestFinish(ApiRequest req, ApiResponse resp) {
		// Identity comparison ties the reply to the most recent dispatch request; a reply without
		// dispatch_token leaves the token null, so sharing stays blocked.
		if (req == dispatchHongbao) {
			try {
				JSONObject jsonResult = new JSONObject(resp.stringData());
				this.dispatchToken = jsonResult.getString("dispatch_token");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Failures are ignored and leave dispatchToken null, so share clicks keep showing the wait
	 * toast.
	 */
	@Override
	public void onRequestFailed(ApiRequest req, ApiResponse resp) {

	}
}
