/*
 * Builds an article list cell with a thumbnail, a title, a subtitle and an info line, laid out in
 * one of two ways chosen by CardViewType. The constructors inflate the layout into mContent.
 * initUI then applies fonts, visibility flags and colors from a WArticleListCardCellUIParameters,
 * which generateWidgetParameters fills from WidgetsSettings for one widget id. initUnderNavbarMode
 * or initStandardMode sets the minimum height and re-applies the current type through
 * switchCardViewType, so a type must already be recorded before either is called.
 * switchCardViewType rewires layout rules, margins and thumbnail height in place.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.TriangleShapeView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

public class WArticleListCardCell extends WidgetUnderNavbarCommonCell {

	// CardViewType
	public enum CardViewType{
		/**
		 * Thumbnail on top with the infos block placed below it and the triangle hidden.
		 */
		CARD,
		/**
		 * Infos block aligned to the top of the visible triangle shape, with a shorter thumbnail
		 * height from WidgetUtils.
		 */
		SPLIT
	}

	private ViewGroup viewThumbnailContainer;
	private ItemTitleView mItemTitleView;
	private GBTextView viewTextSubtitle;
	private GBTextView viewTextInfos;
	private GBImageView viewImageThumbnail;
	private TriangleShapeView viewTriangleShape;
	private LinearLayout viewLinearInfosContainer;

	/**
	 * Starts null, and both mode methods pass it straight to switchCardViewType, whose switch
	 * throws on null, so setCurrentCardViewType or switchCardViewType has to run first.
	 */
	private CardViewType currentCardViewType = null;

	public WArticleListCardCell(Context ctx) {
		super(ctx);
		// With attachToRoot true, the layout's views are added under mContent rather than returned
		// for separate attachment.
		LayoutInflater.from(ctx).inflate(R.layout.widget_article_card_cell, mContent, true);
	}

	public WArticleListCardCell(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		LayoutInflater.from(ctx).inflate(R.layout.widget_article_card_cell, mContent, true);
	}

	public WArticleListCardCell(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		LayoutInflater.from(ctx).inflate(R.layout.widget_article_card_cell, mContent, true);
	}

	//INIT UI
	public void initUI(final WArticleListCardCellUIParameters widgetParams) {
		// Base setup runs first; mWidgetId and mShowInfos used below come from the inherited
		// WidgetCommonBaseUIParameters fields.
		super.initUI(widgetParams);

		// Init widget
		mItemTitleView.initWidgetUI(widgetParams.mWidgetId);
		// Title
		mItemTitleView.getTitleView().setMaxLines(3);
		// Start alignment follows the view's layout direction, and text past the three-line limit
		// is cut with an ellipsis at the end.
		mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		// The size is passed as raw pixels because getDimensionPixelSize has already converted the
		// dimension to px; passing it as SP would scale it a second time.
		mItemTitleView.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_podcast_list_card_title_textsize));
		mItemTitleView.setGravity(Gravity.START);

		// Font
		mItemTitleView.getTitleView().setGBSettingsFont(widgetParams.mUneTitleFont);
		viewTextSubtitle.setGBSettingsFont(widgetParams.mUneSubtitleFont);
		viewTextInfos.setGBSettingsFont(widgetParams.mUneTextFont);

		// Infos
		viewTextInfos.setVisibility(widgetParams.mShowInfos ? VISIBLE : GONE);

		// Text
		viewTextSubtitle.setVisibility(widgetParams.mShowText ? View.VISIBLE : View.GONE);

		// Colors
		final int splitCardColor = getSplitCardColor(widgetParams);
		// One color feeds both the card background and the triangle, so the triangle shown in
		// SPLIT matches the card color.
		mContent.setBackgroundColor(splitCardColor);
		viewTriangleShape.setColor(splitCardColor);
		// The triangle gets the widget's right-to-left setting read by widget id, not the view's
		// own layout direction.
		viewTriangleShape.setIsRtl(WidgetsSettings.getGbsettingsWidgetsIsrtl(widgetParams.mWidgetId));
	}

	public void initUnderNavbarMode() {
		// The minimum height is the screen size minus the status bar for this cell's section; the
		// two mode methods differ only in the third flag here and the isNavbarOverlaid value
		// below.
		mContent.setMinimumHeight(
				UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, false, mSectionId));

		// Re-applies the recorded type with isNavbarOverlaid true, so the thumbnail height is
		// recomputed for this mode.
		switchCardViewType(currentCardViewType, true);
	}

	public void initStandardMode() {
		mContent.setMinimumHeight(
				UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, mSectionId));

		// Same as the under-navbar mode but with isNavbarOverlaid false, giving the thumbnail
		// height for standard mode.
		switchCardViewType(currentCardViewType, false);
	}

	/**
	 * Caches the inflated child views by id; every other method relies on these fields, and each
	 * cast fails if an id holds a different view type.
	 */
	protected void findViews() {
		viewThumbnailContainer = (ViewGroup) findViewById(R.id.frameWArticleListCardThumbnailContainer);
		mItemTitleView = (ItemTitleView) findViewById(R.id.tvWArticleListCardTitle);
		viewTextSubtitle = (GBTextView) findViewById(R.id.tvWArticleListCardSubtitle);
		viewTextInfos = (GBTextView) findViewById(R.id.tvWArticleListCardInfos);
		viewImageThumbnail = (GBImageView) findViewById(R.id.ivWArticleListCardThumbnailImage);
		viewTriangleShape = (TriangleShapeView)findViewById(R.id.viewWArticleListCardTriangleShape);
		viewLinearInfosContainer = (LinearLayout)findViewById(R.id.linearWArticleListCardInfosVerticalLayout);
	}

	public ItemTitleView getItemTitleView() {
		return mItemTitleView;
	}

	public GBTextView getViewTextSubtitle() {
		return viewTextSubtitle;
	}

	public GBTextView getViewTextInfos() {
		return viewTextInfos;
	}

	public ViewGroup getViewThumbnailContainer() {
		return viewThumbnailContainer;
	}

	public GBImageView getViewImageThumbnail() { return viewImageThumbnail; }

	public TriangleShapeView getViewTriangleShape() {
		return viewTriangleShape;
	}

	public LinearLayout getViewLinearInfosContainer() {
		return viewLinearInfosContainer;
	}

	/**
	 * Switching on a null cardViewType throws. Layout params are changed in place and reassigned
	 * so each view relayouts. Each type removes the other type's rule from the infos container
	 * before adding its own.
	 */
	public void switchCardViewType(CardViewType cardViewType, boolean isNavbarOverlaid) {
		switch (cardViewType) {
			case CARD: {
				getViewTriangleShape().setVisibility(GONE);
				// These casts assume the infos container's parent is a RelativeLayout and the
				// subtitle's parent is a LinearLayout; otherwise they throw ClassCastException.
				RelativeLayout.LayoutParams linearInfosParams = (RelativeLayout.LayoutParams) viewLinearInfosContainer.getLayoutParams();
				linearInfosParams.removeRule(RelativeLayout.ALIGN_TOP);
				linearInfosParams.addRule(RelativeLayout.BELOW, R.id.frameWArticleListCardThumbnailContainer);
				linearInfosParams.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_common_list_card_top_margin);
				viewLinearInfosContainer.setLayoutParams(linearInfosParams);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getViewTextSubtitle().getLayoutParams();
				// Clears any end margin SPLIT may have set, so switching back to CARD restores the
				// subtitle's full width.
				layoutParams.setMarginEnd(0);
				getViewTextSubtitle().setLayoutParams(layoutParams);
				ViewGroup.LayoutParams thumbLayoutParams = viewThumbnailContainer.getLayoutParams();
				// The thumbnail height depends on the navbar flag and the section, both passed to
				// WidgetUtils.
				thumbLayoutParams.height = WidgetUtils.getWidgetCardThumbnailHeight(getContext(), isNavbarOverlaid, mSectionId);
				viewThumbnailContainer.setLayoutParams(thumbLayoutParams);
			}
			break;
			case SPLIT: {
				// Show the viewTriangleShape
				getViewTriangleShape().setVisibility(VISIBLE);
				RelativeLayout.LayoutParams linearInfosParams = (RelativeLayout.LayoutParams) viewLinearInfosContainer.getLayoutParams();
				linearInfosParams.removeRule(RelativeLayout.BELOW);
				// The infos block's top edge lines up with the triangle instead of sitting below
				// the thumbnail, using the split top margin.
				linearInfosParams.addRule(RelativeLayout.ALIGN_TOP, R.id.viewWArticleListCardTriangleShape);
				linearInfosParams.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_common_list_split_top_margin);
				viewLinearInfosContainer.setLayoutParams(linearInfosParams);
				// Adapt the Subtitle layout marginEnd.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getViewTextSubtitle().getLayoutParams();
				// Uses the title's right-margin dimension as the subtitle end margin; CARD resets
				// it to 0.
				layoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.widget_common_list_card_title_margin_right));
				getViewTextSubtitle().setLayoutParams(layoutParams);
				ViewGroup.LayoutParams thumbLayoutParams = viewThumbnailContainer.getLayoutParams();
				thumbLayoutParams.height = WidgetUtils.getWidgetCardSplitThumbnailHeight(getContext(), isNavbarOverlaid, mSectionId);
				viewThumbnailContainer.setLayoutParams(thumbLayoutParams);
			}
			break;
		}
		// The type is recorded only after the layout change, so later mode calls re-apply this
		// same type.
		currentCardViewType = cardViewType;
	}

	public CardViewType getCurrentCardViewType() {
		return currentCardViewType;
	}

	public void setCurrentCardViewType(CardViewType cardViewType) {
		// Records the type without touching the layout; it takes effect at the next
		// initUnderNavbarMode or initStandardMode.
		currentCardViewType = cardViewType;
	}

	// Params
	public static class WArticleListCardCellUIParameters extends WidgetCommonBaseUIParameters{
		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;
		public GBSettingsFont mUneTextFont;
		// Text
		public boolean mShowText;

		/**
		 * Fills the base fields first, then reads this widget's three fonts and its show-text
		 * flag, and returns itself so the call can be chained into initUI.
		 */
		public WArticleListCardCellUIParameters generateWidgetParameters(String sectionId, String widgetId) {
			super.generateWidgetParameters(sectionId, widgetId);
			// Both side margins are forced to 0 after the base call, overriding whatever values
			// the base read for this widget.
			mMarginLeft = 0;
			mMarginRight = 0;
			mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
			mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
			mUneTextFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);
			mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);
			return this;
		}
	}
}
