// Stand-in for com.budiyev.android.codescanner: a camera scanner that keeps its settings and starts/stops a preview; with no camera
// here, a code held in front of it (showCode, before the scanner opens) is decoded when its preview starts, and decode(text)
// hands a code to the running preview, as a camera frame would be (the tests and the run command's run.scan).
package com.budiyev.android.codescanner;

import android.content.Context;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CodeScanner {
    private static CodeScanner previewing;

    public static final int CAMERA_BACK = 0;
    public static final List<BarcodeFormat> TWO_DIMENSIONAL_FORMATS = Collections.unmodifiableList(Arrays.asList(
            BarcodeFormat.AZTEC, BarcodeFormat.DATA_MATRIX, BarcodeFormat.MAXICODE, BarcodeFormat.PDF_417, BarcodeFormat.QR_CODE));

    private static volatile String shownCode;

    private final CodeScannerView view;
    private int camera;
    private List<BarcodeFormat> formats;
    private ScanMode scanMode;
    private boolean autoFocusEnabled;
    private boolean touchFocusEnabled;
    private long autoFocusInterval;
    private DecodeCallback decodeCallback;
    private boolean previewActive;

    /**
     * Ignores the context and opens no camera; the view is only kept.
     */
    public CodeScanner(Context context, CodeScannerView view) {
        this.view = view;
    }

    public void setCamera(int camera) {
        this.camera = camera;
    }

    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = formats;
    }

    public void setScanMode(ScanMode scanMode) {
        this.scanMode = scanMode;
    }

    public void setAutoFocusEnabled(boolean enabled) {
        this.autoFocusEnabled = enabled;
    }

    public void setTouchFocusEnabled(boolean enabled) {
        this.touchFocusEnabled = enabled;
    }

    public void setAutoFocusInterval(long intervalMillis) {
        this.autoFocusInterval = intervalMillis;
    }

    public void setDecodeCallback(DecodeCallback callback) {
        this.decodeCallback = callback;
    }

    /** The code held in front of the camera, or null for none. */
    public static void showCode(String code) {
        shownCode = code;
    }

    public void startPreview() {
        previewActive = true;
        final String code = shownCode;
        if (code != null && decodeCallback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (previewActive) {
                    // Delivered once per startPreview, as QR_CODE with no raw bytes or points
                    // whatever setFormats chose; stopping first drops it.
                    decodeCallback.onDecoded(new Result(code, null, null, BarcodeFormat.QR_CODE));
                }
            });
        }
        previewing = this;
    }

    public void stopPreview() {
        previewActive = false;
    }

    public void releaseResources() {
        previewActive = false;
    }

    /** A code in front of the camera: the scanner whose preview runs decodes it; false when none does. */
    public static boolean decode(String text) {
        CodeScanner scanner = previewing;
        if (scanner == null || !scanner.previewActive || scanner.decodeCallback == null) return false;
        // Calls back on the caller's thread; the library decodes frames on a background thread.
        scanner.decodeCallback.onDecoded(new com.google.zxing.Result(text, null, null, BarcodeFormat.QR_CODE));
        return true;
    }
}
