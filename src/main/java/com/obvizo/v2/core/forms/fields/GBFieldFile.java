/*
 * A form field that lets the user pick one file and shows a preview of it: an image for photos and
 * videos, or a file-name label for PDFs. The constructors inflate the layout, and initField must
 * run before any other method, because it looks up the child views, styles them from Settings for
 * the section and field, and reads the configured file type. A tap on the send button clears the
 * current choice and passes this field to the FormFileFieldListener. setFileToUpload stores a
 * chosen file and renders the preview for the configured type. isFieldFilled validates the field,
 * and getFieldData serializes the file name as a JSON key/value fragment keyed by mId.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class GBFieldFile extends GBFieldCommon {

    private static final String TAG = GBFieldFile.class.getSimpleName();
    private FormFileFieldListener mFormFieldListener;
    private RoundedImageView mFilePreview;
    private GBButtonIcon mSendButton;
    private TextView mInstructionsTextView;
    private TextView mTopPlaceHolder;
    /**
     * Path part of the chosen file's URI. It is set and cleared together with fileToUpload, and
     * either one makes the field count as filled.
     */
    private String mMediaFilePath;
    private Bitmap mThumbnailBitmap;
    /**
     * Read at the end of initField. setFileToUpload switches on it, so calling that method before
     * initField throws a NullPointerException, because a switch on a null enum throws.
     */
    private SettingsConstants.FormsFieldFileType mFileType;
    private LinearLayout mContainerPdfFilename;
    private GBTextView mTVPdfFilename;
    private GBFileToUpload fileToUpload;

    /**
     * Each constructor inflates with attachToRoot true, so the layout's views become children of
     * this view and the findViewById calls in initField can find them.
     */
    public GBFieldFile(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.form_field_file, this, true);
    }

    public GBFieldFile(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.form_field_file, this, true);
    }

    public GBFieldFile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.form_field_file, this, true);
    }

    @Override
    public void initField(String sectionId, String fieldId) {
        super.initField(sectionId, fieldId);

        mTVPdfFilename = (GBTextView)findViewById(R.id.tv_pdf_filename);
        mContainerPdfFilename = (LinearLayout)findViewById(R.id.container_pdf_file_name);
        mContainerPdfFilename.setGravity(mIsRtl ? Gravity.END : Gravity.START);


        mSendButton = findViewById(R.id.form_field_file_button);
        mSendButton.setText(Settings.getGbsettingsSectionsFieldsSendbuttontext(sectionId, fieldId));
        if(mIsRtl) {
            // The cast requires the send button's parent to be a RelativeLayout. In RTL,
            // ALIGN_PARENT_END pins the button to the end edge.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSendButton.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            mSendButton.setLayoutParams(layoutParams);
        }
        GBSettingsButton buttonSettings = Settings.getGbsettingsSectionsFieldsFieldSendfileButton(sectionId, fieldId);

        // Fall back to the section-level send button settings
        if(buttonSettings == null || buttonSettings.isJsonNull()) buttonSettings = Settings.getGbsettingsSectionsSendfilebutton(sectionId);

        GBButtonGlobalStyleHelper.startHelperButton(mSendButton).styleButtonWithLevel(2, buttonSettings);

        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks do nothing and the current file is kept.
                if (mFormFieldListener != null) {
                    // The old preview and file are dropped before the picker opens, so if no new
                    // file arrives through setFileToUpload, the field reads as empty.
                    cleanField();

                    mFormFieldListener.startActivityPicker(GBFieldFile.this);
                }
            }
        });

        mFilePreview = (RoundedImageView) findViewById(R.id.form_field_file_image);
        if(mIsRtl) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFilePreview.getLayoutParams();
            // In RTL the preview moves to the left of the send button. Passing 0 for RIGHT_OF
            // clears that rule from the layout, and the margin moves from the left side to the
            // right.
            layoutParams.addRule(RelativeLayout.LEFT_OF, mSendButton.getId());
            layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin= (int)getContext().getResources().getDimension(R.dimen.common_padding);
            mFilePreview.setLayoutParams(layoutParams);
        }
        mFilePreview.setImageRadius(0.15f);


        // The top label is shown only when placeholder text exists. Otherwise mTopPlaceHolder
        // stays null, which is why setErrorState and setNormalState check it before use.
        if (Utils.isStringValid(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired))) {
            mTopPlaceHolder = (TextView) findViewById(R.id.form_field_top_placeholder);
            mTopPlaceHolder.setTextSize(mFieldTextSize);
            mTopPlaceHolder.setTextColor(mFieldTextColor);
            mTopPlaceHolder.setTypeface(mFieldTextTypeface);
            mTopPlaceHolder.setText(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId, mIsRequired));
            mTopPlaceHolder.setVisibility(View.VISIBLE);

            mTopPlaceHolder.setGravity(mIsRtl ? Gravity.END : Gravity.START);
            mTopPlaceHolder.setTextAlignment(mIsRtl ? TEXT_ALIGNMENT_VIEW_END : TEXT_ALIGNMENT_VIEW_START);
        }

        // Same as above: mInstructionsTextView stays null when there are no instructions.
        if (Utils.isStringValid(mInstructions)) {
            mInstructionsTextView = (TextView) findViewById(R.id.form_field_instructions);
            mInstructionsTextView.setTextSize(mFieldSubtitleSize);
            mInstructionsTextView.setTextColor(mFieldSubtitleColor);
            mInstructionsTextView.setTypeface(mFieldSubtitleTypeface);
            mInstructionsTextView.setText(mInstructions);
            mInstructionsTextView.setVisibility(View.VISIBLE);

            mInstructionsTextView.setGravity(mIsRtl ? Gravity.END : Gravity.START);
            mInstructionsTextView.setTextAlignment(mIsRtl ? TEXT_ALIGNMENT_VIEW_END : TEXT_ALIGNMENT_VIEW_START);
        }

        // The PDF file-name label uses the section's text font and color rather than the field's
        // styling.
        mTVPdfFilename.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontUrl(sectionId)));
        mTVPdfFilename.setTextColor(Settings.getGbsettingsSectionsTextfontColor(sectionId));

        mFileType = Settings.getGbsettingsSectionsFieldsFiletype(sectionId, fieldId);
    }

    public void setFormFieldListener(FormFileFieldListener formFileFieldListener) {
        mFormFieldListener = formFileFieldListener;
    }

    @Override
    protected boolean isRegexOK() {
        return true;
    }

    public SettingsConstants.FormsFieldFileType getFormsFieldFileType() {
        return mFileType;
    }

    /**
     * Replaces the image preview with the file-name label. A path that fails Utils.isStringValid
     * leaves both views as they were. setFileToUpload passes the file name here, not the path.
     */
    public void refreshPdfPreview(String path) {
        if(Utils.isStringValid(path)) {
            mFilePreview.setVisibility(View.GONE);
            mContainerPdfFilename.setVisibility(View.VISIBLE);
            mTVPdfFilename.setText(path);
        }

    }

    /**
     * fileToUpload is dereferenced right away, so it must not be null. The file is recorded before
     * the switch, so it counts as filled even if the preview fails.
     */
    public void setFileToUpload(GBFileToUpload fileToUpload) {
        this.fileToUpload = fileToUpload;
        mMediaFilePath = fileToUpload.getUri().getPath();

        switch (mFileType) {
            case PDF:
                refreshPdfPreview(this.fileToUpload.getFileName());
                break;
            case VIDEO:
                // If no thumbnail can be made, the preview is still shown, but it stays empty,
                // since cleanField cleared its bitmap when the picker opened.
                mThumbnailBitmap = ImageUtils.createVideoThumbnail(fileToUpload.getUri(), MediaStore.Images.Thumbnails.MINI_KIND);
                if(mThumbnailBitmap != null) {
                    mFilePreview.setImageBitmap(mThumbnailBitmap);
                }
                mFilePreview.setVisibility(View.VISIBLE);
                mContainerPdfFilename.setVisibility(View.GONE);
                break;
            case PHOTO:
                try {
                    // On any exception the error is logged and the views stay unchanged, but the
                    // file remains recorded and will still be uploaded.
                    Bitmap mediaBitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), this.fileToUpload.getUri());
                    mediaBitmap = UiUtils.imageFileRotationFix(this.fileToUpload.getUri(), mediaBitmap);
                    mFilePreview.setImageBitmap(mediaBitmap);
                    mFilePreview.setVisibility(View.VISIBLE);
                    mContainerPdfFilename.setVisibility(View.GONE);
                } catch (Exception e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
                break;
            // Other file types are recorded without any preview.
            default:
                break;
        }
    }

    @Override
    protected boolean isFieldFilled() {
        if ((Utils.isStringValid(mMediaFilePath) || fileToUpload !=null))
            return true;
        else
            return false;
    }

    @Override
    public void animateFieldError() {
        setErrorState();
        processErrorTranslateAnimationWithView(mSendButton);
        // Handler() with no arguments binds to the calling thread's Looper, so this must be called
        // on a Looper thread such as the main thread. After 2500 ms the label colors are restored,
        // while the send button only shakes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setNormalState();
            }
        }, 2500);
    }

    @Override
    public void cleanField() {
        // Only the bitmap is cleared and mFilePreview keeps its visibility, so a visible preview
        // becomes blank. The PDF label is hidden.
        mFilePreview.setImageBitmap(null);
        mContainerPdfFilename.setVisibility(View.GONE);
        mMediaFilePath = null;
        fileToUpload = null;
    }

    private void setErrorState() {
        if (mTopPlaceHolder != null) mTopPlaceHolder.setTextColor(Color.RED);
        if (mInstructionsTextView != null) mInstructionsTextView.setTextColor(Color.RED);
    }

    private void setNormalState() {
        if (mTopPlaceHolder != null) mTopPlaceHolder.setTextColor(mFieldTextColor);
        if (mInstructionsTextView != null) mInstructionsTextView.setTextColor(mFieldSubtitleColor);
    }

    @Override
    public String getFieldData() {
        // With no file, an empty value is still written, so the key is always present in the
        // output.
        return formatToJson(fileToUpload == null ? "" : fileToUpload.getFileName());
    }

    private String formatToJson(String value) {
        String v = cleanQuotes(value);
        // Returns only the key/value pair without braces. For example, mId "cv" and file name
        // "a.pdf" (unchanged by cleanQuotes) give "cv":"a.pdf".
        return "\"" + mId + "\":\"" + v + "\"";
    }

    /**
     * Implemented by the host, which opens a file picker for the given field.
     */
    public interface FormFileFieldListener {
        void startActivityPicker(GBFieldFile gbFieldFile);
    }

    /**
     * Returns null when no file has been chosen or after cleanField.
     */
    public GBFileToUpload getFieldDataToUpload() {
        return fileToUpload;
    }
}
