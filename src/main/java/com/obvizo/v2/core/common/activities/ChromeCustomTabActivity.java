/*
 * Opens the URL from the "url" extra in a Custom Tab. The tab uses the navbar colour, plus
 * animations and a close icon chosen by the "navigationAnimation" extra. This activity then stays
 * underneath as a placeholder. `onPause` records that the tab has covered it, and the next
 * `onResume` finishes it. When the "isNotification" extra is set, `onResume` first starts the
 * app's navigation intent.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CustomTabsServiceController;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

public class ChromeCustomTabActivity extends Activity {
    private String url;
    private String mSectionId;
    /**
     * Becomes true once the tab has paused this activity. The `onResume` that directly follows
     * `onCreate` happens while it is still false, so that call does not finish the activity.
     */
    private boolean onPausedCalled;

    private NavigationAnimationUtils.NavigationAnimationType animationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPausedCalled = false;

        url = getIntent().getStringExtra("url");
        mSectionId = getIntent().getStringExtra("sectionId");
        // Set only when the extra is present; otherwise the field stays null.
        if(getIntent().hasExtra("navigationAnimation")){
            animationType = (NavigationAnimationUtils.NavigationAnimationType) getIntent().getSerializableExtra("navigationAnimation");
        }

        startChromeCustomTab();
    }

    public void startChromeCustomTab() {
        // The session comes from the shared `CustomTabsServiceController` singleton.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(CustomTabsServiceController.instance().getCustomTabsSession());
        builder.setToolbarColor(Settings.getGbsettingsNavbarBackgroundcolor());
        builder.setShowTitle(true);
        builder.addDefaultShareMenuItem();
        builder.setSecondaryToolbarColor(Settings.getGbsettingsNavbarBackgroundcolor());

        Bitmap iconButton = null;
        // `VERTICAL` slides the tab up and back down and uses a cross icon. `LATERAL` uses the
        // forward and back lateral animations and the section's back-button image. Both tint the
        // icon with the section's back-button colour. Any other value leaves the default
        // animations and no icon bitmap.
        switch (animationType){
            case VERTICAL:
                builder.setStartAnimations(this, R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
                // An enter animation of 0 means this activity reappears without an animation while
                // the tab slides down.
                builder.setExitAnimations(this, 0, R.anim.swipe_out_top_to_bottom);
                iconButton = UiUtils.drawableToBitmap(
                        UiUtils.createIconDrawableColorWithPressedState(
                                DataManager.getVectorDrawableFromResource(R.drawable.cross), NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconcolor(mSectionId)));
                break;
            case LATERAL:
                builder.setStartAnimations(this, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                builder.setExitAnimations(this, R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);

                GBSettingsImage backIconImage = NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconImage(mSectionId);
                iconButton = UiUtils.createColoredBitmap(
                        DataManager.instance().getSettingsDrawable(backIconImage.getImageUrl())
                        ,NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconcolor(mSectionId));
                break;
            default:
                // Nothing to do
                break;
        }
		
		// The close icon is scaled to a 24dp square converted to pixels for the current screen.
		int buttonSize = UiUtils.convertDpToPixel(24);
        iconButton = UiUtils.resizeScaledBitmap(iconButton, buttonSize, buttonSize);
        builder.setCloseButtonIcon(iconButton);

        CustomTabsIntent customTabsIntent = builder.build();
        // Launching the tab puts it on top of this activity, which triggers `onPause` and sets the
        // flag.
        customTabsIntent.launchUrl(this, Uri.parse(url));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sequence: `onCreate`, then `onResume` (flag false, stay), then the tab opens and
        // `onPause` sets the flag. When the user closes the tab, `onResume` finishes the activity.
        if(onPausedCalled){
            if(getIntent().getBooleanExtra("isNotification", false)){
                Intent i = NavigationAndDetailsFactory.getNavigationIntent(this, null);
                if (i != null) {
                    // `FLAG_ACTIVITY_CLEAR_TOP` clears any activities above an existing instance
                    // of the target activity in the task, so the app returns to its navigation
                    // screen.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPausedCalled = true;
    }
}
