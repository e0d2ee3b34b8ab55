/*
 * Abstract base activity for paging through a section's podcast sounds. onCreate reads the section
 * id, the first sound index and the subsection from the intent extras. It derives a text size, a
 * download flag and the autoplay/loop playlist options from the section settings. It also observes
 * the player's event live data, so a SOUND_CHANGED event moves the pager to that sound. Toolbar
 * clicks act on the sound at the pager's current item: font size (pushed to live fragments),
 * favorites with download or remove dialogs, sharing, comments and purchase. The dialogs and the
 * accessibility title read currentPosition, which this class never updates itself.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.accessibility.IAccessibilityInterface;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.music.GBSoundDataParser;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.music.SoundEventData;
import com.obvizo.v2.core.common.music.SoundEventType;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailToolbarUpBannerFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Used as superclass for the other podcast detail templates.
 * Takes care of fonts, player, favorites, and sharing.
 */
public abstract class SoundPodcastDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener, BaseSoundDetailFragment.SoundContainer, IAccessibilityInterface {

    /**
     * Index of the sound to open first, taken from the "selectedItem" extra.
     */
    protected int mSelectedIndex;
    /**
     * Stays -1 only until onCreate reads the "subsectionIndex" extra. It is passed to every
     * fragment and appended to the playlist id.
     */
    public int mSubsectionIndex = -1;

    /**
     * Starts from the section setting, or 15 when that is 0. After any font button click it is
     * kept within 12..25.
     */
    protected int mSoundTextSize;
    protected CommonToolbarItem mLastFontItem;
    /**
     * The same list object as mItems, reinterpreted as sounds; refreshContent re-points it after a
     * reload.
     */
    public List<GBSound> mSounds;
    protected boolean shouldAutoplay;
    /**
     * Index read by the dialogs and the accessibility title; subclasses must set it when the
     * visible page changes.
     */
    protected int currentPosition;
    /**
     * True only when the bookmark module is present and the section does not disable downloads.
     */
    private boolean mIsDownloadEnabled;

    private static final String TAG = SoundPodcastDetailActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras; a missing bundle fails here.
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");
        mSubsectionIndex = extras.getInt("subsectionIndex");

        // The raw List cast lets mItems be reused as a List<GBSound> without a copy. Every element
        // must really be a GBSound or later reads fail.
        mSounds = (List<GBSound>) (List) this.mItems;
        mSoundTextSize  = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
        // A stored size of 0 is treated as unset, so the default is 15.
        mSoundTextSize  = (mSoundTextSize  == 0) ? 15 : mSoundTextSize;

