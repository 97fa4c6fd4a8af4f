/*
 * Inflates basic_single_item into itself and keeps its two text views for the setters. It has only
 * the (Context, AttributeSet) constructor, the one used when it is inflated from XML.
 */
package com.tortator.frint.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortator.frint.R;

/**
 * A one-line row (basic_single_item): a title on the left and a subtitle on the right.
 */
public class BasicSingleItem extends LinearLayout {
    private final TextView title;
    private final TextView subTitle;

    public BasicSingleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this LinearLayout, and
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.basic_single_item, this, true);
        // The layout must contain s_title and s_subtitle; if one is missing, its setter throws
        // NullPointerException.
        title = (TextView) findViewById(R.id.s_title);
        subTitle = (TextView) findViewById(R.id.s_subtitle);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setSubTitle(String subTitle) {
        this.subTitle.setText(subTitle);
    }
}
