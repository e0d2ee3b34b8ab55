/*
 * Shows a Twitter profile cover with a banner image above a scrolling list of tweets for one
 * section. Unlike the fixed-height banner fragment, this cover's height is known only after it is
 * drawn. itemsRetrieved stores the page infos and calls initFirstCell to fill the cover, and a
 * pre-draw listener then reads the measured height, sets the list's top margin from it and scrolls
 * the list to its first row. While the list scrolls, onListScroll moves the cover up at a quarter
 * speed and hides it once collapsed; touches on the list reach the cover first, and tapping a row
 * opens the tweet detail screen.
 */
package com.obvizo.v2.core.twitter.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBTwitterPageInfos;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.twitter.list.adapters.TwitterListPhotoRecyclerAdapter;
import com.obvizo.v2.core.twitter.list.views.TwitterListPhotoCoverCell;
import com.obvizo.v2.data.Settings;

public class TwitterListPhotoFragment extends AbsBaseListFragment implements SwipeRefreshLayout.HeaderListener {

    private static final String TAG = TwitterListPhotoFragment.class.getSimpleName();

    private TwitterListPhotoCoverCell bannerCell;
    /**
     * Measured cover height, 0 until a pre-draw sees a non-zero height; until then
     * getBannerCellHeight returns only the navbar height.
     */
    private int bannerCellHeight;

    /**
     * Starts true and is never reassigned in this class, so isHeaderVisible reports true whatever
     * onListScroll does to the cover's visibility.
     */
    private boolean mVisible = true;
    private int screenWidth;

    /**
     * When true the cover is laid out from the top with an inner spacer of navbar height; when
     * false it gets a navbar-height top margin instead.
     */
    private boolean isFirstCellTop;

    private GBTwitterPageInfos mPageInfos;

