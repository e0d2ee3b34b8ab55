/*
 * Shows tweets in a classic list built by TwitterListBannerRecyclerAdapter and opens the tweet
 * detail on a tap. The base list fragment supplies mSectionId and the items list; this class adds
 * the margins, the adapter and the click handling.
 */
package com.obvizo.v2.core.twitter.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.twitter.list.adapters.TwitterListBannerRecyclerAdapter;

/**
 * Classic list of tweets, without a cover; a tap opens the tweet.
 */
public class TwitterListClassicFragment extends AbsBaseListFragment {

    public static TwitterListClassicFragment newInstance(String sectionId, int multiCatPosition) {
        TwitterListClassicFragment instance = new TwitterListClassicFragment();
        instance.createBundle(sectionId, multiCatPosition);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The list starts under the navbar, as the other list templates do.
        setTemplateMargins(0, 0, 0, 0, true);
        return view;
    }

    @Override
    protected void processOnCellClick(View v, GBRecyclerViewIndicator source, int position) {
        // position is used directly as the index into the items list. This needs the rows to
        // follow the items one to one and in order, and the adapter builds a row only for
        // GBTwitter objects.
        Intent i = NavigationAndDetailsFactory.createTweetDetailIntent(mSectionId, getmItemsList(), position, getActivity());
        startActivity(i);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context c, String sectionId) {
        // The rows of this adapter use TwitterListClassicIndicator, the classic cell this list
        // shows.
        return new TwitterListBannerRecyclerAdapter(c, sectionId);
    }
}
