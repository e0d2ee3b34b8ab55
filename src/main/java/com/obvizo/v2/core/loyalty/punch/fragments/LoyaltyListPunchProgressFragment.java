/*
 * Punch progress screen for one section: a progress circle, punch counts, reward text and a
 * validation button, all styled from section settings. onCreateView inflates the layout hidden,
 * sets up the circle and centre icon, then asks LoyaltyManager for the punch card. The base class
 * stores each result, and this class redraws through refreshUI, which also reveals the layout.
 * Punch results are redrawn after a short delay; failures also redraw and may swap in the
 * gone-fishing cell. newInstance stores the section id in the fragment arguments, and onCreate
 * reads it back.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.punch.views.SCLoyaltyProgressCircle;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.LoyaltyProgressTemplate;

/**
 * This is the Punch Progress card fragment class.
 *
 */
public class LoyaltyListPunchProgressFragment extends LoyaltyListPunchBaseFragment implements View.OnClickListener{

    /**
     * Inflated root, also searched for the gone-fishing and main containers when a request fails.
     */
    private ViewGroup mLayoutContainer;
    private SCLoyaltyProgressCircle mProgressCircle;
    private GBTextView mProgressText;
    private GBTextView mUntilText;
    private GBTextView mGiftText;
    private ImageView mIvCenterIcon;
    private GBButtonIcon mBtnValdiation;
    /**
     * Inner container that stays invisible until the first refreshUI.
     */
    private ViewGroup mLayoutRootContianer;
  
  //Construct
    public LoyaltyListPunchProgressFragment(){
        // Reads any arguments already attached; onCreate reads them again, and that is where the
        // section id set by newInstance is picked up.
        Bundle arguments = getArguments();
        recoverBundle(arguments);           
    }

    /**
     * Reads the section id from the given bundle, if any.
     */
    protected void recoverBundle(Bundle arguments) {
        if(arguments != null){           
            String sectionId = arguments.getString("sectionId");
            this.setSectionId(sectionId);
        }
    }    
    

    
    /**
     *
     * @return creates a new bundle if needed to save data and passing it to the newly created fragment
     */
    public Bundle createOrGetBundle(){
        // Reuses the attached arguments so existing keys are kept, or returns a new empty Bundle.
        Bundle b = getArguments();
        if(b == null){
            b = new Bundle();           
        }    
        return b;
    }
    