        mIsDownloadEnabled = (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)
                && !Settings.getGbsettingsSectionsDownloaddisabled(mSectionId));

        shouldAutoplay = Settings.getGbsettingsSectionDetailautoplay(mSectionId);
        // set the playlist options; looping only applies when autoplay is on
        if (shouldAutoplay) {
            GBSoundPlayerManager.INSTANCE.updateCurrentPlayListOptions(shouldAutoplay, Settings.getGbsettingsSectionDetailloop(mSectionId));
        }
        else {
            GBSoundPlayerManager.INSTANCE.updateCurrentPlayListOptions(shouldAutoplay,false);
        }

        // Bound to this activity's lifecycle, so events stop arriving once it is destroyed.
        GBSoundPlayerManager.INSTANCE.getSoundEventDispatcherLiveData().observe(this, new Observer<SoundEventData>() {
            @Override
            public void onChanged(SoundEventData data) {
                // Only sound changes move the pager; every other event type is ignored.
                if (data != null && data.getEventType() == SoundEventType.SOUND_CHANGED ) {
                    updateViewPagerPosition(data.getSoundId());
                }
            }
        });
    }

    /**
     * Creates new fragments for the Viewpager
     * @param position index in viewpager
     */
    @Override
    protected Fragment newFragment(int position) {

        // According to the sections type, will instantiate the correct fragment
        SettingsConstants.ContentTemplateType type = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);
        // CLASSIC templates get SoundPodcastDetailFragment; every other template gets the
        // toolbar-up-banner fragment. Both receive the same section, sound, text size and
        // subsection.
        switch (type) {

            case CLASSIC:

                return SoundPodcastDetailFragment.newInstance(mSectionId, mSounds.get(position), mSoundTextSize, mSubsectionIndex);

            default:

                return SoundPodcastDetailToolbarUpBannerFragment.Companion.newInstance(mSectionId, mSounds.get(position), mSoundTextSize, mSubsectionIndex);

        }

    }

    @Override
    protected int nbFragments() {
        // One page per sound.
        return mSounds.size();
    }

    /**
     * Handles font and favorite buttons
     * @param item the pressed button
     */
    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem item) {

        // The sound is taken from the pager's current page, not from currentPosition.
        GBSound sound = mSounds.get(mPager.getCurrentItem());

        switch (item.getType()) {

            case FONT_MINUS: {

                // Re-enables whichever font button was pressed last, so a button disabled at a
                // limit works again once the other one is pressed.
                if (mLastFontItem != null) {
                    mLastFontItem.setEnabled(true);
                }

                mLastFontItem = item;

                // Steps of 3 with a floor at 12. For example, from the default 15 one press gives
                // 12, which hits the floor and disables the button.
                mSoundTextSize -= 3;
                if (mSoundTextSize <= 12) {

                    mSoundTextSize = 12;

                    item.setEnabled(false);

                } else {

                    item.setEnabled(true);

                }

                StatsManager.getInstance().trackEvent("article_font", "Decreased", sound.getTitle());

                setFontSizeInFragments();
                GBLog.d(TAG, "New font size is "+mSoundTextSize);

                break;

            }

            case FONT_PLUS: {

                if (mLastFontItem != null) {
                    mLastFontItem.setEnabled(true);
                }

                mLastFontItem = item;

                // Steps of 3 with a ceiling at 25. For example, 15 goes to 18, 21, 24, then 27,
                // which is clamped to 25 and disables the button.
                mSoundTextSize += 3;
                if (mSoundTextSize >= 25) {

                    mSoundTextSize = 25;

                    item.setEnabled(false);

                } else {

                    item.setEnabled(true);

                }

                StatsManager.getInstance().trackEvent("article_font", "Increased", sound.getTitle());

                setFontSizeInFragments();
                GBLog.d(TAG, "New font size is "+mSoundTextSize);

                break;

            }

            case FAVORITE: {

                if (item.isSelected()) {

                    // Selected means the sound is already a favorite. If its file is downloaded or
                    // downloading, a dialog asks what to remove; otherwise the favorite is deleted
                    // at once.
                    if (GBDownloadManager.instance().isItemDownloadedOrDownloading(sound))
                        buildAlertDialogToRemovePodcast(this, item).show();
                    else
                        DataManager.instance().deleteFavorite(sound);

                }
                else {
                    DataManager.instance().addFavorite(sound, mSectionId);

                    StatsManager.getInstance().trackItemFavorite(sound, mSectionId, sound.getThumbnail());
                    // Offers a download only for a full-version sound with a non-empty download
                    // URL when downloads are enabled.
                    if (sound.isFullVersion() && mIsDownloadEnabled && sound.getDownloadUrl() != null && sound.getDownloadUrl().length() > 0)
                        buildAlertDialogToDownloadPodcast(this).show();
                }
                // Syncs the button with the stored state. While the remove dialog is open the
                // sound is still a favorite, so the dialog's own handler updates the button later.
                item.setSelected(DataManager.instance().isFavorite(sound));

                break;
            }

            case SHARE:
                // The subclass disables share when the sound URL is empty or the text "null".
                if (item.isEnabled()) {
                    IntentUtils.share(this, sound.getTitle(), sound.getUrl(), sound.getId(), mSectionId);
                }

                break;

            case COMMENT:
                String disqusShortName = Settings.getGbsettingsSectionsDisqusshortname(mSectionId);

                // With Disqus on, the thread uses the sound's Disqus URL when valid and its page
                // URL otherwise. Without Disqus, the standard comment list opens.
                if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
                    DisqusCommentsActivity.startActivity(this, mSectionId, disqusShortName, Utils.isStringValid(sound.getDisqusUrl()) ? sound.getDisqusUrl() : sound.getUrl(), sound.getTitle(), sound.getDisqusIdentifier());
                } else {
                    CommentListActivity.startActivity(this, mSectionId, sound.getCommentsUrl(), sound.getCommentsPostUrl(), sound.getId(), sound.getTitle());
                }
                break;
            case PURCHASE:
                IntentUtils.doActionView(this, sound.getPurchaseUrl());
                break;
        }
    }

    /**
     * When the user changes the font size, dispatch the event to the currently active fragments
     */
    private void setFontSizeInFragments(){
        // Walks every entry of the sparse fragment list and skips keys whose fragment has already
        // been collected.
        for (int index = 0; index <mFragList.size(); index++) {

            int key = mFragList.keyAt(index);

            WeakReference<Fragment> weakRef = mFragList.get(key);

            if ((weakRef == null) || (weakRef.get() == null))
                continue;

            ((ArticleDetailClassicFragment) weakRef.get()).updateFontSize(mSoundTextSize);
        }
    }

    /**
     * Creates the dialog in case we are in favorite / offline in the list and we click again
     * @param context the context activity
     * @param view the view that was clicked to remove
     */
    private AlertDialog.Builder buildAlertDialogToRemovePodcast(Context context, final View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Captured when the dialog is built, from currentPosition, so both buttons act on that
        // sound.
        final GBSound currentSound = mSounds.get(currentPosition);

        builder.setMessage(Languages.getRemoveFileOrFavorite());


        // The favorites button removes both the favorite and the downloaded file, then resyncs the
        // clicked view.
        builder.setNegativeButton(Languages.getFavorites(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DataManager.instance().deleteFavorite(currentSound);
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
                view.setSelected(DataManager.instance().isFavorite(currentSound));
            }
        });

        // This button deletes only the downloaded file and keeps the favorite.
        builder.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int id) {
                dialog.dismiss();

                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);

            }
        });

        return builder;
    }

    /**
     * Creates the dialog asking whether to download the current podcast
     * @param c the context activity
     */
    private AlertDialog.Builder buildAlertDialogToDownloadPodcast(final Context c) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        final GBSound currentSound = mSounds.get(currentPosition);

        builder.setMessage(Languages.getDoYouWantToDownloadFile());

        builder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                dialog.dismiss();

                // beginDownload returning false means the download was not started, and the user
                // is told to retry later.
                if (! GBDownloadManager.instance().beginDownload(currentSound, mSectionId)) {
                    Toast.makeText(c, "A content is already downloading, please try later", Toast.LENGTH_SHORT).show();
                }
            }
        });


        builder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder;
    }

    /**
     * Linear search by id that stops at the first match. An id not in the list leaves the pager
     * where it is.
     */
    public void updateViewPagerPosition(String id){

        int numberOfSounds = mSounds.size();

        for (int i = 0 ; i < numberOfSounds ; i++){
            if (mSounds.get(i).getId().equals(id)){
                mPager.setCurrentItem(i);
                break;
            }
        }
    }

    public void onScroll(float t, float y) {
        // The arguments are passed in swapped order (y first, then t), truncated to int.
        mNavbar.notifyScrollChanged((int) y, (int) t, 0);
    }

    /**
     * @see BaseSoundDetailFragment.SoundContainer#getAvailableSongs()
     */
    @Override
    public List<PlayerSound> getAvailableSongs() {
        // Converts the whole sound list into a playlist on every call.
        return (GBSoundDataParser.INSTANCE.parseListGBSoundToPlaylist(mSounds));
    }

    /**
     * @see BaseSoundDetailFragment.SoundContainer#getPlaylistID()
     */
    @Override
    public String getPlaylistID() {
        // String concatenation: for example, section "abc" with subsection 2 gives "abc2", and
        // with -1 gives "abc-1".
        return mSectionId+mSubsectionIndex;
    }

    @Override
    public String getScreenTitleForAccessibility() {
        return mSounds.get(currentPosition).getTitle();
    }

    @Override
    protected void refreshContent() {
        // Re-points mSounds at the reloaded items so pages and clicks see the new list.
        mSounds = (List<GBSound>) (List) this.mItems;
    }
}
