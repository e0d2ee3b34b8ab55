/*
 * Base fragment for a punch card screen. It keeps the current card, reacts to validation results
 * and shows success overlays. Results arrive either from LoyaltyManager callbacks or from
 * broadcasts caught by a receiver that is registered in onCreate and removed in onDestroy. Both
 * paths feed onRequestSuccess, which stores the card and, for a punch, chooses a follow-up by
 * validation type. A gift received with a punch is held until an overlay dialog reports the end of
 * its animation, then opened in the gift detail screen. Subclasses build the view, call
 * setupValidationButtonUI and doValidationButtonAction, and override refreshUI, calling super so
 * that a pending overlay from a notification launch is shown once.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.NativeShareManager;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.data.models.loyalty.GBReward;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.core.loyalty.punch.activities.LoyaltyQRCodeReaderActivity;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.core.loyalty.views.LoyaltyResponseOverlayDialog;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * This is the (base) Punch Progress card fragment class.
 *
 */
public class LoyaltyListPunchBaseFragment extends Fragment implements LoyaltyManager.GBLoyaltyApiListener, BaseLoyaltyOverlayDialog.OnLoyaltyOverlayDialogFinish{

    private static final String TAG = LoyaltyListPunchBaseFragment.class.getSimpleName();
    /**
     * Action that other components broadcast to push an updated punch card to this fragment; the
     * card travels in the extra declared below.
     */
    public static final String BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION = LoyaltyListPunchBaseFragment.class.getName()+".BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION";
    /**
     * Key for the serialized GBPunchCard in a refresh broadcast; senders should use this constant
     * rather than retyping its text.
     */
    public static final String BROADCAST_LOYALTY_REFRESH_DATA_EXTRA_PUNCH_OBJECT = LoyaltyListPunchBaseFragment.class.getName()+".BROADCAST_LOAYALTY_REFRESH_DATA_EXTRA_PUNCH_OBJECT";
    
    /**
     * Section whose settings, labels and gift screens this fragment uses; it is passed to the
     * dialogs, activities and manager calls launched from here.
     */
    private String  mSectionId;
    
    /**
     * Created once in registerResulReceiver and set back to null in onDestroy; the null check
     * there prevents a second registration.
     */
    private BroadcastReceiver mResultReceiver;
    /**
     * Last punch card received; null until the first successful result, and several methods read
     * null as nothing loaded yet.
     */
    private GBPunchCard currentGBPunchCard;
    /**
     * Gift from the latest punch response, waiting for onDialogAnimFinished to open it; cleared
     * once it has been opened.
     */
    private GBGiftDetail mGiftPunchReceived;
    
    /**
     * True when the screen was opened from one particular notification type; refreshUI then shows
     * the success overlay once and clears the flag, and a direct QR or manual punch success also
     * clears it because that path shows its own overlay.
     */
    boolean hasPendingnOverlaySuccessResponse = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed only in onDestroy, so broadcasts are still received while
        // another activity, such as the QR reader, is in front.
        registerResulReceiver();
                
