/*
 * Shows the signed-in user's classic profile screen: the avatar with an optional banner copy, name
 * and description, social account buttons, a settings button, an edit button and a pager of one or
 * two ProfileTabFragment pages. onCreateView inflates the layout into the navbar fragment's
 * content view, styles each view from the section's Settings and links the pager and the
 * SortingTab both ways. refreshUI runs from onCreateView when signed in and again on every
 * onResume. It reloads the picture, social buttons and text fields from the GBAppUser singleton,
 * then schedules a layout check that picks where the list background color is painted. refreshUI
 * reads the view fields assigned in onCreateView, so it needs onCreateView to have run first.
 */
package com.obvizo.v2.core.users.v1.profile.fragments;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.PictureDetailWithAnimationActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.sorting.SortingTab;
import com.obvizo.v2.core.common.views.sorting.SortingTabBlock;
import com.obvizo.v2.core.common.views.sorting.SortingTabCapsule;
import com.obvizo.v2.core.common.views.sorting.SortingTabMaterial;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileListEditActivity;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileListSettingsClassicActivity;
import com.obvizo.v2.core.users.v1.profile.views.GBSocialAccountButton;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;
import com.obvizo.v2.data.SettingsConstants.TabTemplate;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A navbar fragment that also receives social button taps and tab bar selections, acting as the
 * listener for both.
 */
