package com.tortator.frint.widget;

import android.content.Context;

public class EditDialog {

    public interface ISetValueCallback {
        void setValue(String value);
    }

    public static void show(Context context, String title, String value, ISetValueCallback callback) {
    }
}
