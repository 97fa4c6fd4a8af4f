/*
 * Holds one inflated standard_title_bar. Its views are looked up once in the constructor, and
 * build is the only way to create it. BaseActivity puts getView() above the content and sends
 * title changes here. Screens swap the left view and add right buttons, which are found again
 * through the text they were tagged with.
 */
package com.tortator.frint;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The title bar over every screen (standard_title_bar): a left view with its word, the title and
 * a row of right buttons, each tagged with its text.
 */
public class TitleBar {
    private final View root;
    private final TextView titleView;
    private final ImageView leftView;
    private final View leftContainer;
    private final ViewGroup rightContainer;

    /**
     * Private: every bar comes from build, which inflates the layout this constructor searches.
     */
    private TitleBar(View root) {
        this.root = root;
        titleView = (TextView) root.findViewById(R.id.title_bar_title);
        leftView = (ImageView) root.findViewById(R.id.left_view);
        leftContainer = root.findViewById(R.id.title_bar_left_view_container);
        rightContainer = (ViewGroup) root.findViewById(R.id.title_bar_right_view_container);
    }

    /**
     * @param titleRes string resource of the title, or 0 for none
     */
    public static TitleBar build(Activity activity, int titleRes) {
        // No parent is given; the caller places the view, and BaseActivity sets full width with
        // wrap-content height.
        TitleBar titleBar = new TitleBar(activity.getLayoutInflater().inflate(R.layout.standard_title_bar, null));
        // 0 skips setting a title here, leaving the title to setTitle or onTitleChanged.
        if (titleRes != 0) {
            titleBar.setTitle(activity.getString(titleRes));
        }
        return titleBar;
    }

    public View getView() {
        return root;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setBackground(int colorRes) {
        root.setBackgroundResource(colorRes);
    }

    /**
     * @param iconRes drawable of the left view; -1 hides it
     */
    public void setLeftView(int iconRes, View.OnClickListener listener) {
        // -1 is the hide signal. The click listener is cleared as well, so the hidden container
        // keeps no old action.
        if (iconRes == -1) {
            leftContainer.setVisibility(View.GONE);
            leftContainer.setOnClickListener(null);
        } else {
            leftView.setImageResource(iconRes);
            leftContainer.setOnClickListener(listener);
            // Shown on every non -1 call. For example, FragmentTabActivity.openFragment passes
            // btn_back_nor with a back listener.
            leftContainer.setVisibility(View.VISIBLE);
        }
    }

    public View createTitleRightButton(String text, View.OnClickListener listener) {
        Button button = new Button(root.getContext());
        button.setText(text);
        // The tag equals the text, so buttons with the same text share a tag, and
        // findRightViewItemByTag returns the first one found.
        button.setTag(text);
        button.setOnClickListener(listener);
        rightContainer.addView(button);
        return button;
    }

    public View findRightViewItemByTag(String tag) {
        // Searches only the right container; returns null when no button has that tag.
        return rightContainer.findViewWithTag(tag);
    }

    public void removeAllRightViewItem() {
        // Removes every right button, for example before a screen adds its own set.
        rightContainer.removeAllViews();
    }

    public void show() {
        // Makes the bar visible again.
        root.setVisibility(View.VISIBLE);
    }
}
