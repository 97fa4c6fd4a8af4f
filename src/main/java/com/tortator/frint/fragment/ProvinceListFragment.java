/*
 * Lists provinces fetched from GeographyApi, using the list screen shared through
 * CommonListFragment. startRequest sends the request and shows a progress dialog; onRequestFinish
 * parses the "provinces" array into provinceList and then hands on to the parent. Picking a row
 * opens SchoolListFragment with the chosen province's id under "ProvinceId".
 */
package com.tortator.frint.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.tortator.frint.activity.MainActivity;
import com.tortator.frint.api.ApiRequest;
import com.tortator.frint.api.ApiResponse;
import com.tortator.frint.biz.Province;
import com.tortator.frint.request.GeographyApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceListFragment extends CommonListFragment {

	public static final String TAG = "frint.ProvinceListFragment";

	/**
	 * Kept so onRequestFinish can recognise this fragment's own reply.
	 */
	ApiRequest getProvinceList = null;

	@Override
	protected String getTitle() {
		return "选择学校所在省/直辖市";
	}

	@Override
	protected void startRequest() {
		getProvinceList = GeographyApi.getProvinceList(this);
		showProgressDialog("获取省份列表...");
	}

	@Override
	protected List getItemList() {
		// Returns whatever list the field holds at call time, which changes once the reply has
		// been parsed.
		return provinceList;
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedIndex = position;

				Bundle args = new Bundle();
				args.putInt("ProvinceId",
						provinceList.get(selectedIndex).id);
				((MainActivity) getActivity()).openFragment(
						SchoolListFragment.class, args);
			}
		};
	}

	List<Province> provinceList = new ArrayList<Province>();

	@Override
	public void onRequestFinish(ApiRequest req, ApiResponse resp) {
		if (req == getProvinceList) {
			try {
				JSONObject jsonResult = new JSONObject(resp.stringData());
				JSONArray array = jsonResult.getJSONArray("provinces");
				int length = array.length();

				// A fresh list replaces the old one before parsing; a parse error partway through
				// the array keeps the provinces read up to that point.
				provinceList = new ArrayList<Province>(length);
				for (int i = 0; i < length; i++) {
					provinceList.add(new Province(array.getJSONObject(i)));
				}
			} catch (JSONException ex) {
				Log.e(TAG, "json解析失败.", ex);
			}
			dismissProgressDialog();
		}

		// super is called for every reply, not only for the province list.
		super.onRequestFinish(req, resp);
	}

}
