package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.activities.RootActivity.SubsectionChangeListener;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that represent the "Circle&Band" section categories
 ** <p>
 * This class manage the view and the behaviour of the categories, the {@link RootActivity} of each section must have the type "Circle&Band" and categories might be selected/deselected by clicking on the categories button. <br>
 * Selecting/deselecting a category notify the parent RootActivity that a new category has been selected
 * 
 * 
 */
public class CategorieIconCircleBand extends RelativeLayout {
	private static final String TAG = CategorieIconCircleBand.class.getSimpleName();
	/** Contains a reference on each {@link CategorieIconCircleBandItem} present on the view */
	private List<CategorieIconCircleBandItem> mItems;
	private boolean hasBeenInitialized = false;

	public CategorieIconCircleBand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.categorie_icon_circle_band, this, true);
	}

	public CategorieIconCircleBand(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.categorie_icon_circle_band, this, true);
	}

	public CategorieIconCircleBand(Context context) {
		super(context);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.categorie_icon_circle_band, this, true);
	}

	/**
	 * Init view of the {@link CategorieIconCircleBand}. {@link SubsectionChangeListener} listener will be notified each time a category is selected
	 * 
	 * @param context
	 * @param sectionId
	 * @param listener
	 */
	public void initUI(Context context, String sectionId, SubsectionChangeListener listener) {
		// Set first, so it already reads true if anything below throws before the items are built.
		hasBeenInitialized = true;

		LinearLayout container = (LinearLayout) findViewById(R.id.categorie_iconcircleband_container);

		// Set background color
		setBackgroundColor(Settings.getGbsettingsSectionsCategoriesIconcircleBackgroundcolor(sectionId));

		// Title Param
		TextView title = (TextView) findViewById(R.id.categorie_iconcircleband_title);
		title.setTextColor(Settings.getGbsettingsSectionsCategoriesIconcircleTitlefontColor(sectionId));
		title.setTextSize(Settings.getGbsettingsSectionsCategoriesIconcircleTitlefontSize(sectionId));
		title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsCategoriesIconcircleTitlefontUrl(sectionId)));
		title.setText(Settings.getGbsettingsSectionsCategoriesIconcircleTitle(sectionId));

		Typeface mTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsCategoriesIconcircleTitlefontUrl(sectionId));

		// Items are added in subsection order, so each item's position in mItems matches the index
		// passed to its listener.
		int sectionsCount = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
		mItems = new ArrayList<CategorieIconCircleBandItem>(sectionsCount);

		int iconSize = getResources().getDimensionPixelSize(R.dimen.categorie_iconcircleband_icon_height);

		// Set up for each category
		for (int i = 0; i < sectionsCount; i++) {

			String iconTitle = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i);

			// Icon normal
			String iconNormalUrl = Settings.getGbsettingsSectionsSubsectionsNormaliconpersoImageurl(sectionId, i);
			Drawable iconNormal;
			// A custom icon URL takes precedence; otherwise the default icon bitmap is tinted with
			// the configured color.
			if (Utils.isStringValid(iconNormalUrl))
				// Custom icon
				iconNormal = DataManager.instance().getSettingsDrawable(iconNormalUrl, iconSize, iconSize);
			else {
				// Default icon tinted with the normal icon color
				String defaultIconNormalUrl = Settings.getGbsettingsSectionsSubsectionsIconImageurl(sectionId, i);
				Bitmap defaultBitmap = DataManager.instance().getSettingsBitmap(defaultIconNormalUrl, iconSize, iconSize);
				iconNormal = new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(defaultBitmap,
						Settings.getGbsettingsSectionsCategoriesIconcircleNormaliconcolor(sectionId)));
			}

			// Icon Selected
			Drawable iconSelected;
			String iconSelectedUrl = Settings.getGbsettingsSectionsSubsectionsSelectediconpersoImageurl(sectionId, i);
			if (Utils.isStringValid(iconSelectedUrl))
				// Custom selected icon
				iconSelected = DataManager.instance().getSettingsDrawable(iconSelectedUrl, iconSize, iconSize);
			else {
				// Default icon tinted with the selected icon color
				String defaultIconNormalUrl = Settings.getGbsettingsSectionsSubsectionsIconImageurl(sectionId, i);
				Bitmap defaultBitmap = DataManager.instance().getSettingsBitmap(defaultIconNormalUrl, iconSize, iconSize);
				iconSelected = new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(defaultBitmap,
						Settings.getGbsettingsSectionsCategoriesIconcircleSelectediconcolor(sectionId)));
			}

			CategorieIconCircleBandItem categItem = new CategorieIconCircleBandItem(context);
			// Arguments are given as selected icon then normal icon, matching the
			// iconDrawableOn/iconDrawableOff order; the text color is fixed to white and the size
			// to 8.
			categItem.initUI(
					iconTitle,
					iconSelected,
					iconNormal,
					Color.WHITE,
					8,
					mTypeface);

			categItem.setOnClickListener(new IconCircleClickListener(i, listener));

			container.addView(categItem);
			mItems.add(categItem);
		}
	}

	/**
	 * Select a category
	 * 
	 * @param index
	 *            category index
	 */
	public void selectSubsection(int index) {
		// An out-of-range index, or a call before initUI, is only logged; the earlier deselection
		// has already happened by then.
		try {
			for (CategorieIconCircleBandItem item : mItems) {
				if (item.isSelected())
					item.setSelected(false);
			}
			mItems.get(index).setSelected(true);
		} catch (Exception e) {
			GBLog.w(TAG, "Impossible to select category " + index);
		}
	}

	public boolean hasBeenInitialized() {
		return hasBeenInitialized;
	}

	/**
	 * {@link OnClickListener} for each {@link CategorieIconCircleBandItem} item.
	 * 
	 */
	private class IconCircleClickListener implements OnClickListener {
		int mSubsectionIndex;
		SubsectionChangeListener mListener;

		public IconCircleClickListener(int subsectionIndex, SubsectionChangeListener listener) {
			mSubsectionIndex = subsectionIndex;
			mListener = listener;
		}

		@Override
		public void onClick(View v) {
			for (CategorieIconCircleBandItem item : mItems) {
				// Each item's selected flag picks which icon it draws, so this also switches the
				// icons.
				item.setSelected(item == v);
			}
			mListener.notifyChangeSubsection(mSubsectionIndex);
		}
	};
}
