/*
 * Hosts a swipeable detail screen for the map items of one section, on top of the swipe activity
 * it extends. The section id and starting index are read from intent extras. onCreate builds the
 * navbar, the detail toolbar and the background, then connects a ViewPager whose fragments are
 * chosen by each item's content template or the section default. Every page change goes through
 * setCurrentSelection, which updates the toolbar favorite and comment states, records stats and
 * makes an accessibility announcement. When the caller asks for it, the page number is also passed
 * back as the activity result. Toolbar clicks act on the item the pager currently shows.
 */
package com.obvizo.v2.core.maps.detail.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailGridFragment;
import com.obvizo.v2.core.maps.detail.views.MapsDetailToolbarUp;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType;

import java.util.List;

public class MapsDetailClassicActivity extends DetailSwipeActivity
                                       implements AbstractToolbar.CommonToolbarListener
{
    private static final String TAG = MapsDetailClassicActivity.class.getSimpleName();

    /**
     * A typed view of the inherited item list, set again whenever the content is refreshed.
     */
    private List<GBMaps>        mMaps;
    private ViewGroup           mAdView;
    /**
     * Page to show first, taken from the "selectedItem" extra, then updated on every selection.
     */
    private int                 mSelectedIndex;
    private MapsDetailToolbarUp mTb;
    /**
     * Section-wide fallback used for items that carry no content template of their own.
     */
    protected SettingsConstants.ContentTemplateType mContentTemplateType = SettingsConstants.ContentTemplateType.UNKNOWN;

    // ===========================================================
    // Override methods
    // ===========================================================

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle        extras       = getIntent().getExtras();
        // The "sectionIndex" extra holds the section id string used for all settings lookups
        // below.
        mSectionId    		       = extras.getString("sectionIndex");
        mSelectedIndex             = extras.getInt("selectedItem");

        // Casting through List<?> turns the inherited item list into a List<GBMaps> without
        // copying it.
        mMaps = (List<GBMaps>) (List<?>) mItems;

        getLayoutInflater().inflate (R.layout.maps_detail_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true,
                false,
                (ViewGroup) findViewById(R.id.navbar_container));
        addBackButtonToNavbar();

        mTb = new MapsDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);

        // The same shownavbartitle setting is passed for both toolbar arguments.
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId),
                Settings.getGbsettingsSectionDetailShownavbartitle (mSectionId));

        ImageView mainBackgroundV = findViewById (R.id.main_background);
        mainBackgroundV.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl (mSectionId)));
        mainBackgroundV.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        // Track page changes in order to update the current selection.
        mPager = (ViewPager) findViewById (R.id.viewpager);

        // When the starter sets "pageNumberReturn", each selected page is reported back through
        // setResult.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int currentIndex) {
                if (needToReturnPageNumber) {
                    int returnIntent = currentIndex;
                    // Page 0 is reported as -555 instead of 0; a result of 0 would equal
                    // Activity.RESULT_CANCELED. E.g. page 3 yields result 3 and page 0 yields
                    // -555.
                    if (currentIndex == 0) {
                        //Avoid saving first fragment number
                        returnIntent = -555;
                    }
                    setResult(returnIntent);
                }
                setCurrentSelection (currentIndex);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Nothing to do here.
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Nothing to do here.
            }
        });

        // Resolved before setAdapter below, because newFragment reads this value when the adapter
        // creates pages; UNKNOWN falls back to CLASSIC.
        mContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);

        if (mContentTemplateType == SettingsConstants.ContentTemplateType.UNKNOWN)
        {
            mContentTemplateType = this.getContentTypeByDefault();
        }

        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);

        // setCurrentSelection reads an item from the list, so an empty list would throw; with no
        // items the toolbar is left untouched.
        if (!mMaps.isEmpty()) {
            setCurrentSelection (mSelectedIndex);
        }

        mAdView = (ViewGroup) findViewById (R.id.ad_view);
    }

    @Override
    protected void refreshContent()
    {
        mMaps = (List<GBMaps>) (List<?>) mItems;
        // A new adapter instance makes the pager rebuild its fragments from the refreshed list,
        // and then the last selected page is restored.
        mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager());
        mPager.setAdapter (mPagerAdapter);
        mPager.setCurrentItem (mSelectedIndex);

        if (!mMaps.isEmpty()) {
            setCurrentSelection (mPager.getCurrentItem());
        }
    }

    // This method is called either when the user swipes the view pager to the next/previous detail
    // fragment or when the content is refreshed.
    private void setCurrentSelection (int selectedIndex)
    {
        mSelectedIndex = selectedIndex;

        // The item is taken from the pager's current page rather than from the argument, so both
        // callers use whichever page the pager actually shows.
        GBMaps item = mMaps.get (mPager.getCurrentItem());
        
        mTb.setFavoriteSelected (DataManager.instance().isFavorite(item));

        // Show the comments button if it exists and update the number of comments.
        mTb.showCommentButton (item.isCommentsEnabled() && Utils.isStringValid(item.getCommentsUrl()), item.getNbComments());

        StatsManager.getInstance ().trackPageView("MapDetail");
        StatsManager.getInstance ().checkListAndAddItemForStats(item, item.getThumbnail(), mSectionId);

        // Refresh the navbar state for the newly selected item.
        mNavbar.refreshNavbarState(0);

        AccessibilityUtils.Companion.announceAccessibilityEvent(this, item.getTitle());
    }
    
    @Override
    protected Fragment newFragment (int position) {

    	Fragment frag = null;
    	// Positions outside 0 to size-1 produce a null fragment.
    	if(position < mMaps.size() && position > -1){

            // A valid per-item template overrides the section default; e.g.
            // "GBMapsContentTemplateTypeHTML" selects the grid fragment, any other non-empty
            // string selects the classic fragment, and an empty one falls back to
            // mContentTemplateType.
            SettingsConstants.ContentTemplateType templateType = Utils.isStringValid(mMaps.get (position).getContentTemplate()) ? getArticleContentTemplateType(mMaps.get (position).getContentTemplate())
                    : mContentTemplateType;

            switch (templateType) {
                case HTML:
                    frag = MapsDetailGridFragment.newInstance (mSectionId, mMaps.get (position), false);
                    break;
                case CLASSIC:
                default:
                    GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
                    frag = MapsDetailFragment.newInstance (mSectionId, mMaps.get (position), false);
                    break;
            }
    	} else {
    		frag = null;
    	}
        return frag;
    }

    @Override
    protected int nbFragments() {
        // Reports 0 pages while the list is still null.
        return mMaps != null ? mMaps.size() : 0;
    }
    
    public void onScroll(float l, float t) {
        // The vertical offset t is passed as the first argument and the horizontal offset l as the
        // second, both truncated to int.
        mNavbar.notifyScrollChanged((int)t, (int)l, 0);
    }

    // ===========================================================
    // Implemented methods
    // ===========================================================

	@Override
	public void notifyToolbarButtonClicked (CommonToolbarItem clickedItem) {
        // With no items there is no current page to act on, so every toolbar button does nothing.
        if (mMaps == null || mMaps.size() == 0) {
            return;
        }

        GBMaps mapsPanel = mMaps.get(mPager.getCurrentItem());
        switch (clickedItem.getType()) {
            case SHARE:
                IntentUtils.share (this, mapsPanel.getTitle(), mapsPanel.getUrl(), mapsPanel.getId(), mSectionId);
                break;
            case COMMENT:
                // With Disqus enabled, the item's Disqus URL is used when valid and the item's own
                // URL otherwise; without Disqus, the standard comment list opens.
                if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
                    if (Utils.isStringValid(mapsPanel.getDisqusUrl())) {
                        DisqusCommentsActivity.startActivity(this, mSectionId,
                                Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
                                mapsPanel.getDisqusUrl(),
                                mapsPanel.getTitle(),
                                mapsPanel.getDisqusIdentifier());
                    } else {
                        DisqusCommentsActivity.startActivity(this, mSectionId,
                                Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
                                mapsPanel.getUrl(),
                                mapsPanel.getTitle(),
                                mapsPanel.getDisqusIdentifier());
                    }
                } else {
                    CommentListActivity.startActivity(this,
                            mSectionId, mapsPanel.getCommentsUrl(),
                            mapsPanel.getCommentsPostUrl(),
                            mapsPanel.getId(),
                            mapsPanel.getTitle());
                }
                break;
            case FAVORITE:
                // The button's current selected state decides between add (plus stats tracking)
                // and delete; the button is then reset from the stored favorite state so it
                // reflects what DataManager actually holds.
                if (!clickedItem.isSelected()) {
                    DataManager.instance().addFavorite(mapsPanel, mSectionId);
                    StatsManager.getInstance().trackItemFavorite(mapsPanel, mSectionId, mapsPanel.getThumbnail());
                } else {
                    DataManager.instance().deleteFavorite(mapsPanel);
                }
                // Now we need to know if a favorite instance of this item exists
                clickedItem.setSelected(DataManager.instance().isFavorite(mapsPanel));
                break;
            default:
                break;
        }
	}

    // ===========================================================
    // Private
    // ===========================================================

    private SettingsConstants.ContentTemplateType getContentTypeByDefault() {
        return SettingsConstants.ContentTemplateType.CLASSIC;
    }

    // ===========================================================
    // Static
    // ===========================================================

    private static SettingsConstants.ContentTemplateType getArticleContentTemplateType(String contentTemplate) {
        try {
            // Calling equals on the literal makes a null template map to CLASSIC; only the exact
            // HTML string maps to HTML.
            return "GBMapsContentTemplateTypeHTML".equals(contentTemplate) ?
                    SettingsConstants.ContentTemplateType.HTML : SettingsConstants.ContentTemplateType.CLASSIC;
        } catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + contentTemplate);
            return SettingsConstants.ContentTemplateType.CLASSIC;
        }
    }
}
