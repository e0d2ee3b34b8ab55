/*
 * Vertical article list, with the native ad handling of ArticleBaseListFragment, that uses the
 * visuals adapter and applies each section's four margins from settings as template padding.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.articles.list.adapters.ArticlesListVisuelsRecyclerAdapter;
import com.obvizo.v2.data.Settings;

public class ArticleListVisuelsFragment extends ArticleBaseListFragment {
    public static ArticleListVisuelsFragment newInstance(String sectionId, int subsectionIndex) {
        ArticleListVisuelsFragment fragment = new ArticleListVisuelsFragment();
        fragment.createBundle(sectionId, subsectionIndex);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        // Each side is read from the section's margin settings, with true passed both to each
        // getter and to setTemplateMargins.
        int paddingTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int paddingBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int paddingRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int paddingLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        setTemplateMargins(paddingLeft, paddingTop, paddingRight, paddingBottom, true);

        return view;
    }

    @Override
    protected GBBaseRecyclerAdapter<Object> generateAdapter(Context context, String sectionId) {
        return new ArticlesListVisuelsRecyclerAdapter(context, sectionId);
    }

 }
