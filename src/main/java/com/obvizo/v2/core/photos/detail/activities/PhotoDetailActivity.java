/*
 * Shows a section's photos as a swipeable pager, on top of DetailSwipeActivity, which supplies
 * mItems, mPager, mPagerAdapter, mNavbar and mRootContainer. onCreate reads the section id and
 * starting index from the intent extras, inflates the layout, builds the navbar and toolbar, then
 * attaches the adapter and jumps to the starting page. newFragment and nbFragments let the adapter
 * build one PhotoDetailFragment per entry in mPhotos. Each page change updates the toolbar, the
 * position title, stats and the ad banner. Fragments call back through getDetailPhotoNavbar,
 * refreshUI and animAdBanner to keep the navbar and neighbouring pages in step.
 */
package com.obvizo.v2.core.photos.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.photos.detail.fragments.PhotoDetailFragment;
import com.obvizo.v2.core.photos.detail.views.PhotoDetailToolbarUp;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class PhotoDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener, ViewPager.OnPageChangeListener {


    static final String TAG = PhotoDetailActivity.class.getSimpleName();

    /**
     * Toolbar whose share, comment and favorite buttons always act on the pager's current photo.
     */
    private PhotoDetailToolbarUp mTb;
	private List<GBPhoto> mPhotos;

	/**
	 * Last page selected; refreshContent restores it after rebuilding the adapter.
	 */
	private int mSelectedIndex = 0;

	private ImageView background;
	protected GBAdBannerContainerView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		

		super.onCreate(savedInstanceState);
		GBLog.i(TAG, "onCreate");
		final Bundle bundle = getIntent().getExtras();
		mSectionId = bundle.getString("sectionIndex");
		mSelectedIndex = bundle.getInt("selectedItem");
        // An unchecked double cast that views the inherited item list as photos; a cast makes no
        // copy, so mPhotos and mItems are the same list.
        mPhotos = (List<GBPhoto>)(List<?>)mItems;

		LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(R.layout.photo_detail_activity, mRootContainer, true);
		
		// The navbar must exist before refreshPageTitle sets its title and before the toolbar is
		// added to it.
		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup)findViewById(R.id.navbar_container));
		addBackButtonToNavbar();
		refreshPageTitle(mSelectedIndex);


		mTb = new PhotoDetailToolbarUp(this);
		mTb.initUI(this, mSectionId, this);
		
		mNavbar.addToolbar(mTb, true, false);

		background = (ImageView) findViewById(R.id.main_background);
        setBackgroundColor();
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(mPagerAdapter);
		mPager.addOnPageChangeListener(this);
		// The pager re-reads the page count before it is positioned, so setCurrentItem can reach
		// the starting index.
		mPagerAdapter.notifyDataSetChanged();
		mPager.setCurrentItem(mSelectedIndex);
		// ViewPager calls onPageSelected only when the item changes, so a start at index 0 would
		// never set the toolbar; it is set here instead, guarded so an empty list is not indexed.
		if (!mPhotos.isEmpty()){
			mTb.showCommentButton(mPhotos.get(mPager.getCurrentItem()).isCommentsEnabled() && Utils.isStringValid(mPhotos.get(mPager.getCurrentItem()).getCommentsUrl()) ? true : false, mPhotos.get(mPager.getCurrentItem()).getNbComments());
			mTb.setFavoriteSelected(DataManager.instance().isFavorite(mPhotos.get(mPager.getCurrentItem())));
		}

		mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
		mAdView.initializeAdBanner(mSectionId);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mAdView
				.getLayoutParams();
		// Pushes the banner down by the navbar's height so the two do not overlap.
		param.topMargin = mNavbar.getNavBarHeight();
		mAdView.setLayoutParams(param);
	}
	

	/**
	 * Fills the section's title template with the 1-based position and the count; for example
	 * "[CURRENT]/[TOTAL]" at index 2 of 10 photos gives "3/10".
	 */
	private void refreshPageTitle(final int selectedIndex) {

		String toke = Settings.getGbsettingsSectionDetailNavbartitletoken(mSectionId);
		toke = toke.replace("[CURRENT]", String.valueOf(selectedIndex + 1));
		toke = toke.replace("[TOTAL]", String.valueOf(mPhotos.size()));

		mNavbar.setTitle(toke, true);
	}

	/**
	 * For FAVORITE, the button's current selected state decides between delete and add. The button
	 * is then reset from the store, so it always shows the stored state.
	 */
	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem item) {

		final GBPhoto photo = mPhotos.get(mPager.getCurrentItem());

		switch (item.getType()) {
			case SHARE:
				IntentUtils.share(this, photo.getTitle(), photo.getUrl(), photo.getId(), mSectionId);
				break;
			case COMMENT:
                CommentListActivity.startActivity(this, mSectionId, photo.getCommentsUrl(), photo.getCommentsPostUrl(), photo.getId(), photo.getTitle());
                break;
            case FAVORITE:
            if (item.isSelected()) {
              DataManager.instance().deleteFavorite(photo);

            } else {
              DataManager.instance().addFavorite(photo, mSectionId);
              // Stats are tracked only when a favorite is added, not when one is removed.
              StatsManager.getInstance().trackItemFavorite(photo, mSectionId, photo.getUrlPhoto());
            }

              item.setSelected(DataManager.instance().isFavorite(photo));
            break;
		}
	}

	@Override
	protected void refreshContent() {
		// Builds a fresh adapter and returns to the last selected page.
		mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);

	}
	

	@Override
	public void onPageSelected(int selectedIndex) {
		// Saved so that refreshContent can restore this position.
		mSelectedIndex = selectedIndex;
		final GBPhoto photo = mPhotos.get(mPager.getCurrentItem());

        // Update favorite state for the new photo
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(photo));
        // Show comment button only if comments are enabled and the comments url is valid
        mTb.showCommentButton(photo.isCommentsEnabled() && Utils.isStringValid(photo.getCommentsUrl()) ? true : false, photo.getNbComments());

		refreshPageTitle(selectedIndex);

		StatsManager.getInstance().trackPageView("PhotoDetail");
		StatsManager.getInstance().checkListAndAddItemForStats(photo, photo.getUrlPhoto(), mSectionId);

		// Refreshes the banner on each page change.
		if(mAdView!=null){
			mAdView.refreshAdBanner();
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	
	/**
	 * Refreshes only the pages on either side of the current one, so they match the navbar state
	 * when swiped to. The bounds checks skip the missing neighbour on the first and last pages.
	 */
	public void refreshUI(){
		if (mPager.getCurrentItem()!=0)((PhotoDetailFragment) mPagerAdapter.getItem(mPager.getCurrentItem() - 1)).refreshUI();
		if (mPager.getCurrentItem()!=mPagerAdapter.getCount()-1)((PhotoDetailFragment) mPagerAdapter.getItem(mPager.getCurrentItem() + 1)).refreshUI();
	}
	
	@Override
	protected Fragment newFragment(final int i) {
		return PhotoDetailFragment.newInstance(mSectionId, mPhotos.get(i));
	}


	@Override
	protected int nbFragments() {
		return mPhotos.size();
	}
	
	public CommonNavbar getDetailPhotoNavbar() {
		return mNavbar;
	}
	
	
	/**
	 * Clears any image drawable so the plain black background shows behind the photos.
	 */
	public void setBackgroundColor() {
        GBLog.i(TAG, "setBackgroundColor");
		background.setImageDrawable(null);
		background.setBackgroundColor(Color.BLACK);
	}
	
	/**
	 * Plays the given animation only while the banner is visible, so a hidden banner is never
	 * moved.
	 */
	public void animAdBanner(Animation anim){
		if(mAdView.getVisibility()==View.VISIBLE)
			mAdView.startAnimation(anim);
	}

}
