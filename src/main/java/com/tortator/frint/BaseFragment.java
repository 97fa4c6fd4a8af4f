package com.tortator.frint;

import android.support.v4.app.Fragment;

import com.tortator.frint.api.ApiService;

/**
 * Base of the app's fragments; reaches the title bar, token, API service and progress dialog of
 * the BaseActivity that holds it.
 */
public class BaseFragment extends Fragment {

    public TitleBar getTitleBar() {
        BaseActivity activity = (BaseActivity) getActivity();
        return activity == null ? null : activity.getTitleBar();
    }

    public void setTitle(String title) {
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    public String token() {
        return FrintApplication.instance().token();
    }

    public ApiService apiService() {
        return FrintApplication.instance().apiService();
    }

    public void showProgressDialog(String message) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showProgressDialog(message);
        }
    }

    public void dismissProgressDialog() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }
    }

    /**
     * Whether the tab bar shows while this fragment is on top.
     */
    public boolean isShowTab() {
        return true;
    }

    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}
