package com.tortator.frint.fragment;

import com.tortator.frint.BaseFragment;

public class UserFragment extends BaseFragment {
}
