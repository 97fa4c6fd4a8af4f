package com.tortator.frint.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.tortator.frint.BaseFragment;

public abstract class AbsQRCaptureFragment extends BaseFragment {
    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    protected abstract void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor);

    public void restartPreviewAfterDelay(long delayMS) {
    }
}
