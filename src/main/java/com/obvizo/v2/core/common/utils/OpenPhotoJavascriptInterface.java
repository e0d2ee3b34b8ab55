/*
 * Turns a tap on an image inside a WebView into a full-screen gallery. JavaScript calls
 * showDetailGalleryImage with an image ID and some geometry. The method finds where that image
 * sits in the ID-to-URL map and starts OpenPhotoGalleryActivity with every URL plus placement
 * extras. Which extras are sent depends on the concrete type of the fragment hosting the WebView.
 * The map and fragment are given at construction and read on each tap, so the map must already
 * hold every image the page can report.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.core.about.fragments.AboutListClassicFragment;
import com.obvizo.v2.core.about.fragments.AboutListImageFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.common.activities.OpenPhotoGalleryActivity;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Handle touch on an image inside the webView to open the OpenPhotoGallery activity.
 */
public class OpenPhotoJavascriptInterface {

    public static final String TAG = "OpenPhotoJavascriptInterface";

    /** Name under which this interface is exposed to JavaScript */
    public static final String JAVASCRIPT_INTERFACE_NAME = "GalleryPicture";

    /** Current activity */
    public Activity mActivity;

    /** List of ID/Url of all images */
    public LinkedHashMap<String, String> mList = null;

    /** Fragment calling this class */
    public Fragment mFrag;

    /**
     * Keeps references, not copies, so later edits to the caller's map show up on the next tap.
     * The map's insertion order sets the order of pages in the gallery.
     */
    public OpenPhotoJavascriptInterface(Activity activity, LinkedHashMap<String, String> list, Fragment frag) {
        mActivity = activity;
        mList = list;
        mFrag = frag;
    }

    /**
     * Returns the same map instance the tap handler reads, so changing it changes what later taps
     * open.
     */
    public LinkedHashMap<String, String> getmList(){
        return mList;
    }

