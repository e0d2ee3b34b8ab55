/*
 * Receives a tapped push and decides which screen to open from the "url", "sectionId" and
 * "notifType" extras. The link manager gets the first chance at the URL. If it declines, a classic
 * path runs. With both a section and a URL, items are requested from DataManager, and the result
 * comes back through itemsRetrieved or itemsNotRetrieved. Otherwise a section-specific screen is
 * tried, then the internal browser, then the splash screen. Both data callbacks start their target
 * with "isNotification" set.
 */
package com.obvizo.v2.core.notifications.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;

public class NotificationActivity extends Activity implements IDataManager.ItemsListener {
    public static final String TAG = NotificationActivity.class.getSimpleName();

    /**
     * Kept in fields because the asynchronous item callbacks need the section and notification
     * type after onCreate has returned.
     */
    private String mSectionId;
    private ArrayList<GBItem> mItemsList;
    /**
     * -1 when the extra is absent; it is only forwarded to the navigation intent when items cannot
     * be loaded.
     */
    private int mNotifType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mItemsList = new ArrayList<GBItem>();

        final Bundle extras = getIntent().getExtras();

        setContentView(R.layout.notification_activity);

        final String url = extras.getString("url");
        mSectionId = getIntent().getStringExtra("sectionId");
        mNotifType = getIntent().getIntExtra("notifType", -1);

        if (!GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createExternContext(this, url))) {
            manageClassicPush(url);
        }
    }

    /**
     * Manage any other push which did not use the new universal notif: Open the best page depending on the section. Call DataManager if need a particular item
     *
     * @param url
     */
    private void manageClassicPush(String url) {
        // The URL is passed as the source of the items request; this activity is the listener, so
        // the flow continues in itemsRetrieved or itemsNotRetrieved.
        if(mSectionId != null && url != null) { //If sectionId != null, open the desired item
            DataManager.instance().getItems(this, url, mSectionId, -1, null, false, false, false, false, false);
        } else { //Generic push linked to a page
            // Fallback order: section-specific screen first, then the internal browser with an
            // animation derived from the section context, then the splash screen when there is no
            // URL at all.
            if (!openScreenBySectionType(url)) {
                if (url != null) {
                    NavigationAnimationUtils.NavigationAnimationType animation = NavigationAnimationUtils.getAnimationType(GBLinkContextBundle.createSectionContext(this, url, mSectionId));
                    IntentUtils.startInternalBrowser(this, url, mSectionId, animation);
                } else {
                    GBLog.important(TAG, "Should not happened... NotificationActivity with url ==null");
                    startActivity(new Intent(this, SplashscreenActivity.class));
                }
            }
        }
    }

    private boolean openScreenBySectionType(String url) {
        if (url == null) {
            return false;
        }

        // Only app-scheme links are inspected; any other URL returns false so the caller falls
        // back to the internal browser.
        if (url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) || url.startsWith("obvizo://")) {
            String sectionType = GBLinksManager.instance().getSectionTypeUrl(url);
            if (sectionType == null) {
                return false;
            }

            switch (sectionType) {
                case "loyalty":
                    // The regex captures the item value after "?" or "&", e.g. "...?item=55&x=1"
                    // yields "55". With no item, the case falls through to return false. The gift
                    // section id comes from settings, not from the URL.
                    String loyaltyGiftId = Utils.findParamInUrl(url, ".*[?&]item=([^&]+)", null);
                    if (loyaltyGiftId != null) {
                        LoyaltyGiftDetailActivity.startActivity(this, Settings.getLoyaltyCardPunchSectionId(), loyaltyGiftId, true);
                        // Removes this routing activity once the gift screen has been started.
                        finish();
                        return true;
                    }
            }
        }

        return false;
    }

    /**
     * Called by the DataManager when we managed to retrieve the specific item
     */
    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
        GBLog.d(TAG, "item retrieved");
        // Cleared before refilling so a repeated callback does not pile items on top of an earlier
        // result.
        mItemsList.clear();
        mItemsList.addAll(itemsContainer.items);
        // Position 0 opens the first retrieved item.
        Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(this, mSectionId, mItemsList, 0, -1);
        // An empty result or a null intent is treated like a failed load, which falls back to
        // navigating to the section.
        if (intent != null && mItemsList.size() > 0) {
            intent.putExtra("isNotification", true);
            intent.putExtra("sectionId", mSectionId);
            this.startActivity(intent);
        } else {
            itemsNotRetrieved();
        }
    }

    /**
     * Called by the DataManager when we could not retrieve the specific item
     */
    @Override
    public void itemsNotRetrieved() {
        GBLog.important(TAG, "item for notification not retrieved");
        // The navigation intent is copied into a new Intent before the notification extras are
        // added.
        Intent intent = new Intent(NavigationAndDetailsFactory.getNavigationIntent(this, mSectionId));
        intent.putExtra("isNotification", true);
        intent.putExtra("notifType", mNotifType);
        this.startActivity(intent);
    }
}
