/*
 * An abstract swipeable detail screen for a list of videos, built on DetailSwipeActivity, which
 * provides mItems, mPager, mFragList, mNavbar and mSectionId. onCreate reads the section and start
 * index from the intent extras and views the items as videos. It then restores a text size shared
 * through preferences and resolves the section's content template. newFragment builds a banner or
 * classic fragment for each page. Toolbar clicks act on the current page's video: changing the
 * font size (pushed to live fragments and saved), toggling the favorite, sharing, or opening
 * comments. handleAdDisplay refreshes the ad banner from the current video's full-version flag.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.fragments.ContentWebViewBaseFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Activity to display list of videos on a swipable view pager
 */
public abstract class VideoDetailActivity extends DetailSwipeActivity  implements AbstractToolbar.CommonToolbarListener {
    private static final String TAG = VideoDetailActivity.class.getSimpleName();

    protected GBAdBannerContainerView mAdView;

    /**
     * The preferences file name has no section in it, so one saved "textSize" applies to every
     * section.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * The toolbar handlers keep this between 12 and 25. The initial value comes from preferences,
     * or from settings with 15 used when the setting is 0.
     */
    protected int mArticleTextSize;
    protected SettingsConstants.ContentTemplateType mContentTemplateType = SettingsConstants.ContentTemplateType.UNKNOWN;

    protected List<GBVideo> mVideos;
    protected int mSelectedIndex;
    /**
     * Handed unchanged to every fragment made by newFragment; this class never changes it from 0.
     */
    protected int mWebviewAdditionnalPadding = 0;

    /**
     * The font button pressed last. It is re-enabled on the next font click, so once the minus
     * button is disabled at 12, pressing plus enables it again.
     */
    protected CommonToolbarItem mLastFontItem;
    /**
     * Passed to each new fragment; this class never assigns it.
     */
    protected RelativeLayout mFullscreenVideo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");
        // The double cast reuses the base list as a list of videos without copying it. It is
        // unchecked, so a non-GBVideo element only fails when it is read.
        mVideos = (List<GBVideo>) (List<?>) mItems;

        //restore last settings for video detail text size
        mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
        mArticleTextSize = mSharedPreferences.getInt("textSize", -1);
        // -1 means no size was saved yet. The computed size is stored right away, e.g. a section
        // setting of 0 saves 15.
        if (mArticleTextSize == -1) {
            mArticleTextSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
            if (mArticleTextSize == 0)
                mArticleTextSize = 15;
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("textSize", mArticleTextSize);
            editor.commit();
        }

