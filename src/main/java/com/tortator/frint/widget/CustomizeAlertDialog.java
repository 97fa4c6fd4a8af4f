/*
 * Puts a content view into a Dialog with no title. If the view has no left_btn, the constructor
 * stacks it above an inflated dialog_button row in a vertical LinearLayout; in both cases the two
 * buttons start hidden. The setters return this for chaining. The optional callback receives the
 * dialog's window just before each show, so content can be filled in at that point.
 */
package com.tortator.frint.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortator.frint.R;

/**
 * A dialog showing a layout or view with the button row (dialog_button: left_btn, right_btn)
 * under it. A button shows only once its text and listener are set.
 */
public class CustomizeAlertDialog {

    /**
     * Called on every show, before the dialog appears, with the dialog's window, which already
     * holds the content.
     */
    public interface ICustomizeViewCallBack {
        void customizeView(Window w);
    }

    private final Dialog dialog;
    private final View content;
    private ICustomizeViewCallBack callBack;

    public CustomizeAlertDialog(Context context, int layoutId) {
        this(context, LayoutInflater.from(context).inflate(layoutId, null));
    }

    public CustomizeAlertDialog(Context context, View view) {
        // Only left_btn is checked: a view that has left_btn must also have right_btn, or the next
        // lines throw NullPointerException.
        if (view.findViewById(R.id.left_btn) == null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(view);
            layout.addView(LayoutInflater.from(context).inflate(R.layout.dialog_button, layout, false));
            view = layout;
        }
        content = view;
        // Hidden first, so a button without text and a listener never appears.
        content.findViewById(R.id.left_btn).setVisibility(View.GONE);
        content.findViewById(R.id.right_btn).setVisibility(View.GONE);
        dialog = new Dialog(context);
        // Must come before setContentView; Android throws if a window feature is requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
    }

    public CustomizeAlertDialog setLeftButton(String text, View.OnClickListener listener) {
        return setButton(R.id.left_btn, text, listener);
    }

    public CustomizeAlertDialog setRightButton(String text, View.OnClickListener listener) {
        return setButton(R.id.right_btn, text, listener);
    }

    private CustomizeAlertDialog setButton(int id, String text, View.OnClickListener listener) {
        // Cast to TextView, so the button may be a Button or any other TextView subclass.
        TextView button = (TextView) content.findViewById(id);
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomizeAlertDialog setCustomizeViewCallBack(ICustomizeViewCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void show() {
        if (callBack != null) {
            // Runs on every show, so a dialog shown twice is filled twice.
            callBack.customizeView(dialog.getWindow());
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * @return the text typed in the field with that id
     */
    public String getEditTextById(int id) {
        // Searches the whole content, so any TextView id in it works; an id that is not there
        // throws NullPointerException.
        return ((TextView) content.findViewById(id)).getText().toString();
    }
}
