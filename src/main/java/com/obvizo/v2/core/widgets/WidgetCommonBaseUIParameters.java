/*
 * Holds the display settings for one widget's cells, read from WidgetsSettings by widget id.
 * generateWidgetParameters fills both the inherited list-cell fields and this class's own fields,
 * and returns the same object so subclasses can extend it with further values. The banner variant
 * runs the same filling and then forces the widget background to transparent. The section-only
 * generateParameters sets nothing and returns null, so only the widget-id methods populate this
 * object.
 */
package com.obvizo.v2.core.widgets;

import android.graphics.Color;

import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

public class WidgetCommonBaseUIParameters extends CommonListCellBaseUIParameters {

	public int mWidgetBackgroundColor;
	public String mInfosContentType;
	public String mTextContentType;
	public boolean mOpenExternal;
	public String mWidgetId;

	public GBSettingsFont mTextsFont;
	public GBSettingsGradient mWidgetBackgroundGradient;

	@Override
	public CommonListCellBaseUIParameters generateParameters(String sectionId) {
		// Returns null without touching any field.
		return null;
	}
	public WidgetCommonBaseUIParameters generateWidgetParameters(String sectionId, String widgetId) {
		// Dispatches to any subclass override first, so values it sets can be replaced by the
		// widget settings assigned below.
		generateParameters(sectionId);
		mSectionId = sectionId;
		mWidgetId = widgetId;
		mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetId);
		mShowThumb = WidgetsSettings.getGbsettingsWidgetsShowthumb(widgetId);
		mCellBackgroundColor = WidgetsSettings.getGbsettingsWidgetsCellbackgroundcolor(widgetId);
		float opacity = WidgetsSettings.getGbsettingsWidgetsCellbackgroundopacity(widgetId);
		// Opacity is folded into the color, replacing the raw value read just above, so these two
		// steps must stay in this order.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);
		mTitleFont = WidgetsSettings.getGbsettingsWidgetsTitlefont(widgetId);
		mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsSubtitlefont(widgetId);
		mTextsFont = WidgetsSettings.getGbsettingsWidgetsTextfont(widgetId);
		mThumbFormat = WidgetsSettings.getGbsettingsWidgetsThumbformat(widgetId);
		mCesureOffset = WidgetsSettings.getGbsettingsWidgetsCesuresummary(widgetId);
		mBorderColor = WidgetsSettings.getGbsettingsWidgetsBordercolor(widgetId);
		mDividerType = WidgetsSettings.getGbsettingsWidgetsSeparatortype(widgetId);
		mDividerColor = WidgetsSettings.getGbsettingsWidgetsSeparatorcolor(widgetId);
		// The default thumbnail is a bitmap looked up through DataManager from the widget's
		// configured image URL.
		mDefaultBitmap = DataManager.instance().getSettingsBitmap(WidgetsSettings.getGbsettingsWidgetsDefaultthumbImageurl(widgetId));
		mWidgetBackgroundColor = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(widgetId);
		float widgetBackgroundOpacity = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundopacity(widgetId);
		// Same opacity merge as the cell background, applied to the widget background.
		mWidgetBackgroundColor = UiUtils.addOpacity(mWidgetBackgroundColor, widgetBackgroundOpacity);
		mMarginLeft = WidgetsSettings.getGbsettingsWidgetsMarginLeft(widgetId, true);
		mMarginTop = WidgetsSettings.getGbsettingsWidgetsMarginTop(widgetId, true);
		mMarginRight = WidgetsSettings.getGbsettingsWidgetsMarginRight(widgetId, true);
		mMarginBottom = WidgetsSettings.getGbsettingsWidgetsMarginBottom(widgetId, true);
		mIsRtl = WidgetsSettings.getGbsettingsWidgetsIsrtl(widgetId);
		mInfosContentType = WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetId);
		mTextContentType = WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetId);
		mOpenExternal = WidgetsSettings.getGbsettingsWidgetsOpenExternal(widgetId);
		mWidgetBackgroundGradient = WidgetsSettings.getGbsettingsWidgetsWidgetBackgroundcolorgradient(widgetId);

		// Returning this allows chaining and lets overrides return their own subtype, as the
		// banner parameters do.
		return this;
	}

	public WidgetCommonBaseUIParameters generateWidgetBannerParameters(String sectionId, String widgetId) {
		generateParameters(sectionId);
		generateWidgetParameters(sectionId, widgetId);
		// Assigned after the full fill so transparency overrides the configured widget background
		// color.
		mWidgetBackgroundColor = Color.TRANSPARENT;
		return this;
	}

}
