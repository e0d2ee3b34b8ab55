/*
 * Lists the user's loyalty rewards in one of two templates, chosen by an intent extra or, failing
 * that, by the section settings. In the minimal template it builds a ViewPager with indicator dots
 * and requests the reward list from LoyaltyManager, with itself as listener. It then feeds the
 * returned gifts to LoyaltyGiftsListMinimalPagerAdapter and switches between the pager and an
 * empty-state block. In the list template it hides the navbar and hands the screen to
 * LoyaltyGiftsListFragment. A failed request can show a toast, and when the loyalty addon is
 * deactivated a gone-fishing cell replaces the content.
 */
package com.obvizo.v2.core.loyalty.gifts.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiListener;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiRequestType;
import com.obvizo.v2.core.loyalty.gifts.adapters.LoyaltyGiftsListMinimalPagerAdapter;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment.OnGiftDetailListener;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftsListFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.LoyaltyRewardsTemplate;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyGiftListActivity extends GBNavbarActivity implements GBLoyaltyApiListener
{
	public static final String EXTRA_FORCE_TEMPLATE                = LoyaltyGiftListActivity.class.getSimpleName() + ".EXTRA_FORCE_TEMPLATE";
	public static final String EXTRA_GIFTID_OPENED 		 	 	   = LoyaltyGiftListActivity.class.getSimpleName() + ".EXTRA_GIFTID_OPENED";
	/**
	 * Shares its key string with LoyaltyGiftDetailsFragment rather than defining its own.
	 */
	public static final String EXTRA_GIFT_OPENED_TYPE 		 	   = LoyaltyGiftDetailsFragment.EXTRA_GIFT_OPENED_TYPE;

	// Section var
	private String mSectionId;
	/**
	 * Template in effect: the forced extra when present, otherwise the section's configured
	 * rewards template.
	 */
	private SettingsConstants.LoyaltyRewardsTemplate mExtraForceTemplate;
	/**
	 * Passed to the pager adapter, and it selects which pair of pager colour settings setupUI
	 * reads.
	 */
	private LoyaltyGiftDetailOpenedType mExtraGiftDetailOpenedType;

	// Minimal ui var
	private ViewGroup mViewPagerContainer;
	/**
	 * The minimal-template views stay null in the list template, which is why
	 * displayMinimalTemplatePager does nothing there.
	 */
	private ViewPager mViewPager;
	private ViewGroup mEmptyContent;
	private ViewPagerIndicatorDots   mViewPagerIndicatorDots;
	private LoyaltyGiftsListMinimalPagerAdapter mMinimalPagerAdapter;
	/**
	 * Guards setupUI so the template layout is inflated or added only once per instance.
	 */
	private boolean mAlreadySetup 					   		   = false;
	private int 	mDotOnColor;
	
	/**
	 * Null until the first successful list response; onRequestFailed uses this to tell an initial
	 * failure from a failed refresh.
	 */
	private List<GBGiftDetail> listUpdated;

	// ================================================================================================
	// #SECTION : Activity Creation and View init
	// ================================================================================================

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		
		// Keep a reference of the section ID.
		mSectionId = bundle.getString("sectionId");
		
		// Check if we need to force template to another
		mExtraForceTemplate = (SettingsConstants.LoyaltyRewardsTemplate) bundle.getSerializable(EXTRA_FORCE_TEMPLATE);
		
		if(mExtraForceTemplate == null)
			mExtraForceTemplate = Settings.getGbsettingsSectionsRewardsTemplate(mSectionId);
		
		int previousGiftOpenedId = bundle.getInt(EXTRA_GIFTID_OPENED, -1);
		mExtraGiftDetailOpenedType = (LoyaltyGiftDetailOpenedType)bundle.getSerializable(EXTRA_GIFT_OPENED_TYPE);
		// Without an explicit opened type, it is derived from the template: MINIMAL gives
		// GIFT_MINIMAL_DETAILS and LIST gives GIFT_LIST_CLASSIC_DETAILS. Any other template value
		// leaves it null.
		if(mExtraGiftDetailOpenedType == null)
		{
			switch (mExtraForceTemplate)
			{
				case MINIMAL:
					mExtraGiftDetailOpenedType = LoyaltyGiftDetailOpenedType.GIFT_MINIMAL_DETAILS;
					break;
				case LIST:
					mExtraGiftDetailOpenedType = LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS;
					break;
			}
		}

		// inflate view
		getLayoutInflater().inflate(R.layout.loyalty_gifts_list_activity, mContent, true);
		
		// Navbar setup
		mNavBar.setTitle(Languages.getMyGifts(), false);
		
		CommonNavbarButton navbarButonLeft = CommonNavbarButton.createBackButton(getBaseContext(), mSectionId);
		mNavBar.addLeftButton(navbarButonLeft, new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
		
		// Background setup
		if(mExtraForceTemplate == SettingsConstants.LoyaltyRewardsTemplate.MINIMAL)
		{
			// Only the minimal template tints the background from the section's list colour and
			// opacity; the list template keeps the layout's own background.
			findViewById(R.id.frameLoyaltyGiftsListBackground).setBackgroundColor(Settings.getGbsettingsSectionsRewardsListbackgroundcolor(mSectionId));
			findViewById(R.id.frameLoyaltyGiftsListBackground).setAlpha(Settings.getGbsettingsSectionsRewardsListbackgroundopacity(mSectionId));
		}
		
		setupUI(mExtraForceTemplate);
	}

	private void setupUI(SettingsConstants.LoyaltyRewardsTemplate template) 
	{
		if(mAlreadySetup == false)
		{
			mAlreadySetup = true;
			switch (template)
			{
				case MINIMAL:
					// The pager layout goes into frameLoyaltyGiftsListContainer, the same
					// container the list template fills with a fragment, so each template uses it
					// on its own.
					ViewGroup parent = (ViewGroup) findViewById(R.id.frameLoyaltyGiftsListContainer);
					LayoutInflater.from(getBaseContext()).inflate(R.layout.loyalty_gifts_list_minimal_pager, parent, true);
					mViewPagerIndicatorDots 			    = (ViewPagerIndicatorDots) findViewById(R.id.viewpager_indicator_dots);
					mViewPager 	  			 	   		 	    = (ViewPager) findViewById(R.id.viewpager);
					mViewPagerContainer		   				= (ViewGroup) findViewById(R.id.frameLoyaltyMinimalListContainer);
					mEmptyContent 		  				   	= (ViewGroup) findViewById(R.id.layoutLoyaltyGiftsEmptyListContainer);
					
					((ImageView)findViewById(R.id.ivLoyaltyGiftsEmptyListIcon)).setColorFilter(Settings.getGbsettingsSectionsRewardsIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);
					
					// One font object styles both empty-state texts after its size is set to 0.
					GBSettingsFont rewardsTitleFont = Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);
					rewardsTitleFont.setSize(0);
					((GBTextView)findViewById(R.id.tvLoyaltyGiftsEmptyListText)).setGBSettingsFont(rewardsTitleFont);
					((GBTextView)findViewById(R.id.tvLoyaltyGiftsEmptyListSubText)).setGBSettingsFont(rewardsTitleFont);
					((TextView)findViewById(R.id.tvLoyaltyGiftsEmptyListText)).setText(Languages.getNothingToRedeem());
					((TextView)findViewById(R.id.tvLoyaltyGiftsEmptyListSubText)).setText(Languages.getNoRedeemedForTheMoment());
		
					// init pager
					if(mMinimalPagerAdapter == null)
						mMinimalPagerAdapter = new LoyaltyGiftsListMinimalPagerAdapter(getSupportFragmentManager());
					
					// The adapter is attached before any data arrives; onRequestListSuccess fills
					// it when the reward list comes back.
					mViewPager.setAdapter(mMinimalPagerAdapter);
					
					// set indicator color
					switch (mExtraGiftDetailOpenedType) 
					{
						// Minimal details read the list pager colours, classic details read the
						// detail pager colours; mDotOnColor is then given to the indicator for the
						// active dot.
						case GIFT_MINIMAL_DETAILS:
							mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionsRewardsPagerBackgroundColor(mSectionId),  Settings.getGbsettingsSectionsRewardsPagerBackgroundOpacity(mSectionId));
							mDotOnColor = Settings.getGbsettingsSectionsRewardsPagerOncolor(mSectionId);
							break;
						case GIFT_LIST_CLASSIC_DETAILS:
							mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionsRewardsDetailPagerBackgroundColor(mSectionId),   Settings.getGbsettingsSectionsRewardsDetailPagerBackgroundOpacity(mSectionId));
							mDotOnColor = Settings.getGbsettingsSectionsRewardsDetailPagerOncolor(mSectionId);
							break;
					}

					// retrieve data
					LoyaltyManager.instance().getUserRewardList(getBaseContext(), this, true, true, true);
					
					// set indicator viewpager
					mViewPagerIndicatorDots.setViewPager(mViewPager, mDotOnColor);
					break;

				case LIST:
					// Hide navbar
					mNavBar.setVisibility(View.GONE);
					// Put the fragment creation and setup
					if(getSupportFragmentManager().findFragmentById(R.id.frameLoyaltyGiftsListContainer) == null)
					{
						// Added only when the container holds no fragment, because after a
						// recreation the fragment manager restores the earlier
						// LoyaltyGiftsListFragment there.
						FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						transaction.add(R.id.frameLoyaltyGiftsListContainer, LoyaltyGiftsListFragment.newInstance(mSectionId));
						transaction.commit();
					}
					break;
			}
		}
	}
	
	private void displayMinimalTemplatePager(boolean display)
	{
		// These views are bound only by the minimal setup, so in the list template this returns
		// without changing anything.
		if(mViewPagerContainer == null || mEmptyContent == null)
			return;
		
		// Each call leaves exactly one of the pager container and the empty block visible.
		if(display)
		{
			mViewPagerContainer.setVisibility(View.VISIBLE);
			mEmptyContent.setVisibility(View.GONE);
		}
		else
		{
			mViewPagerContainer.setVisibility(View.GONE);
			mEmptyContent.setVisibility(View.VISIBLE);
		}
	}

	// ================================================================================================
	// #SECTION : Callbacks
	// ================================================================================================

	@Override
	public void onRequestSuccess(GBLoyaltyApiRequestType requestType, GBBaseModel responseModel, boolean dataFromCache) 
	{

	}

	@Override
	public void onRequestListSuccess(GBLoyaltyApiRequestType requestType, List<GBBaseModel> list, boolean dataFromCache) 
	{
		// Only reward list responses are handled; every other request type is ignored here.
		if(requestType == GBLoyaltyApiRequestType.GET_USERREWARD_LIST)
		{
			// Created here if needed, so the data call below always has an adapter.
			if(mMinimalPagerAdapter == null)
				mMinimalPagerAdapter = new LoyaltyGiftsListMinimalPagerAdapter(getSupportFragmentManager());
			
			// Rebuilt on every response: models that are not GBGiftDetail are dropped, and a null
			// list yields an empty list, which leads to the empty state.
			listUpdated = new ArrayList<GBGiftDetail>();
			
			if(list != null)
			{
				for(GBBaseModel model : list)
				{
					if(model instanceof GBGiftDetail)
						listUpdated.add((GBGiftDetail)model);
				}
			}
			// The refresh callback asks for the reward list again with this activity as listener,
			// so refreshed data comes back through this same method and replaces the adapter's
			// data.
			mMinimalPagerAdapter.setListGiftsData(mSectionId, listUpdated, mExtraGiftDetailOpenedType, new OnGiftDetailListener() {

				@Override
				public void onRefreshList() {
					LoyaltyManager.instance().getUserRewardList(getBaseContext(), LoyaltyGiftListActivity.this, true, true, true);
				}

			});
			
			// For example, three gifts show the pager, while zero gifts show the empty block with
			// the nothing-to-redeem texts.
			if(listUpdated != null && listUpdated.isEmpty() == false)
				displayMinimalTemplatePager(true);
			else
				displayMinimalTemplatePager(false);
		}
	}

	@Override
	public void onRequestFailed(GBLoyaltyApiRequestType requestType, String errorMessage) 
	{
		// If no list was loaded yet, show the error and the empty content
		if(requestType == GBLoyaltyApiRequestType.GET_USERREWARD_LIST && listUpdated == null)
		{
			Toast.makeText(getBaseContext(), errorMessage, Toast.LENGTH_SHORT).show();
			displayMinimalTemplatePager(false);
		}

		// Checked for every request type and whether or not data was shown, so a deactivated addon
		// hides the content even after a successful load.
		if(LoyaltyManager.instance().isAddonDeactivated())
		{
			GoneFishingCell goneCell =  (GoneFishingCell) findViewById(R.id.viewGoneFishingCell);
			View 			content  =  findViewById(R.id.frameLoyaltyGiftsListContainer);
			processGoneFishingLayout(goneCell, content);
		}
	}
	
	/**
	 * Checks deactivation again itself, so callers may invoke it without checking first; it
	 * returns early if either view is missing.
	 */
	protected void processGoneFishingLayout(GoneFishingCell goneFishingCell, View contentView)
	{
		// addon deactivated: we display a message to inform user
		if(LoyaltyManager.instance().isAddonDeactivated())
		{
			if(goneFishingCell == null || contentView == null)
				return;
			goneFishingCell.initUI(getBaseContext(), 0, 0, mSectionId);
			goneFishingCell.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
		}
	}

	// ================================================================================================
	// #SECTION : Other
	// ================================================================================================

	@Override
	public boolean isNavbarCollapsed() 
	{
		return true;
	}
	
	/**
	 * Back and finish both apply the backward lateral animation, matching the forward one set by
	 * the starters.
	 */
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
	}
	
	@Override
	public void finish() 
	{
		super.finish();
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
	}
	
	// =============================================================
	// #SECTION : Activity starting static global methods
	// ============================================================= 

	public static void startActivity(Context context)
	{
		// Uses the loyalty card punch section id from settings; no template extra is set, so the
		// section's configured template decides the layout.
		startActivity(context, Settings.getLoyaltyCardPunchSectionId());
	}

	/**
	 * Passes only the section id, so onCreate derives the template and opened type from settings.
	 */
	public static void startActivity(Context context, String sectionid)
	{
		Intent intent = new Intent(context, LoyaltyGiftListActivity.class);
		intent.putExtra("sectionId", sectionid);
		context.startActivity(intent);
		if (context instanceof Activity) 
		{
			((Activity) context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
		}
	}
}
