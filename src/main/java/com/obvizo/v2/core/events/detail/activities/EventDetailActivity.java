/*
 * Shows a swipeable pager of event details for one section, with one fragment per event, a toolbar
 * for share, comments, favorite and add-to-calendar, and an optional ad banner. onCreate reads the
 * section id and starting index from the intent extras, builds the navbar, toolbar and background,
 * and wires the pager so each page change runs setCurrentSelection, which tracks stats and
 * refreshes the toolbar and banner. The pager adapter is attached by whichever of onCreate or the
 * ad callbacks first finds it missing. mHasAdView is handed to each fragment as it is created, so
 * fragments built before an ad callback do not see it.
 */
package com.obvizo.v2.core.events.detail.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.events.detail.views.EventDetailToolbarUp;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;

import java.util.List;

public class EventDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener, AdsManagerListener {

    private static final String TAG = EventDetailActivity.class.getSimpleName();

    /**
     * Section-wide default template, used by newFragment when an event carries no valid template
     * string of its own.
     */
    protected SettingsConstants.ContentTemplateType mContentTemplateType;
    private EventDetailToolbarUp mTb;
    private List<GBEvent> mEvents;
    /**
     * Set only by the ad callbacks; read only in newFragment, so it affects only fragments created
     * after the callback.
     */
    private boolean mHasAdView;
    private GBAdBannerContainerView mAdView;
    /**
     * Starts from the "selectedItem" extra and is updated on every selection; it is the page
     * restored whenever an adapter is attached.
     */
    private int mSelectedIndex;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        mSectionId = b.getString("sectionIndex");
        mSelectedIndex = b.getInt("selectedItem");
        // The double cast reads the inherited item list as events without copying it, so it
        // assumes every item is a GBEvent.
        mEvents = (List<GBEvent>) (List<?>) mItems;

        //inflate the layout
        getLayoutInflater().inflate(R.layout.event_detail_activity, mRootContainer, true);

