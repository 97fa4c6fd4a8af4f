/*
 * Lists the schools of the province picked in ProvinceListFragment, whose id arrives as the
 * "ProvinceId" argument, using the shared CommonListFragment screen. startRequest sends the
 * request only when arguments exist, and onRequestFinish appends the parsed "schools" array to
 * schoolList. Picking a row pops back to UserEditFragment and hands it the chosen School.
 */
package com.tortator.frint.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.tortator.frint.activity.MainActivity;
import com.tortator.frint.api.ApiRequest;
import com.tortator.frint.api.ApiResponse;
import com.tortator.frint.biz.School;
import com.tortator.frint.request.GeographyApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolListFragment extends CommonListFragment {
	public static final String TAG = "frint.SchoolListFragment";

	@Override
	protected void startRequest() {
		Bundle args = this.getArguments();

		if (args != null) {
			// If the key is missing, getInt returns 0.
			int provinceId = args.getInt("ProvinceId");
			getSchoolList = GeographyApi.getSchoolList(provinceId, this);

			showProgressDialog("获取学校列表...");
		}
	}

	ApiRequest getSchoolList = null;

	@Override
	protected String getTitle() {
		return "选择学校";
	}

	@Override
	protected List getItemList() {
		return schoolList;
	}

	/**
	 * The list is filled in place, so getItemList always returns the same list object.
	 */
	List<School> schoolList = new ArrayList<School>();

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				selectedIndex = position;

				UserEditFragment userFragment = ((MainActivity) getActivity())
						.popToFragment(UserEditFragment.class);
				if (userFragment != null) {
					userFragment.setSchool(schoolList.get(selectedIndex));
				}
			}
		};
	}

	@Override
	public void onRequestFinish(ApiRequest req, ApiResponse resp) {
		if (req == getSchoolList) {
			try {
				JSONObject jsonResult = new JSONObject(resp.stringData());
				JSONArray array = jsonResult.getJSONArray("schools");
				int length = array.length();

				// Items are appended to whatever schoolList already holds.
				for (int i = 0; i < length; i++) {
					schoolList.add(new School(array.getJSONObject(i)));
				}
			} catch (JSONException ex) {
				Log.e(TAG, "json解析失败.", ex);
				// A parse error empties the list, dropping any schools read before the failing
				// entry.
				schoolList.clear();
			}

			dismissProgressDialog();

			// Unlike ProvinceListFragment, super is called only for this fragment's own request.
			super.onRequestFinish(req, resp);

		}

	}

}