        //get if the fragment has been created due to a notification or not
        Intent intent = getActivity().getIntent();
        // Only a notification launch with type 104 sets the pending overlay; any other launch
        // leaves it false.
        hasPendingnOverlaySuccessResponse = intent.getBooleanExtra("isNotification", false) 
                && intent.getIntExtra("notifType", -1) == 104;
                
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Runs only when the current card already carries a gift detail. For a social-sharing
        // reward the gift screen is opened, and for every type the card details are requested
        // again so the returned card passes through onRequestSuccess.
        if(currentGBPunchCard != null && currentGBPunchCard.getGBGiftDetail() != null){
            if(currentGBPunchCard.getGBReward().getValidationType() == GBReward.GBRewardValidationType.SOCIAL_SHARING_VALIDATION){
                LoyaltyGiftDetailActivity.startActivity(getActivity(), 
                        mSectionId, 
                        String.valueOf(getCurrentGBPunchCard().getGBGiftDetail().getId()), 
                        false, 
                        LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_FULL_PUNCH_REWARD);
            }
            
            LoyaltyManager.instance().getPunchcardDetails(getActivity(), this,true, false);
        }
    }
    
    private void registerResulReceiver(){
        if(mResultReceiver == null){
            mResultReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    
                    // For QR reader results only code 3, the success, is handled; a missing code
                    // defaults to 2, so an absent code never counts as a success.
                    if(intent.getAction().equals(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_QRCODE_ACTION)){
                        int resultCode = intent.getIntExtra(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_EXTRA_KEY, 2);
                        
                        //Successful QR code check
                        if (resultCode == 3) {
                            GBPunchCard gbPunchcard = (GBPunchCard) intent.getSerializableExtra(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ);
                            // If the reader sent no card back, the current card is reused so
                            // onRequestSuccess still has a model to cast and a reward to read.
                            if(gbPunchcard == null ){
                                gbPunchcard = getCurrentGBPunchCard();
                            }
                            // Passed as a punch so that the QR branch of onRequestSuccess shows
                            // the scan-successful overlay and keeps any gift.
                            onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, gbPunchcard, false);
                        }
                        
                    }else if(intent.getAction().equalsIgnoreCase(BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION)){
                        // Refresh broadcasts are matched ignoring case, unlike the QR action; a
                        // card with no reward is ignored entirely.
                        GBPunchCard gbPunchcard = (GBPunchCard) intent.getSerializableExtra(BROADCAST_LOYALTY_REFRESH_DATA_EXTRA_PUNCH_OBJECT);

                        if(gbPunchcard != null && gbPunchcard.getGBReward() != null){
                            switch (gbPunchcard.getGBReward().getValidationType()) {
                                case AUTOMATIC_CHECK_IN_VALIDATION:
                                    // Automatic check-in has no button, so apart from refreshUI
                                    // this broadcast is the only place its overlay is shown.
                                    LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getYoureChekdedin(), mSectionId, LoyaltyListPunchBaseFragment.this);
                                    break;
    
                                case SCANNING_QR_CODE:                    
                                    //Already managed
                                    break;
                                    
                                case MANUAL_CHECK_IN_VALIDATION:                    
                                    //Already showed
                                    break;
                                    
                                case SOCIAL_SHARING_VALIDATION:                    
                                    //Already showed
                                    break;
                                default:
                                    break;
                            }
                            // Auto check-in is passed as a punch result so the received gift is
                            // stored and opened once the overlay animation ends; the other types
                            // only update the current card.
                            onRequestSuccess(gbPunchcard.getGBReward().getValidationType() == GBReward.GBRewardValidationType.AUTOMATIC_CHECK_IN_VALIDATION
                                    ? LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH
                                    : LoyaltyManager.GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS, gbPunchcard, false);
                        }
                    }
                
                }
            };
    
            // One receiver serves both actions; onReceive tells them apart by action.
            IntentFilter filter = new IntentFilter();
            filter.addAction(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_QRCODE_ACTION);
            filter.addAction(BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION);
            
            // The same receiver is registered with LocalBroadcastManager and, as not exported,
            // with the activity context, so an action sent through either channel reaches it;
            // onDestroy must unregister it from both.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mResultReceiver, filter);
            ContextCompat.registerReceiver(getActivity(), mResultReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }
    
    

    /**
     * Initializes the validation button ui.
     *
     * @param btnValidation
     *            the btn validation
     */
    protected void setupValidationButtonUI(GBButtonIcon btnValidation){
        // The button is styled and shown only when a card with a reward is loaded; otherwise it is
        // made invisible but keeps its layout space.
        if(btnValidation != null && getCurrentGBPunchCard() != null && getCurrentGBPunchCard().getGBReward() != null){
            
            try {
                // Get the dimens for the validation button background
                int height = getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height);
                // The height comes from a dimension resource and the style from the section's
                // validation button settings.
                GBSettingsButton gbSettingsValidationButton = Settings.getGbsettingsSectionsValidationbuttonSettingsButton(mSectionId);
                
                //Init a GBButtonGlobalStyleHelper for skinning the button
                GBButtonGlobalStyleHelper buttonStyleHelper = GBButtonGlobalStyleHelper.startHelperButton(btnValidation);
                
                // Label and icon follow the validation type; every styled type uses level 1.
                switch (getCurrentGBPunchCard().getGBReward().getValidationType()) {
                    case SCANNING_QR_CODE:
                        btnValidation.setText(Languages.getScanQrcode());
                        buttonStyleHelper.styleButtonWithLevelAndIcon(1, gbSettingsValidationButton, R.drawable.qr_code_icon, height, true);
                        break;
                        
                    case MANUAL_CHECK_IN_VALIDATION:
                        btnValidation.setText(Languages.getCheckin());
                        buttonStyleHelper.styleButtonWithLevelAndIcon(1, gbSettingsValidationButton, R.drawable.loyalty_punch_checkin_icon, height, true);
                        break;
                
                    case AUTOMATIC_CHECK_IN_VALIDATION:
                        btnValidation.setVisibility(View.INVISIBLE);
                        // Returns at once, so for automatic check-in the button stays invisible
                        // and the visibility and invalidate steps below are skipped.
                        return;
                        
                    case SOCIAL_SHARING_VALIDATION:
                        btnValidation.setText(Languages.getShare());
                        buttonStyleHelper.styleButtonWithLevelAndIcon(1, gbSettingsValidationButton, R.drawable.ic_share_navbar, height, true);
                        break;
                }
                
                // Long labels are cut to a single line that ends in an ellipsis.
                btnValidation.getTextView().setMaxLines(1);
                btnValidation.getTextView().setEllipsize(TextUtils.TruncateAt.END);

            } catch (Exception e) {
                // A styling failure is only logged; the button is still made visible below,
                // possibly unstyled.
                GBLog.e(TAG, e.getMessage());
                
            }
            btnValidation.setVisibility(View.VISIBLE);
            
        }else if(btnValidation != null){
            btnValidation.setVisibility(View.INVISIBLE);
        }
        if(btnValidation != null){
            btnValidation.invalidate();
        }
    }
    
    /**
     * Starts the validation for the card's type. The QR case reports back by broadcast to the
     * receiver. Manual check-in and sharing go through LoyaltyManager with this fragment as
     * listener, so their results land in onRequestSuccess or onRequestFailed; those two calls send
     * getCurrentGBPunchCard(), not the argument.
     */
    protected void doValidationButtonAction(GBPunchCard currentPunchCard){
        if(currentPunchCard != null){
            switch (currentPunchCard.getGBReward().getValidationType()) {
                case SCANNING_QR_CODE:
                    LoyaltyQRCodeReaderActivity.startActivity(getActivity(), mSectionId, currentPunchCard);  
                    
                    break;
                    
                case MANUAL_CHECK_IN_VALIDATION:
                    LoyaltyManager.instance().doPunchManualCheckIn(this.getActivity(), this, getCurrentGBPunchCard(), mSectionId);;
                    break;
                    
                case AUTOMATIC_CHECK_IN_VALIDATION:
                    //Not manageable
                    break;
                    
                case SOCIAL_SHARING_VALIDATION:
                    LoyaltyManager.instance().doPunchRequest(this.getActivity(), this, getCurrentGBPunchCard(), null, mSectionId);;
                    
                    break;
            }
            
        }
    }

    //Loyalty Manager call back methods
    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel model, boolean isFromCache) {
        //keep the reward of the current card if the received GBPunchCard has none
        if(model != null && model instanceof GBPunchCard){
            GBPunchCard gbPunchCard = (GBPunchCard) model;
            
            if(gbPunchCard.getGBReward() == null && currentGBPunchCard != null){
                gbPunchCard.setGBReward(currentGBPunchCard.getGBReward());;
            }
            // Every GBPunchCard result replaces the current card, whatever the request type, so
            // later reads see the newest data.
            this.currentGBPunchCard = gbPunchCard;
        }
        
        switch (requestType) {
            case DO_PUNCHCARD_PUNCH:
                // Punch handling expects a GBPunchCard with a reward, either as received or as
                // copied from the previous card above.
                GBPunchCard punchCardDoPunchResponse = (GBPunchCard) model;
                if(punchCardDoPunchResponse.getGBGiftDetail() != null){
                    // A later punch with no gift leaves an earlier unopened gift in place instead
                    // of clearing it.
                    mGiftPunchReceived = punchCardDoPunchResponse.getGBGiftDetail();
                }
                
                //depending on the validation type
                switch (getCurrentGBPunchCard().getGBReward().getValidationType()) {
                    case SCANNING_QR_CODE:
                        /*In this case the scan qr code and integrate this reader to show response if it's success or not*/
                        hasPendingnOverlaySuccessResponse = false;
                        // When the overlay finishes it calls onDialogAnimFinished, which opens any
                        // gift stored above.
                        LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getScanSuccessful(), mSectionId, this);  
                        break;
                        
                    case MANUAL_CHECK_IN_VALIDATION:
                        /*In this case show the square animation for checkin*/
                        hasPendingnOverlaySuccessResponse = false;
                        LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getYoureChekdedin(), mSectionId, this);
                        
                        break;
                        
                    // Automatic check-in shows nothing here; its overlay comes from the refresh
                    // broadcast handler.
                    case AUTOMATIC_CHECK_IN_VALIDATION:
                        break;
                        
                    case SOCIAL_SHARING_VALIDATION:
                      //open native share intent                      
                        NativeShareManager.doNativeShareURL(getActivity(), Languages.getShare(),                          
                              getCurrentGBPunchCard().getGBReward().getSocialSharingUrl(),
                              getCurrentGBPunchCard().getGBReward().getSocialSharingTitle(),
                              null);  
                        
                        break;
                }

                break;

            default:
                break;
        }

    }



    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> listOut, boolean isFromCache) {
        //Not used here

    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String messageError) {
        // Once the add-on is deactivated, errors are neither logged nor shown; subclasses handle
        // that case with processGoneFishingLayout.
        if(!LoyaltyManager.instance().isAddonDeactivated()){
            GBLog.e(TAG, "On Request Failed - MessageError:"+messageError);
            
            switch (requestType) {
                case GET_PUNCHCARD_DETAILS:
                    // A failed details refresh stays silent while a card is already shown and
                    // appears as a toast only when nothing has loaded yet.
                    if(getCurrentGBPunchCard() == null){
                        showToastError(messageError);
                    }
                    break;
                case DO_PUNCHCARD_PUNCH:
                default:
                    // Other failures show a toast only when a message is given.
                    if(messageError!=null){
                        showToastError(messageError);
                    }
                    break;
            }
            
        }
    }
    //End Of Loyalty Manager call back methods
    
    //After loyalty manager request failed callback, process the layout to make gone fishing, if needed
    protected void processGoneFishingLayout(GoneFishingCell gfCell, View mainLyt){
        // Swaps the main layout for the gone-fishing cell only when the add-on is deactivated and
        // both views exist; otherwise nothing changes.
        if(LoyaltyManager.instance().isAddonDeactivated() && gfCell != null && mainLyt != null){
            gfCell.initUI(getActivity(), 0, 0, mSectionId);
            gfCell.setVisibility(View.VISIBLE);
            mainLyt.setVisibility(View.GONE);
        }
        
    }

    //REFRESH UI
    protected void refreshUI(){

        // Shows the overlay that a notification launch asked for, once: the flag is cleared after
        // the first call with a loaded card, even for social sharing, which shows nothing.
        if(hasPendingnOverlaySuccessResponse && getCurrentGBPunchCard() != null){
          //depending on the validation type
            switch (getCurrentGBPunchCard().getGBReward().getValidationType()) {
              case SCANNING_QR_CODE:
                  /*In this case the scan qr code and integrate this reader to show response if it's success or not*/
                  LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getScanSuccessful(), mSectionId, this);  
                  break;
                  
              case MANUAL_CHECK_IN_VALIDATION:
                  /*In this case show the square animation for checkin*/
                  LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getYoureChekdedin(), mSectionId, this);

                  break;
                  
              case AUTOMATIC_CHECK_IN_VALIDATION:
                  /*In this case show the square animation for checkin*/
                      LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getYoureChekdedin(), mSectionId, this);

                  
                  break;       
              case SOCIAL_SHARING_VALIDATION:
                
                  break;
            }
            hasPendingnOverlaySuccessResponse = false;
        }
    }

    protected void showToastError(String toast){
        // Uses the application context from GBApplication rather than the fragment's activity.
        Toast.makeText(GBApplication.getAppContext(), toast, Toast.LENGTH_SHORT).show();
    }

    public GBPunchCard getCurrentGBPunchCard() {
        return currentGBPunchCard;
    }

    
    
    public String getSectionId() {
        return mSectionId;
    }

    public void setSectionId(String mSectionId) {
        this.mSectionId = mSectionId;
    }

    @Override
    public void onDestroy() {
        // Removes the receiver from both channels it was added to and clears the field, so a later
        // registration would start fresh.
        if(mResultReceiver != null){
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mResultReceiver);
            getActivity().unregisterReceiver(mResultReceiver);
            mResultReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDialogAnimFinished(boolean result) {
        // Called when a LoyaltyResponseOverlayDialog finishes. It opens the gift held from the
        // last punch, then clears it so it opens only once; the result flag is not read.
        if(mGiftPunchReceived != null){
            LoyaltyGiftDetailActivity.startActivity(getActivity(), 
                mSectionId, 
                String.valueOf(mGiftPunchReceived.getId()), 
                false, 
                LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_FULL_PUNCH_REWARD);

            mGiftPunchReceived = null;
        }
      
    }
}
