/*
 * Shows the user's historical gifts by hosting LoyaltyHistoricalListGiftsFragment in a plain
 * FragmentActivity without the navbar base class. onCreate reads the section id, calls the
 * logged-in-user helper, sets the layout, colours the background from the section's list settings
 * and then adds the fragment once. Leaving the screen by back or finish plays the backward lateral
 * animation.
 */
package com.obvizo.v2.core.loyalty.gifts.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyHistoricalListGiftsFragment;
import com.obvizo.v2.data.Settings;

public class LoyaltyHistoricalListGiftsActivity extends FragmentActivity
{
	private String 		 mSectionId;
	private boolean      isAlreadySetup = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Keep a reference of the section ID.
		mSectionId = getIntent().getExtras().getString("sectionId");

		// Start the user Activity if needed.
		Utils.startingLoggedinUsersActivity(this, mSectionId);
		
		// The layout must be set before the background and fragment container lookups that follow.
		setContentView(R.layout.loyalty_historical_gifts_list_activity);

		//Color and opacity for the background
		findViewById(R.id.frameLoyaltyHistoricalGiftsListBackground).setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
		findViewById(R.id.frameLoyaltyHistoricalGiftsListBackground).setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
		
		setupUI();
	}
	
	private void setupUI()
	{
		// Skipped when setup already ran or the container already holds a fragment, as after a
		// recreation where the fragment manager restored it.
		if(isAlreadySetup == false && getSupportFragmentManager().findFragmentById(R.id.frameLoyaltyHistoricalGiftsListContainer) == null)
		{
			isAlreadySetup = true;
			
			// Put the fragment creation and setup
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.frameLoyaltyHistoricalGiftsListContainer, LoyaltyHistoricalListGiftsFragment.newInstance(mSectionId));
			transaction.commit();
		}
	}
	
	// =============================================================
	// #SECTION : Activity starting static methods
	// ============================================================= 
	public static void startActivity(Context context, String sectionId)
	{
		// A null section id launches nothing and gives no feedback to the caller.
		if(sectionId != null)
		{
			Intent intent = new Intent(context, LoyaltyHistoricalListGiftsActivity.class);
			intent.putExtra("sectionId", sectionId);
			context.startActivity(intent);
			if (context instanceof Activity) 
			{
				((Activity) context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
			}
		}
	}
	
	/**
	 * Back and finish both apply the backward lateral animation, matching the forward one used by
	 * startActivity.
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
}
