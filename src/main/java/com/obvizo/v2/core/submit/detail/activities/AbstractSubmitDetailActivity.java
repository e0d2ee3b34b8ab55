/*
 * Runs a submission screen for text, photo or video content. On first creation it reads the
 * section and submit type from the intent extras. For photo and video it then requests permissions
 * and opens a picker, and the result fills the shared URI and preview bitmap before the subclass's
 * takeBitmapAndSetItInImageView shows them. doSubmission, exposed to subclasses, asks for an
 * upload size for photos, then hands the text or file to the SubmitContentManager singleton. The
 * activity observes that manager's state and progress LiveData to show a progress dialog, then a
 * success or error dialog whose button closes the screen.
 */
package com.obvizo.v2.core.submit.detail.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ImageResizer;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.ui.AnimationUtils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.submit.manager.SubmitContentManager;
import com.obvizo.v2.core.submit.manager.SubmitStateType;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.output.ByteArrayOutputStream;

public abstract class AbstractSubmitDetailActivity extends AppCompatActivity {

    public static final String TAG = AbstractSubmitDetailActivity.class.getSimpleName();

    /**
     * These fields are static, so one copy is shared by every instance and subclass and outlives
     * recreation of the activity; onCreate resets them only on a fresh launch.
     */
    protected static String mSectionId;
    protected static String mSubmitType;
    /**
     * Unlike the static fields, read again from the intent on each creation.
     */
    protected int mServiceIndex;

    protected static String mPostAuthor;
    protected static String mPostContent;
    protected static Bitmap mSelectedImage;
    /**
     * Requested upload size for photos: 800 or 2000 from the size chooser, or 0 meaning the
     * original file is sent unchanged.
     */
    protected static int resizePixel;
    protected static String mFilePath;
    /**
     * Either the camera's target file from getImageUri or the content URI returned by a picker;
     * this is what gets uploaded.
     */
    protected static Uri mOutputFileUri;
    /**
     * Static so the shared observer logic can check it; onDestroy clears it so a later instance
     * starts without a dialog.
     */
    protected static ProgressDialog mProgressDialog;

    /**
     * Called after a pick result so the subclass can show mSelectedImage.
     */
    protected abstract void takeBitmapAndSetItInImageView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh launch, so leftovers from an earlier screen are cleared; on
        // recreation the selection is kept.
        if (savedInstanceState == null) {
            resizePixel = 0;
            mOutputFileUri = null;
            mSelectedImage = null;
            mFilePath = null;
        }

        // getExtras() returns null when the intent has no extras, so the launching intent must
        // supply sectionId, submitServiceType and serviceIndex.
        mSectionId = getIntent().getExtras().getString("sectionId");
        mSubmitType = getIntent().getExtras().getString("submitServiceType");
        mServiceIndex = getIntent().getExtras().getInt("serviceIndex");

        // Only photo and video submissions open the media picker on first creation. Article submissions
        // go straight to the form.
        if (savedInstanceState == null && !mSubmitType.contentEquals("article")) {
            // Skipped when restoring, so a recreated screen does not reopen the picker.
            initMediaPickerBehavior();
        }

