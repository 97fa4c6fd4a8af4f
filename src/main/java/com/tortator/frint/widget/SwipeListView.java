package com.tortator.frint.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.tortator.frint.R;

/**
 * A list whose rows hold a right part of width right_width (swipelistviewstyle) past the row's
 * end: a horizontal swipe to the left scrolls the touched row to show it, one to the right hides
 * it again. Touching another row or changing the data hides it too.
 */
public class SwipeListView extends ListView {
    private final int mRightViewWidth;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mSwiping;
    private View mShownRow;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
        mRightViewWidth = a.getDimensionPixelSize(R.styleable.swipelistviewstyle_right_width, 0);
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getRightViewWidth() {
        return mRightViewWidth;
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            View row = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
            if (mShownRow != null && mShownRow != row) {
                hideRight();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            mSwiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwiping && ev.getAction() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            // the list's own handling of this touch (tap, scroll) ends here
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            mSwiping = true;
        }
        if (!mSwiping) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View row = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
            if (row != null && ev.getX() < mDownX) {
                hideRight();
                row.scrollTo(mRightViewWidth, 0);
                mShownRow = row;
            } else if (row == mShownRow) {
                hideRight();
            }
            mSwiping = false;
        }
        return true;
    }

    private void hideRight() {
        if (mShownRow != null) {
            mShownRow.scrollTo(0, 0);
            mShownRow = null;
        }
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        // rows are reused for other items
        hideRight();
    }
}
