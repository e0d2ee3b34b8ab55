// Stand-in for com.budiyev.android.codescanner: a camera scanner that keeps its settings and starts/stops a preview; there is no
// camera here: it decodes the code shown to it with showCode (by a test or the run command's run.scan) while its preview runs.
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
                    decodeCallback.onDecoded(new Result(code, null, null, BarcodeFormat.QR_CODE));
                }
            });
        }
    }

    public void stopPreview() {
        previewActive = false;
    }

    public void releaseResources() {
        previewActive = false;
    }
}