public class ProfileListClassicFragment extends SimpleNavbarFragment
		implements GBSocialAccountButton.SocialButtonListener, RootActivity.SortingChangeListener {

    private static final String TAG = ProfileListClassicFragment.class.getSimpleName();

	private RoundedImageView mProfilePicture;
	private ImageView mProfilePictureBackground;
	private View mProfilePictureBackgroundOverlay;
	private TextView mName;
	private TextView mDescription;
	private FlexboxLayout mSocialContainer;
	private SortingTab mTabs;
	private ViewPager mTabsPager;
	/**
	 * The configured list background color with the configured opacity applied, computed once in
	 * onCreateView and painted later by the layout check, either on the pager or on the overlay
	 * behind it.
	 */
	private int mListBackgroundColor;

	private View mProfileListBackgroundOverlay;

	private View mGlobalContainer;

	public ProfileListClassicFragment() {
		super();
		recoverBundle(getArguments());
	}

	public static ProfileListClassicFragment newInstance(String sectionId) {
		ProfileListClassicFragment fragment = new ProfileListClassicFragment();
		fragment.createBundle(sectionId, -1);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The outer view returned by the superclass holds the scroll view and banner views. The
		// profile layout is attached straight into getContentView, so inflate returns that
		// container, and views are looked up in both.
		View superView = super.onCreateView(inflater, container, savedInstanceState);

		ViewGroup fragmentContainer = getContentView();

		View rootView = inflater.inflate(R.layout.profile_classic, fragmentContainer, true);

		final GBSettingsButton gbSettingsButton = Settings.getGbsettingsSectionsEditbutton(mSectionId);

		ImageView settingsButton = null;

		// The layout holds two settings buttons, one for the avatar layout and one for the layout
		// without it. Only the chosen one is styled and made visible here.
		if (Settings.getGbsettingsSectionsAllowavatar(mSectionId))
			settingsButton = (ImageView) rootView.findViewById(R.id.profile_settings_button_avatar);
		else
			settingsButton = (ImageView) rootView.findViewById(R.id.profile_settings_button_no_avatar);

		settingsButton.setContentDescription(Languages.getAccessibilityUserSettingsOpenButton());

		// An enabled gradient takes priority over the flat background color. Both paths give an
		// oval background, and the icon is tinted with the button's title color.
		GBSettingsGradient gradient = gbSettingsButton.getBackground().getGradient();
		if (gradient.isEnabled())
			settingsButton.setBackground(gradient.generateOvalDrawable());
		else
			settingsButton.setBackground(UiUtils.createOvalBackground(gbSettingsButton.getBackground().getColor()));

		settingsButton.setColorFilter(gbSettingsButton.getTitleColor());
		settingsButton.setVisibility(View.VISIBLE);

		settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfileListSettingsClassicActivity.startActivity(getActivity(), mSectionId);
			}
		});

		ObservableScrollView scrollView = (ObservableScrollView) superView.findViewById(R.id.profile_scrollview);
		// Hooks the scroll view to the navbar; isNavbarCollapsed below returns true for this
		// screen.
		attachNavbarToScroll(scrollView);

		mProfilePicture = (RoundedImageView) superView.findViewById(R.id.profile_picture);
		mProfilePicture.setContentDescription(Languages.getAccessibilityUserProfileShowAvatarButton());
		mProfilePicture.setImageRadius(1f);

		mName = (TextView) rootView.findViewById(R.id.profile_name);
		mName.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
		mName.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
		mName.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));

		mDescription = (TextView) rootView.findViewById(R.id.profile_description);
		mDescription.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));
		mDescription.setTextSize(Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId));
		mDescription
				.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));

		mProfilePictureBackground = (ImageView) superView.findViewById(R.id.profile_background);
		mProfilePictureBackgroundOverlay = superView.findViewById(R.id.background_overlay);

		// These flags are read for the profile section id, not mSectionId. When both avatar and
		// photo-as-banner are on, the overlay gets opacity 0.3 instead of 1, so the banner photo
		// shows through.
		float bgColorAlpha = 1f;
		if (Settings.getGbsettingsSectionsAllowavatar(Settings.getProfileSectionId())
				&& Settings.getGbsettingsSectionsProfilephotoasbanner(Settings.getProfileSectionId()))
			bgColorAlpha = 0.3f;

		mProfilePictureBackgroundOverlay.setBackgroundColor(UiUtils
				.addOpacity(Settings.getGbsettingsSectionsOverlaycolor(mSectionId), bgColorAlpha));

		RelativeLayout contentContainer = (RelativeLayout) superView.findViewById(R.id.profile_top_container);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();

		// Pushes the top content down by the navbar height so the navbar does not cover it.
		int tabsHeight = mNavbar.getNavBarHeight();
		params.topMargin = tabsHeight;

		contentContainer.setLayoutParams(params);

		mGlobalContainer = superView.findViewById(R.id.profile_container);

		GBButton editProfileButton = (GBButton) rootView.findViewById(R.id.profile_picture_change_button);

		// When shown, the edit button reuses the settings button's style at level 1 and opens the
		// edit screen for this section.
		if (Settings.getGbsettingsSectionsHideeditbutton(mSectionId)) {
			editProfileButton.setVisibility(View.GONE);
		} else {
			editProfileButton.setText(Languages.getEditYourProfile());

			GBButtonGlobalStyleHelper.startHelperButton(editProfileButton).styleButtonWithLevel(1, gbSettingsButton);

			editProfileButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ProfileListEditActivity.startActivity(getActivity(), mSectionId);
				}
			});
		}

		mSocialContainer = (FlexboxLayout) rootView.findViewById(R.id.social_accounts_container);

		boolean tabsEnabled = false;

		// Mode 0 is the private mode. The push token is read under "deviceToken" and defaults to
		// an empty string, which does not count as a valid token.
		SharedPreferences prefs = getActivity().getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, 0);
		String pushToken = prefs.getString("deviceToken", "");

		// The double negation reduces to: push history is enabled for the section and a valid
		// token exists. For example, with push history off but the chat module present,
		// showPushList is false while tabsEnabled still becomes true.
		final boolean showPushList = !(!Settings.getGbsettingsSectionsDisplaypushhistory(mSectionId) || !Utils
				.isStringValid(pushToken));
		if (showPushList || Settings.isModulePresent(SettingsConstants.ModuleType.CHAT)
				|| Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY)
				|| Settings.isModulePresent(SettingsConstants.ModuleType.COUPONING)) {
			tabsEnabled = true;
		}

		// The tab bar is built even when tabs are disabled, so mTabs is never null for the
		// listeners below; only its container is hidden.
		mTabs = initializeTabbar(rootView, tabsEnabled);

		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
		mListBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
				opacity);
		mProfileListBackgroundOverlay = rootView.findViewById(R.id.listbackground_overlay);

		mTabsPager = (ViewPager) rootView.findViewById(R.id.profile_tabs_pager);
		final boolean finalTabsEnabled = tabsEnabled;
		// With tabs, the adapter creates two pages with positions 0 and 1, in the same order as
		// the two tab names. Without tabs, it creates a single page with -1.
		mTabsPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public int getCount() {
				return finalTabsEnabled ? 2 : 1;
			}

			@Override
			public Fragment getItem(int position) {
                return finalTabsEnabled
                        ? ProfileTabFragment.newInstance(position, mSectionId) : ProfileTabFragment.newInstance(-1, mSectionId);
			}
		});

		// Swiping the pager updates the tab selection; tab taps come back through
		// notifyChangeSorting, which moves the pager.
		mTabsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mTabs.setSelection(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		if (tabsEnabled) {
			mTabs.setSelection(0);
		}

		// onResume calls refreshUI again after this, so the first display fills the views twice.
		if (GBApiUserManager.instance().isLoggedIn())
			refreshUI();

		return superView;
	}

	@Override
	protected boolean isNavbarCollapsed() {
		return true;
	}

	/**
	 * When signed out, this only removes the navbar's right buttons; the views keep whatever they
	 * showed before.
	 */
	private void refreshUI() {
        GBLog.d(TAG, "refreshing profile");

		if (GBApiUserManager.instance().isLoggedIn()) {
			refreshProfile();
			refreshSocialInfos();
			refreshProfileInfos();

		} else {
			mNavbar.removeRightButtons();
		}
	}

	private void refreshProfile() {
		if (Settings.getGbsettingsSectionsAllowavatar(mSectionId)) {
			mProfilePicture.setVisibility(View.VISIBLE);

			// With a valid picture URL, the avatar loads it over a placeholder. The banner loads
			// the same URL only when photo-as-banner is set, and its overlay is shown with it.
			if (Utils.isStringValid(GBAppUser.instance().getClassicUser().getProfilePictureUrl())) {

				DataManager.instance().loadItemImage(
						GBAppUser.instance().getClassicUser().getProfilePictureUrl(), mProfilePicture,
						DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));

				if (Settings.getGbsettingsSectionsProfilephotoasbanner(mSectionId)) {

					mProfilePictureBackground.setVisibility(View.VISIBLE);

					DataManager.instance().loadItemImage(
							GBAppUser.instance().getClassicUser().getProfilePictureUrl(), mProfilePictureBackground,
							null, true, true, true);

					mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
				}

				mProfilePicture.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// getLocationOnScreen fills x at index 0 and y at index 1, and they are
						// passed as y then x. A view at x 40, y 300 passes 300, 40, followed by
						// its width, height and the picture URL.
						int[] location = new int[2];
						v.getLocationOnScreen(location);

						PictureDetailWithAnimationActivity.startActivity(getActivity(), mSectionId, location[1],
								location[0], v.getWidth(), v.getHeight(), GBAppUser.instance().getClassicUser()
										.getProfilePictureUrl());
					}
				});

			} else {
				// Without a URL, the avatar shows the placeholder, the banner image is cleared and
				// the overlay is still made visible.
				mProfilePicture.setImageBitmap(DataManager.instance().getBitmapFromResources(
						R.drawable.userprofile_placeholder));
                mProfilePictureBackground.setImageBitmap(null);

                mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
            }
		} else {
			// With avatars disabled, the picture and banner are hidden; the overlay's visibility
			// is not changed here.
			mProfilePicture.setVisibility(View.GONE);
			mProfilePictureBackground.setVisibility(View.GONE);
		}
	}

	private void refreshSocialInfos() {
		int margin = getResources().getDimensionPixelOffset(R.dimen.userprofile_socialbutton_margins);
		// Clearing first keeps each onResume refresh from adding the same buttons again.
		mSocialContainer.removeAllViews();

		int size = Settings.getGbsettingsSectionsSocialCount(mSectionId);
		for (int i = 0; i < size; i++) {
			String socialType = Settings.getGbsettingsSectionsSocialType(mSectionId, i);

			String socialLink = GBAppUser.instance().getClassicUser().getAccountUrlWithSocialService(socialType);
			// Only services for which the user has a valid link get a button. For example, three
			// configured services with one linked account yield one button, and the container is
			// shown.
			if (Utils.isStringValid(socialLink)) {
				GBSocialAccountButton button = new GBSocialAccountButton(getActivity());
				button.initUI(Settings.getGbsettingsSectionsSocialIconImageurl(mSectionId, i),
						Settings.getGbsettingsSectionsSocialOnColorBackgroundImageImageurl(mSectionId, i),
						Settings.getGbsettingsSectionsSocialOncolor(mSectionId, i), Color.GRAY, socialLink, false,
						socialType, this);

				// Each button wraps its content in width, uses the fixed dimension height and gets
				// the same margin on all four sides.
				ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getContext()
						.getResources().getDimensionPixelSize(R.dimen.userprofile_socialbutton_height));
					params.topMargin = margin;
					params.bottomMargin = margin;
					params.leftMargin = margin;
					params.rightMargin = margin;

				button.setLayoutParams(params);

				mSocialContainer.addView(button);
			}
		}

		if (mSocialContainer.getChildCount() > 0)
			mSocialContainer.setVisibility(View.VISIBLE);
		else
			mSocialContainer.setVisibility(View.GONE);

	}

	private void refreshProfileInfos() {
		// Only DESCRIPTION and NAME fields change text here; other field types are skipped. If
		// neither is configured, both text views keep their layout text.
		int size = Settings.getGbsettingsSectionsFieldsCount(mSectionId);

		for (int i = 0; i < size; i++) {
			SettingsConstants.ProfileFieldType fieldType = Settings
					.getGbsettingsSectionsProfileFieldsFieldtype(mSectionId, i);
			if (fieldType == SettingsConstants.ProfileFieldType.DESCRIPTION) {
				mDescription.setText(GBAppUser.instance().getClassicUser().getDescription());
			} else if (fieldType == SettingsConstants.ProfileFieldType.NAME) {
				mName.setText(GBAppUser.instance().getDisplayName());
			}
		}

		// Runs after the text update so the check measures the pager after the new content is laid
		// out.
		checkPagerSizeForListBackgroundColor();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUI();
	}

	@Override
	public void onSocialButtonClick(String url) {
		// Taps arriving after the fragment has left its activity are ignored. Otherwise the
		// navigation animation is derived from a section link context for the URL.
		if (getActivity() != null) {

			NavigationAnimationUtils.NavigationAnimationType animationType = NavigationAnimationUtils.getAnimationType(GBLinkContextBundle
					.createSectionContext(getActivity(), url, mSectionId));

			IntentUtils.startInternalBrowser(getActivity(), url, mSectionId, animationType);
		}
	}

	@Override
	public void notifyChangeSorting(int index) {
		mTabsPager.setCurrentItem(index);
	}

	private SortingTab initializeTabbar(View result, boolean show) {

		SortingTab tabs = null;
		// The CAPSULE and BLOCK templates get their own tab views; any other template falls back
		// to the material style.
		SettingsConstants.TabTemplate template = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);
		switch (template) {

			case CAPSULE:
				tabs = new SortingTabCapsule(getActivity());
				break;

			case BLOCK:
				tabs = new SortingTabBlock(getActivity());
				break;

			default:
				tabs = new SortingTabMaterial(getActivity());
				break;
		}

		// The two tab names are fixed in this order, matching pager pages 0 and 1.
		List<String> tabNames = new ArrayList<String>();
		tabNames.add(Languages.getMyaccount());
		tabNames.add(Languages.getMyinfos());

		tabs.initUIWithTabsName(getActivity(), mSectionId, this, tabNames);

		ViewGroup tabsContainer = (ViewGroup) result.findViewById(R.id.profile_tabs_container);
		tabsContainer.addView(tabs);
		// The tab view is attached even when hidden; only the container is set to GONE.
		if (!show) {
			tabsContainer.setVisibility(View.GONE);
		}

		return tabs;
	}

	private void checkPagerSizeForListBackgroundColor() {

		// The listener removes itself on its first callback, so it runs once per refresh. Each
		// refreshProfileInfos call registers a new listener.
		mTabsPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				mTabsPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				int bottom = mGlobalContainer.getBottom();

				int listBottom = mTabsPager.getBottom();

				// For example, a container bottom of 1800 and a pager bottom of 1500 give 300. The
				// pager leaves a gap, so the overlay behind it takes the color and the pager stays
				// transparent. At 0 or below, the pager fills the space and paints the color
				// itself.
				int difference = bottom - listBottom;

				if (difference > 0) {
					mProfileListBackgroundOverlay.setBackgroundColor(mListBackgroundColor);
					mTabsPager.setBackgroundColor(Color.TRANSPARENT);
				} else {
					mTabsPager.setBackgroundColor(mListBackgroundColor);
					mProfileListBackgroundOverlay.setBackgroundColor(Color.TRANSPARENT);
				}
			}

		});
	}
}
