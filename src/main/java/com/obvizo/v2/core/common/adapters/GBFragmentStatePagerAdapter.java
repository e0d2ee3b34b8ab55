/*
 * Supplies the pages of a ViewPager for one settings section. The constructor fixes the page count
 * from the section's subsection settings, and getItem builds or reuses one fragment per page. New
 * fragments come from a subclass's createFragmentTemplate and are then passed to
 * PrivateFragmentFactory. Each getItem position is also published through a LiveData.
 */
package com.obvizo.v2.core.common.adapters;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.core.common.routes.PrivateFragmentFactory;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;

/***
 *  FragmentStatePagerAdapter for basic modules
 */
public abstract class GBFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	protected int mSubsectionsCount;
	protected String mSectionId;
	protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<>();
	protected SettingsConstants.ModuleType mModuleType;
	protected SettingsConstants.TemplateType mTemplateType;
	protected boolean hasSubsections = false;
	protected MutableLiveData<Integer> mCreatedFragmentIndexLiveData;


	public GBFragmentStatePagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType, SettingsConstants.ModuleType moduleType) {
		super(fm);
		mModuleType = moduleType;
		this.mTemplateType = templateType;
		mSectionId = sectionId;
		// There is one page per subsection only when subsections are enabled and the count is
		// non-zero, and a single page otherwise; for example, enabled with 3 gives 3 pages, and
		// disabled gives 1.
		mSubsectionsCount = ((Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) != 0)
				&& Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId))
				? Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) : 1;
		// hasSubsections stays false unless subsections are enabled with a non-zero count, and
		// then getItem uses -1 as the subsection index.
		if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)) {
			hasSubsections = Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) != 0;
		}
		mCreatedFragmentIndexLiveData = new MutableLiveData<>();

	}

	@Override
	public int getCount() {
		return mSubsectionsCount;
	}

	@Override
	public Fragment getItem(int position) {
		// setValue requires the main thread, so getItem must be called there.
		mCreatedFragmentIndexLiveData.setValue(position);
		int subsectionIndex = hasSubsections ? position : -1;
		// A fragment is reused only while its weak reference is alive; lookup uses the subsection
		// index, while a new fragment is stored under its position.
		if ((mFragList.get(subsectionIndex) != null) && (mFragList.get(subsectionIndex).get() != null)) {
			return mFragList.get(subsectionIndex).get();
		} else {
			Fragment fragment = createFinalFragment(mSectionId, subsectionIndex, mTemplateType, position);
			mFragList.put(position, new WeakReference<>(fragment));
			return fragment;
		}
	}

	/**
	 * Final, so every page gets the subclass template first and then the factory call on that same
	 * instance.
	 */
	protected final Fragment createFinalFragment(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType, int position) {
		Fragment fragment = createFragmentTemplate(sectionId, subsectionIndex, templateType, position);
		PrivateFragmentFactory.createFinalFragment(sectionId, subsectionIndex, mModuleType, templateType, fragment);
		return fragment;
	}

	public abstract Fragment createFragmentTemplate(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType, int currentPosition);

	public LiveData<Integer> getCreatedFragmentIndexLiveData() {
		return mCreatedFragmentIndexLiveData;
	}

}
