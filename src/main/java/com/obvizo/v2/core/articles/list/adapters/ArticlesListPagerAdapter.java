/*
 * Builds the list fragment of each subsection page from the section's template type. The base
 * GBFragmentStatePagerAdapter receives the section, the template and the ARTICLE module type, and
 * createFragmentTemplate is the hook that chooses the fragment for one page.
 */
package com.obvizo.v2.core.articles.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.articles.list.fragments.ArticleListTemplateFragment;
import com.obvizo.v2.core.articles.list.fragments.ArticleListVisuelsFragment;
import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Pager adapter creating the article list fragment of each subsection.
 */
public class ArticlesListPagerAdapter extends GBFragmentStatePagerAdapter {

    private static final String TAG = ArticlesListPagerAdapter.class.getSimpleName();

    public ArticlesListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType) {
        super(fm, sectionId, templateType, SettingsConstants.ModuleType.ARTICLE);
    }

    @Override
    public Fragment createFragmentTemplate(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType, int currentPosition) {
        // The visuals template has its own fragment; the six templates below share
        // ArticleListTemplateFragment, which is given the type to pick its cells.
        switch (templateType) {
            case ARTICLE_LIST_VISUELS:
                return ArticleListVisuelsFragment.newInstance(sectionId, subsectionIndex);
            case ARTICLE_LIST_CLASSIC:
            case ARTICLE_LIST_CLASSIC_UNE:
            case ARTICLE_LIST_GRID_CLASSIC:
            case ARTICLE_LIST_UNEGRID:
            case ARTICLE_LIST_CHECKERBOARD:
            case ARTICLE_LIST_SLIDESHOW:
                return ArticleListTemplateFragment.newInstance(sectionId, subsectionIndex, templateType);
            default:
                break;
        }
        // Any other template type ends up here, so the pager still gets a page, a
        // NotFoundFragment, instead of failing.
        GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
        return NotFoundFragment.newInstance(sectionId);
    }
}
