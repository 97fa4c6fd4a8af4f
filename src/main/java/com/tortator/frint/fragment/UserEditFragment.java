package com.tortator.frint.fragment;

import com.tortator.frint.BaseFragment;
import com.tortator.frint.biz.Major;
import com.tortator.frint.biz.School;

public class UserEditFragment extends BaseFragment {

    public void setSchool(School school) {
    }

    public void setMajor(Major major) {
    }
}
