/*
 * Shows a SoundCloud track's detail card. A section id and a sound id are read from the fragment
 * arguments, and the sound is then looked up in DataManager's detail cache. onCreateView inflates
 * a fixed layout and styles it from the section's Settings: stats and separators in the subtitle
 * color and font, the title in the title font settings, icons tinted to the subtitle color. The
 * cover fills a background view and a rounded thumbnail. Instances come from newInstance so the
 * arguments exist before onCreate.
 */
package com.obvizo.v2.core.sounds.detail.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.data.Settings;

public class SoundCloudDetailFragment extends Fragment {

    /**
     * Found again in the cache from mSoundId rather than kept in the arguments, so a recreated
     * fragment rebuilds it from the id.
     */
    private GBSoundCloud mSound;
    private String mSoundId;
    private String mSectionId;

    /**
     * The keys section_id and sound must match those written by newInstance; a null bundle leaves
     * every field unchanged. onCreateView dereferences mSound, so the id must be present in the
     * cache.
     */
    private void recoverBundle(Bundle bundle) {
        if (bundle != null) {
            mSectionId = bundle.getString("section_id");
            mSoundId = bundle.getString("sound");
            mSound = (GBSoundCloud) DataManager.instance().getItemFromCacheForDetails(mSoundId);
        }
    }

    public SoundCloudDetailFragment() {
        Bundle arguments = getArguments();
        recoverBundle(arguments);
    }

    /**
     * @param sectionId The section identifier
     * @param gbSound The sound
     * @return A new instance of SoundCloudDetailFragment fragment initialized with a GbSoundCloud.
     */
    public static SoundCloudDetailFragment newInstance(String sectionId, GBSoundCloud gbSound) {
        SoundCloudDetailFragment fragment = new SoundCloudDetailFragment();
        Bundle args = new Bundle();
        args.putString("section_id", sectionId);
        // Only the id goes into the bundle; recoverBundle finds the object again through the
        // cache.
        args.putString("sound", gbSound.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once the arguments are attached, both after newInstance and when the system
        // recreates the fragment.
        recoverBundle(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sound_cloud_detail_classic_fragment, container, false);

        ImageView souncloud_main_background = (ImageView) view.findViewById(R.id.souncloud_main_background);
        final ImageView soundcloud_cover_background = (ImageView) view.findViewById(R.id.souncloud_cover_background);
        TextView soundcloud_title = (TextView) view.findViewById(R.id.soundcloud_title);
        RoundedImageView soundcloud_thumb = (RoundedImageView) view.findViewById(R.id.soundcloud_thumb);
        View souncloud_cover_overlay = view.findViewById(R.id.souncloud_cover_overlay);
        TextView soundcloud_play_count = (TextView) view.findViewById(R.id.soundcloud_play_count);
        TextView soundcloud_separator1 = (TextView) view.findViewById(R.id.soundcloud_separator1);
        TextView soundcloud_like_count = (TextView) view.findViewById(R.id.soundcloud_like_count);
        TextView soundcloud_separator2 = (TextView) view.findViewById(R.id.soundcloud_separator2);
        TextView soundcloud_duration = (TextView) view.findViewById(R.id.soundcloud_duration);
        TextView soundcloud_separator3 = (TextView) view.findViewById(R.id.soundcloud_separator3);
        TextView soundcloud_ago = (TextView) view.findViewById(R.id.soundcloud_ago);
        ImageView soundcloud_play_icon = (ImageView) view.findViewById(R.id.soundcloud_play_icon);
        ImageView soundcloud_like_icon = (ImageView) view.findViewById(R.id.soundcloud_like_icon);
        ViewGroup thumbContainer = (ViewGroup) view.findViewById(R.id.thumb_container);
        RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) thumbContainer.getLayoutParams();
        // Moves the thumbnail block down by this section's collapsed navbar height so the bar does
        // not cover it.
        containerLayoutParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        thumbContainer.setLayoutParams(containerLayoutParams);
        int subtitlefontColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        Typeface subTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));
        int titlefontColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
        int titlefontSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
        Typeface titleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId));

        soundcloud_separator1.setTextColor(subtitlefontColor);
        soundcloud_separator1.setTypeface(subTitleTypeface);
        // A fixed 14sp for all stat texts and separators, whatever the section settings say;
        // setTextSize uses sp by default.
        soundcloud_separator1.setTextSize(14);

        soundcloud_separator2.setTextColor(subtitlefontColor);
        soundcloud_separator2.setTypeface(subTitleTypeface);
        soundcloud_separator2.setTextSize(14);

        soundcloud_separator3.setTextColor(subtitlefontColor);
        soundcloud_separator3.setTypeface(subTitleTypeface);
        soundcloud_separator3.setTextSize(14);

        soundcloud_play_count.setTextColor(subtitlefontColor);
        soundcloud_play_count.setTypeface(subTitleTypeface);
        soundcloud_play_count.setTextSize(14);

        soundcloud_like_count.setTextColor(subtitlefontColor);
        soundcloud_like_count.setTypeface(subTitleTypeface);
        soundcloud_like_count.setTextSize(14);

        soundcloud_duration.setTextColor(subtitlefontColor);
        soundcloud_duration.setTypeface(subTitleTypeface);
        soundcloud_duration.setTextSize(14);

        soundcloud_ago.setTextColor(subtitlefontColor);
        soundcloud_ago.setTypeface(subTitleTypeface);
        soundcloud_ago.setTextSize(14);


        // Counts are shown as plain numbers with no grouping or abbreviation.
        soundcloud_play_count.setText(String.valueOf(mSound.getPlaybackCount()));
        soundcloud_like_count.setText(String.valueOf(mSound.getNbFavoritings()));
        soundcloud_duration.setText(Utils.milliSecondsToTimer(mSound.getDuration()));
        soundcloud_ago.setText(mSound.getAgoString());

        // Vector resources are turned into bitmaps and recolored so the icons match the subtitle
        // text color.
        Bitmap favoriteIcon = UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.soundcloud_favbutton)), subtitlefontColor);
        soundcloud_play_icon.setImageBitmap(UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.soundcloud_playdetail)), subtitlefontColor));
        soundcloud_like_icon.setImageBitmap(favoriteIcon);


        // The background view gets an image from the section settings and, as its background, a
        // gradient or plain color drawable.
        Drawable imageDrawable = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId));
        souncloud_main_background.setImageDrawable(imageDrawable);
        Drawable colorDrawable = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        souncloud_main_background.setBackground(colorDrawable);


        String coverUrl = mSound.getCover300();
        // The same getCover300 URL feeds both this background and the thumbnail further down.
        DataManager.instance().loadItemImage(coverUrl, soundcloud_cover_background, null, false, true, true);

        // Overlay over the cover, tinted with the section's list background color at its
        // configured opacity.
        souncloud_cover_overlay.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

        soundcloud_thumb.setImageRadius(1);
        // Bundled bitmap handed to loadItemImage together with the cover URL for the rounded
        // thumbnail.
        Bitmap cover = DataManager.instance().getBitmapFromResources(R.drawable.img_soundcloud);
        DataManager.instance().loadItemImage(mSound.getCover300(), soundcloud_thumb, cover);

        // Title size, font and color all come from the section's title settings.
        soundcloud_title.setTextSize(titlefontSize);
        soundcloud_title.setTypeface(titleTypeface);
        soundcloud_title.setTextColor(titlefontColor);
        soundcloud_title.setText(mSound.getTitle());

        return view;
    }
}
