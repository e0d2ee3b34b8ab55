/*
 * Scans QR codes with the back camera and, when the scan button is tapped, checks the last decoded
 * text against the punch card's reward validation URL before asking the loyalty manager to punch
 * the card. Decoding runs continuously and only stores the latest non-empty text; the button click
 * is what acts on it. A successful punch, or the back button, finishes the activity and reports a
 * result code through a local broadcast, so a caller registers a receiver for the result action
 * rather than relying on onActivityResult. Without a camera, or without camera permission, an info
 * text is shown instead of the scanner.
 */
package com.obvizo.v2.core.loyalty.punch.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.budiyev.android.codescanner.ScanMode;
import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.data.Settings;
import com.google.zxing.Result;

import java.util.List;

public class LoyaltyQRCodeReaderActivity extends GBNavbarActivity implements DecodeCallback, View.OnClickListener, LoyaltyManager.GBLoyaltyApiListener {

	private static final String TAG = LoyaltyQRCodeReaderActivity.class.getSimpleName();

	public static final String EXTRA_SECTION_ID = LoyaltyQRCodeReaderActivity.class.getName() + ".EXTRA_SECTION_ID";
	public static final String EXTRA_PUNCHARD_OBJ = LoyaltyQRCodeReaderActivity.class.getName() + ".EXTRA_PUNCHARD_OBJ";
	public static final String RECEIVER_RESULT_QRCODE_ACTION = LoyaltyQRCodeReaderActivity.class.getName() + ".RECEIVER_RESULT_QRCODE_ACTION";
	public static final String RECEIVER_RESULT_EXTRA_KEY = LoyaltyQRCodeReaderActivity.class.getName() + ".RECEIVER_RESULT_EXTRA_KEY";
	/**
	 * The returned punch card uses the same extra key as the card passed in at launch, so sender
	 * and receiver share one string.
	 */
	public static final String RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ = EXTRA_PUNCHARD_OBJ;

	private String mSectionId;
	private GBPunchCard mGBPunchCard;
	private TextView mTextViewInfo;
	private ImageButton mButtonScan;
	private ImageView mImageViewCenterFrame;
	/**
	 * Latest non-empty decoded text; it is never cleared, so a tap can submit a code scanned
	 * earlier even if the camera has since moved away.
	 */
	private String mLastTextReaded;
	private CodeScannerView mCodeScannerView;
	/**
	 * Stays null until camera permission is granted and initializeCamera runs, and is set back to
	 * null in onDestroy, which is why every use checks for null.
	 */
	private CodeScanner mCodeScanner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// Both extras are read without checks; the static startActivity helper only launches when
		// both values are non-null.
		mSectionId = extras.getString(EXTRA_SECTION_ID);
		mGBPunchCard = (GBPunchCard) extras.getSerializable(EXTRA_PUNCHARD_OBJ);

		getLayoutInflater().inflate(R.layout.loyalty_qrcode_reader_activity, mContent, true);

		mNavBar.setTitle(Languages.getQRCodeScan(), true);

		final CommonNavbarButton button = CommonNavbarButton.createBackButton(getBaseContext(), mSectionId);

