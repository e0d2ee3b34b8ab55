/*
 * Hosts a home section chosen by the "sectionId" intent extra, keeps the shared navigation depth
 * counter raised from creation until destruction, and closes itself with a lateral back animation
 * when the top back-stack entry has no name.
 */
package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

public class HomeRootActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and mContent are set before super.onCreate runs, so the superclass already
        // finds the content container in place.
        setContentView(R.layout.home_root_activity);
        mContent = (ViewGroup) findViewById(R.id.root_home_content);
        super.onCreate(savedInstanceState);
        GBApplication.incrementNavigationDepth();
        switchMenuEntry(getIntent().getExtras().getString("sectionId"));
    }

    @Override
    public void onBackPressed() {
        try {
            // on essaie de voir si on est sur le dernier element du backstack
            FragmentManager.BackStackEntry lastEntry = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
            if (lastEntry == null || !Utils.isStringValid(lastEntry.getName())) {
                finish();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this back transition replaces the default exit animation.
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    @Override
    public void onDestroy() {
        GBApplication.decrementNavigationDepth();
        super.onDestroy();
    }

}
