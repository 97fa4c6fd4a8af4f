/*
 * Edits one PrintTask. The constructor copies the task's side, copy count and layout into the
 * controls. Taps then change only the controls and the pageLayout field. getResult writes these
 * back into the same task object and returns it, so the task is unchanged until getResult is
 * called. LayoutAdapter draws the grid from PageLayout.values() and LAYOUT_IMAGES by position, so
 * both must keep the same length and order.
 */
package com.tortator.frint.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tortator.frint.R;
import com.tortator.frint.biz.PrintTask;

/**
 * The print settings of a task (cart_config_dialog): single or double side, copies with minus and
 * plus buttons, and the page-layout grid with the chosen layout marked. getResult() puts the chosen
 * settings in the task.
 */
public class CardConfigView extends LinearLayout {
    /** Per PrintTask.PageLayout in declaration order: the picture, then the picture when chosen. */
    private static final int[][] LAYOUT_IMAGES = {
            {R.drawable.layout_1, R.drawable.layout_1_s}, {R.drawable.layout_2, R.drawable.layout_2_s},
            {R.drawable.layout_3, R.drawable.layout_3_s}, {R.drawable.layout_h4, R.drawable.layout_h4_s},
            {R.drawable.layout_h6, R.drawable.layout_h6_s}, {R.drawable.layout_h9, R.drawable.layout_h9_s},
            {R.drawable.layout_v4, R.drawable.layout_v4_s}, {R.drawable.layout_v6, R.drawable.layout_v6_s},
            {R.drawable.layout_v9, R.drawable.layout_v9_s}};

    private PrintTask printTask;
    /**
     * The layout chosen in the grid; it starts as the task's layout and only getResult writes it
     * back.
     */
    private PrintTask.PageLayout pageLayout;
    /**
     * Only the double-side button is kept; getResult treats "not checked" as single side.
     */
    private final RadioButton doublePage;
    private final EditText editNum;

    public CardConfigView(Context context, PrintTask printTask) {
        super(context);
        this.printTask = printTask;
        this.pageLayout = printTask.pageLayout;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.cart_config_dialog, this, true);

        doublePage = (RadioButton) findViewById(R.id.doublepage);
        ((RadioButton) findViewById(printTask.isBothSide ? R.id.doublepage : R.id.singlepage)).setChecked(true);
        editNum = (EditText) findViewById(R.id.edit_num);
        editNum.setText(String.valueOf(printTask.copy));
        // One listener serves both buttons, told apart by id: add_btn adds one and any other id
        // subtracts one. From 1, minus gives 0, which is shown as 1; unreadable text starts from
        // the task's copy count.
        View.OnClickListener onCopies = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Never fewer than one copy.
                int copies = getCopies() + (v.getId() == R.id.add_btn ? 1 : -1);
                editNum.setText(String.valueOf(Math.max(1, copies)));
            }
        };
        findViewById(R.id.sub_btn).setOnClickListener(onCopies);
        findViewById(R.id.add_btn).setOnClickListener(onCopies);

        GridView grid = (GridView) findViewById(R.id.grid_printLayout);
        final LayoutAdapter adapter = new LayoutAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes values() directly, so cell n selects the nth declared
                // layout.
                pageLayout = PrintTask.PageLayout.values()[position];
                // Redraws every cell, so the chosen picture moves to the new cell and the old cell
                // goes back to its plain picture.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * @return the copies typed in the number field, or the task's own when it holds no number
     */
    private int getCopies() {
        try {
            // Empty text, non-digits, or digits beyond the int range throw NumberFormatException
            // and fall back. A negative number parses and is returned as it is.
            return Integer.parseInt(editNum.getText().toString().trim());
        } catch (NumberFormatException e) {
            return printTask.copy;
        }
    }

    public PrintTask getResult() {
        printTask.isBothSide = doublePage.isChecked();
        // Clamped here as well, because the field can be typed into directly: "0" or "-3" becomes
        // 1.
        printTask.copy = Math.max(1, getCopies());
        // If no cell was tapped, this writes back the layout the task already had.
        printTask.pageLayout = pageLayout;
        return printTask;
    }

    private class LayoutAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return PrintTask.PageLayout.values().length;
        }

        @Override
        public Object getItem(int position) {
            return PrintTask.PageLayout.values()[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled cells are reused, but the image and name are set again on every call, so a
            // reused cell never keeps another layout's marking.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.page_layout_view, parent, false);
            }
            PrintTask.PageLayout layout = (PrintTask.PageLayout) getItem(position);
            boolean chosen = layout == pageLayout;
            ((ImageView) view.findViewById(R.id.img_page_layout)).setImageResource(LAYOUT_IMAGES[position][chosen ? 1 : 0]);
            ((TextView) view.findViewById(R.id.tv_layout_name)).setText(layout.getDesc());
            return view;
        }
    }
}
