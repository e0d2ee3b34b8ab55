/*
 * Builds the small navbar from the section's navbar settings, then reacts to scroll offsets with
 * one of the section's effects. The constructors inflate the layout and look up the child views
 * through overridable hooks. initNavbar then reads the settings and sets the title or logo, the
 * background, the border and the height, after which notifyScrollChanged is fed the content
 * scroll. Hiding and showing animate the top margin and publish the end state through a LiveData,
 * while scroll offsets are remembered per subsection index.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Navbar of a section, small template: background, title or logo, left and right buttons and the
 * scroll effect of the section (0 constant, 1 hide, 2 transparent, 3 resizing). Bigger templates
 * extend it.
 */
public class CommonNavbar extends FrameLayout {

	protected ImageView mBackground;
	protected GBTextView mTitle;
	protected ImageView mTitleImage;
	protected LinearLayout mButtonsLeftContainer;
	protected LinearLayout mButtonsRightContainer;
	protected ImageView mCircleBandArrow;
	protected View mBottomBorder;

	/**
	 * Set in initNavbarUI and changed by refreshNavbarTitle; every settings lookup reads it, so it
	 * must be set before any of them.
	 */
	protected String mSectionId;
	/**
	 * Height given by NavbarUtils. It sizes the layout params, sets the scroll distance over which
	 * the transparent effect fades in, and is the distance past which the hide effect starts.
	 */
	protected int navbarHeight;
	protected int backgroundColor;
	protected GBSettingsGradient gradientBackground;
	/**
	 * One of 0 to 3 as listed in the class comment; any other value makes notifyScrollChanged only
	 * record the scroll.
	 */
	protected int mNavbarEffect;
	/**
	 * True while a logo image stands in place of the title text; title refreshes are skipped then.
	 */
	protected boolean titleImageMode;
	protected View.OnClickListener onLogoClickListener;
	/**
	 * Set when a hide or show starts and both cleared when any animation ends, so the hide effect
	 * does not start a second animation over a running one.
	 */
	protected boolean isAppearing;
	protected boolean isDisappearing;

	private boolean mIsOnRootNavigation;
	private boolean mIsVisible = true;
	private int mCurrentSubsectionIndex;
	/**
	 * Scroll offset per subsection index; a SparseIntArray gives 0 for an index never stored.
	 */
	private final SparseIntArray mSubsectionsScrollY = new SparseIntArray();
	/**
	 * Starts true, matching a shown navbar, and changes only when a hide or show animation ends.
	 */
	private final MutableLiveData<Boolean> mIsNavbarDisplayedLiveData = new MutableLiveData<>(true);

	public CommonNavbar(Context context) {
		super(context);
		// Inflation runs inside the constructor and calls the overridable getLayoutID and
		// inflateViews. Overrides in a subclass therefore run before that subclass's own field
		// initializers and must not rely on them.
		inflateLayout();
	}

