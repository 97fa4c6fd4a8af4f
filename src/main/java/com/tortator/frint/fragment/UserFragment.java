/*
 * Shows the signed-in student's profile and cash, and sends taps on its entry rows to other pages.
 * A student/info request starts in onCreate, and again whenever the fragment is shown while none
 * is pending. getInfoRequest holds the pending request, so onRequestFinish and onRequestFailed can
 * match the response by identity and then clear it. The parsed profile is stored in userProfile
 * even before the view exists, and onCreateView applies it once contentView is inflated, so the
 * response and the view may arrive in either order. All entries except orders, wallet and logout
 * wait for the profile.
 */
package com.tortator.frint.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tortator.frint.BaseFragment;
import com.tortator.frint.FrintApplication;
import com.tortator.frint.R;
import com.tortator.frint.activity.LoginActivity2;
import com.tortator.frint.activity.MainActivity;
import com.tortator.frint.api.ApiRequest;
import com.tortator.frint.api.ApiResponse;
import com.tortator.frint.api.IRequestHandler;
import com.tortator.frint.biz.UserProfile;
import com.tortator.frint.request.StudentApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的纷印: the profile from student/info and the entries to edit profile, orders, wallet, free
 * print chance, general settings and logout.
 */
public class UserFragment extends BaseFragment implements IRequestHandler {
    private static final String TAG = "frint.UserFragment";
    /**
     * Each id here must exist in user_profile_fragment, because onCreateView sets a listener on
     * every findViewById result without a null check.
     */
    private static final int[] ENTRIES = {R.id.user_profile, R.id.orders, R.id.wallet, R.id.share, R.id.general, R.id.logout};

    /**
     * Null while no student/info request is pending; onHiddenChanged relies on this so it does not
     * start a second request.
     */
    private ApiRequest getInfoRequest;
    private UserProfile userProfile;
    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started before any view exists; the answer reaches setUserProfile, which only stores the
        // profile until contentView is set.
        getInfoRequest = StudentApi.getInfo(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown again (another tab, or back from a page opened here): the cash may have changed.
        if (!hidden && getInfoRequest == null) {
            getInfoRequest = StudentApi.getInfo(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.user_profile_fragment, null);
        for (int id : ENTRIES) {
            contentView.findViewById(id).setOnClickListener(onClickListener);
        }
        // The fragment's fields outlive its view, so a profile that arrived earlier, or was kept
        // from an earlier view, is applied to the newly inflated one.
        if (userProfile != null) {
            setUserProfile(userProfile);
        }
        return contentView;
    }

    /**
     * Shows the profile; UserEditFragment hands the saved one back here.
     */
    public void setUserProfile(UserProfile profile) {
        userProfile = profile;
        // Before onCreateView, or with no view, the profile is only stored here; onCreateView
        // shows it later.
        if (contentView == null) {
            return;
        }
        setText(R.id.name, profile.nickname);
        setText(R.id.phone, profile.cellphone);
        setText(R.id.gender, profile.gender);
        setText(R.id.school, profile.schoolName);
        setText(R.id.major, profile.majorName);
        setText(R.id.year, profile.freshYear);
        // cash and activity_cash are in cents and are spent together.
        setText(R.id.cash, String.format("余额: ￥%.2f (含活动余额 ￥%.2f)",
                (profile.cash + profile.activity_cash) / 100.0f, profile.activity_cash / 100.0f));
    }

    private void setText(int id, String text) {
        ((TextView) contentView.findViewById(id)).setText(text);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The cast requires the hosting activity to be a MainActivity; any other host throws
            // ClassCastException on the first tap.
            MainActivity activity = (MainActivity) getActivity();
            int id = view.getId();
            if (id == R.id.orders) {
                activity.openFragment(OrderListFragment.class, null);
            } else if (id == R.id.wallet) {
                activity.openFragment(HongbaoListFragment.class, null);
            } else if (id == R.id.logout) {
                // Logs out first, then opens the login screen and finishes MainActivity, so
                // pressing back cannot return to this page.
                FrintApplication.instance().logout();
                startActivity(new Intent(activity, LoginActivity2.class));
                activity.finish();
            } else if (userProfile == null) {
                // The other pages need the profile.
                Toast.makeText(activity, "正在获取个人信息...", Toast.LENGTH_SHORT).show();
            } else if (id == R.id.share) {
                Bundle bundle = new Bundle();
                bundle.putString("PromoCode", userProfile.promoCode);
                activity.openFragment(FreePrintChanceFragment.class, bundle);
            } else {
                // After the earlier branches, only two ids are left, general and user_profile;
                // both pages receive the whole profile under "UserProfile".
                Bundle bundle = new Bundle();
                bundle.putSerializable("UserProfile", userProfile);
                activity.openFragment(id == R.id.general ? GeneralFragment.class : UserEditFragment.class, bundle);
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
        // Responses to other requests are ignored here, because this handler only tracks the info
        // request.
        if (req == getInfoRequest) {
            try {
                JSONObject result = new JSONObject(resp.stringData());
                // The profile sits under "info". A missing key or unparsable text throws
                // JSONException, which is logged, and the profile shown before stays in place.
                setUserProfile(new UserProfile(result.getJSONObject("info")));
            } catch (JSONException e) {
                Log.e(TAG, "json解析失败.", e);
            }
            // Cleared on success and on parse failure alike, so the next time the fragment is
            // shown it asks again.
            getInfoRequest = null;
        }
    }

    @Override
    public void onRequestFailed(ApiRequest req, ApiResponse resp) {
        if (req == getInfoRequest) {
            getInfoRequest = null;
        }
        // The toast appears for any failed request passed to this handler, not only the info
        // request.
        Toast.makeText(getActivity(), resp.message(), Toast.LENGTH_SHORT).show();
    }
}
