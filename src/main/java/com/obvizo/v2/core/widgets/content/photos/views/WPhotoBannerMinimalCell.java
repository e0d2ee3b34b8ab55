/*
 * A widget cell for the minimal photo banner style, with a background image and a container
 * holding a title, subtitle, text and author avatar. Each constructor inflates the layout into
 * mContent, findViews stores the child views, and initUI applies fonts, alignment, the image
 * effect overlay and avatar visibility from a WPhotoBannerMinimalUIParameters. That parameter
 * object is filled for each widget by its generateWidgetBannerParameters, which reads every value
 * from WidgetsSettings. Getters hand the views to the code that binds content.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * View for the Photos's widget of style "Banner minimal"
 *
 * This cell based on {@link WidgetCommonCell} which is a common implementation of widget's cell.
 */
public class WPhotoBannerMinimalCell extends WidgetCommonCell {

    /**
     * These view fields stay null until findViews runs.
     */
    private GBImageView viewImageBackground;
    private LinearLayout viewLinearContainer;
    private GBTextView viewTextTitle;
    private GBTextView viewTextSubtitle;
    private GBTextView viewTextTexts;
    private AuthorDefaultAvatarView viewImageAuthor;


    public WPhotoBannerMinimalCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaches the inflated children to mContent, the container inherited from
        // WidgetCommonCell.
        LayoutInflater.from(context).inflate(R.layout.widget_photo_banner_minimal_layout, mContent, true);
    }

    public WPhotoBannerMinimalCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_photo_banner_minimal_layout, mContent, true);
    }

    public WPhotoBannerMinimalCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_photo_banner_minimal_layout, mContent, true);
    }

    //==============================================================================================
    //  Override
    //==============================================================================================
    @Override
    protected void findViews() {
        viewImageBackground = (GBImageView) findViewById(R.id.ivWPhotoBannerMinimalBackgroundImage);
        viewLinearContainer = (LinearLayout) findViewById(R.id.layoutWPhotoBannerMinimalInfosContainer);
        viewTextTitle = (GBTextView) findViewById(R.id.tvWPhotoBannerMinimalTitle);
        viewTextSubtitle = (GBTextView) findViewById(R.id.tvWPhotoBannerMinimalSubtitle);
        viewTextTexts = (GBTextView) findViewById(R.id.tvWPhotoBannerMinimalText);
        viewImageAuthor = (AuthorDefaultAvatarView) findViewById(R.id.ivWPhotoBannerMinimalAuthorAvatar);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParams) {
        super.initUI(uiParams);
        // The caller must pass parameters built as WPhotoBannerMinimalUIParameters; any other
        // subclass makes this cast throw ClassCastException.
        final WPhotoBannerMinimalUIParameters parameters = (WPhotoBannerMinimalUIParameters) uiParams;

        // mContent's layout params must be FrameLayout.LayoutParams for this cast to work. The
        // width is forced to the screen width in pixels, and invalidate requests a redraw after
        // the change.
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        layoutParams.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(layoutParams);
        invalidate();

        // Each text view gets its own font, taken from the settings for this widget that
        // generateWidgetBannerParameters read.
        viewTextTitle.setGBSettingsFont(parameters.mUneTitleFont);
        viewTextTexts.setGBSettingsFont(parameters.mUneTextFont);
        viewTextSubtitle.setGBSettingsFont(parameters.mUneSubtitleFont);

        // The effect value is applied as an overlay on the info container, not on the background
        // image view.
        UiUtils.generateEffectImageOverlay(parameters.mEffectImage, viewLinearContainer);

        // Gravity is set on the container, the title and the text; the subtitle gets only the text
        // alignment below.
        viewLinearContainer.setGravity(parameters.mContentAlignGravity);
        viewTextTitle.setGravity(parameters.mContentAlignGravity);
        viewTextTexts.setGravity(parameters.mContentAlignGravity);

        viewTextTitle.setTextAlignment(parameters.mTextAlign);
        viewTextTexts.setTextAlignment(parameters.mTextAlign);
        viewTextSubtitle.setTextAlignment(parameters.mTextAlign);

        // Both branches set visibility explicitly, so calling initUI again with other parameters
        // does not leave the avatar in its earlier state.
        if (!parameters.mEnableAuthorAvatar) {
            viewImageAuthor.setVisibility(View.GONE);
        } else {
            viewImageAuthor.setVisibility(View.VISIBLE);
        }
    }

    //=============================================================================================
    //  GETTERS/SETTERS
    //=============================================================================================

    public GBImageView getViewImageBackground() {
        // The getters return null if findViews has not run yet.
        return viewImageBackground;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public GBTextView getViewTextTexts() {
        return viewTextTexts;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public AuthorDefaultAvatarView getViewImageAuthor() {
        return viewImageAuthor;
    }

    //=============================================================================================
    //  INNER CLASS
    //=============================================================================================

    public static class WPhotoBannerMinimalUIParameters extends WidgetCommonBaseUIParameters {
        /**
         * These public fields are filled by generateWidgetBannerParameters and read directly by
         * initUI. Until that method runs they hold the Java defaults: null, 0 and false.
         */
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextFont;
        public int mContentAlignGravity, mTextAlign, mEffectImage;
        public boolean mEnableAuthorAvatar, mShowTexts;

        /**
         * Calls the base version first so the shared parameters are set, then reads each style
         * value for widgetId. The alignment reads pass Gravity.CENTER and
         * View.TEXT_ALIGNMENT_CENTER as default values. Returning this lets a caller build the
         * object and pass it on in one expression.
         */
        @Override
        public WPhotoBannerMinimalUIParameters generateWidgetBannerParameters(String sectionId, String widgetId) {
            super.generateWidgetBannerParameters(sectionId, widgetId);

            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetitlefont(widgetId);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnesubtitlefont(widgetId);
            mUneTextFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetextfont(widgetId);
            mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(widgetId, Gravity.CENTER);
            mTextAlign = WidgetsSettings.getGbsettingsWidgetsTextAlign(widgetId, View.TEXT_ALIGNMENT_CENTER);
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
            mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);
            mShowTexts = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);

            return this;
        }
    }

}