	public CommonNavbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout();
	}

	public CommonNavbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout();
	}

	private void inflateLayout() {
		LayoutInflater.from(getContext()).inflate(getLayoutID(), this, true);
		inflateViews();
	}

	protected int getLayoutID() {
		return R.layout.navbar_common;
	}

	protected int getTemplate() {
		return 0;
	}

	protected void inflateViews() {
		mBackground = (ImageView) findViewById(R.id.template_navbar_banner);
		mTitle = (GBTextView) findViewById(R.id.template_navbar_title);
		mTitleImage = (ImageView) findViewById(R.id.template_navbar_title_image);
		mButtonsLeftContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_left);
		mButtonsRightContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_right);
		mCircleBandArrow = (ImageView) findViewById(R.id.template_navbar_arrow);
		mBottomBorder = findViewById(R.id.bottom_border);
	}

	/**
	 * Called once by NavbarUtils before the navbar is added to its container.
	 */
	public void initNavbar(String sectionId, int subsectionIndex, int height, boolean isOnRootNavigation) {
		navbarHeight = height;
		mIsOnRootNavigation = isOnRootNavigation;
		// A negative index becomes 0 for the remembered current subsection, while initNavbarUI
		// receives the index unchanged.
		mCurrentSubsectionIndex = Math.max(subsectionIndex, 0);
		// Runs after mIsOnRootNavigation is set, because shouldDisplayLogoImage reads that flag
		// while choosing between logo and title.
		initNavbarUI(sectionId, subsectionIndex);
	}

	protected void initNavbarUI(String sectionId, int subsectionIndex) {
		mSectionId = sectionId;
		backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(mSectionId);
		gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(mSectionId);
		mNavbarEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId);

		mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(mSectionId));
		GBSettingsGradient titleGradient = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(mSectionId);
		if (titleGradient.isEnabled())
			mTitle.setGBSettingsGradient(titleGradient);

		String imagePath = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(mSectionId);
		// The logo needs both the logo rule and a usable image path; otherwise the text title
		// shows, even on root screens.
		titleImageMode = shouldDisplayLogoImage() && Utils.isStringValid(imagePath);
		mTitle.setVisibility(titleImageMode ? GONE : VISIBLE);
		setTitleImageVisibility(titleImageMode);
		if (titleImageMode)
			mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(imagePath));
		else
			setNavbarTitle(subsectionIndex);

		if (NavbarSettings.getGbsettingsSectionsNavbarHorizontalalign(mSectionId) == SettingsConstants.HorizontalAlign.LEFT) {
			mTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			mTitleImage.setScaleType(ImageView.ScaleType.FIT_START);
		} else {
			centerTitle();
		}

		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight));

		if (gradientBackground.isEnabled())
			mBackground.setBackground(gradientBackground.generateDrawable());
		else
			mBackground.setBackgroundColor(backgroundColor);
		String backgroundImage = NavbarSettings.getGbsettingsSectionsNavbarBackgroundimageImageUrl(mSectionId);
		// The image is set as the ImageView's content, so it draws over the color or gradient set
		// as its background.
		if (Utils.isStringValid(backgroundImage))
			mBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(backgroundImage));

		ViewGroup.LayoutParams borderParams = mBottomBorder.getLayoutParams();
		borderParams.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);
		mBottomBorder.setLayoutParams(borderParams);
		mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));
	}

	/**
	 * The logo replaces the title only on the screens reached from the root menu, unless the
	 * settings ask for the title.
	 */
	protected boolean shouldDisplayLogoImage() {
		return mIsOnRootNavigation && !NavbarSettings.getGbsettingsSectionsNavbarShowTitle(mSectionId);
	}

	protected boolean isNavbarTitleDynamic() {
		return NavbarSettings.getGbsettingsSectionsNavbarTitleDynamic(mSectionId);
	}

	protected boolean isNavbarDescriptionDynamic() {
		return NavbarSettings.getGbsettingsSectionsNavbarDescriptionDynamic(mSectionId);
	}

	protected void setNavbarTitle(int subsectionIndex) {
		mTitle.setText(getNavbarTitle(subsectionIndex));
	}

	protected String getNavbarTitle(int subsectionIndex) {
		// The section title is used only when the dynamic title is on. An invalid section title,
		// like a disabled dynamic title, falls back to the navbar title from the settings.
		String title = isNavbarTitleDynamic() ? Settings.getGbsettingsSectionsTitle(mSectionId) : null;
		if (!Utils.isStringValid(title))
			title = NavbarSettings.getGbsettingsSectionsNavbarTitle(mSectionId);
		return title;
	}

	public void refreshNavbarTitle(String sectionId, int subsectionIndex) {
		mSectionId = sectionId;
		// In logo mode only the section id changes, and the hidden text keeps its old value.
		if (!titleImageMode)
			setNavbarTitle(subsectionIndex);
	}

	public void refreshNavbarTitle(String sectionId, int subsectionIndex, boolean animatedWithNoEffect) {
		refreshNavbarTitle(sectionId, subsectionIndex);
		if (animatedWithNoEffect) {
			AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(300);
			mTitle.startAnimation(fadeIn);
		}
	}

	/**
	 * @param forceTitle shows this text even where the navbar displays a logo.
	 */
	public void setTitle(String title, boolean forceTitle) {
		// Without forceTitle the text changes but stays hidden wherever a logo is shown.
		mTitle.setText(title);
		if (forceTitle) {
			titleImageMode = false;
			mTitle.setVisibility(VISIBLE);
			setTitleImageVisibility(false);
		}
	}

	public GBTextView getTitle() {
		return mTitle;
	}

	public ImageView getTitleImage() {
		return mTitleImage;
	}

	protected void setTitleImageVisibility(boolean show) {
		mTitleImage.setVisibility(show ? VISIBLE : GONE);
	}

	protected void centerTitle() {
		mTitle.setGravity(Gravity.CENTER);
	}

	public void setLogoClickListener(View.OnClickListener listener) {
		onLogoClickListener = listener;
		mTitle.setOnClickListener(listener);
		mTitleImage.setOnClickListener(listener);
	}

	public void cleanLogoClickListeners() {
		// setOnClickListener makes a view clickable even with a null listener, so clickability is
		// turned off explicitly afterwards.
		setLogoClickListener(null);
		mTitle.setClickable(false);
		mTitleImage.setClickable(false);
	}

	public void addLeftButton(CommonNavbarButton button, View.OnClickListener listener) {
		addLeftButton(button, listener, true);
	}

	/**
	 * @param notifyShown false when the button is added hidden and shown later.
	 */
	public void addLeftButton(CommonNavbarButton button, View.OnClickListener listener, boolean notifyShown) {
		button.setOnClickListener(listener);
		mButtonsLeftContainer.addView(button);
		if (notifyShown)
			notifyLeftButtonShown();
	}

	public void addLeftView(View view) {
		mButtonsLeftContainer.addView(view);
		notifyLeftButtonShown();
	}

	public void addRightButton(CommonNavbarButton button, View.OnClickListener listener) {
		button.setOnClickListener(listener);
		mButtonsRightContainer.addView(button);
		notifyRightButtonShown();
	}

	/**
	 * Puts a detail toolbar on the right of the navbar.
	 */
	public void addToolbar(View toolbar, boolean showTitle, boolean showTitleImage) {
		mButtonsRightContainer.addView(toolbar);
		// The text shows only when asked and no logo is in use, and the logo only when asked and
		// in logo mode, so at most one of them is visible.
		mTitle.setVisibility(showTitle && !titleImageMode ? VISIBLE : GONE);
		setTitleImageVisibility(showTitleImage && titleImageMode);
		notifyRightButtonShown();
	}

	public void removeLeftButtons() {
		mButtonsLeftContainer.removeAllViews();
	}

	public void removeRightButtons() {
		mButtonsRightContainer.removeAllViews();
	}

	public void notifyLeftButtonShown() {
	}

	public void notifyRightButtonShown() {
	}

	public void setBackgroundOverlayColor(int color) {
		findViewById(R.id.containerNavBar).setBackgroundColor(color);
	}

	public ImageView getCircleBandArrow() {
		return mCircleBandArrow;
	}

	public void showCircleBandArrow(boolean show) {
		mCircleBandArrow.setVisibility(show ? VISIBLE : GONE);
	}

	public int getNavBarHeight() {
		return navbarHeight;
	}

	public boolean isNavbarTranslucent() {
		// A partly transparent plain color counts as translucent and a gradient never does; alpha
		// 128 of 255 with no gradient gives true.
		return Color.alpha(backgroundColor) < 255 && !gradientBackground.isEnabled();
	}

	/**
	 * Used by screens whose content starts under the navbar: the background shows while scrolling.
	 */
	public void setNavbarTransparent() {
		// Starting at alpha 0 hides the background and border until the content scrolls.
		mNavbarEffect = 2;
		applyTransparencyEffect(0);
	}

	public void forceDisableEffect() {
		// With effect 0, scroll notifications are still recorded but change nothing on screen.
		mNavbarEffect = 0;
	}

	public boolean getIsVisible() {
		return mIsVisible;
	}

	public void setIsVisible(boolean isVisible) {
		mIsVisible = isVisible;
	}

	public LiveData<Boolean> getIsNavbarDisplayedLiveData() {
		return mIsNavbarDisplayedLiveData;
	}

	public int getCurrentSubsectionIndex() {
		return mCurrentSubsectionIndex;
	}

	public void setCurrentSubsecitonIndex(int subsectionIndex) {
		mCurrentSubsectionIndex = subsectionIndex;
	}

	public void updateSubsectionScrolledY(int subsectionIndex, int scrollY) {
		mSubsectionsScrollY.put(subsectionIndex, scrollY);
	}

	protected int getCurrentSubsectionScrollY() {
		return mSubsectionsScrollY.get(mCurrentSubsectionIndex);
	}

	/**
	 * @param realScrollY scroll that does not count for the effect (e.g. a header above the list).
	 */
	public void notifyScrollChanged(int scrollY, int previousScrollY, int realScrollY) {
		// The offset is stored for the current subsection before any effect runs, whatever the
		// effect is.
		updateSubsectionScrolledY(mCurrentSubsectionIndex, scrollY);
		switch (mNavbarEffect) {
			case 1:
				applyDisparitionEffect(scrollY, previousScrollY, realScrollY);
				break;
			case 2:
				// Example: navbarHeight 150, scrollY 275 and realScrollY 200 give 75, so alpha
				// 0.5.
				applyTransparencyEffect(scrollY - realScrollY);
				break;
			case 3:
				applyResizingEffect(scrollY, realScrollY);
				break;
			default:
				break;
		}
	}

	/**
	 * Shows the navbar back (after a page change) and applies the given scroll.
	 */
	public void refreshNavbarState(int scrollY) {
		// A negative top margin means the navbar is hidden or still sliding; the cast needs margin
		// layout params from the container.
		if (((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin < 0)
			animateApparition();
		// Passing the same value as previous and current makes the hide effect neither hide nor
		// show, while the transparency is set from the full scroll.
		notifyScrollChanged(scrollY, scrollY, 0);
	}

	protected void applyDisparitionEffect(int scrollY, int previousScrollY, int realScrollY) {
		int topMargin = ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin;
		if (previousScrollY < scrollY) {
			// Hides only when four things hold: the scroll moves down, the navbar is fully shown,
			// no hide is running, and the scroll minus the threshold exceeds the navbar height.
			// With height 150 and threshold 0, a move from 140 to 151 hides it.
			if (!isDisappearing && topMargin == 0 && scrollY - realScrollY > navbarHeight)
				animateDisparition();
		} else if (previousScrollY > scrollY && !isAppearing && topMargin < 0) {
			// Any upward scroll shows a hidden navbar again, unless a show is already running.
			animateApparition();
		}
	}

	/**
	 * The small template has no size to give up.
	 */
	protected void applyResizingEffect(int scrollY, int realScrollY) {
	}

	private void applyTransparencyEffect(int scrollY) {
		// Clamped to the range 0 to 1, and set to 1 when navbarHeight is 0 to avoid dividing by
		// zero; a negative scroll gives 0.
		float alpha = navbarHeight > 0 ? Math.max(0f, Math.min(1f, (float) scrollY / navbarHeight)) : 1f;
		mBackground.setAlpha(alpha);
		mBottomBorder.setAlpha(alpha);
	}

	public void animateDisparition() {
		isDisappearing = true;
		// The target is the laid-out height, so the navbar moves up by its whole height.
		animateTopMargin(-getHeight(), false);
	}

	public void animateApparition() {
		isAppearing = true;
		animateTopMargin(0, true);
	}

	private void animateTopMargin(int targetMargin, final boolean displayed) {
		final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
		// Starts from the current margin, so a new animation continues from wherever a previous
		// one left the navbar.
		ValueAnimator animator = ValueAnimator.ofInt(params.topMargin, targetMargin);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				params.topMargin = (int) animation.getAnimatedValue();
				// Reassigning the params on each frame is what makes the new margin take effect in
				// layout.
				setLayoutParams(params);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Both flags clear at the end of any animation, and the LiveData reports the
				// target state of this animation.
				isAppearing = false;
				isDisappearing = false;
				mIsNavbarDisplayedLiveData.setValue(displayed);
			}
		});
		animator.start();
	}
}
