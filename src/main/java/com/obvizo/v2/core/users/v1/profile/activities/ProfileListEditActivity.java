/*
 * Shows and edits the signed-in user's profile for one settings section, with colours, fonts and
 * fields taken from that section's settings. onCreate reads the section id, styles the navbar,
 * header, avatar area and lists, then refreshUI fills in the avatar, the social account buttons
 * and one editable field view per configured field. A new avatar comes from a pick-or-capture
 * chooser: onActivityResult hands the result to processPhotoPicked or processPhotoCaptured, which
 * set mPhotoPath or mPhotoUri and redraw the thumbnail. saveUser reads the field views and social
 * buttons back out of their containers, adds the photo as base64 and sends one update request,
 * closing the screen only when that request succeeds.
 */
package com.obvizo.v2.core.users.v1.profile.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.Blur;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.v1.profile.views.GBSocialAccountButton;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;
import com.google.android.flexbox.FlexboxLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProfileListEditActivity extends FragmentActivity implements GBSocialAccountButton.SocialButtonListener {


    /**
     * Log tag used by every GBLog call in this class.
     */
    private static final String TAG = ProfileListEditActivity.class.getSimpleName();
    /**
     * Section id read from the launching intent; every Settings lookup in the class is keyed by
     * it, so it must be set before any of them runs.
     */
    private String mSectionId;

    private ScrollView mProfileScrollView;
    private RoundedImageView mProfilePicture;
    private ImageView mProfilePictureBackground;
    private View mProfilePictureBackgroundOverlay;
    private TextView mName;
    private FlexboxLayout mSocialContainer;
    private LinearLayout mInfosContainer;

    /**
     * File path of the chosen or captured photo, set only below API 29; while it holds a valid
     * string, showNewThumbnail decodes from it instead of from mPhotoUri.
     */
    private String mPhotoPath = null;

    /** USER PICTURE FIELDS */
    private Uri mPhotoUri = null;
    /**
     * Output URI returned by the chooser for a camera capture; it is only meaningful until the
     * next onActivityResult, which always clears it.
     */
    private Uri mCameraPhotoUri = null;


    /**
     * Starts the editor for a section, passing the id under the same "sectionIndex" key that
     * onCreate reads, and plays a bottom-to-top slide while the caller stays still.
     */
    public static void startActivity(Activity ctx, String sectionId) {
        Intent intent = new Intent(ctx, ProfileListEditActivity.class);
        intent.putExtra("sectionIndex", sectionId);
        ctx.startActivity(intent);
        ctx.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_edit_classic);
        // Missing extra leaves mSectionId null, and every later Settings lookup receives that
        // null.
        mSectionId = getIntent().getStringExtra("sectionIndex");

        // Main background
        {
            ImageView backgroundImage = (ImageView) findViewById(R.id.main_background);

            // Load background image
            Drawable imageDrawable = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId));
            backgroundImage.setImageDrawable(imageDrawable);
            backgroundImage.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
        }

        // Navigation Bar
        CommonNavbar navbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        // Cancel simply finishes without saving, so field edits and any newly picked photo are
        // discarded.
        navbar.setTitle(Languages.getProfile(), true);

        // Navbar left button
        final String cancelString = Languages.getCancel();
        CommonNavbarButton cancelButton = new CommonNavbarButton(this);
        cancelButton.initUI(cancelString, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null);
        navbar.addLeftButton(cancelButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Navbar right button
        final String saveString = Languages.getSave();
        CommonNavbarButton saveButton = new CommonNavbarButton(this);
        saveButton.initUI(saveString, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null);
        navbar.addRightButton(saveButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // saveUser may return early on an invalid field, and the screen stays open; it
                // closes only from the success callback of the update request.
                saveUser();
                UiUtils.hideSoftKeyboard(ProfileListEditActivity.this);
            }
        });

        // Main scrollview
        {
            mProfileScrollView = (ScrollView) findViewById(R.id.profile_scrollview);
            mProfileScrollView.setBackgroundColor(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        }
        // Profile picture
        mProfilePicture = findViewById(R.id.profile_picture);
        // A radius of 1 is passed to the RoundedImageView before any image is set.
        mProfilePicture.setImageRadius(1.f);
        // Name
        {
            mName = findViewById(R.id.profile_name);
            mName.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
            mName.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
            mName.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));
        }
        // Profile background
        mProfilePictureBackground = findViewById(R.id.profile_background);
        // Background overlay
        {
            mProfilePictureBackgroundOverlay = findViewById(R.id.background_overlay);
            int overlayColor = Settings.getGbsettingsSectionsOverlaycolor(mSectionId);
            // Opacity is 0.3 when the profile section allows avatars, so a colour such as opaque
            // blue becomes about 30 percent blue over the banner image; with no avatar it is 1.0
            // and fully hides whatever is behind.
            float overlayOpacity;
            if (Settings.getGbsettingsSectionsAllowavatar(Settings.getProfileSectionId())) {
                overlayOpacity = 0.3f;
            } else { // there is not avatar, so let's make the background color not transparent
                overlayOpacity = 1.0f;
            }
            mProfilePictureBackgroundOverlay.setBackgroundColor(UiUtils.addOpacity(overlayColor, overlayOpacity));
        }
        // Top container
        final RelativeLayout profileTopContainer = findViewById(R.id.profile_top_container);
        {
            // Set Margin top
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)profileTopContainer.getLayoutParams();
            // Pushes the header below the collapsed navbar so the avatar is not drawn under it.
            params.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
            profileTopContainer.setLayoutParams(params);

            // Posted so it runs after layout, when the container has a measured height; before
            // that getMeasuredHeight would return 0 and the banner and overlay would have no
            // height.
            profileTopContainer.post(new Runnable() {
                @Override
                public void run() {
                    mProfilePictureBackground.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, profileTopContainer.getMeasuredHeight()));
                    mProfilePictureBackgroundOverlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, profileTopContainer.getMeasuredHeight()));
                }
            });
        }
        // Avatar button change
        final GBButton changePictureButton = findViewById(R.id.profile_picture_change_button);
        if(Settings.getGbsettingsSectionsAllowavatar(mSectionId)) {
            changePictureButton.setText(Languages.getChangeYourPhoto());
            GBSettingsButton editButton = Settings.getGbsettingsSectionsEditbutton(mSectionId);
            GBButtonGlobalStyleHelper.startHelperButton(changePictureButton).styleButtonWithLevel(1, editButton);
            changePictureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chooser is opened only when both storage and camera are granted;
                    // otherwise only the missing permissions are requested, and
                    // onRequestPermissionsResult opens the chooser once storage is granted.
                    if (PermissionsUtils.isStoragePermissionGranted() && PermissionsUtils.isCameraPermissionGranted()) {
                        // The returned URI is kept so a camera capture, which comes back without a
                        // data URI, can still be found in onActivityResult.
                        mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooser(ProfileListEditActivity.this, 1001);
                    } else {
                        List<String> permissionList = new ArrayList<>();
                        if (!PermissionsUtils.isStoragePermissionGranted()) {
                            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                        if (!PermissionsUtils.isCameraPermissionGranted()) {
                            permissionList.add(Manifest.permission.CAMERA);
                        }
                        PermissionsUtils.requestMultiplePermissionFromActivity(ProfileListEditActivity.this,permissionList.toArray(new String[permissionList.size()]));
                    }
                }
            });
        }
        else{
            // Without an avatar the header is padded by the full navbar height instead, and the
            // change button is made INVISIBLE so it still keeps its space in the layout.
            profileTopContainer.setPadding(0, NavbarUtils.getNavbarHeight(mSectionId),0,0);
            changePictureButton.setVisibility(View.INVISIBLE);
        }
        // Social button container
        {
            mSocialContainer = findViewById(R.id.social_accounts_container);
        }
        // Profile infos
        {
            mInfosContainer = findViewById(R.id.profile_infos_container);
            mInfosContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));
            // Bottom padding keeps the last field clear of the bottom edge of the scroll view.
            mInfosContainer.setPadding(0,0,0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding));
        }

        // Keyboard is hidden before the fields are built so the screen does not open with the
        // keyboard up.
        UiUtils.hideSoftKeyboard(this);
        refreshUI();
    }

    /**
     * Rebuilds the three dynamic parts in a fixed order; refreshProfileInfos must follow the
     * others because it also writes the header name into mName.
     */
    private void refreshUI() {
        GBLog.d(TAG, "refreshing UI");

        refreshProfile();
        refreshSocialInfos();
        refreshProfileInfos();
    }

    /**
     * Avatar and banner come from the user's stored picture URL, not from a photo picked in this
     * session; showNewThumbnail is what replaces them after a pick.
     */
    private void refreshProfile() {
        if(Settings.getGbsettingsSectionsAllowavatar(mSectionId)) {
            mProfilePicture.setVisibility(View.VISIBLE);
            if (Utils.isStringValid(GBAppUser.instance().getClassicUser().getProfilePictureUrl())) {
                // with proper settings load background if needed
                DataManager.instance().loadItemImage(GBAppUser.instance().getClassicUser().getProfilePictureUrl(), mProfilePicture, DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
                // Banner copy of the picture is shown only when the section asks for the photo as
                // banner; otherwise the background keeps its XML visibility.
                if(Settings.getGbsettingsSectionsProfilephotoasbanner(mSectionId)) {
                    mProfilePictureBackground.setVisibility(View.VISIBLE);
                    DataManager.instance().loadItemImage(GBAppUser.instance().getClassicUser().getProfilePictureUrl(), mProfilePictureBackground, null, true, true, true);
                    mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
                }
            } else { // with proper settings letting only the color remains behind
                mProfilePicture.setImageBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
                // Clearing the banner leaves only the overlay colour showing behind the
                // placeholder avatar.
                mProfilePictureBackground.setImageBitmap(null);
                mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
            }
        } else {
            mProfilePicture.setVisibility(View.GONE);
            mProfilePictureBackground.setVisibility(View.GONE);
            mProfilePictureBackgroundOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one social button per social entry configured for the section, each showing the user's
     * current account URL for that service.
     */
    private void refreshSocialInfos() {

        int nbSocial = Settings.getGbsettingsSectionsSocialCount(mSectionId);
        int social_button_margin = getResources().getDimensionPixelOffset(R.dimen.common_padding);

        // Clearing first keeps repeated refreshes from stacking duplicate buttons.
        mSocialContainer.removeAllViews();

        for (int i = 0; i < nbSocial; i++) {

            final String socialType = Settings.getGbsettingsSectionsSocialType(mSectionId, i);

            GBSocialAccountButton socialAccountButton = new GBSocialAccountButton(this);
            socialAccountButton.initUI(Settings.getGbsettingsSectionsSocialIconImageurl(mSectionId, i),
                                       Settings.getGbsettingsSectionsSocialOnColorBackgroundImageImageurl(mSectionId, i),
                                       Settings.getGbsettingsSectionsSocialOncolor(mSectionId, i),
                                       Color.GRAY,
                                       GBAppUser.instance().getClassicUser().getAccountUrlWithSocialService(socialType),
                                       true,
                                       socialType,
                                       this);

            // Each button wraps its content in width, has a fixed height from resources and the
            // same margin on all four sides.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.userprofile_socialbutton_height));

            params.topMargin = social_button_margin;
            params.bottomMargin = social_button_margin;
            params.leftMargin = social_button_margin;
            params.rightMargin = social_button_margin;

            socialAccountButton.setLayoutParams(params);

            mSocialContainer.addView(socialAccountButton);
        }

        // With zero configured entries the container becomes INVISIBLE, still taking up its space
        // in the layout.
        if(mSocialContainer.getChildCount() > 0) {
            mSocialContainer.setVisibility(View.VISIBLE);
        } else {
            mSocialContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds an editable view for each configured field and fills it with the user's current
     * value; saveUser later reads these same views back by walking the container.
     */
    private void refreshProfileInfos() {
        mInfosContainer.removeAllViews();

        // Shared UI parameters are generated once for the section and reused for every field.
        GBProfileFieldBaseUIParemeters params = GBProfileFieldBaseUIParemeters.generateParametersForSection(mSectionId);

        int fieldCount = Settings.getGbsettingsSectionsFieldsCount(mSectionId);
        for (int i = 0; i < fieldCount; i++)
        {
            GBProfileFieldCommon field = GBProfileUtils.createEditProfileField(this, mSectionId, i, params);

            // Hidden fields are never added to the container, so saveUser never reads or sends
            // them.
            if(field.getFieldState() == SettingsConstants.ProfileFieldState.HIDDEN) {
                continue;
            }

            // Insert user name in title and edit field
            if(field instanceof GBProfileFieldBasic && field.getFieldType() == SettingsConstants.ProfileFieldType.NAME) {
                // The header name always shows the stored display name, not what the user types
                // into the field.
                mName.setText(GBAppUser.instance().getDisplayName());
            }

            fillInfosField(field);
        }
    }

    /**
     * NAME, LOCATION and DESCRIPTION read dedicated user properties; any other type is looked up
     * among the user's intern attributes by the field id, matching how saveUser writes them back.
     */
    private void fillInfosField(GBProfileFieldCommon field) {
        String fieldValue;
        switch (field.getFieldType()) {
            case NAME:
                fieldValue = GBAppUser.instance().getDisplayName();
                break;
            case LOCATION:
                fieldValue = GBAppUser.instance().getClassicUser().getLocation();
                break;
            case DESCRIPTION:
                fieldValue = GBAppUser.instance().getClassicUser().getDescription();
                break;
            default:
                fieldValue = GBAppUser.instance().getClassicUser().getInternAttribWithId(field.getFieldId());
                break;
        }

        // A null value leaves the field in whatever state createEditProfileField gave it, but the
        // field is still added.
        if(fieldValue != null) {
            field.initFieldWithData(fieldValue, true);
        }

        mInfosContainer.addView(field);
    }

    /**
     * Every onStart increments the shared application counter and onStop decrements it, so stats
     * tracking stops only when the counter returns to zero.
     */
    @Override
    public void onStart(){
        super.onStart();

        GBApplication.incrementCounter();

        if (!StatsManager.getInstance().getIfStatManagerIsTracking()){
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onResume() {
        // A page view named "UserProfileEdition" is logged on every resume, not only on the first.
        StatsManager.getInstance().trackPageView("UserProfileEdition");
        FacebookManager.getInstance().activateInstallTracker(this);
        super.onResume();
    }

    @Override
    public void onStop(){

        GBApplication.decrementCounter();

        if (GBApplication.getCounterStateForBackground() == 0){
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);

        super.onStop();
    }

    /**
     * The exit slide is played on every finish, whether from cancel or from a successful save.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }

    /**
     * Collects the edited values and sends them in one request; it stops without sending at the
     * first field that is not ready, scrolling to it and animating its error.
     */
    private void saveUser(){
        String name = null;
        String description = null;
        String location = null;
        // Other field types are written into the user's current intern attributes object when one
        // exists, so keys not present on screen remain in it and a field with the same id replaces
        // the old value.
        JSONObject internAttribs = GBAppUser.instance().getClassicUser().getInternAttribsJson();
        JSONObject saveObject = (internAttribs != null)?internAttribs:new JSONObject();
        JSONObject savingSocialObject = new JSONObject();

        int fieldCount = mInfosContainer.getChildCount();
        for (int i = 0; i < fieldCount; i++){

            View view = mInfosContainer.getChildAt(i);

            if(view instanceof GBProfileFieldCommon) {
                GBProfileFieldCommon field = (GBProfileFieldCommon) view;

                // Each value is read before the readiness check below, so a field that fails
                // validation may already have written into saveObject before the method returns.
                switch (field.getFieldType()){
                    case NAME:
                        name = field.getFieldDataAsSimpleString();
                        break;
                    case LOCATION:
                        location = field.getFieldDataAsSimpleString();
                        break;
                    case DESCRIPTION:
                        description = field.getFieldDataAsSimpleString();
                        break;
                    default:
                        try {
                            // A JSON failure on one field is logged and skipped; the loop goes on
                            // to the next field.
                            saveObject.put(field.getFieldId(), field.getFieldDataAsJson());
                        } catch (Exception e) {
                            GBLog.e(TAG,"error on infos field filling");
                        }
                }

                if(!field.isFieldReadyToBeSent()) {
                    // Scrolls to the field's top within the info container, so the invalid field
                    // comes into view before its error animation.
                    mProfileScrollView.smoothScrollTo(0,field.getTop());
                    field.animateFieldError();
                    return;
                }
            }
        }


        // Every child is cast to GBSocialAccountButton, which holds because refreshSocialInfos
        // adds nothing else to this container.
        int nbSocialInfo = mSocialContainer.getChildCount();
        for(int i=0; i < nbSocialInfo; i++){

            GBSocialAccountButton socialAccountButton = (GBSocialAccountButton)mSocialContainer.getChildAt(i);
            String accountUrl = socialAccountButton.getAccountUrl();

            // Services with an empty or invalid URL are left out of the object, so for example a
            // user with only one service filled sends a single key.
            if(Utils.isStringValid(accountUrl)) {
                try {
                    savingSocialObject.put(socialAccountButton.getSocialService(), accountUrl);
                } catch (Exception e) {
                    GBLog.e(TAG,"error on social account filling");
                }
            }
        }


        // name, description and location stay null when no field of that type was shown; the photo
        // is an empty string when no new picture was chosen.
        GBApiUserManager.instance().doUpdateUserAndUpdatePhoto(this, name , description, location, saveObject, savingSocialObject, getProfileBase64Image(), new GBApiUserManager.GBApiUserListener() {
            @Override
            public void onRequestSuccess() {
                finish();
            }

            @Override
            public void onRequestFailed(String message) {
                // On failure only a short error toast is shown and the screen stays open so the
                // user can retry.
                Toast.makeText(GBApplication.getAppContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ================================================================================================================
    // #region PROFILE IMG
    // ================================================================================================================


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        GBLog.d(TAG, "on activity result");
        // Request code 1001 matches the one passed to the chooser in onCreate and
        // onRequestPermissionsResult.
        if (requestCode == 1001) { // called when returning from picture actions in general
            GBLog.i(TAG, "photo requested");

            if (resultCode == RESULT_OK) {
                // A data URI means an image was picked from a gallery; a camera capture writes to
                // mCameraPhotoUri and returns no data URI.
                if (data != null && data.getData() != null) {
                    processPhotoPicked(data.getData());
                }
                else if (mCameraPhotoUri != null) {
                    processPhotoCaptured();
                }
                else {
                    Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
                }

            } else if (resultCode != RESULT_CANCELED) {
                Toast.makeText(this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
            }
        }

        // Cleared after every result so a stale capture URI cannot be used by a later pick.
        mCameraPhotoUri = null;

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Decodes the new photo down to roughly the avatar's size and shows it as the avatar and as a
     * blurred banner; it does nothing until the avatar view has been laid out.
     */
    private void showNewThumbnail() {
        Bitmap bitmap = null;
        int photoW = mProfilePicture.getWidth();
        int photoH = mProfilePicture.getHeight();

        // A zero size means the view has not been measured yet, and it would also make the
        // divisions below throw.
        if (photoW == 0 || photoH == 0) {
            return;
        }



        // The file path is preferred when present, which is the case below API 29; otherwise the
        // content URI is read.
        if(Utils.isStringValid(mPhotoPath)) {

            // Get the dimensions of the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // The first pass reads only the image bounds, without allocating pixels, to work out
            // the scale.
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mPhotoPath, bmOptions);
            int bmW = bmOptions.outWidth;
            int bmH = bmOptions.outHeight;

            // Determine how much to scale down the image
            int scaleFactor = Math.min(bmW / photoW, bmH / photoH);

            // Decode the image file into a Bitmap sized to fill the view
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;
            bitmap = BitmapFactory.decodeFile(mPhotoPath, bmOptions);

        }
        else {
            if (mPhotoUri != null) {
                // Same two-pass decode as the file branch, read from a file descriptor opened
                // read-only on the content URI.
                try {
                    ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(mPhotoUri, "r");
                    if (parcelFileDescriptor != null) {
                        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                        bmOptions.inJustDecodeBounds = true;
                        BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, bmOptions);
                        int bmW = bmOptions.outWidth;
                        int bmH = bmOptions.outHeight;

                        // Determine how much to scale down the image
                        int scaleFactor = Math.min(bmW / photoW, bmH / photoH);

                        // Decode the image file into a Bitmap sized to fill the view
                        bmOptions.inJustDecodeBounds = false;
                        bmOptions.inSampleSize = scaleFactor;
                        bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, bmOptions);
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Impossible to retrive photo");
                }
            }
        }


        if (bitmap != null) {
            if (mPhotoPath != null) {
                // Rotation is corrected from the same source the bitmap was decoded from, path or
                // URI, so the orientation data matches.
                bitmap = UiUtils.imageFileRotationFix(mPhotoPath, bitmap);
            }
            else {
                bitmap = UiUtils.imageFileRotationFix(mPhotoUri, bitmap);
            }

            // Put thumbnail image to activity
            mProfilePicture.setImageBitmap(bitmap);
            mProfilePictureBackground.setVisibility(View.VISIBLE);
            // Banner shows a blurred copy of the new photo with radius 20, replacing whatever
            // refreshProfile loaded.
            mProfilePictureBackground.setImageBitmap(Blur.fastblur(this, bitmap, 20));
            mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Handles a camera capture using the URI saved when the chooser opened.
     */
    private void processPhotoCaptured() {
        try {

            // Save path if not android API 29+
            if (!Utils.has_API29()) { mPhotoPath = ImageUtils.getPath(this, mCameraPhotoUri); }
            // For all API, add photo to gallery
            ImageUtils.addMediaToGallery(this, mPhotoUri = mCameraPhotoUri);

            showNewThumbnail();
        }
        catch(Exception ex) {
            // Any failure while resolving or adding the photo leaves the previous thumbnail in
            // place and shows a generic error toast.
            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
            Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }

    private void processPhotoPicked(Uri selectedImage) {
        try {
            // From API 29 the picked content URI is kept as is; older versions resolve it to a
            // file path, and mPhotoUri is cleared so the path is used.
            if (Utils.has_API29()) {
                mPhotoUri = selectedImage;
            }
            else{
                mPhotoPath = ImageUtils.getPath(this, selectedImage);
                mPhotoUri = null;
            }

            // Below API 29 this logs the resolved path; from API 29 it logs whatever path was set
            // earlier, which may be null.
            GBLog.i(TAG, "File Selected: " + mPhotoPath);

            showNewThumbnail();
        }
        catch(Exception ex) {
            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
            Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the new photo as base64 JPEG text for the update request, or an empty string when
     * nothing was decoded.
     */
    private String getProfileBase64Image() {
        String photoBase64="";
        Bitmap bitmap = null;
        Bitmap myBitmap;

        // Below API 29 with no URI, only a picked file path can supply the photo; with neither set
        // the result stays empty, meaning no new photo.
        if (!Utils.has_API29() && mPhotoUri == null) {
            if (mPhotoPath != null) {
                myBitmap = BitmapFactory.decodeFile(mPhotoPath);

                bitmap = UiUtils.imageFileRotationFix(mPhotoPath, myBitmap);
            }
        } else {
            // From API 29, or whenever mPhotoUri is set (including a capture below API 29), the
            // photo is read from the URI at full size rather than the thumbnail's reduced size.
            myBitmap = ImageUtils.getImageFromUri(mPhotoUri);


            bitmap = UiUtils.imageFileRotationFix(mPhotoUri, myBitmap);
        }

        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 100 keeps the full resolution of the decoded bitmap, so the encoded string
            // can be large.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byte_arr = stream.toByteArray();
            // Flag 0 is Base64.DEFAULT, which inserts line breaks into long output.
            photoBase64 = Base64.encodeToString(byte_arr, 0);
        }
        return photoBase64;
    }


    /** SOCIAL SHARING TO IN APP BROWSER */
    // ================================================================================================================================================================
    @Override
    public void onSocialButtonClick(String url) {
        // Picks the navigation animation from a link context built for this section and URL, then
        // opens the URL in the in-app browser with it.
        NavigationAnimationUtils.NavigationAnimationType animType = NavigationAnimationUtils.getAnimationType(GBLinkContextBundle.createSectionContext(this, url, mSectionId));

        IntentUtils.startInternalBrowser(this, url, mSectionId, animType);
    }


    /** PERMISSIONS */
    // ================================================================================================================================================================
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only storage is checked here; when it is still missing a toast explains why, whatever
        // the request code.
        if (!PermissionsUtils.isStoragePermissionGranted()) {
            PermissionsUtils.showToastForStoragePermission();
        }
        else {
            // With storage granted, request code 4 reopens the photo chooser so the user does not
            // have to tap again; other codes go to the default handling.
            if (requestCode == 4) { mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooser(ProfileListEditActivity.this, 1001); }
            else { super.onRequestPermissionsResult(requestCode, permissions, grantResults); }
        }

    }
}
