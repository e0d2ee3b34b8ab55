/*
 * Hosts a section's push screens in a single container. startActivity passes the sectionId and a
 * flag that chooses between the push settings fragment and the push list fragment. onCreate places
 * the chosen fragment and then calls Utils.startActivityOnlyIfLoggedIn with the same section.
 * Forward and back lateral animations pair up between startActivity and finish.
 */
package com.obvizo.v2.core.users.v1.profile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.users.v1.push.fragments.ProfilePushSettingsFragment;
import com.obvizo.v2.core.users.v1.push.fragments.ProfilePushsListClassicFragment;

public class ProfilePushsListActivity extends FragmentActivity
{
	/**
	 * The key is prefixed with the class name; when the extra is absent it reads as false, which
	 * selects the list.
	 */
	public static final String	EXTRA_OPEN_PUSH_SETTINGS	= ProfilePushsListActivity.class.getName() + ".EXTRA_OPEN_PUSH_SETTINGS";

	private String				mSectionId;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_pushs_list_activity);

		mSectionId = getIntent().getStringExtra("sectionId");
		showFragment();

		Utils.startActivityOnlyIfLoggedIn(this, mSectionId);
	}

	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
	}

	public static void startActivity(Context context, String sectionId, boolean isSettingButton)
	{
		Intent intent = new Intent(context, ProfilePushsListActivity.class);
		intent.putExtra("sectionId", sectionId);
		intent.putExtra(EXTRA_OPEN_PUSH_SETTINGS, isSettingButton);
		context.startActivity(intent);

		// overridePendingTransition exists only on Activity, so a launch from a non-activity
		// Context uses the default animation.
		if (context instanceof Activity)
		{
			((Activity) context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
		}
	}

	/**
	 * Function to show the corresponding view depending on the setting clicked
	 */
	private void showFragment()
	{
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.container);
		// After recreation the fragment manager restores the existing fragment into the container,
		// so skipping here avoids stacking a second copy.
		if (fragment == null)
		{
			// show the push details settings
			if (getIntent().getBooleanExtra(EXTRA_OPEN_PUSH_SETTINGS, false))
			{

				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				ProfilePushSettingsFragment profilePushSettingsFragment = (ProfilePushSettingsFragment) ProfilePushSettingsFragment.newInstance(mSectionId);
				// replace on an empty container behaves like the add in the other branch; both
				// just insert the first fragment.
				fragmentTransaction.replace(R.id.container, profilePushSettingsFragment);
				fragmentTransaction.commit();
			}

			else
			{
				fm.beginTransaction().add(R.id.container, ProfilePushsListClassicFragment.newInstance(mSectionId)).commit();
			}
		}
	}

}
