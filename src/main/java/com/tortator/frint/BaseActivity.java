/*
 * Wraps every content view in a vertical layout with the title bar from onCreateTitleBar on top
 * and the content below it. The activity title is mirrored into that bar. onCreate must run before
 * setContentView, because setContentView falls back to the plain content while no bar exists. The
 * token and API service are read from FrintApplication.
 */
package com.tortator.frint;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.tortator.frint.api.ApiService;

/**
 * Base of the app's activities: puts the title bar from onCreateTitleBar() over the content and
 * keeps one progress dialog.
 */
public class BaseActivity extends FragmentActivity {
    private TitleBar titleBar;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses that override onCreateTitleBar to return null get their content without a
        // bar.
        titleBar = onCreateTitleBar();
    }

    protected TitleBar onCreateTitleBar() {
        // A title resource of 0 leaves the bar untitled until onTitleChanged copies the activity
        // title in.
        return TitleBar.build(this, 0);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated with no parent, so setContentView(View) gives it its own layout
        // params.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        if (titleBar == null) {
            super.setContentView(view);
            return;
        }
        // A view can have only one parent. On a second call the bar is still inside the earlier
        // root and is detached first.
        if (titleBar.getView().getParent() != null) {
            ((LinearLayout) titleBar.getView().getParent()).removeView(titleBar.getView());
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleBar.getView(), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // A height of 0 with weight 1 lets the content fill all the height left under the bar.
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    public String token() {
        return FrintApplication.instance().token();
    }

    public ApiService apiService() {
        return FrintApplication.instance().apiService();
    }

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // The dialog cannot be cancelled, so only dismissProgressDialog closes it.
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        // The message is still set when the activity is finishing, but the dialog is not shown
        // then.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