        final SubmitContentManager manager = SubmitContentManager.INSTANCE;
        // The manager is initialized before its LiveData is observed; LiveData also hands its
        // latest value to a new observer, so a recreated screen sees the current state at once.
        manager.initManager();
        manager.submitsStateStatusLiveData().observe(this, new Observer<SubmitStateType>() {
            @Override
            public void onChanged(SubmitStateType globalState) {
                switch (globalState) {
                    case IN_PROGRESS:
                        // The null check keeps repeated IN_PROGRESS values from stacking dialogs.
                        if (mProgressDialog == null) {
                            mProgressDialog = new ProgressDialog(AbstractSubmitDetailActivity.this);
                            mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
                            mProgressDialog.setCancelable(false);
                            // Text submissions show an indeterminate spinner; media submissions
                            // get a horizontal bar fed by the progress LiveData, with the numeric
                            // count hidden by the null format.
                            if (!mSubmitType.contains("article")) {
                                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                mProgressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.splash_progress));
                                mProgressDialog.setProgressNumberFormat(null);
                            }
                            mProgressDialog.show();
                        }
                        break;
                    case FINISH_SUCCESS:
                        // A result dialog appears only if this screen was showing progress;
                        // clearing the reference stops a repeated FINISH value from opening a
                        // second dialog.
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                            showSuccessAlertDialog();
                        }
                        break;
                    case FINISH_ERROR:
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                            showErrorAlertDialog();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        manager.submitsProgressLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer progress) {
                // Progress arriving while no dialog is shown is dropped.
                if (mProgressDialog != null) {
                    mProgressDialog.setProgress(progress);
                }
            }
        });
    }

    private void initMediaPickerBehavior() {

        // With both permissions already granted the chooser opens directly; otherwise only the
        // missing ones are requested and the flow continues in onRequestPermissionsResult.
        if (PermissionsUtils.isCameraPermissionGranted() && PermissionsUtils.isStoragePermissionGranted()) {
            startChooserPickerWithCamera();
        }
        else {
            List<String> permissions = new ArrayList<String>();

            if (!PermissionsUtils.isStoragePermissionGranted()) {
                // When Utils.has_API29() is true read access is requested; otherwise write access.
                if(Utils.has_API29()) {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            if (!PermissionsUtils.isCameraPermissionGranted()) {
                permissions.add(Manifest.permission.CAMERA);
            }

            PermissionsUtils.requestMultiplePermissionFromActivity(this, permissions.toArray(new String[permissions.size()]));
        }
    }

    private void startChooserPickerWithCamera() {
        Intent contentIntent = new Intent();
        contentIntent.setAction(Intent.ACTION_GET_CONTENT);
        Intent cameraIntent;
        String title;
        Intent chooser;
        int requestCode;

        // Any type other than photo is treated as video here.
        if (mSubmitType.contentEquals("photo")) {
            contentIntent.setType("image/*");
            try {
                // A failure is ignored, leaving mOutputFileUri as it was, so the camera may be
                // given a null or earlier target.
                mOutputFileUri = getImageUri();
            } catch (Exception e) {
            }

            cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its full-size image to the file behind this URI.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputFileUri);

            title = Languages.getSelectOrTakePhoto();
            // 1001 for photos and 1002 for videos are the codes onActivityResult branches on.
            requestCode = 1001;
        }
        else {
            contentIntent.setType("video/*");

            cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

            title = Languages.getSelectOrTakeVideo();
            requestCode = 1002;
        }

        chooser = Intent.createChooser(contentIntent, title);

        // Adds the camera as an extra entry in the chooser beside the apps that answer the content
        // request.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {cameraIntent});

        this.startActivityForResult(chooser, requestCode);
    }

    private Uri getImageUri() throws IOException{
        File photoDir = new File(String.valueOf(getExternalFilesDir(Environment.DIRECTORY_PICTURES)));
        photoDir.mkdir();
        // The file name comes from the current time in milliseconds, and the empty file is created
        // before its URI is handed out.
        final File file = new File(photoDir, System.currentTimeMillis() + ".jpg");
        file.createNewFile();
        // The authority, the package name plus ".provider", must match a FileProvider registered
        // for the app, or getUriForFile throws.
        return FileProvider.getUriForFile(this,
                getApplicationContext().getPackageName() + ".provider", file);
    }

    /**
     * Fallback when storage is granted but the camera is not: a picker with no camera entry, using
     * the same request codes.
     */
    private void startChooserPickerInGalleryOnly() {

        if (mSubmitType.contentEquals("photo")) {
            IntentUtils.startGetPhotoPicker(this, 1001);
        }
        else {
            IntentUtils.startGetVideoPicker(this, 1002);
        }
    }

    @Override
    public void onStart() {
        // The shared counter tracks started activities; onStop decrements it and stops tracking
        // when it reaches zero.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking())
            StatsManager.getInstance().startTracking();
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsManager.getInstance().trackPageView("SubmitDetail");
        StatsManager.getInstance().trackEvent("submit_detail_view", "Did Appear", "SubmitDetail");
        FacebookManager.getInstance().activateInstallTracker(this);
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        // Zero means no counted activity is still started, so the app is treated as in the
        // background.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog does not outlive its window, and cleared so the static
        // reference does not keep this activity alive.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
    }

    // Submits the text, photo or video according to the submit type
    private void doSubmissionProcess() {
        // Routes by the API type: text sends the form fields only, while photo and video first
        // wrap mOutputFileUri in a GBFileToUpload.
        SubmitContentManager manager = SubmitContentManager.INSTANCE;
        GBFileToUpload file = null;
        switch (getTypeItemForAPIRequest()) {
            case "text":
                manager.doSubmitText(mPostContent, mPostAuthor, mSectionId);
                break;
            case "photo":
                try {
                    // With a chosen size the resized bytes travel with the URI; with 0 only the
                    // URI is given. Any exception leaves file null and leads to the error dialog.
                    if (resizePixel > 0) {
                        file = new GBFileToUpload(getResizedImage(), mOutputFileUri);
                    }
                    else {
                        file = new GBFileToUpload(mOutputFileUri);
                    }
                } catch (Exception e) {
                }
                if(file != null) {
                    manager.doSubmitPhoto(file, mSectionId, mPostContent, mPostAuthor);
                }
                else {
                    // The error dialog's button closes the screen, so a failed file build ends the
                    // submission.
                    showErrorAlertDialog();
                }
                break;
            case "video":
                try {
                    if (resizePixel > 0) {
                        file = new GBFileToUpload(getResizedImage(), mOutputFileUri);
                    }
                    else {
                        file = new GBFileToUpload(mOutputFileUri);
                    }
                } catch (Exception e) {
                }
                // As for photos, a null file shows the error dialog instead of submitting.
                if(file != null) {
                    manager.doSubmitVideo(file, mSectionId, mPostContent, mPostAuthor);
                }
                else {
                    showErrorAlertDialog();
                }
                break;
            default:
                break;
        }
    }

    // Photos ask for an upload size before being submitted
    protected void doSubmission() {

        if (!mSubmitType.contentEquals("photo")) {
            doSubmissionProcess();
        }
        else {
            // The chooser's buttons set resizePixel and then call doSubmissionProcess themselves.
            AlertDialog.Builder dialog = buildAlertDialogForPictureSizeChooser(this);
            dialog.show();
        }
    }

    /**
     * Decodes the picked image with resizePixel as both requested width and height, then encodes
     * it as PNG bytes; on any failure an empty array is returned.
     */
    private byte[] getResizedImage() throws FileNotFoundException {

        ParcelFileDescriptor parcelFileDescriptor = null;
        Bitmap scaledBitmap = null;
        try {
            ContentResolver resolver = GBApplication.getApplication().getContentResolver();
            // Opened read-only; the descriptor is closed once decoding has been done.
            parcelFileDescriptor = resolver.openFileDescriptor(mOutputFileUri, "r");
            if (parcelFileDescriptor != null) {
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                scaledBitmap = ImageResizer.decodeSampledBitmapFromDescriptor(fileDescriptor, resizePixel, resizePixel);
            }
            if (parcelFileDescriptor != null) {
                parcelFileDescriptor.close();
            }
        } catch (Exception e) {
            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        if (scaledBitmap != null) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        }

        return baos.toByteArray();
    }

    /**
     * The message follows the submit type, and any other type shows only the title; the button
     * closes the screen.
     */
    private void showErrorAlertDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Languages.getFailed());

        if (mSubmitType.contentEquals("article")) {
            builder.setMessage(Languages.getTextNotSubmited());

        } else if (mSubmitType.contentEquals("photo")) {
            builder.setMessage(Languages.getPhotoNotSubmited());

        } else if (mSubmitType.contentEquals("video")) {
            builder.setMessage(Languages.getVideoNotSubmited());
        }

        builder.setNeutralButton(GBApplication.getAppResources().getString(R.string.ok_string), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    /**
     * Same shape as the error dialog: message by type, and the button finishes the activity.
     */
    private void showSuccessAlertDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Languages.getSuccessfulSend());

        if (mSubmitType.contentEquals("article")) {
            builder.setMessage(Languages.getTextSubmited());

        } else if (mSubmitType.contentEquals("photo")) {
            builder.setMessage(Languages.getPhotoSubmited());

        } else if (mSubmitType.contentEquals("video")) {
            builder.setMessage(Languages.getVideoSubmited());
        }
        builder.setNeutralButton(GBApplication.getAppResources().getString(R.string.ok_string), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    /**
     * Small sets 800, Medium sets 2000 and Big sets 0, which sends the original file; each button
     * sets resizePixel before doSubmissionProcess reads it.
     */
    private AlertDialog.Builder buildAlertDialogForPictureSizeChooser(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(Languages.getChooseSize());
        builder.setPositiveButton(Languages.getSmall(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                resizePixel = 800;
                dialog.dismiss();
                doSubmissionProcess();
            }
        });
        builder.setNeutralButton(Languages.getMedium(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                resizePixel = 2000;
                dialog.dismiss();
                doSubmissionProcess();
            }
        });
        builder.setNegativeButton(Languages.getBig(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                resizePixel = 0;
                dialog.dismiss();
                doSubmissionProcess();
            }
        });

        return builder;
    }

    /**
     * Photo results are read in order: a bitmap in the "data" extra, then a returned content URI,
     * then the camera's own output file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1001) { // RequestCode of the image picker

            // Backing out of the picker closes the whole screen, since there is nothing to submit.
            if (resultCode == RESULT_CANCELED) { // if the user cancelled the picker
                finish();
                return;
            }

            if (data != null || mOutputFileUri != null) {
                // The bitmap extra only sets the preview; mOutputFileUri is left as the upload
                // source.
                if (data != null && data.hasExtra("data")) {
                    mSelectedImage = data.getParcelableExtra("data");
                }
                else if (data != null && data.getData() != null) {

                    // A picked item replaces the camera target, so its URI is what gets uploaded.
                    mOutputFileUri = data.getData();
                    setSelectedImageBitmap();
                }
                else if (mOutputFileUri != null) {

                    // The camera wrote into our file, so it is added to the gallery before being
                    // decoded for the preview.
                    try {
                        ImageUtils.addMediaToGallery(this, mOutputFileUri);
                        setSelectedImageBitmap();
                    } catch (Exception e) {
                        GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
                    }
                }
                else {
                    // A result that carries neither a bitmap nor a URI, with no camera target,
                    // ends the screen.
                    finish();
                }
            }
            takeBitmapAndSetItInImageView();
        }
        else if (requestCode == 1002) { // RequestCode of the video picker

            if (resultCode == RESULT_CANCELED) { // if the user cancelled the picker
                finish();
                return;
            }

            if (data != null) {
                Bitmap thumb;
                // The picked or recorded video's URI becomes the upload source.
                mOutputFileUri = data.getData();

                try {
                    // On failure the exception is printed and mSelectedImage keeps its previous
                    // value.
                    thumb = ImageUtils.createVideoThumbnail(mOutputFileUri, MediaStore.Images.Thumbnails.MINI_KIND);
                    mSelectedImage = thumb;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                takeBitmapAndSetItInImageView();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads the full-resolution image from mOutputFileUri; a failure is logged and the old bitmap
     * stays.
     */
    private void setSelectedImageBitmap() {

        try {
            GBLog.i(TAG, "Uri = " + mOutputFileUri.toString());
            mSelectedImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mOutputFileUri);
        } catch (Exception e) {
            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
        }
    }

    /**
     * Gives the field a red rounded border and a shake, then restores the caller's border color
     * after 2.5 seconds.
     */
    protected static void animateFieldError(final EditText editText, final int backgroundColor) {
        editText.setBackground(UiUtils.createRoundedBackground(Color.WHITE, Color.RED, false));
        AnimationUtils.processErrorTranslateAnimationWithView(editText);

        // A Handler built with no arguments uses the calling thread's looper, so this must be
        // called on a thread that has one, such as the main thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setBackground(UiUtils.createRoundedBackground(Color.WHITE, backgroundColor, false));
            }
        }, 2500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Missing storage access ends the screen whatever the request code was.
        if (!PermissionsUtils.isStoragePermissionGranted() ) {
            PermissionsUtils.showToastForStoragePermission();
            finish();
        }
        else if (requestCode == 4) {

            // Code 4 reopens the picker, with the camera entry only if the camera was granted.
            if (PermissionsUtils.isCameraPermissionGranted()) {
                startChooserPickerWithCamera();
            }
            else {
                startChooserPickerInGalleryOnly();
            }
        }
        else {
            // Other codes go to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Maps the submit type to the API item type: photo and video keep their names, and every other
     * value, including article, becomes "text".
     */
    private static String getTypeItemForAPIRequest() {

        String type = "text";

        if (mSubmitType.contentEquals("photo")) {
            type = "photo";
        }
        else if (mSubmitType.contentEquals("video")) {
            type = "video";
        }
        return type;
    }
}
