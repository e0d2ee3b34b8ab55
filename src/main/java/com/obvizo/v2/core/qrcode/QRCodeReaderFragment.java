/*
 * Turns camera frames into actions on scanned QR codes, styled by per-section settings.
 * onCreateView reads the section's colors, font and popup options, builds the scan button and
 * text, then starts the scanner, asks for camera permission, or shows a no-camera message. Each
 * decoded text goes to onDecoded, which routes it to an internal link, straight to a browser or
 * intent, or to a Yes/No dialog first. The mCaughtQr flag and the lifecycle methods work together
 * so that one code is handled at a time and the camera is released when the fragment is hidden.
 */
package com.obvizo.v2.core.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.budiyev.android.codescanner.ScanMode;
import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.google.zxing.Result;

import java.lang.ref.WeakReference;

/**
 * Acts as the scanner's decode callback itself, so onDecoded receives every result from
 * mCodeScanner.
 */
public class QRCodeReaderFragment extends SimpleNavbarFragment implements DecodeCallback{
    private static final String TAG = QRCodeReaderFragment.class.getSimpleName();

    /**
     * When true, a scanned URL opens at once; when false, the user must confirm it in a dialog
     * built from mPopupText.
     */
    private Boolean mIsPopupDisabled = false;
    private String mPopupText;

    private int mButtonColor;
    private int mButtonBackgroundColor;
    private GBSettingsGradient mButtonBackgroundColorGradient;

    private Typeface mTextFont;
    private int mTextSize;
    private int mTextColor;

    private CodeScanner mCodeScanner;
    private CodeScannerView mCodeScannerView;
    private TextView myTextView;

    private ScaleAnimation mButtonScaleAnimation;
    private ScaleAnimation mButtonScaleAnimationRevert;
    private ImageButton mScanButton;
    /**
     * Makes the grow animation play once per press: onTouch sets it, and onClick clears it and
     * plays the shrink animation.
     */
    private Boolean mIsButtonPushed = false;

    private WeakReference<Activity> mActivityRef;
    private AlertDialog mOpenPromptURL = null;
    /**
     * Set on the first handled result so later decodes are dropped until the user taps No or the
     * fragment resumes.
     */
    private Boolean mCaughtQr = false;

    /**
     * Stores the section id and -1 through createBundle so settings lookups in onCreateView use
     * this section.
     */
    public static QRCodeReaderFragment newInstance(String sectionId) {
        QRCodeReaderFragment f = new QRCodeReaderFragment();
        f.createBundle(sectionId, -1);
        return f;
    }

