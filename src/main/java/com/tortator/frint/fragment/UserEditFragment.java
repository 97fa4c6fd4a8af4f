/*
 * Edits a profile passed in as an argument and shows each field in its own row. Every change,
 * whether from a dialog here or from setSchool and setMajor called by the list pages, writes the
 * field, redraws the rows and sends an update. Saves are optimistic: rows change before the server
 * answers, and a failure only shows a toast. A successful reply hands the same profile object to
 * UserFragment, found through MainActivity.
 */
package com.tortator.frint.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tortator.frint.BaseFragment;
import com.tortator.frint.R;
import com.tortator.frint.activity.MainActivity;
import com.tortator.frint.api.ApiRequest;
import com.tortator.frint.api.ApiResponse;
import com.tortator.frint.api.IRequestHandler;
import com.tortator.frint.biz.Major;
import com.tortator.frint.biz.School;
import com.tortator.frint.biz.UserProfile;
import com.tortator.frint.request.StudentApi;
import com.tortator.frint.widget.EditDialog;

import java.util.Calendar;

/**
 * 编辑资料: nickname, gender, school (ProvinceListFragment -> SchoolListFragment -> setSchool),
 * major (MajorListFragment levels 1-3 -> setMajor) and finish year, read from the "UserProfile"
 * argument. Each change is saved at once with student/update_info and handed back to UserFragment.
 */
public class UserEditFragment extends BaseFragment implements IRequestHandler {
    /**
     * The chosen text itself is stored in the gender field.
     */
    private static final String[] GENDERS = {"男", "女"};

    private UserProfile userProfile;
    private View contentView;
    /**
     * Only the latest save is matched, so a reply to an earlier save that has been replaced is
     * ignored.
     */
    private ApiRequest updateRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("编辑资料");
        // Requires a "UserProfile" argument; the arguments are not checked for null.
        userProfile = (UserProfile) getArguments().getSerializable("UserProfile");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Set again when shown, since another page may have changed the activity title while
            // this one was hidden.
            setTitle("编辑资料");
        }
    }

    @Override
    public boolean isShowTab() {
        // FragmentTabActivity.updateTabBar hides the tab bar while this page is on top.
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.user_profile_edit_fragment, null);
        ((TextView) contentView.findViewById(R.id.phone)).setText(userProfile.cellphone);
        // The five rows share one listener, which picks its action by view id.
        for (int id : new int[] {R.id.nickname, R.id.gender, R.id.school, R.id.major, R.id.year}) {
            contentView.findViewById(id).setOnClickListener(onClickListener);
        }
        showProfile();
        return contentView;
    }

    private void showProfile() {
        setRowValue(R.id.nickname, userProfile.nickname);
        setRowValue(R.id.gender, userProfile.gender);
        setRowValue(R.id.school, userProfile.schoolName);
        setRowValue(R.id.major, userProfile.majorName);
        // Each row shows its value in a child view with id R.id.text.
        setRowValue(R.id.year, userProfile.freshYear);
    }

    private void setRowValue(int rowId, String value) {
        ((TextView) contentView.findViewById(rowId).findViewById(R.id.text)).setText(value);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The cast ties this page to MainActivity, whose openFragment opens the school and
            // major lists.
            MainActivity activity = (MainActivity) getActivity();
            switch (view.getId()) {
                case R.id.nickname:
                    EditDialog.show(activity, "请输入昵称", userProfile.nickname, new EditDialog.ISetValueCallback() {
                        @Override
                        public void setValue(String value) {
                            userProfile.nickname = value;
                            save();
                        }
                    });
                    break;
                case R.id.gender:
                    choose("选择性别", GENDERS, new EditDialog.ISetValueCallback() {
                        @Override
                        public void setValue(String value) {
                            userProfile.gender = value;
                            save();
                        }
                    });
                    break;
                case R.id.year:
                    // Offers six years starting from last year: for a current year Y, these are
                    // Y-1 through Y+4.
                    int thisYear = Calendar.getInstance().get(Calendar.YEAR);
                    String[] years = new String[6];
                    for (int i = 0; i < years.length; i++) {
                        years[i] = String.valueOf(thisYear - 1 + i);
                    }
                    choose("选择毕业年份", years, new EditDialog.ISetValueCallback() {
                        @Override
                        public void setValue(String value) {
                            userProfile.freshYear = value;
                            save();
                        }
                    });
                    break;
                case R.id.school:
                    // No result comes back here; the chosen school arrives later through
                    // setSchool.
                    activity.openFragment(ProvinceListFragment.class, null);
                    break;
                case R.id.major:
                    Bundle bundle = new Bundle();
                    // Major picking starts at the first level.
                    bundle.putInt("Level", MajorListFragment.FIRST_LEVEL_MAJOR);
                    activity.openFragment(MajorListFragment.class, bundle);
                    break;
            }
        }
    };

    private void choose(String title, final String[] items, final EditDialog.ISetValueCallback callback) {
        new AlertDialog.Builder(getActivity()).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped index into items, so the chosen text itself is passed on.
                callback.setValue(items[which]);
            }
        }).show();
    }

    public void setSchool(School school) {
        userProfile.schoolId = school.id;
        userProfile.schoolName = school.name;
        // The id and the name are both kept; the name feeds the school row in showProfile.
        save();
    }

    public void setMajor(Major major) {
        userProfile.majorGroupId = major.id;
        userProfile.majorName = major.name;
        // Like setSchool, it stores the id and the name, then saves.
        save();
    }

    private void save() {
        // Rows are redrawn before the request is sent, so the change shows even if the save later
        // fails.
        showProfile();
        updateRequest = StudentApi.updateInfo(userProfile.getUpdateJson(), this);
    }

    @Override
    public void onRequestStart(ApiRequest req) {

    }

    @Override
    public void onRequestProgress(ApiRequest req, int current, int total) {

    }

    @Override
    public void onRequestFinish(ApiRequest req, ApiResponse resp) {
        // The page may have been left before the reply came.
        if (req == updateRequest && getActivity() != null) {
            // UserFragment may be hidden under this page; getFragmentByClass also finds hidden
            // fragments, and returns null if none exists.
            UserFragment userFragment = ((MainActivity) getActivity()).getFragmentByClass(UserFragment.class);
            if (userFragment != null) {
                // Hands over the same object edited here, not a copy.
                userFragment.setUserProfile(userProfile);
            }
            Toast.makeText(getActivity(), "已保存", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestFailed(ApiRequest req, ApiResponse resp) {
        if (getActivity() != null) {
            // A failed save only shows a toast; userProfile and the rows keep the change.
            Toast.makeText(getActivity(), resp.message(), Toast.LENGTH_SHORT).show();
        }
    }
}
