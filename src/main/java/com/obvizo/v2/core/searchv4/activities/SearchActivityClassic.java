/*
 * Shows the search layout and places a SearchSectionFragment in its container, built from the
 * "sectionId" and "keyword" intent extras.
 */
package com.obvizo.v2.core.searchv4.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.searchv4.fragments.SearchSectionFragment;

/**
 * Hosts the search section of the "sectionId" extra, searching the "keyword" extra at once.
 */
public class SearchActivityClassic extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);

		FragmentManager fm = getSupportFragmentManager();
		// When the activity is recreated, the restored fragment is already in the container, so
		// this check keeps a second one from being added.
		if (fm.findFragmentById(R.id.container) == null) {
			fm.beginTransaction().add(R.id.container, SearchSectionFragment.newInstance(getIntent().getStringExtra("sectionId"), -1,
					getIntent().getStringExtra("keyword"))).commit();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the back handling so the lateral back animation replaces the default
		// transition.
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
	}
}
