/*
 * Shows a not-found screen for the section id passed in the intent, inside a fragment added to the
 * content container. When the screen was opened from a notification or an external deep link,
 * closing it first starts the navigation intent for that section, so the user lands there instead.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;

public class NotFoundActivity extends GBBaseActivity {
    private ViewGroup mContent;
    private String mSectionId;

    public static void startActivity(Context context, String sectionId) {
        Intent intent = new Intent(context, NotFoundActivity.class);
        intent.putExtra("sectionId", sectionId);
        // With CLEAR_TOP, any activities above an existing instance of this activity in the task
        // are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_root_activity);
        mContent = (ViewGroup) findViewById(R.id.root_home_content);
        mSectionId = getIntent().getStringExtra("sectionId");
        pushFragment();
    }

    @Override
    public void onBackPressed() {
        // Goes straight to finish, since default handling would first pop the back-stack entry
        // added in pushFragment and leave the container empty.
        this.finish();
    }

    @Override
    public void finish() {
        if(getIntent().getBooleanExtra("isNotification", false) || getIntent().getBooleanExtra("isExternalDeepLink", false)) {
            Intent i = null;
            String sectionId = getIntent().getStringExtra("sectionId");
            if(sectionId != null) {
                i = NavigationAndDetailsFactory.getNavigationIntent(this, sectionId);
            }
            // No navigation starts when the section id is missing or the factory returns no
            // intent.
            if(i != null)
                this.startActivity(i);
        }
        super.finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void pushFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SimpleNavbarFragment fragment = NotFoundFragment.newInstance(mSectionId);
        fragment.showBackButton(true);
        // The close button appears only when isVerticalNavigation returns true.
        fragment.showCloseButton(isVerticalNavigation());
        transaction.add(mContent.getId(), fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }



}