    public QRCodeReaderFragment() {
        recoverBundle(getArguments());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // All styling and popup settings are read here, before any view uses them, keyed by
        // mSectionId.
        mButtonColor = Settings.getGbsettingsSectionsButtoncolor(mSectionId);
        mButtonBackgroundColor = Settings.getGbsettingsSectionsButtonbackgroundcolor(mSectionId);
        mButtonBackgroundColorGradient = Settings.getGbsettingsSectionsButtonbackgroundcolorgradient(mSectionId);
        mTextFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrlfont(mSectionId));
        mTextSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        mTextColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);

        mIsPopupDisabled = Settings.getGbsettingsSectionsPopupdisabled(mSectionId);
        mPopupText = Settings.getGbsettingsSectionsPopuptext(mSectionId);

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated into the base class content view, with attachToRoot set to true, so the
        // returned view is the parent's root.
        View fragmentView = inflater.inflate(R.layout.qr_code_reader_fragment_layout, getContentView(), true);
        fragmentView.setBackgroundColor(Color.BLACK);

        // Both animations pivot on the button's center (0.5 of its own size); fillAfter keeps the
        // 1.2x size after the 200 ms grow until the 100 ms revert shrinks it back.
        mButtonScaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mButtonScaleAnimation.setFillAfter(true);
        mButtonScaleAnimation.setDuration(200);

        mButtonScaleAnimationRevert = new ScaleAnimation(1.2f, 1f, 1.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mButtonScaleAnimationRevert.setFillAfter(true);
        mButtonScaleAnimationRevert.setDuration(100);

        mScanButton = (ImageButton) fragmentView.findViewById(R.id.qr_code_reader_fragment_layout_button);
        mScanButton.setEnabled(true);
        // A gradient oval replaces the plain color oval only when the section's gradient setting
        // is enabled.
        if (mButtonBackgroundColorGradient.isEnabled())
            mScanButton.setBackground(mButtonBackgroundColorGradient.generateOvalDrawable());
        else
            mScanButton.setBackground(UiUtils.createOvalBackground(mButtonBackgroundColor));

        mScanButton.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.bt_qr_code_reader_drawing));
        // MULTIPLY tints the drawing with the section button color.
        mScanButton.setColorFilter(mButtonColor, PorterDuff.Mode.MULTIPLY);

        mScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsButtonPushed = false;
                mScanButton.startAnimation(mButtonScaleAnimationRevert);
            }
        });
        mScanButton.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mIsButtonPushed == false) {
                    mIsButtonPushed = true;
                    mScanButton.startAnimation(mButtonScaleAnimation);
                }
                // Returning false leaves the event unconsumed, so the click listener still fires
                // after the grow animation starts.
                return false;
            }
        });

        ImageView decorationView = (ImageView) fragmentView.findViewById(R.id.qr_code_reader_fragment_layout_decoration);
        decorationView.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.bt_qr_code_reader_drawing));
        decorationView.setAlpha(0.4f);
        decorationView.setScaleY(0.6f);
        decorationView.setScaleX(0.6f);

        myTextView = (TextView) fragmentView.findViewById(R.id.qr_code_reader_fragment_layout_text);
        myTextView.setTypeface(mTextFont);
        myTextView.setTextColor(mTextColor);
        myTextView.setTextSize(mTextSize);

        mCodeScannerView = (CodeScannerView) fragmentView.findViewById(R.id.code_scanner_view);
        RelativeLayout scannerViewContainer = (RelativeLayout) fragmentView.findViewById(R.id.scanner_view_container);
        // Top padding equal to the navbar height moves the scanner below the collapsed navbar.
        scannerViewContainer.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

        // Three outcomes: no camera hardware shows a message, a granted permission starts scanning
        // now, and otherwise the result arrives later in onRequestPermissionsResult.
        if (this.getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            if (PermissionsUtils.isCameraPermissionGranted())
                initializeCamera();
            else
                PermissionsUtils.requestCameraPermissionFromFragment(this);
        } else
            initializeNoCameraAvailable();

        return view;
    }

    private void initializeCamera() {
        myTextView.setVisibility(View.INVISIBLE);
        initializeQRCodeReaderView(getContentView());
    }

    /**
     * Reached both on missing hardware and on refused permission; checking the camera feature
     * again picks the matching message.
     */
    private void initializeNoCameraAvailable() {
        myTextView.setVisibility(View.VISIBLE);
        if (this.getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
            myTextView.setText(Languages.getQRCodeNoCameraAuthorization());
        else
            myTextView.setText(Languages.getQRCodeNoCamera());

        mCodeScanner = null;
    }

    private void initializeQRCodeReaderView(View view) {
        // Prevents a second scanner on the same view if the method runs again, for example after a
        // permission result.
        if (mCodeScanner != null)
            return;

        mCodeScanner = new CodeScanner(view.getContext(), mCodeScannerView);
        mCodeScanner.setCamera(CodeScanner.CAMERA_BACK);
        mCodeScanner.setFormats(CodeScanner.TWO_DIMENSIONAL_FORMATS);
        mCodeScanner.setScanMode(ScanMode.CONTINUOUS);
        // Continuous autofocus is off; the user focuses by touching the preview instead.
        mCodeScanner.setAutoFocusEnabled(false);
        mCodeScanner.setTouchFocusEnabled(true);
        mCodeScanner.setAutoFocusInterval(2000);
        mCodeScanner.setDecodeCallback(this);
        mCodeScanner.startPreview();
    }

    @Override
    public void onDecoded(final Result result) {
        // Empty or null text is ignored, and so is anything decoded while an earlier code is still
        // being handled.
        if (mCaughtQr || result.getText() == null || result.getText().isEmpty())
            return;

        String url = result.getText();
        // A weak reference is kept so the internal browser call does not hold the activity alive.
        mActivityRef = new WeakReference<Activity>(getActivity());
        mCaughtQr = true;
        mCodeScanner.stopPreview();

        try {
            // Internal links win: if the links manager accepts the text, neither the browser nor
            // the dialog is used.
            if (GBLinksManager.instance().processInternalLink(result.getText(),GBLinkContextBundle.createWebviewContext(getActivity(), result.getText(), mSectionId))) {
                GBLog.i(TAG, "Internal Link From QR");
            } else if (mIsPopupDisabled) {
                if (!url.contains("://"))
                    url = "https://" + url;

                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // For http and https the section setting chooses between the in-app browser
                    // and an external view intent.
                    if (!Settings.getGbsettingsSectionsOpenexternal(mSectionId))
                        IntentUtils.openInternalBrowser(mSectionId, url, mActivityRef);
                    else
                        IntentUtils.doActionView(getActivity(), url);
                } else
                    IntentUtils.doActionView(getActivity(), url);
            } else {
                // The dialog is built and shown inside runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // "[URL]" in the configured text is replaced by the scanned text, so "Open
                        // [URL]?" with "abc.com" becomes "Open abc.com?".
                        final String popupText = mPopupText.replace("[URL]", result.getText());

                        // Any earlier prompt is dismissed first so only one stays on screen.
                        if(mOpenPromptURL != null)
                            mOpenPromptURL.dismiss();

                        mOpenPromptURL = new AlertDialog.Builder(getActivity())
                                .setIcon(null)
                                .setMessage(popupText)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Same scheme handling as the no-popup branch, applied
                                        // when the user confirms.
                                        String url = result.getText();
                                        if (!url.contains("://"))
                                            url = "https://" + url;

                                        if (url.startsWith("http://") || url.startsWith("https://")) {
                                            if (!Settings.getGbsettingsSectionsOpenexternal(mSectionId))
                                                IntentUtils.openInternalBrowser(mSectionId, url, mActivityRef);
                                            else
                                                IntentUtils.doActionView(getActivity(), url);
                                        } else
                                            IntentUtils.doActionView(getActivity(), url);

                                        mOpenPromptURL.dismiss();
                                    }
                                })

                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Clearing the flag before restarting the preview lets the
                                        // next decoded code be handled.
                                        mCaughtQr = false;
                                        dialog.dismiss();
                                        mCodeScanner.startPreview();
                                    }
                                })
                                .setCancelable(false)
                                .show();
                        // The preview restarts 1.5 s after the dialog appears, but decodes stay
                        // ignored while mCaughtQr is still true.
                        resumePreviewWithDelay(1500);
                    }
                });
            }
        } catch (Exception t) {
            GBLog.e(TAG, t.toString());
        }
    }

    /**
     * Stops the preview now and restarts it after delayMillis. Both steps check mCodeScanner
     * because onDestroyView may null it before the delayed run.
     */
    private void resumePreviewWithDelay(long delayMillis) {
        if (mCodeScanner != null) {
            mCodeScanner.stopPreview();
        }
        // A no-argument Handler posts to the looper of the thread that creates it; here that is
        // the UI thread of the runnable above.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mCodeScanner != null)
                        mCodeScanner.startPreview();
                } catch (Exception e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
        }, delayMillis);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only when a scanner exists: the preview restarts, any open prompt closes, and the catch
        // flag resets so scanning starts fresh.
        if (mCodeScanner != null) {
            mCodeScanner.startPreview();
            mCaughtQr = false;
            if(mOpenPromptURL != null)
                mOpenPromptURL.dismiss();
        }
    }

    @Override
    public void onPause() {
        if (mCodeScanner != null) {
            // The camera is released while paused; onResume starts the preview again on the same
            // scanner.
            mCodeScanner.releaseResources();
            if(mOpenPromptURL != null)
                mOpenPromptURL.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mCodeScanner != null) {
            mCodeScanner.releaseResources();
            // Set to null so the delayed restart and the guard in initializeQRCodeReaderView see
            // that no scanner exists, letting a new view build a new one.
            mCodeScanner = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled here; it needs exactly one granted result to start the
        // camera, and any other outcome shows the no-camera message.
        if (requestCode == 0) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                initializeCamera();
            else
                initializeNoCameraAvailable();
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected boolean isNavbarCollapsed() {
        // Always true, so this screen shows the collapsed navbar whose height sets the scanner
        // padding.
        return true;
    }
}
