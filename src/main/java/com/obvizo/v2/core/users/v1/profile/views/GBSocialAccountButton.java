package com.obvizo.v2.core.users.v1.profile.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Round icon button for one social account. In view mode it opens the account, and it is hidden
 * when no account is set. In edit mode it adds or removes the account.
 */
public class GBSocialAccountButton extends FrameLayout {

    private ImageView mAccountIcon;
    private ImageView mAddOrDeleteAccountIcon;
    private SocialButtonListener mListener;
    private boolean mIsEditMode;
    private String mSocialService;
    private String mAccountUrl;

    public GBSocialAccountButton(Context context) {
        super(context);
        inflateViews();
    }

    public GBSocialAccountButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    public GBSocialAccountButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews();
    }

    private void inflateViews() {
        // inflate attaches the layout to this view and returns this, so the lookups below search
        // inside this view.
        View view = FrameLayout.inflate(getContext(), R.layout.profile_social_account_button, this);
        mAccountIcon = (ImageView) view.findViewById(R.id.social_icon);
        mAddOrDeleteAccountIcon = (ImageView) view.findViewById(R.id.social_add_or_remove_icon);
    }


   /**
    *@param isEditMode : boolean that specifies if we are in edmode
    *@param url :  account url
    *@param socialService : String that refer to the name of the social media
    *@param listener SocialButtonListener for clic
    */
    public void initUI(String inactiveIconKey, String activeBackgroundKey, int mSecondaryColor, int mPrimaryColor, String url, boolean isEditMode, String socialService, SocialButtonListener listener) {
        // Must be called before use. The click listener and the visibility both depend on the edit
        // mode set here.
        mListener = listener;
        Bitmap iconBitmap = DataManager.instance().getSettingsBitmap(inactiveIconKey);
        mAccountIcon.setImageBitmap(iconBitmap);
        // A configured background image is used for the selected state; otherwise mSecondaryColor
        // is used. In both cases mPrimaryColor is the unselected colour.
        if (Utils.isStringNonNull(activeBackgroundKey)) {
            mAccountIcon.setBackground(createBackgroundButton(activeBackgroundKey, mPrimaryColor));
        } else {
            mAccountIcon.setBackground(createBackgroundButton(mSecondaryColor, mPrimaryColor));
        }
        mAccountIcon.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Once the height and width of the view is set adjust the dimensions to be the same (circle) once the draw is made
                mAccountIcon.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams fabViewParams = mAccountIcon.getLayoutParams();
                // Sets the width equal to the measured height so the oval backgrounds draw as
                // circles. The listener removes itself first so this runs only once.
                fabViewParams.width = fabViewParams.height = mAccountIcon.getHeight();
                mAccountIcon.setLayoutParams(fabViewParams);
                return true;
            }
        });
        mIsEditMode = isEditMode;
        mSocialService = socialService;
        // The edit mode must already be stored, because the listener choice reads mIsEditMode.
        setRightClickListener();
        setAccountAndManageUI(url);
        if(isEditMode) {
            mAddOrDeleteAccountIcon.setVisibility(View.VISIBLE);
        } else {
            setContentDescription(Languages.getAccessibilityUserProfileOpenSocialMediaButton(mSocialService != null ? mSocialService : ""));
        }
    }

    /**
     * We set the current mAccountUrl to url passed in param argument and
     * we call the method that repaints the button accordingly to the state
     * @param url
     */
    private void setAccountAndManageUI(String url){
        mAccountUrl = url;
        // A selected state means an account is set, and the background drawable follows that
        // state.
        if (Utils.isStringValid(mAccountUrl)) {
            updateUIWithOnColor();
        } else {
            updateUIWithOffColor();
        }
    }

    /**
     * If the account of the social media button is
     * non null or empty we update UI with bottom color : on_color
     * and we set the contentDescription accordingly to the state
     */
    private void updateUIWithOnColor() {
        mAccountIcon.setSelected(true);
        mAddOrDeleteAccountIcon.setSelected(true);
        if(mIsEditMode) {
            setContentDescription(Languages.getAccessibilityUserProfileRemoveSocialMediaButton(mSocialService != null? mSocialService: ""));
        }
    }

    /**
     * If the account of the social media button is null
     * or empty we update UI with top color : off_color
     * and we set the contentDescription accordingly to the state
     */
    private void updateUIWithOffColor() {
        mAccountIcon.setSelected(false);
        mAddOrDeleteAccountIcon.setSelected(false);
        if(!mIsEditMode) {
            // In view mode a button with no account is hidden, and it does not come back unless
            // the view is set up again.
            setVisibility(View.GONE);
        }
        else {
            setContentDescription(Languages.getAccessibilityUserProfileAddSocialMediaButton(mSocialService != null ? mSocialService : ""));
        }
    }

    private void setRightClickListener() {
        setOnClickListener(mIsEditMode? mEditModeOnClickListener : mViewModeOnClickListener);
    }

    /**
     *
     * @param on_color  Bottom color of the button
     * @param off_color Top color of the button
     * @return
     */
    private static StateListDrawable createBackgroundButton(int on_color, int off_color) {
        // The selected state is added first because a StateListDrawable uses the first matching
        // entry; the empty state set matches everything.
        StateListDrawable backgroundDrawableStates = new StateListDrawable();

        GradientDrawable backgroundStateDrawable = new GradientDrawable();
        backgroundStateDrawable.setShape(GradientDrawable.OVAL);
        backgroundStateDrawable.setColor(on_color); //bottom color
        // If this state is selected
        backgroundDrawableStates.addState(new int[] { android.R.attr.state_selected }, backgroundStateDrawable);

        GradientDrawable backgroundStateNotSelectedDrawable = new GradientDrawable();
        backgroundStateNotSelectedDrawable.setShape(GradientDrawable.OVAL);
        backgroundStateNotSelectedDrawable.setColor(off_color); //top color
        // If this state is not selected
        backgroundDrawableStates.addState(new int[] { }, backgroundStateNotSelectedDrawable);

        return backgroundDrawableStates;
    }

    /**
     *
     * @param backgroundBitmapKey background key of the bitmap
     * @param off_color         off color of the button
     * @return StateListDrawable containing different states of the button
     */
    private StateListDrawable createBackgroundButton(String backgroundBitmapKey, int off_color) {
        StateListDrawable backgroundDrawableStates = new StateListDrawable();

        Bitmap backgroundBitmap = DataManager.instance().getSettingsBitmap(backgroundBitmapKey);
        // This is the bitmap-background variant of the drawable with a different signature, where
        // the selected state is the rounded bitmap instead of a colour.
        Drawable backgroundStateDrawable = UiUtils.bitmapToRoundedDrawable(backgroundBitmap, getResources(), UiUtils.convertDpToPixel(getResources().getDimension(R.dimen.userprofile_socialbutton_padding)));

        // If this state is selected
        backgroundDrawableStates.addState(new int[] { android.R.attr.state_selected }, backgroundStateDrawable);

        GradientDrawable backgroundStateNotSelectedDrawable = new GradientDrawable();
        backgroundStateNotSelectedDrawable.setShape(GradientDrawable.OVAL);
        backgroundStateNotSelectedDrawable.setColor(off_color); //top color
        // If this state is not selected
        backgroundDrawableStates.addState(new int[] { }, backgroundStateNotSelectedDrawable);

        return backgroundDrawableStates;
    }

    /**
     *
     * @param input         the input for validation
     *
     * @return            true if the input is valid (a phone number for whatsapp, otherwise without space and special characters)
     */
    private boolean isInputValid(String input) {
        boolean result = false;
        // Switching on a String throws NullPointerException when mSocialService is null; the same
        // applies to showFillAccountUrlAlertDialog.
        switch (mSocialService){
            case "whatsapp":
                // Requires at least one leading '+' followed by digits, spaces, hyphens or
                // parentheses, for example "+33 6 12-34". The input is not trimmed.
                result = Utils.isRegexValid(input,"[+]+[0-9 \\-()]+$");
                break;
            default:
                try {
                   // The value is accepted only when URL encoding leaves it unchanged. For example
                   // "john_doe" passes, while "john doe" (which becomes "john+doe") and "é" are
                   // rejected.
                   result = input.equals(URLEncoder.encode(input, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
        }
        return result;
    }

    /**
     * This method shows an alert dialog that message  to to ask the user to fill his username
     */
    private void showFillAccountUrlAlertDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        String alertMsg;
        switch (mSocialService){
            case "tiktok":
                alertMsg = Languages.getProfileTiktok();
                break;
            case "snapchat":
                alertMsg = Languages.getProfileSnapchat();
                break;
            case "youtube":
                alertMsg = Languages.getProfileYoutube();
                break;
            case "whatsapp":
                alertMsg =Languages.getProfileWhatsapp();
                break;
            default:
                alertMsg = Languages.getProfileAccountWithType(mSocialService);
                break;
        }
        builder.setMessage(alertMsg);
        builder.setCancelable(false);
        // Needs an Activity context; any other Context causes a ClassCastException here.
        LayoutInflater mLayoutInflater = ((Activity)getContext()).getLayoutInflater();
        final LinearLayout dialogLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.dialog_social_username, null);
        final EditText usernameInput = (EditText) dialogLayout.findViewById(R.id.username_input);
        //We use filter  with phone for whatsapp
        if(mSocialService.equals("whatsapp")) {
            //We set the input type to phone to enable numeric keypad
            usernameInput.setInputType(InputType.TYPE_CLASS_PHONE);
            //We set the default character to '+' which is the general case to all phone number
            usernameInput.setText("+");
            //we put the cursor at the end of the line
            usernameInput.setSelection(usernameInput.getText().length());
        }
        final GBTextView errorMessage = (GBTextView) dialogLayout.findViewById(R.id.error_message);
        errorMessage.setTextColor(Color.RED);
        switch (mSocialService){
            case "whatsapp":
                errorMessage.setText(Languages.getProfileWhatsappError());
                break;
            default:
                errorMessage.setText(Languages.getNoSpecialCharactersAndSpacesAllowed());
                break;
        }
        builder.setView(dialogLayout);
        //we set the yes and no buttons and their corresponding listeners
        builder.setPositiveButton(Languages.getOk(), null);
        builder.setNegativeButton(Languages.getCancel(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog mDialog = builder.create();

        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The positive button only exists once the dialog is shown, so it has to be looked
                // up from within onShow.
                Button positiveButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isInputValid(usernameInput.getText().toString())){
                            // The entered username is stored as the account value without further
                            // transformation.
                            setAccountAndManageUI(usernameInput.getText().toString());
                            errorMessage.setVisibility(View.GONE);
                            mDialog.dismiss();
                        } else {
                            errorMessage.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

        mDialog.show();
    }

    private OnClickListener mEditModeOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // In edit mode a click on a set account clears it at once, with no confirmation; a
            // click on an empty button asks for the account.
            if (Utils.isStringValid(mAccountUrl)) {
                setAccountAndManageUI(null);
            } else {
                showFillAccountUrlAlertDialog();
            }
        }
    };

    private OnClickListener mViewModeOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // In view mode the listener is called only when an account is set.
            if (Utils.isStringValid(mAccountUrl)) {
                if(mListener != null) {
                    mListener.onSocialButtonClick(mAccountUrl);
                }
            }
        }
    };

    public String getSocialService() {
        return mSocialService;
    }

    public String getAccountUrl() {
        return mAccountUrl;
    }


    public interface SocialButtonListener {
        void onSocialButtonClick(String mUserAccountUrl);
    }
}
