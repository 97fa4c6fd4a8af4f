package com.tortator.frint.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.tortator.frint.biz.PrintTask;

public class CardConfigView extends LinearLayout {
    private PrintTask printTask;

    public CardConfigView(Context context, PrintTask printTask) {
        super(context);
        this.printTask = printTask;
    }

    public PrintTask getResult() {
        return printTask;
    }
}
