/*
 * newInstance stores the template type in the arguments, and generateAdapter, an override of the
 * base list fragment, reads it back to choose between the slideshow adapter and
 * ArticlesListRecyclerAdapter. Section margins are applied once the base view is built. Taps reach
 * onClickItem, which opens the detail from the item list kept by the base fragment.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.articles.list.adapters.ArticleListSlideshowRecyclerAdapter;
import com.obvizo.v2.core.articles.list.adapters.ArticlesListRecyclerAdapter;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Vertical article list of the classic, classic une, grid, checkerboard, une grid and slideshow
 * templates: margins from the section, cells from the template; a tap opens the article's detail.
 */
public class ArticleListTemplateFragment extends ArticleBaseListFragment implements CommonListSlideshowCell.OnSlideshowClickListener {

    public static ArticleListTemplateFragment newInstance(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType) {
        ArticleListTemplateFragment fragment = new ArticleListTemplateFragment();
        // The key "templateType" must match the one read in generateAdapter, or getSerializable
        // returns null and the adapter gets no type.
        fragment.createBundle(sectionId, subsectionIndex).putSerializable("templateType", templateType);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Left, top, right and bottom margins come from the section settings of mSectionId, after
        // super has built the view.
        setTemplateMargins(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
                Settings.getGbsettingsSectionsMarginTop(mSectionId, true),
                Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
                Settings.getGbsettingsSectionsMarginBottom(mSectionId, true), true);
        return view;
    }

    @Override
    protected GBBaseRecyclerAdapter<Object> generateAdapter(Context context, String sectionId) {
        SettingsConstants.TemplateType templateType = (SettingsConstants.TemplateType) getArguments().getSerializable("templateType");
        if (templateType == SettingsConstants.TemplateType.ARTICLE_LIST_SLIDESHOW) {
            // The slideshow adapter receives this fragment as its OnSlideshowClickListener, which
            // is how its taps reach onClickItem.
            return new ArticleListSlideshowRecyclerAdapter(context, sectionId, this);
        }
        return new ArticlesListRecyclerAdapter(context, sectionId, templateType);
    }

    @Override
    public void onClickItem(int position) {
        // The whole item list and the tapped position go into the detail intent, so the detail
        // screen gets the list along with which item to show.
        startActivity(NavigationAndDetailsFactory.createArticleDetailIntent(mSectionId, getmItemsList(), position, getActivity()));
    }
}
