package com.tortator.frint.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BasicSingleItem extends LinearLayout {

    public BasicSingleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
    }

    public void setSubTitle(String subTitle) {
    }
}