		mNavBar.addLeftButton(button, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// result code 2: reader closed with the back button
				finishWithResult(2, null, null);
				overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
			}
		});

		mTextViewInfo = (TextView) findViewById(R.id.tvLoyaltyQRCodeReaderTextInfo);
		mButtonScan = (ImageButton) findViewById(R.id.ibLoyaltyQRCodeReaderScanButton);
		mCodeScannerView = (CodeScannerView) findViewById(R.id.code_scanner_view);

		RelativeLayout relativeLayoutContainer = (RelativeLayout) findViewById(R.id.scanner_view_container);
		// Top padding equal to the navbar height keeps the scanner area below the navbar.
		relativeLayoutContainer.setPadding(0, getNavbarView().getNavBarHeight(), 0, 0);

		mImageViewCenterFrame = (ImageView) findViewById(R.id.ivLoyaltyQRCodeReaderFrameImage);
		mImageViewCenterFrame.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.bt_qr_code_reader_drawing));
		mImageViewCenterFrame.setAlpha(0.4f);
		mImageViewCenterFrame.setScaleY(0.6f);
		mImageViewCenterFrame.setScaleX(0.6f);

		mButtonScan.setEnabled(true);
		mButtonScan.setContentDescription(Languages.getAccessibilityLoyaltyScanButton());

		int colorBtBgColor = Settings.getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolor(mSectionId);

		GBSettingsGradient gradient = Settings.getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolorgradient(mSectionId);
		int colorBtColor = Settings.getGbsettingsSectionsActionscreensQrcodeButtoncolor(mSectionId);

		// An enabled gradient takes priority over the flat background colour.
		if (gradient.isEnabled()) {
			mButtonScan.setBackground(gradient.generateOvalDrawable());
		} else {
			mButtonScan.setBackground(UiUtils.createOvalBackground(colorBtBgColor));
		}

		mButtonScan.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.bt_qr_code_reader_drawing));
		mButtonScan.setColorFilter(colorBtColor, PorterDuff.Mode.MULTIPLY);

		// Returning false lets the event continue to the click listener, so the press scale (1.2
		// on down, back to 1 on up) is purely visual.
		mButtonScan.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						mButtonScan.setScaleX(1.2f);
						mButtonScan.setScaleY(1.2f);
						break;
					}
					case MotionEvent.ACTION_UP: {
						mButtonScan.setScaleX(1f);
						mButtonScan.setScaleY(1f);
						break;
					}
				}

				return false;
			}
		});

		mButtonScan.setOnClickListener(this);

		// Three outcomes: no camera shows the no-camera text, granted permission starts the
		// scanner, otherwise permission is requested and handling continues in
		// onRequestPermissionsResult.
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

			if (PermissionsUtils.isCameraPermissionGranted()) {
				setupQRCodeReaderCameraLayout(true);

			} else {
				PermissionsUtils.requestCameraPermissionFromActivity(this);
			}

		} else {
			initializeNoCameraAvailable();
		}

	}

	@Override
	public void onStart() {
		// The application counter counts started activities; onStop stops stats tracking once it
		// drops back to zero.
		GBApplication.incrementCounter();

		if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
			StatsManager.getInstance().startTracking();
		}

		StatsManager.getInstance().startTrackingExternStats(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		GBApplication.decrementCounter();

		if (GBApplication.getCounterStateForBackground() == 0) {
			StatsManager.getInstance().stopTracking();
		}

		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibLoyaltyQRCodeReaderScanButton) {
			// Freezes the preview while the tapped code is handled; each branch below either
			// resumes it later or waits for the punch request result.
			if (mCodeScanner != null) {
				mCodeScanner.stopPreview();
			}

			if (mLastTextReaded != null && !mLastTextReaded.isEmpty()) {
				if (validateUrlReaded(mLastTextReaded)) {
					// The outcome arrives in onRequestSuccess or onRequestFailed on this listener;
					// until then the preview stays stopped.
					LoyaltyManager.instance().doPunchRequest(getBaseContext(), this, mGBPunchCard, mLastTextReaded, mSectionId);

				} else {
					Toast.makeText(getBaseContext(), Languages.getQRCodeIsInvalid(), Toast.LENGTH_SHORT).show();
					resumePreviewWithDelay(1500);
				}

			} else {
				Toast.makeText(getBaseContext(), Languages.getNoQrCodeFound(), Toast.LENGTH_SHORT).show();
				resumePreviewWithDelay(1500);
			}
		}
	}

	/**
	 * When both strings start with "http", the scheme (any case, http or https) and every
	 * occurrence of the two listed domain suffixes are removed before a case-insensitive
	 * comparison. For example, a validation URL on one suffixed host and a scanned URL with an
	 * uppercase HTTP scheme on the other both reduce to "abc/r/9" and match. Otherwise the raw
	 * strings are compared ignoring case.
	 */
	private boolean validateUrlReaded(String newlyReadUrl) {
		boolean result = false;

		if (newlyReadUrl != null && mGBPunchCard.getGBReward().getQrcodeValidationUrl() != null) {
			String validationUrl = mGBPunchCard.getGBReward().getQrcodeValidationUrl();

			if (validationUrl.startsWith("http") && newlyReadUrl.startsWith("http")) {
				validationUrl = validationUrl.replaceAll("([hH][tT][tT][pP][sS]?):\\/\\/", "");
				newlyReadUrl = newlyReadUrl.replaceAll("([hH][tT][tT][pP][sS]?):\\/\\/", "");

				validationUrl = validationUrl.replace(".obvizo.com", "").replace(".obvizo.app", "");
				newlyReadUrl = newlyReadUrl.replace(".obvizo.com", "").replace(".obvizo.app", "");
			}

			result = newlyReadUrl.equalsIgnoreCase(validationUrl);
		}

		return result;
	}

	private void responseWithNoPunchCardAvailable() {
		Toast.makeText(getBaseContext(), Languages.getNoPunchCardAvailable(), Toast.LENGTH_SHORT).show();
		resumePreviewWithDelay(1500);
	}

	/**
	 * Only a punch request that returns a punch card finishes the reader; any other type or model
	 * is ignored.
	 */
	@Override
	public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, GBBaseModel model, boolean isMoreAvailable) {
		if (type == LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH) {
			if (model instanceof GBPunchCard) {
				GBPunchCard punchCard = (GBPunchCard) model;
				// result code 3: punch card updated, to be refreshed by the receiver
				finishWithResult(3, mLastTextReaded, punchCard);
			}
		}
	}

	@Override
	public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, List<GBBaseModel> models, boolean isMoreAvailable) {

	}

	@Override
	public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType type, String errorMessage) {
		// A non-empty server message is shown as is; otherwise the generic no-punch-card message
		// is shown, and both paths resume scanning after 1.5 seconds.
		if (type == LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH) { // doPunch api call
			GBLog.e(TAG, "Error Message: " + errorMessage);

			if (Utils.isStringNonNull(errorMessage)) {
				Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
				resumePreviewWithDelay(1500);

			} else {
				responseWithNoPunchCardAvailable();
			}
		}
	}

	/**
	 * Stops the preview before scheduling the restart, so scanning stays paused for the whole
	 * delay, e.g. 1500 ms while a toast is visible.
	 */
	private void resumePreviewWithDelay(final long delay) {
		if (mCodeScanner != null) {
			mCodeScanner.stopPreview();
		}

		// The handler posts to the looper of the calling thread; if onDestroy has already nulled
		// the scanner, the null check skips the restart, and any exception from startPreview is
		// only logged.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (mCodeScanner != null) {
						mCodeScanner.startPreview();
					}

				} catch (Exception e) {
					GBLog.e(TAG, e.getMessage(), e);
				}
			}
		}, delay);
	}

	private void setupQRCodeReaderCameraLayout(boolean cameraAvailable) {
		if (cameraAvailable) {
			initializeCamera();

		} else {
			initializeNoCameraAvailable();
		}
	}

	private void initializeCamera() {
		mTextViewInfo.setVisibility(View.GONE);

		mCodeScanner = new CodeScanner(this, mCodeScannerView);
		mCodeScanner.setCamera(CodeScanner.CAMERA_BACK);
		mCodeScanner.setFormats(CodeScanner.TWO_DIMENSIONAL_FORMATS);
		// Continuous mode keeps decoding every frame, each result overwriting mLastTextReaded;
		// autofocus is off, so focusing relies on touch.
		mCodeScanner.setScanMode(ScanMode.CONTINUOUS);
		mCodeScanner.setAutoFocusEnabled(false);
		mCodeScanner.setTouchFocusEnabled(true);
		mCodeScanner.setDecodeCallback(this);

		mCodeScanner.startPreview();
	}

	private void initializeNoCameraAvailable() {
		mTextViewInfo.setVisibility(View.VISIBLE);

		// This is also reached when permission is denied, so a present camera feature means the
		// permission text is shown rather than the no-camera text.
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			mTextViewInfo.setText(Languages.getQRCodeNoCameraAuthorization());

		} else {
			mTextViewInfo.setText(Languages.getQRCodeNoCamera());
		}
	}

	@Override
	public void onDecoded(Result result) {
		// Empty or null results are ignored so that an earlier valid scan is kept.
		if (result.getText() != null && !result.getText().isEmpty()) {
			mLastTextReaded = result.getText();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 0: // camera permission request
				// Counts as granted only if exactly one result came back and it is
				// PERMISSION_GRANTED; anything else shows the info text.
				setupQRCodeReaderCameraLayout(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED);

				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	private void finishWithResult(int resultCode, String resultUrl, GBPunchCard punchCard) {
		// finish only schedules the close, so the broadcast below is still built and sent.
		finish();

		Intent intent = new Intent(RECEIVER_RESULT_QRCODE_ACTION);
		intent.putExtra(RECEIVER_RESULT_EXTRA_KEY, resultCode);

		// Only result code 3 carries the scanned URL, under a literal key, and the updated card;
		// code 2 carries just the code.
		if (resultCode == 3) {
			intent.putExtra("RESULT_URL_KEY", resultUrl);
			intent.putExtra(RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ, punchCard);
		}

		LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
	}

	@Override
	protected void onResume() {
		// The scanner is released in onPause, so it is restarted here each time the activity
		// returns to the foreground.
		if (mCodeScanner != null) {
			mCodeScanner.startPreview();
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mCodeScanner != null) {
			// Releasing the camera on pause frees it for other apps; onResume starts the preview
			// again.
			mCodeScanner.releaseResources();
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mCodeScanner != null) {
			mCodeScanner.releaseResources();
			mCodeScanner = null;
		}

		super.onDestroy();
	}

	public static void startActivity(Activity context, String sectionId, GBPunchCard punchCard) {
		// Does nothing when either argument is null, so the reader never opens without its section
		// and card.
		if (sectionId != null && punchCard != null) {
			Intent intent = new Intent(context, LoyaltyQRCodeReaderActivity.class);
			intent.putExtra(EXTRA_SECTION_ID, sectionId);
			intent.putExtra(EXTRA_PUNCHARD_OBJ, punchCard);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	public boolean isNavbarCollapsed() {
		return true;
	}

}
