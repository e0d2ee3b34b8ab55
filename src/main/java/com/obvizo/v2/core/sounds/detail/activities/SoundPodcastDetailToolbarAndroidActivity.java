/*
 * Concrete podcast detail screen that adds an Android-style toolbar to the base activity. After
 * the base setup it inflates its layout and builds a navbar with a back button. It adds an
 * overflow button that toggles the toolbar only when the section enables toolbar buttons.
 * setCurrentSound records currentPosition and sets the toolbar's share, favorite, comment and
 * purchase states. It runs at start, on each page selection and after a refresh, so the base
 * dialogs and accessibility title follow the visible page. Scrolling the content hides the
 * toolbar.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarAndroid;
import com.obvizo.v2.data.Settings;

public class SoundPodcastDetailToolbarAndroidActivity extends SoundPodcastDetailActivity {
    /**
     * Null until onCreate finds the view; setCurrentSound checks for that.
     */
    private SoundPodcastDetailToolbarAndroid mTb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.sound_podcast_detail_toolbar_android_activity, mRootContainer, true);

        // Build navbar
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        addBackButtonToNavbar();

        // The overflow button is added only when at least one toolbar button index is enabled for
        // the section.
        if (!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()) {
            CommonNavbarButton overflowButton = CommonNavbarButton.createOverflowButton(this, mSectionId);
            mNavbar.addRightButton(overflowButton, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mTb.toggleToolbar(SoundPodcastDetailToolbarAndroidActivity.this);
                }
            });
            // Keeps the navbar drawn above the content.
            mNavbar.bringToFront();
        }
        mTb = (SoundPodcastDetailToolbarAndroid) findViewById(R.id.toolbar_android);
        mTb.initUI(this, mSectionId, this);

        ImageView backgroundImage = (ImageView) findViewById(R.id.main_background);
        backgroundImage.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        backgroundImage.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();
        // Only the field is cleared here; the playlist options the base class already passed to
        // the player manager are unchanged.
        shouldAutoplay = false;

        // Called directly because the page listener is only added below, so the initial
        // setCurrentItem does not reach it.
        setCurrentSound(mSelectedIndex);
        // Records stats for the sound shown first.
        StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This method will be invoked when the current page is scrolled
            }

            @Override
            public void onPageSelected(int position) {
                // Each newly selected page updates currentPosition and the toolbar, then logs a
                // page view and item stats and announces the title for accessibility.
                setCurrentSound(position);
                StatsManager.getInstance().trackPageView("PodcastDetail");
                StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
                AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), mSounds.get(mPager.getCurrentItem()).getTitle());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Called when the scroll state changes:
                // SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING
            }
        });
    }

    @Override
    public void onScroll(float t, float y) {
        // Hides the toolbar before the base class forwards the scroll to the navbar.
        mTb.hideToolbar(this);
        super.onScroll(t, y);
    }

    public void setCurrentSound(int position) {
        GBSound sound;

        currentPosition = position;
        sound = mSounds.get(position);
        // Autoplay is cleared again on every page change.
        shouldAutoplay = false;
        String url = mSounds.get(currentPosition).getUrl();

        if (mTb != null) {
            // Share is disabled when the URL is empty or the literal text "null".
            mTb.setShareEnabled(!TextUtils.isEmpty(url) && !url.equals("null"));
            mTb.setFavoriteSelected(DataManager.instance().isFavorite(sound));
            mTb.showCommentButtonUsingVisibilityGone(sound.isCommentsEnabled(), sound.getNbcomments());
            mTb.showPurchaseButtonUsingVisibilityGone(Utils.isStringValid(sound.getPurchaseUrl()));
        }
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        // A fresh adapter makes the pager rebuild its fragments for the refreshed list. It then
        // returns to mSelectedIndex, not the page last shown.
        mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        setCurrentSound(mSelectedIndex);
    }
}
