/*
 * A navbar template with a banner background, a text or logo title and an optional description,
 * which shrinks between an expanded and a collapsed height as content scrolls. initNavbarUI reads
 * per-section settings, picks text or image title, applies alignment, background and border, and
 * registers a one-shot pre-draw listener that measures the logo height. Until that measurement
 * exists, handleTransition does nothing. The scroll callbacks compute a clamped visible height,
 * and handleTransition then scales margins, description height, logo container height and title
 * font size by where that height lies between collapsed and expanded.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;

public class NavbarBig extends CommonNavbar {

	/**
	 * Read once when the class loads. These are the full-size margins used when lerpPercent is 1,
	 * and they are scaled toward 0 as the bar collapses.
	 */
	private static final float TARGET_BOTTOM_MARGIN = GBApplication.getAppResources().getDimension(R.dimen.navbar_template_medium_title_bottom_margin);
	private static final float TARGET_TOP_MARGIN = GBApplication.getAppResources().getDimension(R.dimen.navbar_template_medium_title_top_margin);
	private static final float DESC_TOP_MARGIN = GBApplication.getAppResources().getDimension(R.dimen.navbar_template_big_baseline_margin_top);

	/**
	 * Pixel side margins: the default applies with no left buttons and the increased one with left
	 * buttons. EXTRA_RIGHT_MARGIN is added past the button widths during collapse and is also
	 * taken twice off the collapsed height to get the minimum logo height.
	 */
	private static final int DEFAULT_SIDE_MARGIN = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_titleimage_margin_no_button);
	private static final int INCREASED_SIDE_MARGIN = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_template_medium_title_left_big_margin);
	private static final int EXTRA_RIGHT_MARGIN = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_titleimage_topmargin);

	private RelativeLayout container;

	/**
	 * Set in initNavbarUI; their difference is the range handleTransition interpolates over.
	 */
	private float mNavbarExpandedHeight;
	private float mNavbarCollapsedHeight;

	private SettingsConstants.HorizontalAlign mTitleAlignment;

	private LinearLayout mTitleContainer;
	private RelativeLayout mTitleImageContainer;

	private GBTextView mDescriptionTextView;

	/**
	 * -1 means the logo has not been measured yet, and handleTransition returns early until the
	 * pre-draw listener replaces it.
	 */
	private int mTitleImageContainerHeight = -1;
	/**
	 * Stays 0 until the description's first pre-draw. A nonzero value means its line count is
	 * already locked, so setDescription does not register the listener again.
	 */
	private int mDescriptionHeight;


	public NavbarBig(Context context) {
		super(context);
	}

	public NavbarBig(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NavbarBig(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void inflateViews() {
		mBackground = (ImageView) findViewById(R.id.template_navbar_banner);
		mTitle = (GBTextView) findViewById(R.id.template_navbar_title);
		mTitleImage = (ImageView) findViewById(R.id.template_navbar_title_image);
		mButtonsLeftContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_left);
		mButtonsRightContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_right);
		container = (RelativeLayout) findViewById(R.id.containerNavBar);
		mCircleBandArrow = (ImageView) findViewById(R.id.template_navbar_arrow);
		mTitleContainer = (LinearLayout) findViewById(R.id.navbar_title_container);
		mTitleImageContainer = (RelativeLayout)findViewById(R.id.template_navbar_title_image_container);
		mDescriptionTextView = (GBTextView) findViewById(R.id.template_navbar_description);
	}

	@Override
	protected void initNavbarUI(String sectionId, int subsectionIndex) {
		mSectionId = sectionId;
		// The expanded height is taken from getNavBarHeight at init time, so later changes to the
		// bar's layout height do not move the interpolation range.
		mNavbarExpandedHeight = getNavBarHeight();
		mNavbarCollapsedHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

		backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(mSectionId);
		gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(mSectionId);
		mNavbarEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId);

		mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(mSectionId));
		mTitle.setIncludeFontPadding(false);

		GBSettingsGradient titleGradient = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(mSectionId);
		if (titleGradient.isEnabled())
			mTitle.setGBSettingsGradient(titleGradient);

		String imagePath = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(mSectionId);

		// Image mode requires both that a logo may be shown and a non-empty image path; otherwise
		// the text title is shown and filled from getNavbarTitle.
		if (this.shouldDisplayLogoImage() && imagePath != null && !"".equals(imagePath)) {
			titleImageMode = true;
			mTitle.setVisibility(GONE);
			mTitleImage.setVisibility(VISIBLE);
			mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(imagePath));
		} else {
			titleImageMode = false;
			mTitle.setVisibility(VISIBLE);
			mTitleImage.setVisibility(GONE);
			setNavbarTitle(subsectionIndex);
		}

		setDescription(subsectionIndex);

		mTitleAlignment = NavbarSettings.getGbsettingsSectionsNavbarHorizontalalign(mSectionId);
		// Only LEFT aligns content left; every other value, including null, goes through
		// centerContent.
		if (mTitleAlignment == SettingsConstants.HorizontalAlign.LEFT)
			alignContentToLeft();
		else
			centerContent();

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight);
		setLayoutParams(params);

		if (gradientBackground.isEnabled())
			mBackground.setBackground(gradientBackground.generateDrawable());
		else
			mBackground.setBackgroundColor(backgroundColor);

		initBottomBorder();

		mTitle.setOnClickListener(onLogoClickListener);
		mTitleImage.setOnClickListener(onLogoClickListener);

		// One-shot listener: it removes itself, then pins the logo container to the laid-out image
		// height so the later interpolation has a fixed full height. Returning false cancels this
		// frame so the next pass draws with the new params.
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				NavbarBig.this.getViewTreeObserver().removeOnPreDrawListener(this);
				mTitleImageContainerHeight = mTitleImage.getHeight();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mTitleImageContainerHeight);
				mTitleImageContainer.setLayoutParams(params);
				return false;
			}
		});
	}

	@Override
	public void refreshNavbarTitle(String title, int subsectionIndex, boolean animatedWithNoEffect) {
		// Both refresh variants re-run setDescription, because the description can depend on the
		// subsection index as well as the title.
		super.refreshNavbarTitle(title, subsectionIndex, animatedWithNoEffect);
		setDescription(subsectionIndex);
	}

	@Override
	public void refreshNavbarTitle(String title, int subsectionIndex) {
		super.refreshNavbarTitle(title, subsectionIndex);
		setDescription(subsectionIndex);
	}

	@Override
	protected String getNavbarTitle(int subsectionIndex) {
	    // The dynamic section title is used only when the navbar title is dynamic and the value
	    // passes isStringValid; otherwise the navbar title setting is used.
	    String sectionTitle = isNavbarTitleDynamic() ? Settings.getGbsettingsSectionsTitle(mSectionId) : null; //Get the dynamic navbar title only if necessary
		if (!Utils.isStringValid(sectionTitle))
			sectionTitle = NavbarSettings.getGbsettingsSectionsNavbarTitle(mSectionId);

		return sectionTitle;
	}

	/**
	 * Shows the description when one is valid and hides it otherwise, so an empty description
	 * takes no space.
	 */
	private void setDescription(final int subsectionIndex) {
		String navbarDescription = getNavbarDescription(subsectionIndex);

		if (Utils.isStringValid(navbarDescription)) {
			mDescriptionTextView
			.setGBSettingsFont(NavbarSettings
					.getGbsettingsSectionsNavbarDescriptionFont(mSectionId));
			mDescriptionTextView.setText(navbarDescription);
			mDescriptionTextView.setVisibility(VISIBLE);

			// Fix the number of lines if it's not already done
			if (mDescriptionHeight == 0)
				mDescriptionTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						mDescriptionTextView.getViewTreeObserver().removeOnPreDrawListener(this);
						// Setting min and max lines to the current count keeps the wrapped line
						// count fixed while handleTransition scales the view's height. The
						// measured height becomes the full size used at lerpPercent 1.
						mDescriptionTextView.setMinLines(mDescriptionTextView.getLineCount());
						mDescriptionTextView.setMaxLines(mDescriptionTextView.getLineCount());
						mDescriptionHeight = mDescriptionTextView.getHeight();
						return false;
					}
				});

		} else {
			mDescriptionTextView.setVisibility(GONE);
		}
	}

	private String getNavbarDescription(int subsectionIndex){
		String sectionDescription;

		// The subsection branch applies only when the template is not CIRCLEBAND, subsections are
		// enabled, there are more than one, and the index is not -1. Any other case uses the
		// section description.
		if (Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId) != CategoryTemplate.CIRCLEBAND
				&& Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
				&& Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1
				&& subsectionIndex != -1) {
			// The section has subsections, we have to check the type of category display and act accordingly
			switch (Settings.getGbsettingsSectionsCategoriesNavbartitle(mSectionId)) {

				case LOGO_CATEGORIES:
					// Only index values above 0 use the subsection title. For example, index 2
					// gives subsection 2's title, while index 0 falls back to the section
					// description.
					sectionDescription =  Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
							&& Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1
							&& subsectionIndex > 0
							? Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, subsectionIndex)
									: getNavbarSectionDescription();
					break;

				default:
					sectionDescription =  getNavbarSectionDescription();
					break;
			}

		} else
			sectionDescription = getNavbarSectionDescription();
		return sectionDescription;
	}

	private String getNavbarSectionDescription(){
		// The dynamic description is skipped for a null section id and for the root's first
		// section; those fall back to the navbar description setting.
		if(this.isNavbarDescriptionDynamic() &&
				mSectionId!= null && !mSectionId.equals(BrowsingSettings.getRootFirstSectionSectionId())){
			return Settings.getGbsettingsSectionsDescription(mSectionId);
		}
		return NavbarSettings.getGbsettingsSectionsNavbarDescription(mSectionId);
	}

	@Override
	protected void setTitleImageVisibility(boolean show) {
	    super.setTitleImageVisibility(show);
	    // The container is hidden together with the image, so its pinned height stops reserving
	    // space.
	    mTitleImageContainer.setVisibility(show? VISIBLE: GONE);
	}

	private void initBottomBorder() {
		mBottomBorder = findViewById(R.id.bottom_border);
		// Border height and color come from section settings; the cast expects the border to sit
		// in a RelativeLayout.
		RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mBottomBorder.getLayoutParams();
		relativeParams.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);
		mBottomBorder.setLayoutParams(relativeParams);
		mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));
	}

	public View getContainer(){
		return container;
	}

	@Override
	public boolean isNavbarTranslucent() {
		// The bar also counts as translucent when the effect value is 2.
		return super.isNavbarTranslucent() || mNavbarEffect ==2;
	}

	private void alignContentToLeft() {
		mTitleContainer.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		mDescriptionTextView.setGravity(Gravity.START);
		mTitleImage.setScaleType(ImageView.ScaleType.FIT_START);
		mTitle.setGravity(Gravity.START);
	}

	private void centerContent() {
		// Only the logo image is centered here; text centering goes through centerTitle.
		RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mTitleImage.getLayoutParams();
		relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		mTitleImage.setLayoutParams(relativeParams);
	}

	@Override
	public void notifyRightButtonShown() {
	    // Nothing to do here
	}

	@Override
	public void notifyLeftButtonShown() {
		// Once a left button is shown, both title margins widen equally and the left buttons get a
		// leading padding. The right-button callback changes nothing.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleContainer.getLayoutParams();
		layoutParams.leftMargin = INCREASED_SIDE_MARGIN;
		layoutParams.rightMargin = INCREASED_SIDE_MARGIN;
		mTitleContainer.setLayoutParams(layoutParams);

		int margin = getResources().getDimensionPixelOffset(
				R.dimen.navbar_titleimage_topmargin);
		mButtonsLeftContainer.setPadding(margin, 0, 0, 0);
	}

	@Override
	public void notifyScrollChanged(int scrollY, int previousScrollY, int realScrollY) {
		super.notifyScrollChanged(scrollY, previousScrollY, realScrollY);

	}

	@Override
	protected void applyDisparitionEffect(int scrollY, int previousScrollY, int realScrollY) {
		// Visible height is navbarHeight - scrollY + realScrollY, clamped to [collapsed,
		// navbarHeight]. For example, with 300 and 100, scrollY 150 and realScrollY 0 give 150,
		// while scrollY 250 gives 50, which is clamped to 100.
		int newVisibleHeight = (int) Math.max(Math.min(navbarHeight - scrollY + realScrollY, navbarHeight), mNavbarCollapsedHeight);
		// Scroll delta in dp; it is negative when scrolling back toward the top.
		int dp = (int) UiUtils.convertPixelsToDp(scrollY - previousScrollY);


		// Scrolling forward shrinks the bar while it is above collapsed height. At collapsed
		// height, it animates out only if it is not already disappearing, is fully shown (top
		// margin 0), and has scrolled past both the full height and realScrollY.
		if (previousScrollY < scrollY) {
			if(newVisibleHeight > mNavbarCollapsedHeight) {
			    handleTransition(newVisibleHeight);
				setNavbarHeight(newVisibleHeight);
			} else if (newVisibleHeight == mNavbarCollapsedHeight && !isDisappearing && ((FrameLayout.LayoutParams) getLayoutParams()).topMargin == 0 && scrollY > navbarHeight && scrollY > realScrollY) {
				animateDisparition();

			}
		} else if (newVisibleHeight == mNavbarCollapsedHeight && !isAppearing && ( dp < -7 || scrollY < navbarHeight || scrollY < realScrollY)) {
			if(((FrameLayout.LayoutParams) getLayoutParams()).topMargin < 0) {
				animateApparition();
			}
		} else if(newVisibleHeight <= navbarHeight && previousScrollY != 0) {
		    handleTransition(newVisibleHeight);
			setNavbarHeight(newVisibleHeight);
		}
	}

	@Override
	protected void applyResizingEffect(int scrollY, int realScrollY) {
		// Same clamp as applyDisparitionEffect, but without hiding; layout is touched only when
		// the height actually changes.
		int newVisibleHeight = (int) Math.max(Math.min(navbarHeight - scrollY + realScrollY, navbarHeight), mNavbarCollapsedHeight);
		if(newVisibleHeight != getCurrentNavbarHeight()) {
			handleTransition(newVisibleHeight);
			setNavbarHeight(newVisibleHeight);
		}
	}

	/**
	 * The parameter shadows the navbarHeight field; only the layout height changes, so the field
	 * keeps the full height. The cast expects a FrameLayout parent.
	 */
	private void setNavbarHeight(int navbarHeight){
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.height = navbarHeight;
		setLayoutParams(lp);
	}

	private void handleTransition(int newVisibleHeight) {
	    if (mTitleImageContainerHeight == -1)
	        return;

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleContainer.getLayoutParams();

		// 1 when expanded and 0 when collapsed; the float fields avoid integer division. For
		// example, collapsed 100, expanded 300 and a new height of 150 give 0.25.
		double lerpPercent = (newVisibleHeight - mNavbarCollapsedHeight) / (mNavbarExpandedHeight - mNavbarCollapsedHeight);

		layoutParams.topMargin = (int) (TARGET_TOP_MARGIN * lerpPercent);
		layoutParams.bottomMargin = (int) (TARGET_BOTTOM_MARGIN * lerpPercent);

		int leftButtonsWidth = mButtonsLeftContainer.getWidth();
		int rightButtonsWidth = mButtonsRightContainer.getWidth();

		// Both base margins are chosen from the left buttons' width only.
		int baseLeftMargin = leftButtonsWidth <= 0 ? DEFAULT_SIDE_MARGIN : INCREASED_SIDE_MARGIN;
		int baseRightMargin = leftButtonsWidth <= 0 ? DEFAULT_SIDE_MARGIN : INCREASED_SIDE_MARGIN;

		// Title alignment
		if (mTitleAlignment == SettingsConstants.HorizontalAlign.LEFT) {
			// Left side
			int marginLeft = leftButtonsWidth == 0 ? (int) (-(baseLeftMargin - DEFAULT_SIDE_MARGIN) * (1 - lerpPercent)) : (int) ((leftButtonsWidth - baseLeftMargin + EXTRA_RIGHT_MARGIN) * (1 - lerpPercent));

			// With left buttons of width W, the margin runs from base at lerp 1 to W +
			// EXTRA_RIGHT_MARGIN at lerp 0, clearing the buttons. With no buttons, it runs from
			// base down to DEFAULT_SIDE_MARGIN.
			layoutParams.leftMargin = baseLeftMargin + marginLeft;

			// Right side
			int marginRight = rightButtonsWidth == 0 ? (int) (-(baseRightMargin- DEFAULT_SIDE_MARGIN) * (1 - lerpPercent)) : (int) ((rightButtonsWidth - baseRightMargin + EXTRA_RIGHT_MARGIN) * (1 - lerpPercent));

			layoutParams.rightMargin = baseRightMargin + marginRight;

		} else {
			// Centered layout uses the wider button side for both margins so the title stays
			// centered between unequal button groups.
			int maxButtonWidth = Math.max(leftButtonsWidth, rightButtonsWidth);
			int maxSideMargin = Math.max(baseLeftMargin, baseRightMargin);
			double maxLeft = maxButtonWidth - maxSideMargin + EXTRA_RIGHT_MARGIN;
			layoutParams.leftMargin = maxSideMargin + (maxButtonWidth == 0 ? (int) (-(maxSideMargin - DEFAULT_SIDE_MARGIN) * (1 - lerpPercent)) : (int) (maxLeft * (1 - lerpPercent)));
			layoutParams.rightMargin = layoutParams.leftMargin;
		}
		mTitleContainer.setLayoutParams(layoutParams);

		// The description is scaled only after its height has been measured; before that, its
		// params are left alone.
		if (mDescriptionHeight != 0) {
			LinearLayout.LayoutParams layoutParamsDescription = (LinearLayout.LayoutParams) mDescriptionTextView.getLayoutParams();
			layoutParamsDescription.topMargin = (int) (DESC_TOP_MARGIN * lerpPercent);
			layoutParamsDescription.height = (int) (mDescriptionHeight * lerpPercent);
			mDescriptionTextView.setLayoutParams(layoutParamsDescription);
		}

		// The logo container goes from this minimum at lerp 0 to its measured height at lerp 1.
		int minimumHeight = (int) (mNavbarCollapsedHeight - EXTRA_RIGHT_MARGIN * 2);
	    if (mTitleImage.getVisibility() == VISIBLE) {
	        LinearLayout.LayoutParams layoutParamsTitleImage = (LinearLayout.LayoutParams) mTitleImageContainer.getLayoutParams();
	        int fullHeight = mTitleImageContainerHeight - minimumHeight;

	        layoutParamsTitleImage.height = (int) (minimumHeight + fullHeight * lerpPercent);
	        mTitleImageContainer.setLayoutParams(layoutParamsTitleImage);
	    }

	    // The font shrinks from the configured size toward the forced small size, and only when
	    // the configured size is larger. For example, 30 and 18 at lerp 0.5 give 30 - (int)(12 *
	    // 0.5) = 24.
	    if (NavbarSettings.getGbsettingsSectionsNavbarTitlefont(mSectionId).getSize() > NavbarSettings.getGbsettingsSectionsNavbarForcedSmallTitleFontSize(mSectionId)) {
	    	int bigTitleSize = NavbarSettings.getGbsettingsSectionsNavbarTitlefont(mSectionId).getSize() - NavbarSettings.getGbsettingsSectionsNavbarForcedSmallTitleFontSize(mSectionId);
            int fontSize = NavbarSettings.getGbsettingsSectionsNavbarTitlefont(mSectionId).getSize() - (int) (bigTitleSize * (1 - lerpPercent));
            mTitle.setTextSize(Math.max(fontSize, NavbarSettings.getGbsettingsSectionsNavbarForcedSmallTitleFontSize(mSectionId)));
        }
	}

	private int getCurrentNavbarHeight() {
		return ((FrameLayout.LayoutParams) getLayoutParams()).height;
	}

	@Override
	public void refreshNavbarState(int scrollY) {
		// With effect value 1, when the subsection scroll is under the full height and the bar is
		// not taller than it, the bar is shown and sized to full minus scroll. For example, 300 -
		// 120 gives 180, while 300 - 250 gives 50, which is raised to the collapsed height.
		if (mNavbarEffect == 1 && getCurrentSubsectionScrollY() < navbarHeight && getCurrentNavbarHeight() <= navbarHeight) {
			int expectedHeight = navbarHeight - getCurrentSubsectionScrollY();
			expectedHeight = expectedHeight < mNavbarCollapsedHeight ? (int) mNavbarCollapsedHeight : expectedHeight;

			animateApparition();
			setNavbarHeight(expectedHeight);
			handleTransition(expectedHeight);

		} else {
			// Otherwise the current scroll is replayed with zero previous and real scroll, so the
			// base class reapplies the effect from scratch.
			notifyScrollChanged(getCurrentSubsectionScrollY(), 0, 0);

		}
	}

	@Override
	protected void centerTitle() {
	    mTitleContainer.setGravity(Gravity.CENTER);
	    mDescriptionTextView.setGravity(Gravity.CENTER);
	    mTitle.setGravity(Gravity.CENTER);
	}

	@Override
	public void setBackgroundOverlayColor(int color) {
		// The overlay color goes on the inner container, not on the banner image that holds the
		// section background.
		container.setBackgroundColor(color);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.navbar_big;
	}

	@Override
	protected int getTemplate() {
		return 2;
	}

}