        //create the navbar
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));

        //back button
        addBackButtonToNavbar();

        //toolbar
        mTb = new EventDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        // Set background
        ImageView background = (ImageView) findViewById(R.id.main_background);
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
        mPager = (ViewPager) findViewById(R.id.viewpager);
        // When the caller asked for it, every page change also becomes this activity's result
        // code.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
              if (needToReturnPageNumber) {
                // A result code of 0 equals RESULT_CANCELED, so the first page is reported as
                // -555; for example page 3 gives 3 and page 0 gives -555.
                setResult(index == 0 ? -555 : index);
              }
              setCurrentSelection(index);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        
        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        // Create adView
        if( !mEvents.isEmpty() && mEvents.get(mPager.getCurrentItem()).isFullVersion()){
        	mAdView.initializeAdBanner( mSectionId, this);
        }
        
        // Runs before the adapter exists, so the toolbar uses mSelectedIndex while the stats call
        // inside uses the pager's current item.
        setCurrentSelection(mSelectedIndex);
        
        mContentTemplateType = Settings.getGbsettingsSectionDetailEventcontenttemplate( mSectionId);
        // Attach the adapter here only if an ad callback has not already done so.
        if (mPager.getAdapter() == null) {
            mPager.setAdapter(mPagerAdapter);
            mPager.setCurrentItem(mSelectedIndex);
        }
    }

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem item) {
        GBEvent event = mEvents.get(mPager.getCurrentItem());
        switch (item.getType()) {
            case SHARE:
                if (item.isEnabled()) IntentUtils.share(this, event.getTitle(), event.getUrl(), event.getId(), mSectionId);
                break;
            case COMMENT:
                CommentListActivity.startActivity(this, mSectionId, event.getCommentsUrl(), event.getCommentsPostUrl(), event.getId(), event.getTitle());
                break;
            case FAVORITE:
                // A selected button means the event is already a favorite, so a click removes it;
                // otherwise it is added and the favorite is tracked.
                if (item.isSelected()) DataManager.instance().deleteFavorite(event);
                else {
                    DataManager.instance().addFavorite(event, mSectionId);
                    StatsManager.getInstance().trackItemFavorite(event, mSectionId, event.getThumbnail());
                }
                // Reads the stored state back instead of flipping the flag, so the button matches
                // what DataManager holds.
                item.setSelected(DataManager.instance().isFavorite(event));
                break;
            case ADD:
                StatsManager.getInstance().trackEvent("event_add_calendar", "Clicked", mEvents.get(mPager.getCurrentItem()).getTitle());
                Intent calendarIntent = new Intent(Intent.ACTION_EDIT);
                calendarIntent.setType("vnd.android.cursor.item/event");
                // ACTION_EDIT with the calendar event MIME type opens a prefilled event editor;
                // begin and end times are sent as epoch milliseconds.
                calendarIntent.putExtra("beginTime", event.getDateObject(event.getDate()).getTime());
                calendarIntent.putExtra("endTime", event.getDateObject(event.getEndDate()).getTime());
                calendarIntent.putExtra("title", event.getTitle());
                calendarIntent.putExtra("allDay", event.isAllDay());
                calendarIntent.putExtra("eventLocation", event.getAddress());
                calendarIntent.putExtra("description", "URL \n" + event.getUrl());
                // Start the editor only when some app can handle the intent; otherwise a short
                // toast shows the error title.
                if (Utils.canResolveIntent(calendarIntent)) {
                    startActivity(calendarIntent);
                } else {
                    Toast.makeText(item.getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void refreshContent() {
        // Re-reads the inherited item list, builds a new adapter on the support fragment manager
        // and returns to mSelectedIndex.
        mEvents = (List<GBEvent>) (List<?>) mItems;

        // Create adapter
        mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());

        // Update pager
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        // The selection is applied to the page the pager actually ended on after setCurrentItem.
        setCurrentSelection(mPager.getCurrentItem());
    }

    private void setCurrentSelection(int index) {
        // With no events there is nothing to show, so toolbar, stats and banner are left
        // untouched.
        if (mEvents == null || mEvents.size() == 0) return;
        
        mSelectedIndex = index;
        
        trackStats();

        // Uses the pager's current item rather than index; the two differ only when this runs
        // before the adapter is attached.
        StatsManager.getInstance().checkListAndAddItemForStats(mEvents.get(mPager.getCurrentItem()), mEvents.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);

        GBEvent event = mEvents.get(index);
        mTb.setShareEnabled(Utils.isStringNonNull(event.getUrl()));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(event));

        // The comment button appears only when comments are enabled and a comments URL is valid,
        // and it shows the comment count.
        mTb.showCommentButton(event.isCommentsEnabled() && Utils.isStringValid(event.getCommentsUrl()), event.getNbComments());
        mTb.showAddEventButton(event.isFullVersion());

        handleAdDisplay();

        mNavbar.refreshNavbarState(0);
        
        AccessibilityUtils.Companion.announceAccessibilityEvent(this, event.getTitle());
    }

    private void trackStats(){
        StatsManager.getInstance().trackPageView("EventDetail");
    }

    @Override
    protected Fragment newFragment(int position) {
        Fragment fragment = null;
        // Positions outside the event list yield null.
        if (position < mEvents.size() && position > -1) {
            // A valid per-event template string takes precedence over the section default.
            SettingsConstants.ContentTemplateType type = Utils.isStringValid(mEvents.get(position).getContentTemplate()) ?
                    getEventContentTemplateType(mEvents.get(position).getContentTemplate()) :
                    mContentTemplateType;

            switch (type) {
                case COVER:
                    fragment = EventDetailCoverFragment.newInstance(mSectionId, mEvents.get(position), mHasAdView);
                    break;
                case BANNER:
                    fragment = EventDetailBannerFragment.newInstance(mSectionId, mEvents.get(position), mHasAdView);
                    break;
                case CLASSIC:
                default:
                    GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
                    fragment = EventDetailClassicFragment.newInstance(mSectionId, mEvents.get(position), mHasAdView);
                    break;
            }
        }
        return fragment;
    }

    @Override
    protected int nbFragments() {
        // One page per event; an empty list gives an empty pager.
        return mEvents.size();
    }

    @Override
    public void onAdExists(GBNativeAd adView) {
    }

    @Override
    public void onAdExists(View adView) {
        // If the adapter is not attached yet, attaching it now builds fragments that already know
        // about the ad; otherwise only a classic fragment at the selected index is told.
        mHasAdView = true;
        if (mPager.getAdapter() == null) {
            mPager.setAdapter(mPagerAdapter);
            mPager.setCurrentItem(mSelectedIndex);
        } else {
            Fragment f = mPagerAdapter.getItem(mSelectedIndex);
            if (f instanceof EventDetailClassicFragment) ((EventDetailClassicFragment) f).onAdRetrieved();
        }
    }

    @Override
    public void onAdFailed() {
        // Mirrors onAdExists, clearing the flag and telling a classic fragment that no ad was
        // retrieved.
        mHasAdView = false;
        if (mPager.getAdapter() == null) {
            mPager.setAdapter(mPagerAdapter);
            mPager.setCurrentItem(mSelectedIndex);
        } else {
            Fragment f = mPagerAdapter.getItem(mSelectedIndex);
            if (f instanceof EventDetailClassicFragment) ((EventDetailClassicFragment) f).onAdNotRetrieved();
        }
    }

    public void onScroll(float l, float t) {
        // The vertical offset t goes first and the horizontal offset l second, both truncated to
        // int.
        mNavbar.notifyScrollChanged((int) t,(int) l, 0);
    }

    /**
     * Maps the event's template string to the enum; any other value, null included, gives CLASSIC
     * because equals returns false for null.
     */
    private static SettingsConstants.ContentTemplateType getEventContentTemplateType(String type) {
        SettingsConstants.ContentTemplateType contentTemplate;
        try {
            if ("GBEventContentTemplateTypeCover".equals(type))
                contentTemplate = SettingsConstants.ContentTemplateType.COVER;
            else if ("GBEventContentTemplateTypeBanner".equals(type))
                contentTemplate = SettingsConstants.ContentTemplateType.BANNER;
            else
                contentTemplate = SettingsConstants.ContentTemplateType.CLASSIC;
        } catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + type);
            contentTemplate = SettingsConstants.ContentTemplateType.CLASSIC;
        }
        return contentTemplate;
    }

    public void handleAdDisplay() {
        if( mAdView == null) return;

    	// The banner is shown only when the current event is a full version; with no events it is
    	// hidden.
    	mAdView.refreshAdBanner( mSectionId, !mEvents.isEmpty() && mEvents.get(mPager.getCurrentItem()).isFullVersion());
    }
}
