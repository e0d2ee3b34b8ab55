/*
 * Builds a Twitter profile cover header: each constructor inflates twitter_list_banner_cover_cell
 * into the view itself, and initUI then fills that layout in one pass. It reads banner settings
 * for bannerPath, styles and wires the follow button, sets the name and the three counters with
 * their captions, loads the profile photo and, if enabled, the banner image, and shows or hides an
 * overlay. The topViewSpacing and viewBannerContainer fields are assigned only inside initUI, so
 * getTopViewSpacing, getPersonalInfoContainer and setTopMargin depend on initUI having run first.
 */
package com.obvizo.v2.core.twitter.list.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.obvizo.v2.core.data.models.content.GBTwitterPageInfos;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class TwitterListBannerCoverCell extends RelativeLayout {

    private FrameLayout topViewSpacing;
    private GBButtonIcon followButton;
    private RelativeLayout viewBannerContainer;

    public TwitterListBannerCoverCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.twitter_list_banner_cover_cell, this, true);
    }

    public TwitterListBannerCoverCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.twitter_list_banner_cover_cell, this, true);
    }

    public TwitterListBannerCoverCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.twitter_list_banner_cover_cell, this, true);
    }

    public void initUI(Context context, int verticalMargin, String image, float radius,
                       String name, int nameColor, Typeface nameFont, int nameFontSize,
                       String tweets, String followers, String following, int fontColor,
                       Typeface fontType, int subtitleFontSize, int followNormalColor,
                       int followPressedColor, int followNormalTextColor, int followPressedTextColor,
                       int followTextSize, String userScreenname, String userId,
                       GBSettingsButton followButtonSettings,
                       String bannerPath, GBTwitterPageInfos pageInfosCharged) {

        // All four banner settings come from the same bannerPath section; the background colour is
        // applied to the whole cell, behind the banner image and overlay.
        boolean showBanner0BackgroundImage = Settings.getGbsettingsSectionsShowBannerBackgroundImage(bannerPath);
        final int bannerBackgroundColor = Settings.getGbsettingsSectionsBannerBackgroundColor(bannerPath);
        final SettingsConstants.EffectImage effectImage = Settings.getGbsettingsSectionsEffectImage(bannerPath);
        final boolean isBlurEnabled = Settings.getGbsettingsSectionsBlurEnabled(bannerPath);

        // These lookups rely on the layout inflated by the constructor; a missing id in
        // twitter_list_banner_cover_cell returns null and the setters below throw
        // NullPointerException.
        RoundedImageView twitterPhoto = (RoundedImageView)findViewById(R.id.profile_pic);
        TextView twitterName = (TextView)findViewById(R.id.user_name);
        TextView twitterTweetsNumber = (TextView)findViewById(R.id.tweets_nb);
        TextView twitterTweetsString = (TextView)findViewById(R.id.tweets_str);
        TextView twitterFollowersNumber = (TextView)findViewById(R.id.followers_nb);
        TextView twitterFollowersString = (TextView)findViewById(R.id.followers_str);
        TextView twitterFollowingNumber = (TextView)findViewById(R.id.following_nb);
        TextView twitterFollowingString = (TextView)findViewById(R.id.following_str);
        ImageView bannerImage = (ImageView)findViewById(R.id.image_background);
        View overlayEffect = findViewById(R.id.view_overlay_effect);

        // Until this point both fields are null, so calling setTopMargin or using the getters
        // before initUI fails or returns null.
        topViewSpacing = (FrameLayout)findViewById(R.id.layout_top_spacing);
        viewBannerContainer = (RelativeLayout) findViewById(R.id.twitter_banner_container);
        this.setBackgroundColor(bannerBackgroundColor);
        followButton = (GBButtonIcon) findViewById(R.id.follow_button);

        // The small button icon height dimension is reused as the size of the follow icon, passed
        // to the styling helper below.
        int twitterPhotoW = getResources().getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);
        GBButtonGlobalStyleHelper stylingHelper = GBButtonGlobalStyleHelper.startHelperButton(followButton);
        followButton.setText(Languages.getFollow());

        stylingHelper.styleButtonWithLevelAndIcon(1,
                followButtonSettings, R.drawable.twitter_follow_retina, twitterPhotoW, true);
        // The listener captures userId and userScreenname from this call, so rebinding the cell
        // requires calling initUI again to change the followed account.
        followButton.setOnClickListener(new OnClickListener() {
            public @Override void onClick(View v) {
                IntentUtils.doActionView(getContext(), TwitterSharer.getFollowUrlForActionView(userId, userScreenname));
            }
        });

        twitterName.setText(name);
        twitterName.setTextSize(nameFontSize);
        twitterName.setTextColor(nameColor);
        twitterName.setTypeface(nameFont);

        twitterTweetsNumber.setText(tweets);
        // Counter numbers are drawn 5 units larger than their captions; with subtitleFontSize 12
        // the numbers use 17 and the captions 12. The single-argument setTextSize interprets these
        // values as sp.
        twitterTweetsNumber.setTextSize(subtitleFontSize + 5);
        twitterTweetsNumber.setTextColor(fontColor);
        twitterTweetsNumber.setTypeface(fontType);

        // Caption texts come from Languages rather than from the parameters, so they follow the
        // app's language.
        twitterTweetsString.setText(Languages.getTweetsString());
        twitterTweetsString.setTextSize(subtitleFontSize);
        twitterTweetsString.setTextColor(fontColor);
        twitterTweetsString.setTypeface(fontType);

        twitterFollowersNumber.setText(followers);
        twitterFollowersNumber.setTextSize(subtitleFontSize + 5);
        twitterFollowersNumber.setTextColor(fontColor);
        twitterFollowersNumber.setTypeface(fontType);

        twitterFollowersString.setText(Languages.getFollowers());
        twitterFollowersString.setTextSize(subtitleFontSize);
        twitterFollowersString.setTextColor(fontColor);
        twitterFollowersString.setTypeface(fontType);

        twitterFollowingNumber.setText(following);
        twitterFollowingNumber.setTextColor(fontColor);
        twitterFollowingNumber.setTextSize(subtitleFontSize + 5);
        twitterFollowingNumber.setTypeface(fontType);

        twitterFollowingString.setText(Languages.getFollowing());
        twitterFollowingString.setTextSize(subtitleFontSize);
        twitterFollowingString.setTextColor(fontColor);
        twitterFollowingString.setTypeface(fontType);

        // The corner radius is set on the RoundedImageView before the profile image is loaded into
        // it through DataManager.
        twitterPhoto.setImageRadius(radius);
        DataManager.instance().loadItemImage(image, twitterPhoto, null);

        int padding = getResources().getDimensionPixelSize(R.dimen.twitter_banner_padding_cover);
        // The container gets the same cover padding on the left, top and right, and none at the
        // bottom.
        viewBannerContainer.setPadding(padding, padding, padding, 0);

        // When the setting is on but pageInfosCharged is null, the banner view is made visible
        // without loading anything, so it shows whatever drawable it already holds; the blur flag
        // only matters on the load path.
        if (showBanner0BackgroundImage) {
            bannerImage.setVisibility(View.VISIBLE);
            if (pageInfosCharged != null)
                DataManager.instance().loadItemImage(pageInfosCharged.getBannerImage(), bannerImage, null, false, true, isBlurEnabled);
        } else {
            bannerImage.setVisibility(View.GONE);
        }

        // OPACITY uses a colour resource, GRADIENT uses a drawable resource, and every other value
        // clears the background and hides the overlay. The switch needs a non-null effectImage,
        // since a null enum throws NullPointerException.
        switch (effectImage) {
            case OPACITY:
                overlayEffect.setBackgroundColor(getResources().getColor(R.color.overlay_effect_opacity_color));
                overlayEffect.setVisibility(View.VISIBLE);
                break;
            case GRADIENT:
                overlayEffect.setBackgroundResource(R.drawable.twitter_list_photo_cover_gradient);
                overlayEffect.setVisibility(View.VISIBLE);
                break;
            default:
                overlayEffect.setBackground(null);
                overlayEffect.setVisibility(View.GONE);
                break;
        }
    }

    public FrameLayout getTopViewSpacing() {
        return topViewSpacing;
    }

    /**
     * The container's layout params are cast to RelativeLayout.LayoutParams, so it must sit
     * directly inside a RelativeLayout; the params are set again so the new top margin is applied
     * on the next layout.
     */
    public void setTopMargin(int topMarginPixels) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getPersonalInfoContainer().getLayoutParams();
        layoutParams.topMargin = topMarginPixels;
        getPersonalInfoContainer().setLayoutParams(layoutParams);
    }

    /**
     * Returns the same view as viewBannerContainer; setTopMargin goes through this getter.
     */
    public View getPersonalInfoContainer() {
        return viewBannerContainer;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
