/*
 * Drives a three-step major picker in which each instance shows one level of majors. It fetches
 * them through MajorApi according to its Level and MajorId arguments. Tapping an entry on level 1
 * or 2 opens a new instance for the next level with the chosen major's id. On level 3 a tap goes
 * back to the UserEditFragment and hands it the chosen Major. Parsed results fill majorList, which
 * the CommonListFragment base class displays.
 */
package com.tortator.frint.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.tortator.frint.activity.MainActivity;
import com.tortator.frint.api.ApiRequest;
import com.tortator.frint.api.ApiResponse;
import com.tortator.frint.biz.Major;
import com.tortator.frint.request.MajorApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MajorListFragment extends CommonListFragment {
    public static final String TAG = "frint.MajorListFragment";

    public static final int FIRST_LEVEL_MAJOR = 1;
    public static final int SECOND_LEVEL_MAJOR = 2;
    public static final int THIRD_LEVEL_MAJOR = 3;

    ApiRequest getMajorList = null;
    List<Major> majorList = new ArrayList<Major>();

    /**
     * Set in startRequest and read again by the click listener to decide whether to go one level
     * deeper or finish.
     */
    int level;
    @Override
    protected void startRequest() {
        Bundle bundle = getArguments();
        if(bundle == null)
        {
            // Without arguments no request is made and no progress dialog is shown.
            return;
        }

        level = bundle.getInt("Level");
        String majorId = bundle.getString("MajorId");

        switch (level)
        {
            case FIRST_LEVEL_MAJOR:
                // Level 1 needs no parent id; levels 2 and 3 pass the id chosen on the level
                // above.
                getMajorList = MajorApi.getMajorLevel1(this);
                break;
            case SECOND_LEVEL_MAJOR:
                getMajorList = MajorApi.getMajorLevel2(majorId, this);
                break;
            case THIRD_LEVEL_MAJOR:
                getMajorList = MajorApi.getMajorLevel3(majorId, this);
                break;
        }

        showProgressDialog("正在获取专业...");
    }

    @Override
    protected String getTitle() {
        return "选择专业";
    }

    @Override
    protected List getItemList() {
        return majorList;
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedIndex = i;
                if(level == FIRST_LEVEL_MAJOR || level == SECOND_LEVEL_MAJOR)
                {
                    Bundle bundle = new Bundle();
                    // Level 1 leads to 2 and level 2 to 3; the next instance gets the tapped
                    // major's id as its parent.
                    bundle.putInt("Level", level + 1);
                    bundle.putString("MajorId", majorList.get(selectedIndex).id);
                    ((MainActivity)getActivity()).openFragment(MajorListFragment.class, bundle);
                }else if(level == THIRD_LEVEL_MAJOR)
                {
                    UserEditFragment userEditFragment = ((MainActivity)getActivity()).popToFragment(UserEditFragment.class);
                    // If popToFragment returns null, the selection is not passed on.
                    if(userEditFragment != null)
                    {
                        userEditFragment.setMajor(majorList.get(selectedIndex));
                    }
                }
            }
        };
    }

    @Override
    public void onRequestFinish(ApiRequest req, ApiResponse resp) {
        if(req == getMajorList)
        {
            try{
                JSONObject obj = new JSONObject(resp.stringData());
                JSONArray majors = obj.getJSONArray("majors");
                int size = majors.length();
                for(int i = 0; i < size; ++i)
                {
                    Major major = new Major(majors.getJSONObject(i));
                    majorList.add(major);
                }
            }catch (JSONException e)
            {
                Log.e(TAG, "json解析失败.", e);
                // A parse error empties the list so no partial result shows; the dialog is
                // dismissed either way.
                majorList.clear();
            }

            dismissProgressDialog();
            super.onRequestFinish(req, resp);
        }
    }
}
