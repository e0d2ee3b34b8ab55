/*
 * Shows a Twitter profile header above a scrolling list of tweets for one section. The header cell
 * sits in the fragment layout rather than inside the list, and a top margin equal to its height
 * pushes the list down. While the list scrolls, onListScroll moves the header up at a quarter of
 * the list's speed, lets its bottom follow the list and hides it once it has collapsed. Touches on
 * the list are passed on to the header first. When items arrive, itemsRetrieved stores the page
 * infos and initFirstCell fills and sizes the header; tapping a row opens the tweet detail screen.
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
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBTwitterPageInfos;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.twitter.list.adapters.TwitterListBannerRecyclerAdapter;
import com.obvizo.v2.core.twitter.list.views.TwitterListBannerCoverCell;
import com.obvizo.v2.data.Settings;

public class TwitterListBannerFragment extends AbsBaseListFragment implements SwipeRefreshLayout.HeaderListener {

    private TwitterListBannerCoverCell bannerCell;

    /**
     * Header height without the navbar: the banner dimension while page infos exist, 0 when they
     * are missing; getBannerCellHeight adds mUnderNavbarHeight on top of it.
     */
    private int bannerCellHeight;
    private int screenWidth;

    /**
     * When true the header is laid out from the top with an inner spacer of navbar height; when
     * false it gets a navbar-height top margin instead.
     */
    private boolean isFirstCellTop;

    private GBTwitterPageInfos mPageInfos;

    public static TwitterListBannerFragment newInstance(String sectionId, int multiCatPosition) {
        TwitterListBannerFragment instance = new TwitterListBannerFragment();

        instance.createBundle(sectionId, multiCatPosition);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        isFirstCellTop = Utils.shouldFirstcellTopWithTransparency(mSectionId);

        bannerCell = v.findViewById(R.id.list_banner_cell);

        // Starts from the banner dimension so the list is already offset before any data arrives;
        // initFirstCell recomputes it once it knows whether page infos exist.
        bannerCellHeight = getResources().getDimensionPixelSize(R.dimen.twitter_banner_h);

        screenWidth = getResources().getDisplayMetrics().widthPixels;

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running offset built from the dy deltas, because onScrolled only reports relative
            // amounts.
            int recyclerScrollY = 0;

            // Set on the first drag and never reset, so scrolls made before the user has ever
            // dragged are not added to recyclerScrollY, while every later scroll, flings included,
            // is.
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

        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning the header's dispatch result means the RecyclerView skips its own
                // touch handling for any event the header consumes, and scrolls normally
                // otherwise.
                return bannerCell.dispatchTouchEvent(event);
            }
        });

        // Uses the banner height as the list's top margin so the first row starts below the
        // header.
        setTemplateMargins(0, bannerCellHeight, 0, 0, true);

        return v;
    }


    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // Stored before initFirstCell reads it; the cast expects Twitter page infos, and a null
        // infos value leads to the empty-header branch.
        setmPageInfos((GBTwitterPageInfos) container.infos);
        super.itemsRetrieved(container);

        initFirstCell();
    }

    private void initFirstCell() {
        int mProfileColor = Settings.getGbsettingsSectionsProfiletitlefontColor(mSectionId);
        int mProfileSize = Settings.getGbsettingsSectionsProfiletitlefontSize(mSectionId);
        Typeface mProfileFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsProfiletitlefontUrl(mSectionId));


        int mBannerBg = Settings.getGbsettingsSectionsBannerbackgroundcolor(mSectionId);

        Typeface mSubtitleFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsProfilesubtitlefontUrl(mSectionId));
        int mSubtitleColor = Settings.getGbsettingsSectionsProfilesubtitlefontColor(mSectionId);
        int mSubtitleSize = Settings.getGbsettingsSectionsProfilesubtitlefontSize(mSectionId);

        int followBtnBorderColor = Settings.getGbsettingsSectionsFollowbuttoncoloroff(mSectionId);
        int followBtnFillColor = Settings.getGbsettingsSectionsFollowbuttonfillcolor(mSectionId);
        int followBtnLabelColor = Settings.getGbsettingsSectionsFollowbuttoncoloron(mSectionId);
        int followBtnLabelBorderAndFilledColor = Settings.getGbsettingsSectionsFollowbuttoncoloroff(mSectionId);

        float avaRadius = Settings.getGbsettingsSectionsProfilepicradius(mSectionId);

        // Level-1 follow button settings; the photo-cover variant reads level 2.
        GBSettingsButton followButtonSettings = Settings.getGbsettingsSectionsFollowlevel1button(mSectionId);


        String screenName = "";

        String userId = "";

        // With page infos the header gets avatar, name, counts and follow data, and its height
        // returns to the banner dimension, undoing a collapse left by an earlier call made without
        // infos.
        if (getmPageInfos() != null) {
            screenName = getmPageInfos().getScreenName();
            userId = getmPageInfos().getUserId();
            String avaUrl = getmPageInfos().getLargethumbnail();
            String name = getmPageInfos().getFullName();
            String tweetsCount = getmPageInfos().getNbTweets();
            String followersCount = getmPageInfos().getNbFollowers();
            String followingsCount = getmPageInfos().getNbFollowing();

            bannerCell.initUI(getActivity(),
                    mBannerBg,
                    avaUrl,
                    avaRadius,
                    name,
                    mProfileColor, mProfileFont,
                    mProfileSize,
                    tweetsCount,
                    followersCount,
                    followingsCount,
                    mSubtitleColor, mSubtitleFont,
                    mSubtitleSize,
                    followBtnLabelBorderAndFilledColor, 0, followBtnBorderColor, followBtnFillColor, followBtnLabelColor,
                    screenName, userId, followButtonSettings, mSectionId, getmPageInfos());
            bannerCellHeight = getResources().getDimensionPixelSize(R.dimen.twitter_banner_h);
            setTemplateMargins(0, bannerCellHeight, 0, 0, true);
        } else {
            // With no page infos the banner is initialised empty, and its height and the list
            // margin both collapse to 0. Until page infos arrive, getBannerCellHeight returns only
            // the navbar height.
            bannerCell.initUI(getActivity(),
                    mBannerBg,
                    null,
                    avaRadius,
                    null,
                    mProfileColor, mProfileFont,
                    mProfileSize,
                    null,
                    null,
                    null,
                    mSubtitleColor, mSubtitleFont,
                    mSubtitleSize,
                    followBtnLabelBorderAndFilledColor, 0, followBtnBorderColor, followBtnFillColor, followBtnLabelColor,
                    screenName, userId, followButtonSettings, mSectionId, getmPageInfos());
            bannerCellHeight = 0;
            setTemplateMargins(0, 0, 0, 0, true);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerCell.getLayoutParams();
        // The height includes the navbar: a 200 px banner dimension and a 56 px navbar give 256
        // px, and missing page infos give just 56 px.
        params.height = getBannerCellHeight();
        bannerCell.setLayoutParams(params);

        // The navbar height is counted once, either as the header's top margin or, when the first
        // cell is at the top, as the minimum height of its inner top spacer.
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
        return new TwitterListBannerRecyclerAdapter(c, sectionId);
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
        // With getBannerCellHeight() at 300, a scrollY of 100 gives scrolledY -100, bottomY 200
        // and topY -25, so the header is laid out from -25 to 200. At a scrollY of 400 both bounds
        // are -100, topY is no longer below bottomY and the header is hidden. In general the
        // header stays visible while scrollY is below about four thirds of that height.
        int scrolledY = -scrollY;
        int bottomY = scrolledY + getBannerCellHeight();
        int topY = scrolledY / 4;

        if (topY < bottomY) {
            bannerCell.setVisibility(View.VISIBLE);
            bannerCell.layout(0, topY, screenWidth, bottomY);
        } else {
            bannerCell.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public boolean isHeaderVisible() {
        // Follows the visibility that onListScroll switches, so the header counts as hidden once
        // scrolling has collapsed it.
        return (bannerCell.getVisibility() == View.VISIBLE);
    }

    public int getBannerCellHeight() {
        // Adds the navbar height because the header reserves that space through its top margin or
        // its spacer.
        return bannerCellHeight + mUnderNavbarHeight;
    }

    @Override
    protected int getTemplateNavbarAnimationThreshold() {
        // Uses the banner dimension alone, without the navbar height, whether or not page infos
        // are present.
        return getResources().getDimensionPixelSize(R.dimen.twitter_banner_h);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.twitter_list_banner_fragment;
    }
}
