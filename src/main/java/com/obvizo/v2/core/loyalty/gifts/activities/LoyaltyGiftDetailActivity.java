/*
 * Shows a single loyalty gift by hosting LoyaltyGiftDetailsFragment under a collapsed navbar with
 * a back button. The static starters put the section id, gift id, notification flag and opened
 * type into the intent, and onCreate reads them back and passes them to the fragment on first
 * creation. When the screen was reached from a notification, leaving it through back or finish
 * opens the section's navigation screen once. startActivityFromList opens LoyaltyGiftListActivity
 * with the minimal template forced, not this activity.
 */
package com.obvizo.v2.core.loyalty.gifts.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.LoyaltyRewardsTemplate;

public class LoyaltyGiftDetailActivity  extends GBNavbarActivity

{
	/**
	 * Intent keys, which senders and readers must both go through. The third is built from the
	 * fully qualified class name, unlike the first two, so its string has a different form.
	 */
	public static final String EXTRA_GIFT_DETAIL_OBJ = LoyaltyGiftDetailActivity.class.getSimpleName() + ".EXTRA_GIFT_DETAIL_OBJ";
	public static final String EXTRA_GIFT_DETAIL_ID = LoyaltyGiftDetailActivity.class.getSimpleName() + ".EXTRA_GIFT_DETAIL_ID";
	public static final String EXTRA_OPENED_FRAGMENT_TYPE = LoyaltyGiftDetailActivity.class.getName() + ".EXTRA_OPENED_FRAGMENT_TYPE";

	private GBGiftDetail mGBGbGiftDetail;
	private String 		 mSectionId;
	private String 		 mGiftId;
	private boolean 	 mOpenedFromNotif;
	private LoyaltyGiftDetailOpenedType mOpenedFromFragmentType;
	/**
	 * Set by the first processActivityClose call that passes the notification check, so a back
	 * press followed by finish starts the navigation intent only once.
	 */
	private boolean 	 mCloseProcessed;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keep a reference of the section ID.
		mSectionId = getIntent().getExtras().getString("sectionId");

		// check if something what passed with intent
		Bundle bundle = getIntent().getExtras();
		// The starters in this class put no gift object in the intent, so when launched through
		// them this is null and the fragment gets only the gift id.
		mGBGbGiftDetail = (GBGiftDetail) bundle.getSerializable(EXTRA_GIFT_DETAIL_OBJ);

		mOpenedFromNotif 		 = bundle.getBoolean("isNotification", false);
		mGiftId 		 		 = bundle.getString(EXTRA_GIFT_DETAIL_ID, null);
		mOpenedFromFragmentType  = (LoyaltyGiftDetailOpenedType) bundle.getSerializable(EXTRA_OPENED_FRAGMENT_TYPE);

		// Put the fragment creation and setup
		if (savedInstanceState == null)
		{
			// Only done on first creation: after a recreation the fragment manager restores the
			// existing fragment, and adding it again would stack a second copy in main_content.
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.main_content, LoyaltyGiftDetailsFragment.newInstance(mSectionId, mGBGbGiftDetail, mOpenedFromNotif, mGiftId, mOpenedFromFragmentType));
			transaction.commit();
		}

		mNavBar.setTitle(Languages.getMyGifts(), false);
		CommonNavbarButton navbarButonLeft = CommonNavbarButton.createBackButton(getBaseContext(), mSectionId);
		mNavBar.addLeftButton(navbarButonLeft, new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
	}

	@Override
	public boolean isNavbarCollapsed()
	{
		return true;
	}

	@Override
	public void onBackPressed()
	{
		processActivityClose();
		super.onBackPressed();
		// Applies the backward lateral animation, mirroring the forward animation set by the
		// starters.
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
	}

	@Override
	public void finish()
	{
		processActivityClose();
		super.finish();
	}

	/**
	 * Reached from both onBackPressed and finish; once mCloseProcessed is true, later calls do
	 * nothing.
	 */
	private void processActivityClose()
	{
		// Reads the same isNotification extra as mOpenedFromNotif. The flag is set before the
		// route lookup, so the lookup runs at most once even when it yields nothing.
		if(!mCloseProcessed && getIntent().getBooleanExtra("isNotification", false) == true)
		{
			mCloseProcessed = true;
			// if we are in Push Logic, we have sectionId data :)
			String notifSectionId = getIntent().getStringExtra("sectionId");
			Intent intent = null;

			// A null section id or a null intent from the factory lets the activity close without
			// opening anything.
			if(notifSectionId != null)
				intent = NavigationAndDetailsFactory.getNavigationIntent(this, notifSectionId);
			// Trigger the intent if everything is OK.
			if(intent != null)
				startActivity(intent);
		}
	}

	// ================================================================================================
	// #SECTION : static starting methods
	// ================================================================================================

	public static void startActivity(Context context, String sectionId, String giftId, boolean isFromNotif)
	{
		// Defaults the opened type to the classic list details.
		startActivity(context, sectionId, giftId, isFromNotif, LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS);
	}

	public static void startActivity(Context context, String sectionId, String giftId, boolean isFromNotif, LoyaltyGiftDetailOpenedType openedType)
	{
		// Both ids are required; if either is null, a generic error toast is shown and nothing is
		// launched.
		if(sectionId == null || giftId == null)
		{
			Toast.makeText(context, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(context, LoyaltyGiftDetailActivity.class);
		intent.putExtra("sectionId", sectionId);
		intent.putExtra(EXTRA_GIFT_DETAIL_ID,  giftId);
		intent.putExtra("isNotification", isFromNotif);
		intent.putExtra(EXTRA_OPENED_FRAGMENT_TYPE, openedType);
		context.startActivity(intent);
		// Only an Activity can override its pending transition; other contexts start without the
		// lateral animation.
		if (context instanceof Activity) 
		{
			((Activity) context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
		}
	}
	
	/**
	 * previousGiftOpened travels as an int under EXTRA_GIFTID_OPENED, which the list activity
	 * reads with a default of -1.
	 */
	public static void startActivityFromList(Context context, String sectionId, int previousGiftOpened)
	{
		Intent intent = new Intent(context,LoyaltyGiftListActivity.class);
		intent.putExtra("sectionId", sectionId);
		intent.putExtra(LoyaltyGiftListActivity.EXTRA_GIFTID_OPENED, previousGiftOpened);
		intent.putExtra(LoyaltyGiftListActivity.EXTRA_FORCE_TEMPLATE, SettingsConstants.LoyaltyRewardsTemplate.MINIMAL);
		intent.putExtra(LoyaltyGiftListActivity.EXTRA_GIFT_OPENED_TYPE, LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS);
		context.startActivity(intent);
		if (context instanceof Activity)
			((Activity) context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
	}
}
