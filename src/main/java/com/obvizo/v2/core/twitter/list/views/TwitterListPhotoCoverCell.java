/*
 * Builds the photo cover header of a Twitter list from the values passed to initUI. The
 * constructors inflate the layout into this view. initUI then fills the images, the styled texts
 * and the follow button, and keeps two views for later. The owner can read the top spacer or move
 * the info block down with setTopMargin. A tap on the follow button opens the account's follow
 * page through an action view intent.
 */
package com.obvizo.v2.core.twitter.list.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.sharing.TwitterSharer;

/**
 * Photo cover header of a Twitter list: the account's banner photo, then its picture, name, bio,
 * counts and a follow button. initUI must run before getTopViewSpacing or setTopMargin.
 */
public class TwitterListPhotoCoverCell extends RelativeLayout {

    /**
     * Set by initUI and null before it.
     */
    private FrameLayout topViewSpacing;
    /**
     * Block of picture, name and counts that setTopMargin moves; set by initUI.
     */
    private RelativeLayout personalInfoContainer;

    public TwitterListPhotoCoverCell(Context context) {
        super(context);
        // attachToRoot is true, so the layout's views become children of this cell and
        // findViewById on it finds them.
        LayoutInflater.from(context).inflate(R.layout.twitter_list_photo_cover_cell, this, true);
    }

    public TwitterListPhotoCoverCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.twitter_list_photo_cover_cell, this, true);
    }

    /**
     * The follow button takes its colours from followButtonSettings; the separate colour values
     * are the settings' older form of the same colours.
     */
    public void initUI(Context context, String bannerUrl, String avatarUrl,
                       String name, int nameColor, Typeface nameFont, int nameSize,
                       String bio, int bioColor, Typeface bioFont, int bioSize,
                       String tweets, String followers, String following,
                       int infosColor, Typeface infosFont, int infosSize,
                       int followBorderAndFillColor, int followPressedColor, int followBorderColor, int followFillColor, int followLabelColor,
                       float avatarRadius, int backgroundColor,
                       final String userScreenname, final String userId, GBSettingsButton followButtonSettings, String sectionId) {
        topViewSpacing = (FrameLayout) findViewById(R.id.layout_top_spacing);
        personalInfoContainer = (RelativeLayout) findViewById(R.id.twitter_banner_container);
        setBackgroundColor(backgroundColor);

        // The banner and the avatar both go through the data manager's image loader with no
        // default image.
        DataManager.instance().loadItemImage(bannerUrl, (ImageView) findViewById(R.id.image_background), null);
        RoundedImageView avatar = (RoundedImageView) findViewById(R.id.profile_pic);
        avatar.setImageRadius(avatarRadius);
        DataManager.instance().loadItemImage(avatarUrl, avatar, null);

        styleText(R.id.user_name, name, nameColor, nameFont, nameSize);
        styleText(R.id.user_bio, bio, bioColor, bioFont, bioSize);
        // Count numbers are drawn 5 units larger than their labels, as in the banner cover.
        styleText(R.id.tweets_nb, tweets, infosColor, infosFont, infosSize + 5);
        // Labels use the plain infosSize: with 12, the numbers are drawn at 17 and the labels at
        // 12. Label texts come from Languages.
        styleText(R.id.tweets_str, Languages.getTweetsString(), infosColor, infosFont, infosSize);
        styleText(R.id.followers_nb, followers, infosColor, infosFont, infosSize + 5);
        styleText(R.id.followers_str, Languages.getFollowers(), infosColor, infosFont, infosSize);
        styleText(R.id.following_nb, following, infosColor, infosFont, infosSize + 5);
        styleText(R.id.following_str, Languages.getFollowing(), infosColor, infosFont, infosSize);

        GBButtonIcon followButton = (GBButtonIcon) findViewById(R.id.follow_button);
        followButton.setText(Languages.getFollow());
        // Level 2 style with the follow icon, its height taken from the small button icon
        // dimension.
        GBButtonGlobalStyleHelper.startHelperButton(followButton).styleButtonWithLevelAndIcon(2,
                followButtonSettings, R.drawable.twitter_follow_retina, getResources().getDimensionPixelSize(R.dimen.gbbutton_small_icon_h), true);
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // userId and userScreenname are final so that the listener can capture them; the
                // follow url is built at tap time.
                IntentUtils.doActionView(getContext(), TwitterSharer.getFollowUrlForActionView(userId, userScreenname));
            }
        });
    }

    /**
     * setTextSize with a single number reads it as sp, so the sizes follow the user's font scale.
     */
    private void styleText(int id, String text, int color, Typeface font, int size) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
        view.setTextColor(color);
        view.setTypeface(font);
        view.setTextSize(size);
    }

    /**
     * Null until initUI has run.
     */
    public FrameLayout getTopViewSpacing() {
        return topViewSpacing;
    }

    public void setTopMargin(int topMarginPixels) {
        // The cast needs the container's parent to be a RelativeLayout, and the container is null
        // before initUI.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) personalInfoContainer.getLayoutParams();
        layoutParams.topMargin = topMarginPixels;
        // Setting the params back makes the view lay out again with the new margin.
        personalInfoContainer.setLayoutParams(layoutParams);
    }
}