    /**
     * Open OpenPhotoGalleryActivity for the selected image.
     * @param mID the image ID
     * @param isHeader indicates if the image is header image or not
     * @param imgOffsetTop offset to apply on the screen to align images bounds
     * @param imageHeight the height of the opened image in the activity
     * @param imageMarginLeft the left margin of the opened image in the activity
     * @param imageMarginRight the right margin of the opened image in the activity
     */
    @JavascriptInterface
    public void showDetailGalleryImage(final String mID, final boolean isHeader, final int imgOffsetTop, final int imageHeight, final int imageMarginLeft, final int imageMarginRight) {
        // JavascriptInterface methods are invoked on a WebView background thread. The fragment
        // getters used below read view state such as scroll offsets, so the work is posted to the
        // UI thread.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Snapshot of the URLs in insertion order; it is sent as itemList, so gallery page
                // N matches the Nth image registered on the page.
                ArrayList<String> list = new ArrayList<String>(mList.values());
                // Stays 0 when nothing matches: an unknown mID makes mList.get return null, no URL
                // equals null, and the gallery opens on the first image. An empty map also leaves
                // 0, with an empty itemList.
                int clickedIndex = 0;
                for (int y = 0 ; y < list.size() ; y++) {
                    // Matches by URL, not by ID, and the loop does not break. When one URL is
                    // stored under several IDs, the last position wins. Example: values [a, b, a]
                    // and mID mapped to a gives clickedIndex 2.
                    if(list.get(y).equals(mList.get(mID)))
                        clickedIndex = y;
                }
                // The first matching instanceof wins, so a more general type placed above a more
                // specific one would hide the specific branch. In this banner article branch,
                // webViewTop is the fragment's WebView scroll offset and isHeader is passed
                // through from JavaScript.
                if (mFrag instanceof ArticleDetailBannerFragment) {
                    mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", clickedIndex)
                            .putExtra("sectionID", ((ArticleDetailBannerFragment) mFrag).getSectionId())
                            .putStringArrayListExtra("itemList", list)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("isHeader", isHeader)
                            .putExtra("fragClass", ArticleDetailBannerFragment.class.getSimpleName())
                            .putExtra("webViewTop", ((ArticleDetailBannerFragment) mFrag).getWebViewScrollY())
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("imageMarginLeft", imageMarginLeft)
                            .putExtra("imageMarginRight", imageMarginRight));
                } else if (mFrag instanceof ArticleDetailClassicFragment) {
                    // Same extras as the banner article branch, but isHeader is always false here,
                    // whatever JavaScript sent.
                    mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class) 
                            .putExtra("clickedIndex", clickedIndex)
                            .putExtra("sectionID", ((ArticleDetailClassicFragment) mFrag).getSectionId())
                            .putStringArrayListExtra("itemList", list)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("isHeader", false)
                            .putExtra("fragClass", ArticleDetailClassicFragment.class.getSimpleName())
                            .putExtra("webViewTop", ((ArticleDetailClassicFragment) mFrag).getWebViewScrollY())
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("imageMarginLeft", imageMarginLeft)
                            .putExtra("imageMarginRight", imageMarginRight));
                } else if (mFrag instanceof EventDetailClassicFragment) {
                    // Event layouts place the WebView inside a scroll view. webViewTop is the
                    // WebView's top plus the section's top margin from Settings, and the outer
                    // scroll offset travels separately as scroll. WebView paddings are added too.
                    // In this branch the header flag is sent under the key isCover rather than
                    // isHeader.
                    mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", clickedIndex)
                            .putExtra("sectionID", ((EventDetailClassicFragment) mFrag).getSectionId())
                            .putStringArrayListExtra("itemList", list)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("fragClass", EventDetailClassicFragment.class.getSimpleName())
                            .putExtra("imageMarginLeft", imageMarginLeft)
                            .putExtra("webViewTop", ((EventDetailClassicFragment) mFrag).getWebViewTop()
                                    + Settings.getGbsettingsSectionsMarginTop(((EventDetailClassicFragment) mFrag).getSectionId(), true))
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("scroll", ((EventDetailClassicFragment) mFrag).getScrollViewScrollY())
                            .putExtra("imageMarginRight", imageMarginRight)
                            .putExtra("isCover", isHeader)
                            .putExtra("webViewPaddingLeft", ((EventDetailClassicFragment) mFrag).getPaddingLeftOfWebView())
                            .putExtra("webViewPaddingRight", ((EventDetailClassicFragment) mFrag).getPaddingRightOfWebView()));
                } else if (mFrag instanceof EventDetailBannerFragment) {
                    // Same geometry as the classic event branch (top plus section margin, outer
                    // scroll, WebView paddings), with the header flag under isHeader.
                    mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", clickedIndex)
                            .putExtra("sectionID", ((EventDetailBannerFragment) mFrag).getSectionId())
                            .putStringArrayListExtra("itemList", list)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("fragClass", EventDetailBannerFragment.class.getSimpleName())
                            .putExtra("imageMarginLeft", imageMarginLeft)
                            .putExtra("webViewTop", ((EventDetailBannerFragment) mFrag).getWebViewTop()
                                    + Settings.getGbsettingsSectionsMarginTop(((EventDetailBannerFragment) mFrag).getSectionId(), true))
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("scroll", ((EventDetailBannerFragment) mFrag).getScrollViewScrollY())
                            .putExtra("imageMarginRight", imageMarginRight)
                            .putExtra("isHeader", isHeader)
                            .putExtra("webViewPaddingLeft", ((EventDetailBannerFragment) mFrag).getPaddingLeftOfWebView())
                            .putExtra("webViewPaddingRight", ((EventDetailBannerFragment) mFrag).getPaddingRightOfWebView()));
                } else if (mFrag instanceof EventDetailCoverFragment) {
                    // Same extras as the banner event branch, read from the cover fragment.
                    mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", clickedIndex)
                            .putExtra("sectionID", ((EventDetailCoverFragment) mFrag).getSectionId())
                            .putStringArrayListExtra("itemList", list)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("fragClass", EventDetailCoverFragment.class.getSimpleName())
                            .putExtra("imageMarginLeft", imageMarginLeft)
                            .putExtra("webViewTop", ((EventDetailCoverFragment) mFrag).getWebViewTop()
                                    + Settings.getGbsettingsSectionsMarginTop(((EventDetailCoverFragment) mFrag).getSectionId(), true))
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("scroll", ((EventDetailCoverFragment) mFrag).getScrollViewScrollY())
                            .putExtra("imageMarginRight", imageMarginRight)
                            .putExtra("isHeader", isHeader)
                            .putExtra("webViewPaddingLeft", ((EventDetailCoverFragment) mFrag).getPaddingLeftOfWebView())
                            .putExtra("webViewPaddingRight", ((EventDetailCoverFragment) mFrag).getPaddingRightOfWebView()));
                } else if (mFrag instanceof BaseSoundDetailFragment && (((BaseSoundDetailFragment) mFrag).getSound().getOriginalThumbnail() == null || clickedIndex != 0)) {
                    // Taken when the sound has no original thumbnail, or the tap is on any image
                    // but the first. Otherwise a tap at index 0 with a thumbnail present falls to
                    // the next branch. That branch zeroes offsets and margins, forces isHeader
                    // true and forwards imageMarginLeft as realWidth. Example: thumbnail present,
                    // clickedIndex 0, so the next branch runs; clickedIndex 2, so this branch
                    // runs. This branch sends no isHeader extra.
                    mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", clickedIndex)
                            .putExtra("sectionID", ((BaseSoundDetailFragment) mFrag).getSectionId())
                            .putStringArrayListExtra("itemList", list)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("fragClass", BaseSoundDetailFragment.class.getSimpleName())
                            .putExtra("imageMarginLeft", imageMarginLeft)
                            .putExtra("webViewTop", ((BaseSoundDetailFragment) mFrag).getWebViewTop()
                                    + Settings.getGbsettingsSectionsMarginTop(((BaseSoundDetailFragment) mFrag).getSectionId(), true))
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("scroll", ((BaseSoundDetailFragment) mFrag).getScrollViewScrollY())
                            .putExtra("imageMarginRight", imageMarginRight));
                } else if (mFrag instanceof BaseSoundDetailFragment) {
                    // Header thumbnail: imageMarginLeft carries the real width of the image
                    mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", clickedIndex)
                            .putExtra("sectionID", ((BaseSoundDetailFragment) mFrag).getSectionId())
                            .putStringArrayListExtra("itemList", list)
                            .putExtra("offsetTop", 0)
                            .putExtra("fragClass", BaseSoundDetailFragment.class.getSimpleName())
                            .putExtra("imageMarginLeft", 0)
                            .putExtra("webViewTop", 0)
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("scroll", ((BaseSoundDetailFragment) mFrag).getScrollViewScrollY())
                            .putExtra("imageMarginRight", 0)
                            .putExtra("isHeader", true)
                            .putExtra("realWidth", imageMarginLeft));
                } else if (mFrag instanceof VideoDetailBannerFragment) {
                    // webViewTop comes from the fragment's getScrollY, and no separate scroll
                    // extra is sent. isHeader is always false.
                    mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", clickedIndex)
                            .putExtra("sectionID", ((VideoDetailBannerFragment) mFrag).getSectionId())
                            .putStringArrayListExtra("itemList", list)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("isHeader", false)
                            .putExtra("fragClass", VideoDetailBannerFragment.class.getSimpleName())
                            .putExtra("webViewTop", ((VideoDetailBannerFragment) mFrag).getScrollY())
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("imageMarginLeft", imageMarginLeft)
                            .putExtra("imageMarginRight", imageMarginRight));
                } else if (mFrag instanceof VideoDetailClassicFragment) {
                    // Same extras as the banner video branch: webViewTop from getScrollY, and
                    // isHeader forced false.
                    mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", clickedIndex)
                            .putExtra("sectionID", ((VideoDetailClassicFragment) mFrag).getSectionId())
                            .putStringArrayListExtra("itemList", list)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("isHeader", false)
                            .putExtra("fragClass", VideoDetailClassicFragment.class.getSimpleName())
                            .putExtra("webViewTop", ((VideoDetailClassicFragment) mFrag).getScrollY())
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("imageMarginLeft", imageMarginLeft)
                            .putExtra("imageMarginRight", imageMarginRight));
                } else if (mFrag instanceof MapsDetailFragment) {
                    // Uses the scroll-view geometry of the event branches (top plus section
                    // margin, and scroll) and passes isHeader through, but sends no WebView
                    // padding extras.
                    mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", clickedIndex)
                            .putExtra("sectionID", ((MapsDetailFragment) mFrag).getSectionId())
                            .putStringArrayListExtra("itemList", list)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("fragClass", MapsDetailFragment.class.getSimpleName())
                            .putExtra("imageMarginLeft", imageMarginLeft)
                            .putExtra("webViewTop", ((MapsDetailFragment) mFrag).getWebViewTop()
                                    + Settings.getGbsettingsSectionsMarginTop(((MapsDetailFragment) mFrag).getSectionId(), true))
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("scroll", ((MapsDetailFragment) mFrag).getScrollViewScrollY())
                            .putExtra("imageMarginRight", imageMarginRight)
                            .putExtra("isHeader", isHeader));
                } else if (mFrag instanceof AboutListClassicFragment) {
                    // Like the video branches: webViewTop from getScrollY, no scroll extra, and
                    // isHeader forced false.
                    mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", clickedIndex)
                            .putExtra("sectionID", ((AboutListClassicFragment) mFrag).getSectionId())
                            .putStringArrayListExtra("itemList", list)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("isHeader", false)
                            .putExtra("fragClass", AboutListClassicFragment.class.getSimpleName())
                            .putExtra("webViewTop", ((AboutListClassicFragment) mFrag).getScrollY())
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("imageMarginLeft", imageMarginLeft)
                            .putExtra("imageMarginRight", imageMarginRight));
                } else if (mFrag instanceof AboutListImageFragment) {
                    // Like the maps branch: webViewTop is top plus section margin, scroll is the
                    // outer offset, and isHeader is passed through.
                    mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", clickedIndex)
                            .putExtra("sectionID", ((AboutListImageFragment) mFrag).getSectionId())
                            .putStringArrayListExtra("itemList", list)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("fragClass", AboutListImageFragment.class.getSimpleName())
                            .putExtra("imageMarginLeft", imageMarginLeft)
                            .putExtra("webViewTop", ((AboutListImageFragment) mFrag).getWebViewTop()
                                    + Settings.getGbsettingsSectionsMarginTop(((AboutListImageFragment) mFrag).getSectionId(), true))
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("scroll", ((AboutListImageFragment) mFrag).getScrollViewScrollY())
                            .putExtra("imageMarginRight", imageMarginRight)
                            .putExtra("isHeader", isHeader));
                } else  {
                    // Also reached when mFrag is null, since instanceof is false for null. Only
                    // the index, list, offset and height are sent, with no sectionID, margins or
                    // webViewTop, and fragClass set to "unknown".
                    mActivity.startActivity(new Intent(mActivity, OpenPhotoGalleryActivity.class)
                            .putExtra("clickedIndex", clickedIndex)
                            .putStringArrayListExtra("itemList", list)
                            .putExtra("offsetTop", imgOffsetTop)
                            .putExtra("imageHeight", imageHeight)
                            .putExtra("fragClass", "unknown"));
                }
            }
        });
    }

}
