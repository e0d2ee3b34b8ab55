/*
 * Builds the form screen for one submission service of a section. The screen has a navbar with
 * back and submit buttons, a styled background, a padded form panel, an author e-mail field, a
 * message field and an image preview. Styling and placeholder text come from Settings, keyed by
 * the inherited mSectionId and mServiceIndex. Pressing submit runs
 * prepareAndCheckFieldsForSubmission, which copies the field text into mPostAuthor and
 * mPostContent, and doSubmission is called only when that check passes.
 * takeBitmapAndSetItInImageView decodes the chosen image into mSelectedImage, scaled down to the
 * preview's size, and reuses that bitmap on later calls.
 */
package com.obvizo.v2.core.submit.detail.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

public class SubmitDetailClassicActivity extends AbstractSubmitDetailActivity {

	private EditText emailEditText;
	private EditText messageEditText;

	private ImageView mediaImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.submit_classic_detail_activity);

		// Everything below reads mSectionId, mServiceIndex and mSubmitType only after this base
		// call has run.
		super.onCreate(savedInstanceState);

		// Generate the navbar
		CommonNavbar navbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
		// Read once here and applied to both text fields further down.
		final boolean isRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

		// back
		navbar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// validate
		CommonNavbarButton submitButton = new CommonNavbarButton(this);
		// The title comes from the section's post button setting, while the icon color comes from
		// the navbar settings of the same section.
		submitButton.initUI(Settings.getGbsettingsSectionsPostbuttontitle(mSectionId), NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null);
		navbar.addRightButton(submitButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A failed check keeps the screen open and only animates the e-mail field, so
				// nothing is sent.
				if (prepareAndCheckFieldsForSubmission()) {
					doSubmission();
				}
			}
		});

		// Set the background image and the global margins
		ImageView background = (ImageView) findViewById(R.id.main_background);
		// The configured image is drawn on top of a gradient or plain color background.
		background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
		background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
				Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

		// These margins become padding on the inner form container, not layout margins.
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		LinearLayout formContainer = (LinearLayout) findViewById(R.id.submit_detail_classic_container_2);
		formContainer.setPadding(marginLeft, marginTop, marginRight, marginBottom);

		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
		int bgColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
		// The opacity is folded into the panel color so the form can be see-through over the
		// background image.
		bgColor = UiUtils.addOpacity(bgColor, opacity);
		formContainer.setBackgroundColor(bgColor);

		// Light grey is the border color of both fields and is reused as the error animation color
		// during validation.
		int color = Color.parseColor("#DADADA");

		// init form
		emailEditText = (EditText) findViewById(R.id.submit_detail_classic_email_edittext);
		emailEditText.setBackground(UiUtils.createRoundedBackground(Color.WHITE, color, false));
		emailEditText.setHint(Settings.getGbsettingsSectionsServicesAuthorplaceholder(mSectionId, mServiceIndex));
		// A known user gets the e-mail field filled in, but the field stays editable.
		if (GBAppUser.instance().isValid()) {
			emailEditText.setText(GBAppUser.instance().getEmail());
		}

		messageEditText = (EditText) findViewById(R.id.submit_detail_classic_text_edittext);
		messageEditText.setBackground(UiUtils.createRoundedBackground(Color.WHITE, color, false));
		messageEditText.setHint(Settings.getGbsettingsSectionsServicesYourtextplaceholder(mSectionId, mServiceIndex));

		if (isRtl) {
			emailEditText.setGravity(Gravity.RIGHT);
			messageEditText.setGravity(Gravity.RIGHT);
		}

		mediaImageView = (ImageView) findViewById(R.id.submit_detail_classic_media);

		if (mSubmitType.contentEquals("article")) {
			// No image
			mediaImageView.setVisibility(View.GONE);
			// Article submissions have no image, so a hint that mentions adding a description is
			// replaced with a plain enter-text prompt.
			if (messageEditText.getHint().toString().contains(Languages.getAddDescription())) {
				messageEditText.setHint(Languages.getEnterText());
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Check the user input to see if it's valid.
	 * 
	 * @return <code>true</code> if they are, <code>false</code> otherwise.
	 */
	protected boolean prepareAndCheckFieldsForSubmission() {
		// Check the author e-mail field, optionally against the e-mail pattern
		mPostAuthor = emailEditText.getText().toString();
		if (!Utils.isStringValid(mPostAuthor) || (Settings.getGbsettingsSectionsEmailregex(mSectionId) && !Utils.isRegexValid(mPostAuthor, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$"))) {
			animateFieldError(emailEditText, Color.parseColor("#DADADA"));
			return false;
		}
		// The message text is not checked, so an empty message still passes.
		mPostContent = messageEditText.getText().toString();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void takeBitmapAndSetItInImageView() {

		// Decoding happens only once, and later calls show the cached bitmap.
		if (mSelectedImage == null) {
			// Get the dimensions of the view
			int targetW = mediaImageView.getWidth();
			int targetH = mediaImageView.getHeight();

			// Before layout the preview measures 0, and returning here avoids dividing by zero in
			// the scale step; the image stays unset until this is called again.
			if (targetW == 0 || targetH == 0) {
				return;
			}

			try {
				ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(mOutputFileUri, "r");
				if (parcelFileDescriptor != null) {
					// Get the dimensions of the bitmap
					BitmapFactory.Options bmOptions = new BitmapFactory.Options();
					// The bounds-only pass reads the photo's size without allocating pixels.
					bmOptions.inJustDecodeBounds = true;
					BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, bmOptions);
					int photoW = bmOptions.outWidth;
					int photoH = bmOptions.outHeight;

					// Determine how much to scale down the image
					int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

					// Decode the image file into a Bitmap sized to fill the view
					bmOptions.inJustDecodeBounds = false;
					// With a 4000x3000 photo and a 1000x500 view, the factor is min(4, 6) = 4,
					// which gives roughly 1000x750, so the image still covers the view. A photo
					// smaller than the view gives 0, which BitmapFactory treats as 1.
					bmOptions.inSampleSize = scaleFactor;

					mSelectedImage = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, bmOptions);
				}
			} catch (Exception e) {
				// Failures are only logged, so mSelectedImage can still be null on the next line.
				GBLog.e(TAG, "Impossible to retrive photo");
			}

			// Rotation is corrected using mFilePath, a different source from the mOutputFileUri
			// that was decoded above.
			mSelectedImage = UiUtils.imageFileRotationFix(mFilePath, mSelectedImage);
			mediaImageView.setImageBitmap(mSelectedImage);
		} else {
			mediaImageView.setImageBitmap(mSelectedImage);
		}

	}

}
