// Stand-in for com.budiyev.android.codescanner: a camera scanner that keeps its settings and starts/stops a preview; with no camera
// here, the code to read is handed to it by decode(text) (the tests and the run command), as a camera frame would be.
package com.budiyev.android.codescanner;

import android.content.Context;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CodeScanner {
    private static CodeScanner previewing;

    public static final int CAMERA_BACK = 0;
    public static final List<BarcodeFormat> TWO_DIMENSIONAL_FORMATS = Collections.unmodifiableList(Arrays.asList(
            BarcodeFormat.AZTEC, BarcodeFormat.DATA_MATRIX, BarcodeFormat.MAXICODE, BarcodeFormat.PDF_417, BarcodeFormat.QR_CODE));

    private final CodeScannerView view;
    private int camera;
    private List<BarcodeFormat> formats;
    private ScanMode scanMode;
    private boolean autoFocusEnabled;
    private boolean touchFocusEnabled;
    private long autoFocusInterval;
    private DecodeCallback decodeCallback;
    private boolean previewActive;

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

    public void startPreview() {
        previewActive = true;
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
        scanner.decodeCallback.onDecoded(new com.google.zxing.Result(text, null, null, BarcodeFormat.QR_CODE));
        return true;
    }
}