    public static TwitterListPhotoFragment newInstance(String sectionId, int multiCatPosition) {
        TwitterListPhotoFragment instance = new TwitterListPhotoFragment();

        instance.createBundle(sectionId, multiCatPosition);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        bannerCell = v.findViewById(R.id.list_banner_cell);

        screenWidth = getResources().getDisplayMetrics().widthPixels;

        isFirstCellTop = Utils.shouldFirstcellTopWithTransparency(mSectionId);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int recyclerScrollY = 0;
            // Set on the first drag and never reset: scroll deltas before any drag are not
            // counted, and every later one, flings included, is.
            boolean mUserScrolled = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                    mUserScrolled = true;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (mUserScrolled) {
                    recyclerScrollY += dy;
                    onListScroll(recyclerScrollY);
                }
            }

        });

        //Touch events are dispatched if superposed to the recyclerView
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning the cover's result means the list skips its own touch handling for any
                // event the cover consumes.
                return bannerCell.dispatchTouchEvent(event);
            }
        });

        return v;
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // Stored first because initFirstCell reads it; null infos leave the cover's content as it
        // was.
        setmPageInfos((GBTwitterPageInfos) container.infos);
        super.itemsRetrieved(container);

        initFirstCell();

        //Wait for the cell to be actually drawn before setting the margins from its height
        bannerCell.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Returning false cancels each draw pass this listener sees, including those where
                // the cover still has zero height.
                if (bannerCell.getHeight() > 0) {
                    bannerCellHeight = bannerCell.getHeight();
                    // With a 400 px cover and a 56 px navbar, the top margin is 344 px when the
                    // cover sits below the navbar, and 400 px when the first cell is at the top.
                    setTemplateMargins(0, bannerCell.getHeight() - (isFirstCellTop ? 0 : mUnderNavbarHeight), 0, 0, true);
                    bannerCell.getViewTreeObserver().removeOnPreDrawListener(this);

                    // Once the margin has changed, the list is scrolled back to its first row.
                    mRecyclerView.smoothScrollToPosition(0);
                }
                return false;
            }
        });
    }

    private void initFirstCell() {
        GBLog.i(TAG, "initFirstCell");
        int mNameColor = Settings.getGbsettingsSectionsBannertitlefontColor(mSectionId);
        int mNameSize = Settings.getGbsettingsSectionsBannertitlefontSize(mSectionId);
        Typeface mNameFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsBannertitlefontUrl(mSectionId));

        int bioColor = Settings.getGbsettingsSectionsBannersubtitlefontColor(mSectionId);
        int bioSize = Settings.getGbsettingsSectionsBannersubtitlefontSize(mSectionId);
        Typeface bioFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsBannersubtitlefontUrl(mSectionId));

        int mBannerBg = Settings.getGbsettingsSectionsBannerbackgroundcolor(mSectionId);

        Typeface infosFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsBannerinfosfontUrl(mSectionId));
        int infosColor = Settings.getGbsettingsSectionsBannerinfosfontColor(mSectionId);
        int infosSize = Settings.getGbsettingsSectionsBannerinfosfontSize(mSectionId);

        int followBtnBorderColor = Settings.getGbsettingsSectionsFollowbuttoncoloroff(mSectionId);
        int followBtnFillColor = Settings.getGbsettingsSectionsFollowbuttonfillcolor(mSectionId);
        int followBtnLabelColor = Settings.getGbsettingsSectionsFollowbuttoncoloron(mSectionId);
        int followBtnLabelBorderAndFilledColor = Settings.getGbsettingsSectionsFollowbuttoncoloroff(mSectionId);
        float avaRadius = Settings.getGbsettingsSectionsProfilepicradius(mSectionId);

        // Level-2 follow button settings, where the banner fragment reads level 1.
        GBSettingsButton followButtonSettings = Settings.getGbsettingsSectionsFollowlevel2button(mSectionId);

        String screenName = "";
        String userId = "";

        // Without page infos initUI is not called at all, so the cover keeps its existing content
        // and only the top placement below is applied.
        if (getmPageInfos() != null) {
            userId = getmPageInfos().getUserId();
            screenName = getmPageInfos().getScreenName();

            String bannerUrl = getmPageInfos().getBannerImage();
            String avaUrl = getmPageInfos().getLargethumbnail();

            String name = getmPageInfos().getFullName();
            String bio = getmPageInfos().getBio();
            String tweetsCount = getmPageInfos().getNbTweets();
            String followersCount = getmPageInfos().getNbFollowers();
            String followingsCount = getmPageInfos().getNbFollowing();
            bannerCell.initUI(getActivity(), bannerUrl, avaUrl,
                    name, mNameColor, mNameFont, mNameSize,
                    bio,
                    bioColor, bioFont, bioSize,
                    tweetsCount, followersCount, followingsCount,
                    infosColor, infosFont, infosSize,
                    followBtnLabelBorderAndFilledColor, 0, followBtnBorderColor, followBtnFillColor, followBtnLabelColor, avaRadius, mBannerBg,
                    screenName, userId, followButtonSettings, mSectionId);
        }

        // The navbar height is counted once, either as the cover's top margin or, when the first
        // cell is at the top, as the minimum height of its inner spacer.
        bannerCell.setTopMargin(isFirstCellTop ? 0 : mUnderNavbarHeight);
        bannerCell.getTopViewSpacing().setMinimumHeight(isFirstCellTop ? mUnderNavbarHeight : 0);
    }

    @Override
    protected void processOnCellClick(View v, GBRecyclerViewIndicator source, int position) {
        // The detail intent gets the whole loaded item list together with the tapped position.
        Intent i = NavigationAndDetailsFactory.createTweetDetailIntent(mSectionId, getmItemsList(), position, getActivity());

        startActivity(i);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context c, @NonNull String sectionId) {
        return new TwitterListPhotoRecyclerAdapter(c, sectionId);
    }

    public GBTwitterPageInfos getmPageInfos() {
        return mPageInfos;
    }

    public void setmPageInfos(GBTwitterPageInfos mPageInfos) {
        this.mPageInfos = mPageInfos;
    }

    /********************************************************/
    /*****************   Recycler View    *******************/
    /********************************************************/
    public void onListScroll(int scrollY) {
        // With a measured cover of 400 px and a 56 px navbar, the total is 456. A scrollY of 200
        // gives bottomY 256 and topY -50, so the cover spans -50 to 256. At a scrollY of 608 both
        // bounds are -152 and the cover is hidden; it stays visible while scrollY is below about
        // four thirds of the total.
        int scrolledY = -scrollY;

        int scrollSpeedCorrection = 4;
        int bottomY = scrolledY + getBannerCellHeight();
        int topY = scrolledY / scrollSpeedCorrection;

        if (topY < bottomY) {
            bannerCell.setVisibility(View.VISIBLE);
            bannerCell.layout(0, topY, screenWidth, bottomY);
        } else {
            bannerCell.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public boolean isHeaderVisible() {
        return mVisible;
    }

    public int getBannerCellHeight() {
        // Built from the measured height, so it equals just mUnderNavbarHeight until the pre-draw
        // listener has run.
        return bannerCellHeight + mUnderNavbarHeight;
    }

    @Override
    protected int getTemplateNavbarAnimationThreshold() {
        // Comes from the photo cover dimension, not from the measured cover height.
        return getResources().getDimensionPixelSize(R.dimen.twitter_photo_cover_h);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.twitter_list_photo_fragment;
    }
}
