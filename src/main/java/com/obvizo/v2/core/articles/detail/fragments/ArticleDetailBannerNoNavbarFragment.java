/*
 * Only its factory is shown: newInstance fills the arguments through the inherited
 * buildArgumentsBundle, passing null as the last value, so the arguments have the same shape as
 * the parent's.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import com.obvizo.v2.core.data.models.content.GBArticle;

/**
 * Banner article detail whose header image starts at the top of the screen, with no room left for
 * a navbar.
 */
public class ArticleDetailBannerNoNavbarFragment extends ArticleDetailBannerFragment {

    public static ArticleDetailBannerNoNavbarFragment newInstance(String sectionId, GBArticle article, int textSize, int aditionnalPaddingBottom) {
        ArticleDetailBannerNoNavbarFragment fragment = new ArticleDetailBannerNoNavbarFragment();
        fragment.setArguments(fragment.buildArgumentsBundle(sectionId, article, textSize, aditionnalPaddingBottom, null));
        return fragment;
    }
}
