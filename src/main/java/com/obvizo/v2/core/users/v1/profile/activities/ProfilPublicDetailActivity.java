/*
 * Shows a swipeable pager of public user profiles, one page per user, over a section-styled
 * background, and announces the current user's name to accessibility services. onCreate must call
 * the superclass first so that mItems, mRootContainer and mPagerAdapter are ready. It then
 * inflates the layout, builds the navbar and wires the pager to the chosen index. newFragment and
 * nbFragments build the pages from mUsers, and attachNavbarToScroll links the navbar to a given
 * scroll view.
 */
package com.obvizo.v2.core.users.v1.profile.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.profile.fragments.ProfilePublicDetailFragment;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class ProfilPublicDetailActivity extends DetailSwipeActivity implements ViewPager.OnPageChangeListener {

	private List<GBUser> mUsers;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle intent = getIntent().getExtras();
		// The raw cast leaves the elements unchecked, so an element that is not a GBUser throws
		// ClassCastException only when newFragment or onPageSelected reads it.
		mUsers = (List<GBUser>) (List) mItems;
        // Bundle.getInt gives 0 when the key is absent, so the first page opens by default.
        int selectedItem = intent.getInt("selectedItem");
		mSectionId = intent.getString("sectionIndex");

		getLayoutInflater().inflate(R.layout.profil_public_detail_activity, mRootContainer, true);

		// The navbar is created here, before addBackButtonToNavbar uses it; attachNavbarToScroll
		// does nothing while it is null.
		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));

		addBackButtonToNavbar();

		ImageView bgImage = (ImageView) findViewById(R.id.main_background);
        bgImage.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        bgImage.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(this);
        // The adapter is notified before setCurrentItem so the page count matches mUsers, and
        // ViewPager clamps the index into that range.
        mPagerAdapter.notifyDataSetChanged();
		mPager.setCurrentItem(selectedItem);

		// onPageSelected is not fired for the initial page 0, so announce it here
		if (selectedItem == 0) {
			String displayName = mUsers.get(selectedItem).getDisplayName() + " " + Languages.getProfile();

			AccessibilityUtils.Companion.announceAccessibilityEvent(this, displayName);
		}
	}

    @Override
    protected Fragment newFragment(int position) {
        return ProfilePublicDetailFragment.newInstance(mSectionId, mUsers.get(position), position);
    }

    @Override
    protected int nbFragments() {
        // An empty mUsers gives a pager with no pages.
        return mUsers.size();
    }

    @Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// The announcement is the display name, a space, then the localized profile word.
		String displayName = mUsers.get(position).getDisplayName() + " " + Languages.getProfile();

		AccessibilityUtils.Companion.announceAccessibilityEvent(this, displayName);
	}

    protected void refreshContent() {
    }

    public void attachNavbarToScroll(ObservableScrollView scrollView) {
        CommonNavbar tmpAppBar = mNavbar;
        // Does nothing if either the navbar or the scroll view is missing.
        if (tmpAppBar == null || scrollView == null)
            return;
        NavbarScrollHelper.Builder builder = new NavbarScrollHelper.Builder(tmpAppBar);
        builder.setScrollView(scrollView);
        builder.setAnimThreshold(0);
        builder.build();
    }

	@Override
	protected boolean observeSubscriptionUpdates() {
		return false;
	}

}
