/*
 * Builds and runs the second sign-up screen, which collects a section's required profile fields,
 * an optional avatar photo and, when required, acceptance of the terms. The two newInstance
 * factories store either typed credentials (name, email, password) or a social account's data in
 * the arguments, and recoverBundle turns them into fields that decide which flow initUI builds. A
 * photo chosen or taken through the chooser is kept either as a file path or as a content Uri,
 * shown as a scaled thumbnail and later sent as Base64 JPEG. The register button gathers the field
 * views and hands everything to GBApiUserManager with the hosting activity as listener.
 */
package com.obvizo.v2.core.users.v1.login.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.login.LoginUtils;
import com.obvizo.v2.core.users.v1.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.core.users.v1.login.views.GBNextstepFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginNextStepFragment extends Fragment {

    private static final String TAG = LoginNextStepFragment.class.getSimpleName();

    /**
     * Request code passed to the photo chooser; onActivityResult only handles results carrying
     * this code.
     */
    private static final int REQUEST_CODE_CHANGE_PHOTO = 789;

    private LinearLayout mFieldsContainer;
    private RoundedImageView mProfilePicture;
    private CheckBox mTermsCheckBox;

    /**
     * Id of the settings section whose avatar flag and field list drive the whole screen.
     */
    private String mProfileSectionId;

    private String mName;
    private String mLogin;
    private String mPassword;

    /**
     * Below API 29 a picked or captured photo is read through this file path; showNewThumbnail
     * uses it first whenever it is a valid string.
     */
    private String mPhotoPath = null;
    /**
     * Uri returned when the chooser starts, where a camera capture is written; onActivityResult
     * clears it after every result.
     */
    private Uri mCameraPhotoUri = null;
    /**
     * Content Uri of the chosen photo; getProfileBase64Image reads from it whenever it is set or
     * the device runs API 29 or later.
     */
    private Uri mPhotoUri = null;
    /**
     * The hosting activity, cast in onAttach; it receives the result of the register call.
     */
    private GBApiUserManager.GBApiUserListener mInternLoginListener;

    private String mSocialCredentials;
    private String mSocialMail;
    private String mSocialDisplayName;
    private String mSocialPictureUrl;
    private String mSocialLocation;

    /**
     * True only when Utils.areStringValid accepts name, email and password, which selects the
     * typed sign-up flow over the social one.
     */
    private boolean mIsInternSignup = false;

    public LoginNextStepFragment () {
        super();
        recoverBundle(getArguments());
    }

    public static LoginNextStepFragment newInstance(String sectionId, String displayName, String login, String password) {
        LoginNextStepFragment logNextStepFragment = new LoginNextStepFragment();
        // The fragment is new and has no arguments yet, so this returns a new empty Bundle.
        Bundle bundle = logNextStepFragment.createOrGetBundle();
        bundle.putString("profileSectionId", sectionId);
        bundle.putString("name", displayName);
        bundle.putString("email", login);
        bundle.putString("password", password);
        logNextStepFragment.setArguments(bundle);

        return logNextStepFragment;
    }

    /**
     * Social variant: fills different keys, so name, email and password stay null and
     * recoverBundle sets mIsInternSignup to false.
     */
    public static LoginNextStepFragment newInstance(String sectionId, GBAppUser appUser) {
        LoginNextStepFragment logNextStepFragment = new LoginNextStepFragment();
        Bundle bundle = logNextStepFragment.createOrGetBundle();
        bundle.putString("profileSectionId", sectionId);
        bundle.putString("socialCredentials", appUser.getLogin()+"");  // to be sure to not have null value
        bundle.putString("socialEmail", appUser.getEmail());
        bundle.putString("socialName", appUser.getDisplayName());
        bundle.putString("socialPictureUrl", appUser.getClassicUser().getProfilePictureUrl());
        bundle.putString("socialLocation", appUser.getClassicUser().getLocalization());
        logNextStepFragment.setArguments(bundle);
        return logNextStepFragment;
    }

    /**
     * Any key that the chosen factory did not write is read back as null.
     */
    protected void recoverBundle(Bundle bundle) {
        if(bundle != null) {
            mProfileSectionId = bundle.getString("profileSectionId");
            mName = bundle.getString("name");
            mLogin = bundle.getString("email");
            mPassword = bundle.getString("password");
            mSocialCredentials = bundle.getString("socialCredentials");
            mSocialMail = bundle.getString("socialEmail");
            mSocialDisplayName = bundle.getString("socialName");
            mSocialPictureUrl = bundle.getString("socialPictureUrl");
            mSocialLocation = bundle.getString("socialLocation");
            mIsInternSignup = Utils.areStringValid(mName, mLogin, mPassword);

        }
    }

    /**
     * Returns the existing arguments so callers add to them rather than replacing them; a new
     * Bundle is made only when none are set.
     */
    public Bundle createOrGetBundle(){
        Bundle bundle = getArguments();
        if(bundle==null){
            bundle = new Bundle();
        }

        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The original arguments are kept across recreation, so they are always the source.
        // recoverBundle must run before super.onCreate so the fields are set before the view is built.
        recoverBundle(getArguments());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and filled before the keyboard is hidden and a local logout is
        // requested from GBApiUserManager, and that happens each time the view is built.
        View rootView = inflater.inflate(R.layout.login_second_step_fragment, container, false);
        initUI(rootView);

        UiUtils.hideSoftKeyboard(getActivity());

        GBApiUserManager.instance().doLocalLogout();

        return rootView;
    }

    private void initUI(View rootView) {
        // The photo container stays hidden unless the section allows an avatar; in that case
        // mProfilePicture is never looked up and stays null.
        RelativeLayout photoContainer = rootView.findViewById(R.id.nextstep_photo_container);

        if (Settings.getGbsettingsSectionsAllowavatar(mProfileSectionId)) {
            photoContainer.setVisibility(View.VISIBLE);
            photoContainer.setBackground(UiUtils.createOvalBackground(Color.WHITE));

            TextView mNextstepPhotoTextView = rootView.findViewById(R.id.nextstep_add_photo_textview);
            mNextstepPhotoTextView.setText(Languages.getAddYourPhoto());
            photoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() == null) {
                        return;
                    }

                    // With both permissions granted, the chooser opens at once and its capture Uri
                    // is kept for onActivityResult.
                    if (PermissionsUtils.isStoragePermissionGranted() && PermissionsUtils.isCameraPermissionGranted()) {
                        mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(LoginNextStepFragment.this, REQUEST_CODE_CHANGE_PHOTO);

                    } else {
                        // Otherwise only the missing permissions are requested; on API 29 and
                        // later the storage permission asked for is READ_EXTERNAL_STORAGE, before
                        // that WRITE_EXTERNAL_STORAGE. The answer arrives in
                        // onRequestPermissionsResult.
                        List<String> permissions = new ArrayList<>();
                        if (!PermissionsUtils.isStoragePermissionGranted()) {
                            if (Utils.has_API29()) {
                                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            } else {
                                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        }
                        if (!PermissionsUtils.isCameraPermissionGranted()) {
                            permissions.add(Manifest.permission.CAMERA);
                        }
                        PermissionsUtils.requestMultiplePermissionFromFragment(LoginNextStepFragment.this, permissions.toArray(new String[permissions.size()]));
                    }
                }
            });

            mProfilePicture = rootView.findViewById(R.id.nextstep_photo);
            // A radius of 1.0 is passed to the rounded view for the avatar, and the container
            // behind it was given a white oval background above.
            mProfilePicture.setImageRadius(1.0f);

        }
        GBTextView nameTextView = rootView.findViewById(R.id.next_step_name);
        nameTextView.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
        if(Settings.getGbsettingsLoginTitlefontColorgradient().isEnabled()) {
            nameTextView.setGBSettingsGradient(Settings.getGbsettingsLoginTitlefontColorgradient());
        }

        mFieldsContainer = rootView.findViewById(R.id.nextstep_fields_container);

        // populate the custom fields
        int fieldsCount = Settings.getGbsettingsSectionsFieldsCount(mProfileSectionId);

        GBProfileFieldBaseUIParemeters uiParemeters = GBProfileFieldBaseUIParemeters.generateParametersForSection(mProfileSectionId);

        if (mIsInternSignup) {
            for (int i = 0 ; i < fieldsCount ; i++) {
                boolean fieldRequired = Settings.getGbsettingsSectionsFieldsRequired(mProfileSectionId, i);
                if (fieldRequired) {
                    GBProfileFieldCommon field = GBProfileUtils.createNextStepField(rootView.getContext(), mProfileSectionId, i, uiParemeters);
                    if (field.getFieldState() == SettingsConstants.ProfileFieldState.HIDDEN) {
                        continue;
                    }

                    // For typed sign-up, a basic NAME field is not added; the entered name is
                    // written into the title view instead. Every other field is added empty.
                    if (field instanceof GBNextstepFieldBasic) {
                        if (field.getFieldType() == SettingsConstants.ProfileFieldType.NAME) {
                            ((GBTextView) rootView.findViewById(R.id.next_step_name)).setText(mName);

                        } else {
                            mFieldsContainer.addView(field);
                        }
                    } else {
                        mFieldsContainer.addView(field);
                    }
                }
            }

        } else {

            // Social flow: the account's picture is loaded into the avatar view only when the
            // section allows an avatar.
            if (mProfilePicture != null) {
                DataManager.instance().loadItemImage(mSocialPictureUrl, mProfilePicture, null);
            }

            for (int i = 0 ; i < fieldsCount ; i++) {
                boolean fieldRequired = Settings.getGbsettingsSectionsFieldsRequired(mProfileSectionId, i);
                if (fieldRequired) {
                    GBProfileFieldCommon field = GBProfileUtils.createNextStepField(rootView.getContext(), mProfileSectionId, i, uiParemeters);
                    if (field.getFieldState() == SettingsConstants.ProfileFieldState.HIDDEN) {
                        continue;
                    }

                    if (field instanceof GBNextstepFieldBasic) {

                        if (field.getFieldType() == SettingsConstants.ProfileFieldType.NAME) {
                            ((TextView) rootView.findViewById(R.id.next_step_name)).setText(mSocialDisplayName);
                            // the name is shown in the title, not as a field
                            continue;

                        } else if(field.getFieldType() == SettingsConstants.ProfileFieldType.MAIL){
                            // The email and location fields are prefilled from the social account
                            // before being added; other basic fields are added as built.
                            field.initFieldWithData(mSocialMail, true);

                        } else if(field.getFieldType() == SettingsConstants.ProfileFieldType.LOCATION){
                            field.initFieldWithData(mSocialLocation, true);
                        }

                        mFieldsContainer.addView(field);

                    } else {
                        mFieldsContainer.addView(field);
                    }
                }
            }
        }

        // The terms checkbox exists only when LoginUtils.mustAcceptTerms() is true; otherwise
        // mTermsCheckBox stays null, and the register click checks for that.
        if(LoginUtils.mustAcceptTerms()){
            addAgreeTermsCheckBox(rootView);
        }

        // call register method from listener
        initRegisterButton(rootView);
    }

    private void addAgreeTermsCheckBox(View rootView) {
        View termsContainer = rootView.findViewById(R.id.nextstep_terms_container);
        termsContainer.setVisibility(View.VISIBLE);

        // The checkbox drawable is drawn at 25 dp, converted to pixels for the current screen
        // density.
        int size = UiUtils.convertDpToPixel(25, GBApplication.getAppContext());
        mTermsCheckBox = rootView.findViewById(R.id.nextstep_terms_checkbox);

        int textColor = Settings.getGbsettingsLoginTextfontColor();
        int checkUncheckColor = Color.parseColor("#333333");
        // The tick takes the login text colour unless that colour is pure white, in which case it
        // falls back to the dark grey used for the box; for example, white text gives a #333333
        // tick.
        int checkedTickColor = textColor != Color.WHITE ? textColor : checkUncheckColor;

        mTermsCheckBox.setButtonDrawable(LoginUtils.createCheckboxDrawable(GBApplication.getAppContext(), checkedTickColor, checkUncheckColor, size));

        TextView termsText = rootView.findViewById(R.id.nextstep_terms_text);
        termsText.setText(Languages.getAgreeWithTermsOfService());
        termsText.setTextSize(10);
        termsText.setTextColor(textColor);
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }

                // Tapping the text, not the checkbox, opens the full terms screen.
                TermsDetailClassicActivity.startActivity(getActivity());
            }
        });
    }


    private void initRegisterButton(View rootView) {

        GBButton button = rootView.findViewById(R.id.nextstep_register_button);
        button.setText(Languages.getRegister());

        try {
            // A styling failure is only logged, so the button keeps its text and click handler
            // even if the style helper throws.
            GBButtonGlobalStyleHelper.startHelperButton(button)
                    .styleButtonWithLevel(1, Settings.getGbsettingsLoginSignUpButton());
        }catch (Exception e){
            GBLog.e(TAG, e.getMessage());
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check if terms are accepted
                if (LoginUtils.mustAcceptTerms() && mTermsCheckBox != null && !mTermsCheckBox.isChecked()) {
                    // The toast is shown and nothing is sent; registration needs terms required, a
                    // checkbox present and the box unticked for this branch to be taken.
                    Toast.makeText(GBApplication.getAppContext(), Languages.getYouMustAcceptTermsToSignup(), Toast.LENGTH_SHORT).show();

                } else {
                    registerUser();
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The listener is set only if the activity implements GBApiUserListener; otherwise the
            // cast failure is logged and the field stays null.
            this.mInternLoginListener = (GBApiUserManager.GBApiUserListener) activity;
        } catch (ClassCastException cce) {
            GBLog.e(TAG, "implementation issue, activity not implementing GBApiUserManager.GBApiUserListener", cce);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GBLog.d(TAG, "on activity result");

        // check if req code is still valid (changePhoto)
        if (requestCode == REQUEST_CODE_CHANGE_PHOTO) {
            // check if photo success
            GBLog.i(TAG, "photo requested");
            if (resultCode == Activity.RESULT_OK) {
                // An Intent with a data Uri means a photo was picked from the gallery; without
                // one, the result is treated as a camera capture written to mCameraPhotoUri.
                if (data != null) {
                    if (data.getData() != null) {
                        // getting photo is ok
                        processPhotoPicked(data.getData());

                    } else {
                        // A capture result can only be used if the Uri saved when the chooser
                        // started is still set.
                        if (mCameraPhotoUri != null) {
                            processPhotoCaptured();
                        } else {
                            Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    if (mCameraPhotoUri != null) {
                        processPhotoCaptured();
                    } else {
                        Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Any result other than RESULT_OK, including the user cancelling, shows the
                // error-title toast.
                Toast.makeText(getActivity(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
            }
        }

        // Cleared for every request code, so a later result cannot reuse an older capture Uri.
        mCameraPhotoUri = null;
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void processPhotoCaptured() {
        try {
            // Below API 29 the capture is also resolved to a file path; keeping mPhotoUri set
            // means the upload reads from the Uri while the thumbnail reads from the path.
            if (!Utils.has_API29()) {
                mPhotoPath = ImageUtils.getPath(getActivity(), mCameraPhotoUri);
            }
            mPhotoUri = mCameraPhotoUri;
            // Gets the captured image. Add to media store (on filesystem and media provider)
            ImageUtils.addMediaToGallery(getActivity(), mCameraPhotoUri);
            showNewThumbnail();
        } catch (Exception e) {
            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
            Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }

    private void processPhotoPicked(Uri photoUri) {
        try {

            // API 29 and later keep only the content Uri. Older versions resolve a file path and
            // clear the Uri, so both the thumbnail and getProfileBase64Image take the path branch.
            if (Utils.has_API29()) {
                mPhotoUri = photoUri;
            } else {
                mPhotoPath = ImageUtils.getPath(getActivity(), photoUri);
                mPhotoUri = null;
            }

            GBLog.i(TAG, "File Selected: " + mPhotoPath);
            showNewThumbnail();

        } catch (Exception e) {
            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
            Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only called after mProfilePicture has been set, since the photo chooser is reachable only
     * when the avatar container is visible.
     */
    private void showNewThumbnail() {

        int targetW = mProfilePicture.getWidth();
        int targetH = mProfilePicture.getHeight();

        // If the view has not been laid out yet, its size is zero; returning here avoids dividing
        // by zero in the scale step, and no thumbnail is shown.
        if (targetW == 0 || targetH == 0) {
            return;
        }

        Bitmap bmp = null;

        if(Utils.isStringValid(mPhotoPath)){

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // The first decode reads only the image bounds, without allocating pixels, so the
            // sample size can be chosen before the real decode.
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mPhotoPath, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            // Determine how much to scale down the image
            int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

            // Decode the image file into a Bitmap sized to fill the view
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;
            bmp = BitmapFactory.decodeFile(mPhotoPath, bmOptions);

        }else if (mPhotoUri != null) {
            try {
                // Uri path: the same two-pass decode runs on a read-only file descriptor from the
                // content resolver. Any exception is only logged and leaves bmp null, so the old
                // thumbnail stays.
                ParcelFileDescriptor parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(mPhotoUri, "r");
                if (parcelFileDescriptor != null) {
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    bmOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, bmOptions);
                    int photoW = bmOptions.outWidth;
                    int photoH = bmOptions.outHeight;

                    // Determine how much to scale down the image
                    int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

                    // Decode the image file into a Bitmap sized to fill the view
                    bmOptions.inJustDecodeBounds = false;
                    bmOptions.inSampleSize = scaleFactor;
                    bmp = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, bmOptions);
                }

            } catch (Exception e) {
                GBLog.e(TAG, "Impossible to retrive photo");
            }

        }


        if (bmp != null) {
            Bitmap resizedBitmap = null;
            // The rotation fix reads orientation from the file path when there is one, else from
            // the content Uri.
            if(mPhotoPath!=null){
               resizedBitmap = UiUtils.imageFileRotationFix(mPhotoPath, bmp);
            }else {
                resizedBitmap = UiUtils.imageFileRotationFix(mPhotoUri, bmp);
            }
            mProfilePicture.setImageBitmap(resizedBitmap);
        }
    }

    /**
     * Reads back every field view added by initUI and builds the request from them; the first
     * LOCATION or generic field that is not ready shows its error animation and stops the whole
     * registration.
     */
    private void registerUser() {

        JSONObject jsonForFields = new JSONObject();

        int fieldCount = mFieldsContainer.getChildCount();

        String description = null;
        String location = null;

        for (int i = 0 ; i < fieldCount ; i++) {
            View view = mFieldsContainer.getChildAt(i);

            if(view instanceof GBProfileFieldCommon) {
                GBProfileFieldCommon field = (GBProfileFieldCommon) view;

                switch(field.getFieldType()) {
                    // Description is sent as its own plain string and is never validated, so it
                    // may be empty.
                    case DESCRIPTION:
                        description = field.getFieldDataAsSimpleString();
                        break;

                    // Location is validated like other fields but sent as a separate parameter,
                    // not inside the JSON.
                    case LOCATION:
                        if (field.isFieldReadyToBeSent()) {
                            location = field.getFieldDataAsSimpleString();

                        } else {
                            field.animateFieldError();
                            return;
                        }
                        break;

                    default:
                        if (field.isFieldReadyToBeSent()) {
                            try {
                                // All other fields go into the JSON keyed by field id; a JSON
                                // error is logged and that field is left out while registration
                                // continues.
                                jsonForFields.put(field.getFieldId(), field.getFieldDataAsJson());

                            } catch (Exception e) {
                                GBLog.e(TAG, "Problem adding info fields");
                            }

                        } else {
                            field.animateFieldError();
                            return;
                        }
                        break;
                }
            }
        }

        // Typed sign-up creates the account with the credentials; otherwise the social second step
        // runs only when the social credential string is valid, and if neither holds the click
        // does nothing.
        if (mIsInternSignup) {
            GBApiUserManager.instance().doInternCreateWithAttribs(getActivity(), mName, mLogin, mPassword, jsonForFields, getProfileBase64Image(), description, location, mInternLoginListener);
        }

        else if(Utils.isStringValid(mSocialCredentials)){
            GBApiUserManager.instance().doSocialLoginWithMandatoryFieldsSecondStep(getActivity(), mSocialCredentials, description, location, jsonForFields, getProfileBase64Image(), mInternLoginListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Used for changing photo
        if (!PermissionsUtils.isStoragePermissionGranted()) {
            PermissionsUtils.showToastForStoragePermission();
            return;
        }

        switch (requestCode) {
            case 4:
                // For request code 4 the chooser is opened again, this time from the permission
                // result instead of the click.
                mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(LoginNextStepFragment.this, REQUEST_CODE_CHANGE_PHOTO);
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private String getProfileBase64Image() {
        Bitmap bitmap = null;
        // On API 29 and later, or whenever a content Uri is set, the image is read from the Uri;
        // otherwise the stored file path is decoded at full size and its rotation fixed.
        if (Utils.has_API29() || mPhotoUri != null) {
            bitmap = ImageUtils.getImageFromUri(mPhotoUri);
        }

        else if (mPhotoPath != null){
            bitmap = BitmapFactory.decodeFile(mPhotoPath);
            bitmap = UiUtils.imageFileRotationFix(mPhotoPath, bitmap);
        }

        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encoded as JPEG at quality 100, then Base64 with the DEFAULT flag, which inserts
            // line breaks in the output.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] b = baos.toByteArray();
            return Base64.encodeToString(b, Base64.DEFAULT);
        }

        // With no photo chosen, an empty string is sent in place of the image.
        return "";
    }
}
