/*
 * Shows the user's print cart: it loads print tasks from the server, lists them, and lets the user
 * edit a task in a dialog or delete it from a context menu. The load, update and delete requests
 * all report back to this fragment, and onRequestFinish tells them apart by comparing against the
 * stored request fields. mTasks is the list the adapter reads: a load refills it, a delete removes
 * the row at itemIndex, and an update clears it and loads again. The title bar's right button
 * opens the pay screen with mTasks; it is removed while the fragment is hidden and created again,
 * along with a reload, when it is shown.
 */
package com.tortator.frint.fragment;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.tortator.frint.BaseFragment;
import com.tortator.frint.R;
import com.tortator.frint.TitleBar;
import com.tortator.frint.activity.MainActivity;
import com.tortator.frint.api.ApiRequest;
import com.tortator.frint.api.ApiResponse;
import com.tortator.frint.api.Environment;
import com.tortator.frint.api.IRequestHandler;
import com.tortator.frint.biz.PrintTask;
import com.tortator.frint.widget.BasicSingleItem;
import com.tortator.frint.widget.CardConfigView;
import com.tortator.frint.widget.CustomizeAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CartFragment2 extends BaseFragment implements
		IRequestHandler {
	private View rootView;

	private ListView cartListView;
	private CartListAdapter listAdapter;
	
	private ApiRequest loadCartRequest;
	private ApiRequest updateConfigRequest;
	private ApiRequest deleteRequest;
	private View emptyView;
	
	/**
	 * Read directly by every CartListAdapter; its order follows the server's print_tasks array.
	 */
	protected ArrayList<PrintTask> mTasks = new ArrayList<>();
	/**
	 * Holds task ids, not positions; contains and remove compare them by value.
	 */
	protected ArrayList<Integer> mChecked = new ArrayList<>();

	/**
	 * Row position of the last context menu action, kept so the delete reply removes that same
	 * row.
	 */
	private int itemIndex = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleBar titlebar = this.getTitleBar();
		if (titlebar != null) {
			titlebar.createTitleRightButton("结账",
					mOnFinishClicked);
		}
		loadCart();
	}

	@Override
	public void onHiddenChanged(boolean isHidden) {

		super.onHiddenChanged(isHidden);

		TitleBar titlebar = this.getTitleBar();
		if (titlebar != null) {
			if (isHidden) {
				titlebar.removeAllRightViewItem();
			} else {
				titlebar.createTitleRightButton("结账",
						mOnFinishClicked);
			}
		}
		// Each time the fragment is shown again, the cart is fetched again.
		if(!isHidden){
		   loadCart();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.cart_fragment, container, false);
		cartListView = (ListView) rootView.findViewById(R.id.cart_list);
		listAdapter = new CartListAdapter();
		cartListView.setAdapter(listAdapter);
		// Needed for a long press on a row to open the menu built below.
		this.registerForContextMenu(cartListView);
		emptyView = rootView.findViewById(android.R.id.empty);
		
		cartListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				showConfigDialog((PrintTask) listAdapter.getItem(position));
			}
			
		});
		return rootView;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("打印云车");
		// Item id 1 is the value matched in onContextItemSelected.
		menu.add(0, 1, 0, "删除任务");
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		// mTasks index equals the adapter position because the adapter reads mTasks directly.
		itemIndex = info.position;
		switch (item.getItemId()) {
		case 1:
			deleteCart(mTasks.get(itemIndex));
			// The dialog is closed when the delete reply arrives or the request fails.
			showProgressDialog("正在删除...");
			break;

		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	private void showConfigDialog(PrintTask printTask){
		if(printTask == null) return;
		final CardConfigView configView = new CardConfigView(getActivity(), printTask);
		final CustomizeAlertDialog dialog = new CustomizeAlertDialog(getActivity(), configView);
		dialog.setLeftButton("确认", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view's edited task is sent to the server; the reply then reloads the cart.
				PrintTask printTask = configView.getResult();
				updateConfig(printTask);
				dialog.dismiss();
			}
		});
		configView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private View.OnClickListener mOnFinishClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    // Opens the pay screen only when there is at least one task, passing the same list
		    // object.
		    if(!mTasks.isEmpty()){
		    	MainActivity activity = (MainActivity)getActivity();
		    	activity.openFragment(new PayFragment2(mTasks));
		    }
		}
	};

	protected void updateTitleBar() {
		TitleBar titlebar = this.getTitleBar();
		if (titlebar != null) {
			View v = titlebar.findRightViewItemByTag("完成");
			// The button is enabled only while at least one task is checked.
			v.setEnabled(!mChecked.isEmpty());
		}
	}
	
	private void loadCart(){
		// A non-null field means a load is already running, so repeated calls start no second
		// request; finish and failure both reset it.
		if(loadCartRequest == null){
		   loadCartRequest = ApiRequest.apiGet(Environment.getDominV1()+"cart/list_print_tasks?token="+token());
		   apiService().exec(loadCartRequest, this);
		   showProgressDialog("载入中...");
		}
	}
	
	public void refreshContent(){
		// An empty cart shows the empty view; otherwise a fresh adapter is set so every row is
		// redrawn from mTasks.
		if(mTasks.isEmpty()){
			cartListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
		else{
			cartListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			cartListView.setAdapter(new CartListAdapter());
		}
	}
	
	public void clearAfterSuccess(){
		cartListView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}
	
	private void updateConfig(PrintTask printTask){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token()));
		params.add(new BasicNameValuePair("print_task_id", String.valueOf(printTask.id)));
		// Double-sided printing is sent as the text "true" or "false".
		params.add(new BasicNameValuePair("bothside", printTask.isBothSide?"true":"false"));
		params.add(new BasicNameValuePair("copies", String.valueOf(printTask.copy)));
		params.add(new BasicNameValuePair("handouts", printTask.pageLayout.toString()));
		updateConfigRequest = ApiRequest.apiPost(Environment.getDominV1()+"print_task/update", params);
		// No progress dialog here; the reply clears the list and calls loadCart, which shows one.
		apiService().exec(updateConfigRequest, CartFragment2.this);
	}
	

	private void deleteCart(PrintTask printTask){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token()));
		params.add(new BasicNameValuePair("print_task_id", String.valueOf(printTask.id)));
		deleteRequest = ApiRequest.apiPost(Environment.getDominV1()+"print_task/remove", params);
		apiService().exec(deleteRequest, CartFragment2.this);
	}
	
	
	@Override
	public void onRequestStart(ApiRequest req) {

	}

	@Override
	public void onRequestProgress(ApiRequest req, int current, int total) {

	}

	@Override
	public void onRequestFinish(ApiRequest req, ApiResponse resp) {
		// Requests are matched by reference, so only the one now held in each field is recognized.
		if(req == loadCartRequest){
			dismissProgressDialog();
			// Cleared before parsing, so a later loadCart can send again even if parsing throws.
			loadCartRequest = null;
			try {
				mTasks.clear();
				JSONObject jObject = new JSONObject(resp.stringData());
				// If the key is missing this is null and length() throws; the catch then leaves
				// mTasks empty and the view not refreshed.
				JSONArray taskList = jObject.optJSONArray("print_tasks");
				for(int i=0;i<taskList.length();i++){
					PrintTask printTask = new PrintTask(taskList.getJSONObject(i));
					mTasks.add(printTask);
			    }
				refreshContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		else if(req == updateConfigRequest){
			mTasks.clear();
			loadCart();
		}
		else if(req == deleteRequest){
			// Removes by the position stored when the menu item was chosen.
			mTasks.remove(itemIndex);
			((BaseAdapter)cartListView.getAdapter()).notifyDataSetChanged();
			refreshContent();
			dismissProgressDialog();
		}
	}

	@Override
	public void onRequestFailed(ApiRequest req, ApiResponse resp) {
		// Every failure clears this field, so a failed load can be retried by the next loadCart.
		loadCartRequest = null;
		dismissProgressDialog();
		Toast.makeText(getActivity(), resp.message(), Toast.LENGTH_SHORT).show();
	}

	
	class CartItemHolder{
		public RadioButton checkBtn;
		public BasicSingleItem docHeader;
		public BasicSingleItem docInfo1;
		public BasicSingleItem docInfo2;
	}
	
	/**
	 * Reads mTasks live, so its count and rows follow any change after notifyDataSetChanged.
	 */
	class CartListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

		@Override
		public int getCount() {
			return mTasks.size();
		}

		@Override
		public Object getItem(int position) {
			return mTasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CartItemHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.cart_item, parent, false);
				holder = new CartItemHolder();
				holder.checkBtn = (RadioButton)convertView.findViewById(R.id.check);
				holder.docHeader = (BasicSingleItem)convertView.findViewById(R.id.doc_header);
				holder.docInfo1 = (BasicSingleItem)convertView.findViewById(R.id.doc_info1);
				holder.docInfo2 = (BasicSingleItem)convertView.findViewById(R.id.doc_info2);
				convertView.setTag(holder);
			} else {
				holder = (CartItemHolder) convertView.getTag();
			}
			PrintTask task = (PrintTask)getItem(position);
			// The task id is kept on the button for onCheckedChanged to read back.
			holder.checkBtn.setTag(task.id);
			// The checked state is set from mChecked on every bind so a recycled row does not keep
			// the state of its previous task.
			holder.checkBtn.setChecked(mChecked.contains(task.id));
			holder.docHeader.setTitle(task.title);
			// With totalPages 10 and actualPages 5 the text shows 10 and 5 in the two places.
			holder.docInfo1.setTitle(String.format("文件共%d页: 实际打印%d页", task.totalPages, task.actualPages));
			holder.docInfo2.setTitle((task.isBothSide?"双面; ":"单面; ") + "每版打印" + task.pageLayout.getDesc());
			holder.docInfo2.setSubTitle("X"+task.copy);
			return convertView;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if(isChecked){
				mChecked.add((Integer)buttonView.getTag());
			}
			else{
				// getTag returns Object, so this calls remove(Object) and drops the id by value,
				// not the item at that index.
				mChecked.remove(buttonView.getTag());
			}
			// Redraws the rows and then updates the title button's enabled state.
			notifyDataSetChanged();
			updateTitleBar();
		}

	}

}
