package com.tortator.frint.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tortator.frint.BaseFragment;
import com.tortator.frint.R;
import com.tortator.frint.widget.ViewfinderView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Camera scan screen (capture_layout): while shown and resumed it holds the camera and decodes its
 * preview frames for QR codes inside the scan window (the SCAN_WIDTH and SCAN_HEIGHT extras of the
 * activity's intent, centred in the frame). Frames are decoded on a worker thread; a decoded code
 * reaches handleDecode on the main thread once, and no frame is decoded again until
 * restartPreviewAfterDelay or until the camera opens again.
 */
public abstract class AbsQRCaptureFragment extends BaseFragment implements Camera.PreviewCallback,
        SurfaceHolder.Callback {
    private static final String TAG = AbsQRCaptureFragment.class.getSimpleName();
    protected Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /** A frame is being decoded. */
    private boolean decodingFrame;
    /** A code was handed to handleDecode and scanning waits for restartPreviewAfterDelay or a new camera. */
    private boolean paused;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.capture_layout, container, false);
        ((SurfaceView) view.findViewById(R.id.preview_view)).getHolder().addCallback(this);
        Intent i = activity.getIntent();
        ((ViewfinderView) view.findViewById(R.id.viewfinder_view)).setScanSize(
                i.getIntExtra("SCAN_WIDTH", 0), i.getIntExtra("SCAN_HEIGHT", 0));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            openCamera();
        }
    }

    @Override
    public void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            closeCamera();
        } else if (isResumed()) {
            openCamera();
        }
    }

    @Override
    public void onDestroy() {
        decoder.shutdownNow();
        super.onDestroy();
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.w(TAG, "camera unavailable", e);
        }
        if (camera == null) {
            return;
        }
        // The phone is held upright to scan: turn the landscape camera image to portrait.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        // A new camera scans afresh, also after a scan dialog was closed with the back key.
        paused = false;
        setPreviewDisplay();
        camera.startPreview();
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void setPreviewDisplay() {
        if (camera != null && surfaceHolder != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (Exception e) {
                Log.w(TAG, "no preview display", e);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        setPreviewDisplay();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (decodingFrame || paused || camera != this.camera) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        if (data == null || data.length < width * height) {
            return;
        }
        Intent i = activity.getIntent();
        final int scanWidth = Math.min(i.getIntExtra("SCAN_WIDTH", width), width);
        final int scanHeight = Math.min(i.getIntExtra("SCAN_HEIGHT", height), height);
        decodingFrame = true;
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                        (width - scanWidth) / 2, (height - scanHeight) / 2, scanWidth, scanHeight, false);
                Result result = null;
                Bitmap barcode = null;
                try {
                    result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
                    barcode = Bitmap.createBitmap(source.renderThumbnail(), 0, source.getThumbnailWidth(),
                            source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
                } catch (ReaderException e) {
                    // no QR code in this frame
                }
                final Result decoded = result;
                final Bitmap bitmap = barcode;
                final float scaleFactor = (float) source.getThumbnailWidth() / source.getWidth();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        decodingFrame = false;
                        if (decoded != null && !paused && AbsQRCaptureFragment.this.camera != null) {
                            paused = true;
                            handleDecode(decoded, bitmap, scaleFactor);
                        }
                    }
                });
            }
        });
    }

    protected abstract void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor);

    /**
     * Lets preview frames be decoded again after the delay.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                paused = false;
            }
        }, delayMS);
    }
}
