/*
 * Builds the article detail screen variant whose banner image carries an info text over it, styled
 * and aligned from the section's settings. newInstance stores the section's banner-infos HTML
 * template in the arguments bundle, read from Settings with the given defaults. onCreate sets the
 * extra image container height before the parent runs. onCreateView then fills the parent's view:
 * it turns the section's infos pattern into text through the article's tag replacement, applies
 * subtitle and title fonts, aligns it, and applies the gradient overlay effect. The premium
 * sticker is aligned and padded from the same settings, and it adds height only when there is no
 * header image.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.CustomTypefaceSpan;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

/**
 * Fragment to hold a header image banner and an article infos.
 *
 */
public class ArticleDetailBannerInfosFragment extends ArticleDetailBannerFragment {
    static final String TAG = ArticleDetailBannerInfosFragment.class.getSimpleName();

    /**
     * Text view laid over the banner image; it is assigned in onCreateView and holds the formatted
     * infos text.
     */
    private TextView mTitleOverImage;

    /**
     * Creates the fragment and stores its arguments through the parent's buildArgumentsBundle,
     * adding the section's banner-infos HTML template, in which the given content wrapper holds a
     * [CONTENT] placeholder.
     */
    public static ArticleDetailBannerInfosFragment newInstance(String sectionId, GBArticle article, int index, int bottomItemSpace) {
        final ArticleDetailBannerInfosFragment f = new ArticleDetailBannerInfosFragment();

        final Bundle args = f.buildArgumentsBundle(sectionId, article, index, bottomItemSpace,
                Settings.getGbsettingsSectionDetailHtmltemplatebannerinfos(sectionId,
                        "<div class=\"content\">[CONTENT]</div>",
                        Settings.getGbsettingsArticlehtmltemplate()));
        f.setArguments(args);

        return f;
    }

