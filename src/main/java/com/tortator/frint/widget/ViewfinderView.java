package com.tortator.frint.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tortator.frint.R;

/**
 * Laid over the camera preview: darkens all but the scan window, centred in the view, and sweeps a
 * laser line across the window.
 */
public class ViewfinderView extends View {
    private static final long ANIMATION_DELAY = 30L;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int scanWidth, scanHeight, laserY;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the scan window's size in pixels; 0 means the whole view.
     */
    public void setScanSize(int width, int height) {
        scanWidth = width;
        scanHeight = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int w = scanWidth > 0 ? Math.min(scanWidth, width) : width;
        int h = scanHeight > 0 ? Math.min(scanHeight, height) : height;
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        paint.setColor(getResources().getColor(R.color.viewfinder_mask));
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top, left, top + h, paint);
        canvas.drawRect(left + w, top, width, top + h, paint);
        canvas.drawRect(0, top + h, width, height, paint);
        paint.setColor(getResources().getColor(R.color.viewfinder_laser));
        laserY = h > 4 ? (laserY + 4) % (h - 2) : 0;
        canvas.drawRect(left, top + laserY, left + w, top + laserY + 2, paint);
        postInvalidateDelayed(ANIMATION_DELAY, left, top, left + w, top + h);
    }
}
