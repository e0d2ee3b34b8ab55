/*
 * Hosts the users search screen by putting UsersSearchFragment into R.id.container, passing on the
 * intent's "sectionId" extra, and plays the lateral back animation when the user leaves.
 */
package com.obvizo.v2.core.users.v1.search.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.users.v1.search.fragments.UsersSearchFragment;

public class UsersSearchActivity extends FragmentActivity {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);

		final FragmentManager fm = getSupportFragmentManager();
		// A fragment restored after recreation already fills the container, so a second one is
		// added only when it is empty.
		if (fm.findFragmentById(R.id.container) == null) {
			final FragmentTransaction transact = fm.beginTransaction();
			String sectionId = getIntent().getStringExtra("sectionId");
			transact.add(R.id.container, UsersSearchFragment.newInstance(sectionId));
			transact.commit();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The reverse lateral animation replaces the default transition for leaving this screen.
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
	}


}
