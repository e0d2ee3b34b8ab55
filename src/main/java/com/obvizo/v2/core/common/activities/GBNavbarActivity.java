/*
 * Base activity for screens with a navbar over a section-themed background. onCreate reads the
 * "sectionId" extra, builds the navbar into its container using the subclass's collapse choice and
 * the showNavigationToolBar flag, then sets the background image and gradient or color from the
 * section's settings and exposes main_content for subclass views. Finishing hides the soft
 * keyboard and, for notification or deep-link launches, opens the section's navigation screen
 * first.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.accessibility.IAccessibilityInterface;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public abstract class GBNavbarActivity extends FragmentActivity implements IAccessibilityInterface {

    /**
     * Stays null when the intent has no extras; it is still passed to the navbar, the logged-in
     * check and the settings lookups in onCreate.
     */
    protected String mSectionId;
    protected CommonNavbar mNavBar;
    protected ViewGroup mContent;

    /**
     * Read once when onCreate builds the navbar, so changing it afterwards does not change the
     * navbar already built.
     */
    protected boolean showNavigationToolBar = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gb_navbar_activity_base);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            mSectionId = bundle.getString("sectionId");
        }

        // The -1 argument and isNavbarCollapsed from the subclass are passed straight to the
        // navbar builder.
        mNavBar = NavbarUtils.generateNavbar(this, mSectionId, -1, isNavbarCollapsed(), showNavigationToolBar, (ViewGroup) findViewById(R.id.navbar_container));

        Utils.startingLoggedinUsersActivity(this, mSectionId);

        ImageView backgroundImageView = findViewById(R.id.main_background);
        backgroundImageView.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        backgroundImageView.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
                                                                             Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        mContent = findViewById(R.id.main_content);
    }

    public abstract boolean isNavbarCollapsed();

    public CommonNavbar getNavbarView() {
        return mNavBar;
    }

    @Override
    public void finish() {
        UiUtils.hideSoftKeyboard(this);

        // For notification or external deep-link launches, the section's navigation screen is
        // started before this one closes, when an intent for it can be built.
        if (getIntent().getBooleanExtra("isNotification", false) || getIntent().getBooleanExtra("isExternalDeepLink", false)) {
            String sectionId = getIntent().getStringExtra("sectionId");
            Intent intent = NavigationAndDetailsFactory.getNavigationIntent(this, sectionId);

            if (intent != null) {
                startActivity(intent);
            }
        }
        super.finish();
    }

    /**
     * Reads the navbar title text, so it needs onCreate to have set mNavBar.
     */
    @Override
    public String getScreenTitleForAccessibility() {
        return mNavBar.getTitle().getText().toString();
    }
}