    /**
     * The extra image container height is 40dp converted to pixels in classic V3 mode and 0
     * otherwise. It is assigned before super.onCreate so the value is already set while the
     * parent's onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Compute additional image height
        mAdditionalImageContainerHeight = GBApiUserHelper.INSTANCE.isClassicV3() ? UiUtils.convertDpToPixel(40f) : 0;

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView: ");

        final View result = super.onCreateView(inflater, container, savedInstanceState);

        mTitleOverImage = (TextView) result.findViewById(R.id.title_over_image);

        String contentType = Settings.getGbsettingsSectionDetailInfoscontenttype(mSectionId);
        // The setting may hold a literal backslash followed by n; each such pair becomes a real
        // line break, so "Date\nAuthor" is shown on two lines.
        contentType = contentType.replace("\\n", "\n");

        // The article replaces its tags in the pattern, which gives the final infos string,
        // possibly containing the title.
        String infos = mArticle.replaceTagsInString(contentType);

        mTitleOverImage.setText(formatInfosFont(infos));

        // Align for center or right
        final LinearLayout titleContainer = (LinearLayout) result.findViewById(R.id.title_container);
        final ViewGroup.LayoutParams layoutParams = titleContainer.getLayoutParams();
        // A "center" setting takes priority over RTL. In RTL the text is right-aligned and the
        // container keeps its content at the bottom. Otherwise the setting is converted to a
        // gravity, with LEFT as the default.
        if (Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")) {
            titleContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            mTitleOverImage.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
            mTitleOverImage.setGravity(Gravity.RIGHT);
            titleContainer.setGravity(Gravity.BOTTOM);
        } else {
            int gravity = Settings.convertHorizontalSettingsAlignToGravity(Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId), Gravity.LEFT);
            // Only a centred gravity also centres the container vertically; left and right
            // alignments keep the text at the bottom of the banner.
            if (gravity == Gravity.CENTER_HORIZONTAL) {
                titleContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            } else {
                titleContainer.setGravity(Gravity.BOTTOM);
            }
            mTitleOverImage.setGravity(gravity);
        }
        titleContainer.setLayoutParams(layoutParams);

        result.findViewById(R.id.image_gradient).setVisibility(View.VISIBLE);

        // Set the overlay effect on image
        View imageGradientView = result.findViewById(R.id.image_gradient);
        // The section's image effect setting decides the overlay drawn on the gradient view above
        // the image.
        UiUtils.generateEffectImageOverlay(Settings.getGbsettingsSectionsDetailEffectimage(mSectionId), imageGradientView);

        imageGradientView.setVisibility(View.VISIBLE);

        return result;
    }

    /**
     * Format the infos with the section's subtitle font settings,
     * and the article title within them with the title font settings.
     */
    private SpannableStringBuilder formatInfosFont(String infos) {
        // Only the first occurrence of the title inside the infos is styled as a title. A null
        // title gives start -1 and length 0, so no title spans are added.
        String mainContent = mArticle.getTitle();
        int start = mainContent == null ? -1 : infos.indexOf(mainContent);
        int length = mainContent == null ? 0 : mainContent.length();

        AbsoluteSizeSpan titlesizespan = new AbsoluteSizeSpan(
                (Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId)), true);
        CustomTypefaceSpan titletypefacespan = new CustomTypefaceSpan(DataManager
                .instance().getTypeface((Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId))));
        ForegroundColorSpan titlecolorspan = new ForegroundColorSpan(
                Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));

        AbsoluteSizeSpan subsizespan = new AbsoluteSizeSpan(
                (Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId)), true);
        CustomTypefaceSpan subtypefacespan = new CustomTypefaceSpan(
                DataManager.instance().getTypeface(
                        (Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId))));
        ForegroundColorSpan subcolorspan = new ForegroundColorSpan(
                Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));

        SpannableStringBuilder spannable = new SpannableStringBuilder(infos);
        // Subtitle size, typeface and colour cover the whole text first. The title spans are then
        // added over their own range after these.
        spannable.setSpan(subsizespan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(subtypefacespan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(subcolorspan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Both checks are needed. An empty title gives indexOf 0 and length 0, and the length
        // check stops an empty span. For example, infos "By Ann – Hello" with title "Hello" gives
        // start 9 and length 5, so the title styles cover characters 9 to 13.
        if (length != 0 && start != -1) {
            spannable.setSpan(titlesizespan, start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(titletypefacespan, start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(titlecolorspan, start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    /**
     * The sticker is always made visible. With "center" alignment it is centred. Without a header
     * image it is right-aligned in RTL or follows the section alignment. With a header image and
     * no centring, its alignment is left as it was.
     */
    @Override
    protected void configurePremiumSticker() {
        mPremiumStickerView.setVisibility(View.VISIBLE);

        if (Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center"))
            mPremiumStickerView.setAlignment("center");
        else if (!hasHeaderImage) {
            mPremiumStickerView.setAlignment(mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
        }

        // Each side padding is the section margin in pixels plus the fragment padding converted
        // from dp. For example, a 10px margin plus 8dp at density 2 gives 26px. The left value is
        // also reused as top padding.
        final int pl = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false) + UiUtils.convertDpToPixel(mPaddingLeft);
        final int pr = Settings.getGbsettingsSectionsMarginRight(mSectionId, false) + UiUtils.convertDpToPixel(mPaddingRight);
        mPremiumStickerView.setPadding(pl, pl, pr, 0);

        if (!hasHeaderImage) {
            int layoutbackground = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
            // A list background colour of 0 counts as unset, so the global background colour is
            // used instead.
            layoutbackground = (layoutbackground == 0) ? Settings.getGbsettingsBackgroundcolor() : layoutbackground;
            float layoutbackgroundopacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);

            mPremiumStickerView.setBackgroundColor(UiUtils.addOpacity(layoutbackground, layoutbackgroundopacity));

            // Without a header image the top padding also adds the collapsed navbar height, so the
            // sticker starts below that bar.
            mPremiumStickerView.setPadding(pl, pl + NavbarUtils.getCollapsedNavbarHeight(mSectionId), pr, 0);
        }
    }

    /**
     * With a header image the sticker reports no height. Without one, the parent's height is
     * reduced by navbarHeight.
     */
    @Override
    protected int getPremiumStickerHeight() {
        if (!hasHeaderImage)
            return super.getPremiumStickerHeight() - navbarHeight;
        else
            return 0;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
