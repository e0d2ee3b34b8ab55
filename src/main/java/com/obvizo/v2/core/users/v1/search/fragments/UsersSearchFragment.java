/*
 * Shows the user search input screen for a section, with a tinted empty-state icon, a prompt text
 * and the soft keyboard kept visible. When a query is submitted, it pushes a result fragment into
 * R.id.container and adds it to the back stack. Whether that result is the classic list or the
 * grid is chosen from the section's template setting.
 */
package com.obvizo.v2.core.users.v1.search.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.searchv4.fragments.SearchableSectionFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;

public class UsersSearchFragment extends SearchableSectionFragment {
	private ViewGroup mEmptyContainer;
	private ImageView mEmptyImageView;
	private GBTextView mEmptyTextView;
	private View mFragmentLayout;
	
	public static Fragment newInstance(String sectionId) {
        SearchableSectionFragment listFragment = new UsersSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sectionId", sectionId);
        listFragment.setArguments(bundle);

        return listFragment;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSectionId = getArguments().getString("sectionId");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout is cached in mFragmentLayout. When the user comes back from the
		// results, the same view is returned and the inflation and setup steps are skipped.
		if (mFragmentLayout == null) {
			mFragmentLayout = super.onCreateView(inflater, container, savedInstanceState);
			// Inflating through an AppCompat NoActionBar themed context gives the search layout's
			// widgets that theme.
			Context context = new ContextThemeWrapper(getActivity(), com.facebook.login.R.style.Theme_AppCompat_NoActionBar);
			LayoutInflater localInflater = inflater.cloneInContext(context);
			localInflater.inflate(R.layout.user_search_fragment, getLayoutContent(), true);
		
		    showMenuButton(false);
		    
		    showBackButton(true);
	        
	        mEmptyContainer = (ViewGroup) mFragmentLayout.findViewById(R.id.empty_container);
			mEmptyImageView = (ImageView) mFragmentLayout.findViewById(R.id.iv_empty_icon);
			mEmptyTextView = (GBTextView) mFragmentLayout.findViewById(R.id.tv_empty_text);
			// MULTIPLY tints the icon with the configured color while keeping its transparent
			// areas.
			mEmptyImageView.setColorFilter(Settings.getGbsettingsSectionsSearchEmptyscreenIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);
			mEmptyTextView.setTextColor(Settings.getGbsettingsSectionsSearchEmptyscreenTextcolor(mSectionId));
			mEmptyTextView.setText(Languages.getSearchSomething());
			
			FragmentActivity activity = getActivity();
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		
		return mFragmentLayout;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	    
	    // On resume the search field is reset and focused again, for example after coming back
	    // from a results screen.
	    if(mNavbarSearchView != null)
	    	mNavbarSearchView.resetEditTextWithFocus();

	    FragmentActivity activity = getActivity();
        // Set again here because the cached layout skips the setup in onCreateView when the
        // fragment comes back.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	@Override
	public void onSearchPressed(String searchQuery) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation,
		                R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
        // replace together with addToBackStack makes Back return to this search screen.
        transaction.replace(R.id.container, createResultFragment(mSectionId, searchQuery));
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	private Fragment createResultFragment(String sectionId, String searchQuery) {
		Fragment returnedFragment = null;
		SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionsTemplate(sectionId);
		// Only USER_LIST_CLASSIC selects the classic list. Every other template gets the grid.
		switch(templateType) {
			case USER_LIST_CLASSIC:
				returnedFragment = UsersListClassicResultFragment.newInstance(sectionId, searchQuery);
				break;
			default:
				returnedFragment = UsersListGridResultFragment.newInstance(sectionId, searchQuery);
				break;
		}
		return returnedFragment;
	}
}
