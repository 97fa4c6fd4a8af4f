/*
 * Base screen for a single-choice list: each item of itemList is shown by its toString, and a
 * check mark appears on the last tapped row. Subclasses can change the title, the data, the
 * adapter and the click handling by overriding getTitle, getItemList, getBaseAdapter and
 * getOnItemClickListener, and can load data in startRequest, which onCreate calls once. Request
 * replies only redraw the list, while failures log the reply, close the progress dialog and show a
 * toast. selectedIndex starts at -1, so no row is marked until one is tapped.
 */
package com.tortator.frint.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortator.frint.BaseFragment;
import com.tortator.frint.R;
import com.tortator.frint.api.ApiRequest;
import com.tortator.frint.api.ApiResponse;
import com.tortator.frint.api.IRequestHandler;

import java.util.List;

public class CommonListFragment extends BaseFragment implements IRequestHandler {
	private ListView listView;
	protected int selectedIndex = -1;

	protected BaseAdapter baseAdapter;

	/**
	 * Null when built with the no-argument constructor; getItemList must return a non-null list
	 * before rows are drawn.
	 */
	protected List itemList = null;
	protected String title = "";

	public CommonListFragment(){
		this(null, "");
	}

	public CommonListFragment(List list,
						String title) {
		this.baseAdapter = null;
		itemList = list;
		this.title = title;
	}

  @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getTitle());
		// The base startRequest does nothing; subclasses use it to fetch data.
		startRequest();
	}
  
	@Override
	public void onHiddenChanged(boolean isHidden) {
		super.onHiddenChanged(isHidden);
		if(!isHidden){
		  // The title is set again each time the fragment is shown.
		  setTitle(getTitle());
		}
	}
	@Override
	public boolean isShowTab() {
		return false;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_list_fragment,null);
		this.listView = (ListView)view.findViewById(android.R.id.list);
		// Taken through getBaseAdapter so that a subclass override is used.
		listView.setAdapter(this.getBaseAdapter());

		listView.setOnItemClickListener(this.getOnItemClickListener());
		return view;
	}
	protected String getTitle() {
		return title;
	}
	protected void startRequest() {

	}
	protected List getItemList() {
		return itemList;
	}
	class ListItemHolder {
		public TextView text;
		public ImageView checkMask;
	}
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new BaseOnItemClickListener();
	}
	protected BaseAdapter getBaseAdapter() {
		// Created on first use and cached, so clicks and replies notify the same adapter the list
		// shows.
		if(baseAdapter == null) {
			this.baseAdapter = new CommonBaseAdapter();
		}
		return baseAdapter;
	}
	
	protected class BaseOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			// Tapping another row moves the mark there; tapping the marked row keeps it.
			selectedIndex = i;
			getBaseAdapter().notifyDataSetChanged();
		}
	}
	protected class CommonBaseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads through getItemList on every call so that a subclass can supply the data.
			return getItemList().size();
		}

		@Override
		public Object getItem(int position) {
      return getItemList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.common_list_item, null);
				holder = new ListItemHolder();
				// 获取控件对象
				holder.text = (TextView)convertView.findViewById(R.id.text);
				holder.checkMask= (ImageView)convertView.findViewById(R.id.checkMask);
				convertView.setTag(holder);
			} else {
				holder = (ListItemHolder) convertView.getTag();
			}
			// 设置内容
			holder.text.setText(getItem(position).toString());

			// With selectedIndex 2 only row 2 shows the mark; the others are set to GONE
			// explicitly because row views are reused.
			if (position == selectedIndex) {
				holder.checkMask.setVisibility(View.VISIBLE);	
			}
			else {
				holder.checkMask.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	
	@Override
	public void onRequestStart(ApiRequest req) {

	}

	@Override
	public void onRequestProgress(ApiRequest req, int current, int total) {

	}

	@Override
	public void onRequestFinish(ApiRequest req, ApiResponse resp) {

      // Only redraws the list; a subclass fills the data before this runs.
      getBaseAdapter().notifyDataSetChanged();
	}

	@Override
	public void onRequestFailed(ApiRequest req, ApiResponse resp) {
		// Logs the reply body for debugging before showing its message to the user.
		Log.d("CommonListFragment", "onRequestFailed reason: "+resp.stringData());
		this.dismissProgressDialog();
		Toast.makeText(this.getActivity(), resp.message(), Toast.LENGTH_SHORT).show();
	}
}
