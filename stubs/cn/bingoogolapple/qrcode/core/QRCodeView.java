package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for BGAQRCode's QRCodeView. The camera is a device this host lacks: the view shows a
 * plain dark preview area with the scan frame, and camera frames are supplied through
 * decodeFrame(Bitmap). While the camera is on and spotting, each frame is checked for ambient
 * brightness and decoded; a found code is reported once to the Delegate and spotting stops.
 */
public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    /** Mean luminance (0..255) under which the surroundings count as dark. */
    private static final int DARK_LUMINANCE = 60;

    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    private boolean cameraOn;
    private boolean spotting;
    private boolean dark;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        scanBoxView = new ScanBoxView(context);
        scanBoxView.setVisibility(GONE);
        addView(scanBoxView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    /** Starts the preview (frames are accepted), without decoding yet. */
    public void startCamera() {
        cameraOn = true;
    }

    /** Shows the scan frame and starts decoding frames. */
    public void startSpotAndShowRect() {
        scanBoxView.setVisibility(VISIBLE);
        spotting = true;
    }

    /** Stops the preview and decoding, and hides the scan frame. */
    public void stopCamera() {
        spotting = false;
        cameraOn = false;
        scanBoxView.setVisibility(GONE);
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * A camera frame. Reports a brightness change, then, while spotting, decodes the frame and
     * reports a found code. Frames arriving while the camera is off are ignored.
     */
    public void decodeFrame(Bitmap frame) {
        if (!cameraOn || frame == null) {
            return;
        }
        boolean nowDark = meanLuminance(frame) < DARK_LUMINANCE;
        if (nowDark != dark) {
            dark = nowDark;
            if (delegate != null) {
                delegate.onCameraAmbientBrightnessChanged(nowDark);
            }
        }
        if (!spotting) {
            return;
        }
        String result = processBitmapData(frame);
        if (result != null && cameraOn && spotting) {
            spotting = false;
            if (delegate != null) {
                delegate.onScanQRCodeSuccess(result);
            }
        }
    }

    /** Decodes a frame; null when no code is found. */
    protected abstract String processBitmapData(Bitmap bitmap);

    private static int meanLuminance(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int step = Math.max(1, Math.max(w, h) / 64);
        long sum = 0;
        int n = 0;
        for (int y = 0; y < h; y += step) {
            for (int x = 0; x < w; x += step) {
                int c = bitmap.getPixel(x, y);
                sum += (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                n++;
            }
        }
        return n == 0 ? 255 : (int) (sum / n);
    }
}
