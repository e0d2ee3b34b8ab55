/*
 * Shows a sound podcast detail screen with a ViewPager of sounds and a toolbar placed inside the
 * navbar instead of a side menu. onCreate inflates the layout, builds the navbar, adds the toolbar
 * to it, sets the section background, then wires the pager. setCurrentSound syncs the toolbar's
 * share, favorite, comment and purchase buttons to the selected sound on creation, on each page
 * selection and after refreshContent rebuilds the adapter. Page selection also reports stats and
 * announces the new title for accessibility.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarUp;
import com.obvizo.v2.data.Settings;

public class SoundPodcastDetailToolbarUpActivity extends SoundPodcastDetailActivity {

    private SoundPodcastDetailToolbarUp mTb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflates into the inherited root container so the views looked up below exist in the
        // hierarchy.
        getLayoutInflater().inflate(R.layout.sound_podcast_detail_toolbarup_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId,
                -1, true, false,
                (ViewGroup) findViewById(R.id.navbar_container));

        addBackButtonToNavbar();

        // Created before the first setCurrentSound call, which writes to mTb.
        mTb = new SoundPodcastDetailToolbarUp(this);
        mTb.initUI(this,mSectionId, this);
        // Places the toolbar in the navbar; both flags are read from the section's
        // show-navbar-title setting.
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        ImageView mainBackgdImageView = (ImageView) findViewById(R.id.main_background);
        Drawable backgroundImage = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId));
        mainBackgdImageView.setImageDrawable(backgroundImage);
        mainBackgdImageView.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
        
        mPager = (ViewPager)findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();

        setCurrentSound(mSelectedIndex);
        // Records the initially shown sound for stats; the page-view event is sent only when the
        // user changes page.
        StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager
                .getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
        
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentSound(position);
                StatsManager.getInstance().trackPageView("PodcastDetail");
                StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager
                        .getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
                // Reads the title of the item now shown so screen readers announce it after a
                // swipe; the first item is not announced here.
                AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), mSounds.get(mPager.getCurrentItem()).getTitle());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setCurrentSound(int currentPosition) {
        this.currentPosition = currentPosition;
        GBSound item = mSounds.get(currentPosition);
        
        String url = mSounds.get(this.currentPosition).getUrl();
                
        // Share stays disabled for an empty URL or the literal text "null".
        mTb.setShareEnabled(!TextUtils.isEmpty(url)&& !url.equals("null"));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(item));    
        mTb.showCommentButtonUsingVisibilityGone(item.isCommentsEnabled(), item.getNbcomments());    
        mTb.showPurchaseButtonUsingVisibilityGone(Utils.isStringValid(item.getPurchaseUrl()));
    }
    
    @Override
    protected void refreshContent() {
		super.refreshContent();
		
		// Swaps in a fresh adapter so the pager rebuilds its pages from refreshed content, then
		// restores the selected index and toolbar state; relies on mPager set in onCreate.
		mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		
		setCurrentSound(mSelectedIndex);
	}
}
