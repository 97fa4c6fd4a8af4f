package com.tortator.frint.fragment;

import com.tortator.frint.BaseFragment;

public class UserDocFragment extends BaseFragment {

    public void setPath(String path) {
    }
}
