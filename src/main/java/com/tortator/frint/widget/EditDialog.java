/*
 * Builds a CustomizeAlertDialog on edit_value_dialog with cancel on the left and confirm on the
 * right. It fills the title and the field through the window callback when shown. Confirm passes
 * the field's current text to the callback and then dismisses; cancel only dismisses, without
 * calling it.
 */
package com.tortator.frint.widget;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.tortator.frint.R;

/**
 * A dialog (edit_value_dialog) with one field holding a value; confirming hands the text typed
 * there to the callback.
 */
public class EditDialog {

    public interface ISetValueCallback {
        void setValue(String value);
    }

    /**
     * title and value are final because the anonymous callback reads them later, at show time.
     */
    public static void show(Context context, final String title, final String value, final ISetValueCallback callback) {
        final CustomizeAlertDialog dialog = new CustomizeAlertDialog(context, R.layout.edit_value_dialog);
        dialog.setLeftButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).setRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at the moment of the click, so the callback gets whatever was
                // typed, possibly empty, and runs before dismiss.
                callback.setValue(dialog.getEditTextById(R.id.edit));
                dialog.dismiss();
            }
        }).setCustomizeViewCallBack(new CustomizeAlertDialog.ICustomizeViewCallBack() {
            // The window holds the content set in the CustomizeAlertDialog constructor, so its
            // findViewById reaches the layout's title and edit views.
            @Override
            public void customizeView(Window w) {
                ((TextView) w.findViewById(R.id.title)).setText(title);
                ((EditText) w.findViewById(R.id.edit)).setText(value);
            }
        }).show();
    }
}
