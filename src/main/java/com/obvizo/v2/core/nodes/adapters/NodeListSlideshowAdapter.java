/*
 * Serves a ViewPager with one NodeListSlideshowCell per target id that the settings list for the
 * section. Pages are built on demand in instantiateItem and dropped in destroyItem. Every cell
 * reads the same section and template tokens for icon, title layout, font, band colour and
 * opacity, while the background image and icon are looked up per target. The click listener is
 * read when a page is built, so setOnPagerListener must be called before the pager first asks for
 * pages; pages built earlier keep the listener they were given.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.nodes.views.NodeListSlideshowCell;
import com.obvizo.v2.data.Settings;

/**
 * Slideshow adapter: one full page per target section of the node; a tap on a page goes to the
 * pager listener.
 */
public class NodeListSlideshowAdapter extends PagerAdapter
{
	private String mSectionId;
	private String mTemplate;
	/**
	 * Read once in the constructor and never refreshed; its order is the page order, and null
	 * counts as zero pages in getCount.
	 */
	private String[] mTargets;
	private View.OnClickListener mOnPagerListener;

	public NodeListSlideshowAdapter(String sectionId, String template, Fragment fragment)
	{
		mSectionId = sectionId;
		mTemplate = template;
		mTargets = Settings.getGbsettingsSectionsTargets(sectionId);
	}

	public void setOnPagerListener(View.OnClickListener listener) {
		mOnPagerListener = listener;
	}

	@Override
	public int getCount() {
		return mTargets != null ? mTargets.length : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the cell view itself as the page key, so an identity check is
		// enough to match a page to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String target = mTargets[position];
		NodeListSlideshowCell cell = new NodeListSlideshowCell(container.getContext());
		// initUI gets the style shared by every page of the section; the title font URL is turned
		// into a Typeface through DataManager before it is passed.
		cell.initUI(mSectionId, Settings.getGbsettingsSectionsTemplatetokenShowicon(mSectionId, mTemplate, true),
				Settings.getGbsettingsSectionsTemplatetokenShowtitle(mSectionId, mTemplate),
				Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(mSectionId, mTemplate),
				Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(mSectionId, mTemplate),
				DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(mSectionId, mTemplate)),
				Settings.getGbsettingsSectionsTemplatetokenTitlefontColor(mSectionId, mTemplate),
				Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(mSectionId, mTemplate),
				Settings.getGbsettingsSectionsTemplatetokenEffectImage(mSectionId, mTemplate));
		// instantiateCell then adds the content of this target: the background image is keyed by
		// section, template and target, the icon by the target alone.
		cell.instantiateCell(target, container.getContext(),
				Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(mSectionId, mTemplate, target),
				Settings.getGbsettingsSectionsIconImageImageUrl(target),
				Settings.getGbsettingsSectionsTemplatetokenBandbackgroundcolor(mSectionId, mTemplate),
				Settings.getGbsettingsSectionsTemplatetokenBandbackgroundopacity(mSectionId, mTemplate));
		cell.setOnClickListener(mOnPagerListener);
		container.addView(cell);
		return cell;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