        if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
            Settings.getGbsettingsSectionsDownloaddisabled(mSectionId);
        }

        mContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);
        // Without a section template, the default depends on which subclass is running.
        if (mContentTemplateType == SettingsConstants.ContentTemplateType.UNKNOWN) {
            mContentTemplateType = getContentTypeByDefault();
        }
    }

    @Override
    protected Fragment newFragment(int position) {
        ContentWebViewBaseFragment fragment = null;

        // Positions outside the list yield a null fragment.
        if (position < mVideos.size() && position > -1) {
            // A valid template string on the video overrides the section template for that page
            // only.
            SettingsConstants.ContentTemplateType contentTemplate = Utils.isStringValid(mVideos.get(position).getContentTemplate()) ?
                    getVideoContentTemplateType(mVideos.get(position).getContentTemplate()): mContentTemplateType;

            switch (contentTemplate) {
                case BANNER:
                    fragment = VideoDetailBannerFragment.newInstance(mSectionId, mVideos.get(position), mArticleTextSize, mWebviewAdditionnalPadding, mFullscreenVideo);
                    break;
                case CLASSIC:
                // Any template other than BANNER, including CLASSIC, produces a classic fragment
                // and logs a warning.
                default:
                    GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
                    fragment = VideoDetailClassicFragment.newInstance(mSectionId, mVideos.get(position), mArticleTextSize, mWebviewAdditionnalPadding, mFullscreenVideo);
                    break;
            }
        }
        return fragment;
    }

    @Override
    protected int nbFragments() {
        return mVideos.size();
    }


    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem item) {
        // With no videos there is no current item to act on, so every button is ignored.
        if (mVideos.isEmpty()) {
            return;
        }

        // Every action targets the video shown on the pager's current page.
        GBVideo currentVideo = mVideos.get(mPager.getCurrentItem());
        switch (item.getType()) {
            case FONT_MINUS:
                if (mLastFontItem != null) {
                    mLastFontItem.setEnabled(true);
                }
                mLastFontItem = item;
                // Steps of 3 with a floor at 12: from 15 the size goes to 12, and from 14 it goes
                // to 11, which is clamped to 12; in both cases the button is disabled.
                mArticleTextSize -= 3;
                if (mArticleTextSize <= 12) {
                    item.setEnabled(false);
                    mArticleTextSize = 12;
                } else {
                    item.setEnabled(true);
                }
                // An event is sent when user touch "decrease font" button bellow an Article
                StatsManager.getInstance().trackEvent("article_font", "Decreased", currentVideo.getTitle());
                setFontSizeInFragments();
                break;

            case FONT_PLUS:
                if (mLastFontItem != null) {
                    mLastFontItem.setEnabled(true);
                }
                mLastFontItem = item;
                // Steps of 3 with a ceiling at 25, e.g. 15, 18, 21, 24, then 27 is clamped to 25
                // and the button is disabled.
                mArticleTextSize += 3;
                if (mArticleTextSize >= 25) {
                    item.setEnabled(false);
                    mArticleTextSize = 25;
                } else {
                    item.setEnabled(true);
                }
                // An event is sent when user touch "increase font" button bellow an Article
                StatsManager.getInstance().trackEvent("article_font", "Increased", currentVideo.getTitle());
                setFontSizeInFragments();
                break;

            case FAVORITE:
                // Selected means the video is a favorite now. A downloaded or downloading video
                // asks through a dialog; otherwise it is removed from the favorites at once.
                if (item.isSelected()) {

                    if(GBDownloadManager.instance().isItemDownloadedOrDownloading(currentVideo)) {
                        AlertDialog.Builder builder = buildAlertDialogToRemoveVideo(this, item, currentVideo);
                        builder.show();
                    } else {
                        DataManager.instance().deleteFavorite(currentVideo);
                    }
                } else {
                    DataManager.instance().addFavorite(currentVideo, mSectionId);
                    StatsManager.getInstance().trackItemFavorite(currentVideo, mSectionId, currentVideo.getThumbnail());
                }
                // Syncs the toggle with DataManager. While the dialog is open the video is still a
                // favorite, so the toggle stays selected until a dialog button updates it.
                item.setSelected(DataManager.instance().isFavorite(currentVideo));
                break;

            case SHARE:
                // A disabled share button does nothing.
                if (item.isEnabled())
                    IntentUtils.share(this, currentVideo.getTitle(), currentVideo.getUrl(), currentVideo.getId(), mSectionId);
                break;

            case COMMENT:
                // Disqus receives the video's Disqus URL when it is valid, and the regular video
                // URL otherwise.
                if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
                    DisqusCommentsActivity.startActivity(this, mSectionId, Settings.getGbsettingsSectionsDisqusshortname(mSectionId), Utils.isStringValid(currentVideo.getDisqusUrl())?currentVideo.getDisqusUrl():currentVideo.getUrl(), currentVideo.getTitle(), currentVideo.getDisqusIdentifier());
                } else {
                    CommentListActivity.startActivity(this, mSectionId, currentVideo.getCommentsUrl(), currentVideo.getCommentsPostUrl(), currentVideo.getId(), currentVideo.getTitle());
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void refreshContent() {
        // Takes the current mItems again, with the same unchecked view as in onCreate.
        mVideos = (List<GBVideo>) (List<?>) mItems;
    }

    /**
     * Pushes the new size to every fragment still held, then saves it so the next screen starts
     * with the same size.
     */
    private void setFontSizeInFragments() {
        for (int i = 0; i < mFragList.size(); i++) {
            int key = mFragList.keyAt(i);
            WeakReference<Fragment> ref = mFragList.get(key);
            if (ref != null && ref.get() != null) {
                // Any live fragment that is not classic is cast to the banner type; newFragment
                // only creates these two kinds.
                if (ref.get() instanceof VideoDetailClassicFragment) {
                    ((VideoDetailClassicFragment) ref.get()).updateFontSize(mArticleTextSize);
                } else {
                    ((VideoDetailBannerFragment)ref.get()).updateFontSize(mArticleTextSize);
                }
            }
        }

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("textSize", mArticleTextSize);
        editor.commit();
    }

    public int getmArticleTextSize() {
        return mArticleTextSize;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 goes to the fragment on the current page, looked up in mFragList by pager
        // position. Every other code goes to the base class.
        if (requestCode == 1) {
            WeakReference<Fragment> ref = mFragList.get(mPager.getCurrentItem());
            if (ref != null && ref.get() != null) {
                ref.get().onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Different views can call this method to notify the activity of the scroll changes
     *
     * @param scrollX
     * @param scrollY
     */
    public void onScroll(float scrollX, float scrollY) {
        // Both values are truncated to int and passed Y first, then X, with 0 as the third
        // argument.
        mNavbar.notifyScrollChanged((int)scrollY, (int)scrollX, 0);
    }

    private AlertDialog.Builder buildAlertDialogToRemoveVideo(Context context, final View view, final GBVideo currentVideo){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(Languages.getRemoveFileOrFavorite());

        // The negative button removes the favorite and deletes the downloaded file, then refreshes
        // the toggle from DataManager.
        builder.setNegativeButton(Languages.getFavorites(), new CancelFavoriteDeletion(currentVideo, view){
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                DataManager.instance().deleteFavorite(mItem);
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(mItem);
                mView.setSelected(DataManager.instance().isFavorite(currentVideo));
            }
        });

        // The positive button deletes only the downloaded file; the video stays a favorite and the
        // toggle keeps its state.
        builder.setPositiveButton(Languages.getFileInCache(), new CancelFavoriteDeletion(currentVideo, view){
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(mItem);
            }
        });
        return builder;
    }

    /**
     * Holds the video and toggle view for the anonymous subclasses in
     * buildAlertDialogToRemoveVideo; its own onClick does nothing.
     */
    private static class CancelFavoriteDeletion implements DialogInterface.OnClickListener {
        View mView;
        GBVideo mItem;

        CancelFavoriteDeletion(GBVideo item, View view) {
            mView = view;
            mItem = item;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    };


    /**
     * Returns the default contentTemplate for this activity type
     *
     * @return The type of contentTemplate to inflate
     */
    private SettingsConstants.ContentTemplateType getContentTypeByDefault() {
        // The VideoDetailClassic, VideoDetailToolbarUp and VideoDetailToolbarSwipe subclasses
        // default to BANNER; any other subclass defaults to CLASSIC.
        SettingsConstants.ContentTemplateType templateType;
        if (this instanceof VideoDetailClassicActivity) {
            templateType = SettingsConstants.ContentTemplateType.BANNER;
        } else if (this instanceof VideoDetailToolbarUpActivity) {
            templateType = SettingsConstants.ContentTemplateType.BANNER;
        } else if (this instanceof VideoDetailToolbarSwipeActivity) {
            templateType = SettingsConstants.ContentTemplateType.BANNER;
        } else {
            templateType = SettingsConstants.ContentTemplateType.CLASSIC;
        }
        return templateType;
    }


    private static SettingsConstants.ContentTemplateType getVideoContentTemplateType(String contentTemplate) {
        // Both banner names map to BANNER. Any other string, null included, gives CLASSIC, since
        // equals on a literal returns false for null.
        SettingsConstants.ContentTemplateType templateType = SettingsConstants.ContentTemplateType.CLASSIC;
        try {
            if ("GBArticleContentTemplateTypeBanner".equals(contentTemplate)) {
                templateType = SettingsConstants.ContentTemplateType.BANNER;
            } else if ("GBArticleContentTemplateTypeBannerInfos".equals(contentTemplate)) {
                templateType = SettingsConstants.ContentTemplateType.BANNER;
            } else {
                // default case
                templateType = SettingsConstants.ContentTemplateType.CLASSIC;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + contentTemplate);
            templateType = SettingsConstants.ContentTemplateType.CLASSIC;
        }
        return templateType;
    }

    public void handleAdDisplay() {
        if (mAdView == null) {
            return;
        }

        // Ads are requested only when the list is not empty and the current page's video reports
        // isFullVersion.
        Boolean showAds = !mVideos.isEmpty() && mVideos.get(mPager.getCurrentItem()).isFullVersion();
        mAdView.refreshAdBanner(mSectionId, showAds);
    }
}