    /**
     * Factory that places the section id in the arguments before onCreate reads it.
     */
    public static LoyaltyListPunchProgressFragment newInstance(String sectionId){
        LoyaltyListPunchProgressFragment  oneFragment = new  LoyaltyListPunchProgressFragment();
        //Now we add an argument
        Bundle arguments = oneFragment.createOrGetBundle();
        arguments.putString("sectionId", sectionId);
        oneFragment.setArguments(arguments);
        return oneFragment;
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle returnBundle = null;
        // Saved state takes precedence over the arguments when present.
        if(savedInstanceState != null){
            returnBundle = savedInstanceState;
        }else{
            returnBundle = getArguments();
        }
        // The section id is set before the base class onCreate runs.
        recoverBundle(returnBundle);
        
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutContainer = (ViewGroup) inflater.inflate(R.layout.loyalty_list_punch_progress_fragment, container, false);
        mLayoutRootContianer = (ViewGroup) mLayoutContainer.findViewById(R.id.layoutPunchProgressRootContainer);
        mLayoutRootContianer.setVisibility(View.INVISIBLE);
        
        mProgressCircle = (SCLoyaltyProgressCircle) mLayoutContainer.findViewById(R.id.loyalty_progress_circle);
        mProgressText = (GBTextView) mLayoutContainer.findViewById(R.id.loyalty_progress_text_and_icon);
        mUntilText = (GBTextView) mLayoutContainer.findViewById(R.id.loyalty_until_text);
        mGiftText = (GBTextView) mLayoutContainer.findViewById(R.id.loyalty_gift_text);
        mIvCenterIcon = (ImageView) mLayoutContainer.findViewById(R.id.ivLoyaltyProgressPunchCenterIcon);
        
        //initialize ui from settings
        SettingsConstants.LoyaltyProgressTemplate template = Settings.getGbsettingsSectionsProgressbarTemplate(getSectionId());
        mProgressCircle.initUI(Settings.getGbsettingsSectionsProgressbarBackgroundcolor(getSectionId()),
                           Settings.getGbsettingsSectionsProgressbarColor(getSectionId()),
                           getResources().getDimensionPixelSize(R.dimen.loyalty_list_progress_bar_width_bar));
        
        String imageUrl = null;
        boolean isColored = false; 
        
        // IMAGE uses the configured image as is; ICON and any other template use the icon
        // settings, including whether the image is already coloured.
        switch (template) {
            case IMAGE:
                imageUrl = Settings.getGbsettingsSectionsProgressbarImage(getSectionId()).getImageUrl();
                break;

            case ICON:
            default:
                GBSettingsIcon displayedIcon = Settings.getGbsettingsSectionsProgressbarIcon(getSectionId());
                imageUrl = displayedIcon.getImage().getImageUrl();
                isColored = displayedIcon.getImage().isColored();              
                break;
        }
        
        // Without a usable URL the centre icon is removed from the layout.
        if(imageUrl != null && Utils.isStringValid(imageUrl)){
            mIvCenterIcon.setImageBitmap(DataManager.instance().getSettingsBitmap(imageUrl));
            // Only an ICON template whose image is not already coloured is tinted, by multiplying
            // its pixels with the configured icon colour.
            if(!isColored && Settings.getGbsettingsSectionsProgressbarTemplate(getSectionId())== SettingsConstants.LoyaltyProgressTemplate.ICON){
                mIvCenterIcon.setColorFilter(Settings.getGbsettingsSectionsProgressbarIconcolor(getSectionId()),PorterDuff.Mode.MULTIPLY);
            }
            mIvCenterIcon.setVisibility(View.VISIBLE);
        }else{
            mIvCenterIcon.setVisibility(View.GONE);
        }
        
        GBSettingsFont gbSettingsInfosFont = Settings.getGbsettingsSectionsProgressbarInfosfont(getSectionId());
        // Size 0 is set on the font object used for the progress text; the until and gift texts
        // fetch the font again.
        gbSettingsInfosFont.setSize(0);
        mProgressText.setGBSettingsFont( gbSettingsInfosFont);
        mUntilText.setGBSettingsFont(Settings.getGbsettingsSectionsProgressbarInfosfont(getSectionId()));

        //Gift text is shown underlined and bold
        mGiftText.setGBSettingsFont(Settings.getGbsettingsSectionsProgressbarInfosfont(getSectionId()));
        // The flags are OR-ed into the existing ones, so earlier paint settings are kept.
        mGiftText.setPaintFlags(mGiftText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        
        mBtnValdiation = (GBButtonIcon) mLayoutContainer.findViewById(R.id.validation_button);
        mBtnValdiation.setOnClickListener(this);
        mBtnValdiation.setIsRtl(Settings.getGbsettingsSectionsIsrtl(getSectionId()));
        // With no card loaded yet this leaves the button invisible; refreshUI sets it up again
        // after each card arrives.
        setupValidationButtonUI(mBtnValdiation);
        
        // The result comes back through onRequestSuccess or onRequestFailed below.
        LoyaltyManager.instance().getPunchcardDetails(getActivity(), this, true);

        return mLayoutContainer;
    }

    @Override
    public void onDestroyView() {        
        super.onDestroyView();
        if(mLayoutContainer != null){
            // Detaches the child views from the inflated root when the view is torn down.
            mLayoutContainer.removeAllViews();
        }
    }
    
    
    @Override
    protected void refreshUI() {
        //calling refresh ui
        if(getCurrentGBPunchCard() != null){
            // The circle fill is punches divided by the limit as floats; for example, 3 of 10
            // gives 0.3.
            int progress = getCurrentGBPunchCard().getPunches();
            int total = getCurrentGBPunchCard().getPunchesLimit();
            
            mProgressCircle.refreshProgress((float) progress / (float) total);
            mProgressText.setText(getProgressionText(getCurrentGBPunchCard()));
            mUntilText.setText(getUntilText(getCurrentGBPunchCard()));
            mGiftText.setText(getCurrentGBPunchCard().getGBReward().getReward());
            setupValidationButtonUI(mBtnValdiation);
        }else{
            // With no card, the progress parts and the button are hidden, but the container is
            // still revealed below.
            mProgressCircle.setVisibility(View.INVISIBLE);
            mProgressText.setVisibility(View.INVISIBLE);
            mUntilText.setVisibility(View.INVISIBLE);
            mGiftText.setVisibility(View.INVISIBLE);
            mBtnValdiation.setVisibility(View.INVISIBLE);
        }
        // Lets the base class show a pending notification overlay after the card is drawn.
        super.refreshUI();
        mLayoutRootContianer.setVisibility(View.VISIBLE);
    }
    
    //Methods and functions for calculate dynamics strings
    private String getProgressionText(GBPunchCard punchCard){
        // Both texts come from language templates filled in by the card's replaceTokens.
        String template = Languages.getPunchesProgressionTemplate();
        String punchesProgression = punchCard.replaceTokens(template);       
        return punchesProgression;     
    }
    
    private String getUntilText(GBPunchCard punchCard){
        String template = Languages.getPunchesUntilTemplate();
        String punchesProgression = punchCard.replaceTokens(template);       
        return punchesProgression;    
    }

    //Loyalty Manager call back methods
    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel model, boolean isFromCache) {
        super.onRequestSuccess(requestType, model, isFromCache);
        
        // Only a valid punch card triggers a redraw; the base class has already stored it.
        if(model != null && model instanceof GBPunchCard && ((GBPunchCard) model).isValid()){
            if(requestType == LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH){
                 // A punch redraw waits 600 ms on a Handler tied to the current thread's looper,
                 // while the base class has just started its overlay or share.
                 Handler handler = new Handler(); 
                 handler.postDelayed(new Runnable() { 
                      public void run() { 
                           refreshUI(); 
                      } 
                 }, 600); 
            }else
                refreshUI();


        }
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String messageError) {
        super.onRequestFailed(requestType, messageError);
        
        // Redraws even on failure so the hidden container becomes visible with either the last
        // card or the empty state, then applies the gone-fishing layout if the add-on is
        // deactivated.
        refreshUI();
        processGoneFishingLayout((GoneFishingCell) mLayoutContainer.findViewById(R.id.viewGoneFishingCell),
                mLayoutContainer.findViewById(R.id.layoutMainContainer));
        
    }
    //End Of Loyalty Manager call back methods   

    
    //On click methods
    @Override
    public void onClick(View v) {
        // Only the validation button is handled; it starts the action for the current card's
        // validation type.
        switch (v.getId()) {
            case R.id.validation_button:
                doValidationButtonAction(getCurrentGBPunchCard());
              
                break;
    
            default:
                break;
        }
        
    }
    
   
}
