/*
 * Shows a sound podcast detail screen where the user swipes between sounds in a ViewPager and
 * opens the item toolbar from a sliding side menu. onCreate inflates the layout into the inherited
 * root container, builds the navbar and the toolbar view, sets the section background, wires the
 * pager, and last attaches the SlidingMenu holding the toolbar. setCurrentSound keeps the toolbar
 * buttons in step with the selected sound; it runs on creation, on each page selection and after
 * refreshContent rebuilds the adapter. The toolbar must exist before the first setCurrentSound
 * call, because that method writes to it.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.graphics.drawable.Drawable;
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
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarSwipe;
import com.obvizo.v2.data.Settings;

@Deprecated
public class SoundPodcastDetailToolbarSwipeActivity extends SoundPodcastDetailActivity {

    private SlidingMenu mToolbarSwipeSliding;
    private SoundPodcastDetailToolbarSwipe mTb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflates with attachToRoot true into the inherited root container, so the findViewById
        // lookups below can reach navbar_container, main_background and viewpager.
        getLayoutInflater().inflate(R.layout.sound_podcast_detail_toolbar_android_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId,
                -1, true, false,
                (ViewGroup) findViewById(R.id.navbar_container));

        addBackButtonToNavbar();

        // The overflow button is added only when the section has at least one detail toolbar
        // button enabled; otherwise no navbar button opens the side menu.
        if (!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()) {
            CommonNavbarButton cnb = CommonNavbarButton.createOverflowButton(this,mSectionId);
            mNavbar.addRightButton(cnb, new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // mToolbarSwipeSliding is assigned further down in onCreate; this listener
                    // reads it only when the button is clicked.
                    mToolbarSwipeSliding.showMenu();
                }
            });        
        }

        // Created before setCurrentSound is first called below, since that method updates mTb.
        mTb = new SoundPodcastDetailToolbarSwipe(this);
        mTb.initUI(this,mSectionId, this);
        
        ImageView mainBackgdImageView = (ImageView) findViewById(R.id.main_background);
        // The drawable comes from the section's background image URL, and the gradient or solid
        // color set on the next line is drawn as the view background behind it.
        Drawable backgroundImage = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId));
        mainBackgdImageView.setImageDrawable(backgroundImage);
        mainBackgdImageView.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
        
        mPager = (ViewPager)findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();

        shouldAutoplay = false;
        setCurrentSound(mSelectedIndex);
        // Records the first shown sound for stats; trackPageView is sent only from onPageSelected,
        // not for this initial item.
        StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager
                .getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
        
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentSound(position);
                StatsManager.getInstance().trackPageView("PodcastDetail");
                StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager
                        .getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Built after the pager is wired; the toolbar created above becomes its menu content in
        // the last step of onCreate.
        mToolbarSwipeSliding = new SlidingMenu(this);
        mToolbarSwipeSliding.setMode(1);
        mToolbarSwipeSliding.setTouchModeAbove(0);
        mToolbarSwipeSliding.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
        mToolbarSwipeSliding.setShadowDrawable(R.drawable.facebook_cover_gradient);
        mToolbarSwipeSliding.setBehindWidthRes(R.dimen.article_detail_toolbar_swipe_width);
        mToolbarSwipeSliding.setFadeDegree(0.35f);
        mToolbarSwipeSliding.attachToActivity(this, 1);
        
        mToolbarSwipeSliding.setMenu(mTb);
    } 

    public void setCurrentSound(int currentPosition) {
        this.currentPosition = currentPosition;

        GBSound item = mSounds.get(currentPosition);
        shouldAutoplay = false;
        
        String url = mSounds.get(this.currentPosition).getUrl();
                
        // Share is enabled only when the URL is non-empty and not the literal text "null"; for
        // example, a URL of "null" leaves sharing disabled.
        mTb.setShareEnabled(!TextUtils.isEmpty(url)&& !url.equals("null"));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(item));                
        // Comment and purchase buttons use GONE rather than INVISIBLE when hidden, so they take no
        // toolbar space; purchase shows only when the item has a valid purchase URL.
        mTb.showCommentButtonUsingVisibilityGone(item.isCommentsEnabled(), item.getNbcomments());            
        mTb.showPurchaseButtonUsingVisibilityGone(Utils.isStringValid(item.getPurchaseUrl()));
    }
    
    @Override
    protected void refreshContent() {
		super.refreshContent();
		
		// A new adapter replaces the old one so the pager rebuilds its pages from the refreshed
		// content; the saved selection is then reapplied and the toolbar resynced. This uses the
		// mPager assigned in onCreate.
		mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		
		setCurrentSound(mSelectedIndex);
	}
}
