/*
 * A collapsible category picker: a header shows the current subsection title between left and
 * right arrows, and tapping it shows or hides a scrollable list with one TextView per subsection,
 * built from Settings for one section id. initUI must run first, because it fills mItems, the
 * arrow views, the title view and mListener, which every other method uses. The arrows, the list
 * clicks and selectSubsection all share mCurrentSubsectionIndex and the selected state of the
 * entries in mItems. Arrow and list clicks report the new index to the listener, while
 * selectSubsection only updates the view. After each change the arrow tints are recomputed.
 */
package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff.Mode;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.activities.RootActivity.SubsectionChangeListener;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that represent the "dropdown" section categories
 ** <p>
 * This class manage the view and the behaviour of the categories, the {@link RootActivity} of each section must have the type "dropdown" and categories might be selected/deselected by clicking on the categories button. <br>
 * Selecting/deselecting a category start an animation and notify the parent RootActivity that a new category has been selected
 * 
 */
public class CategorieDropdown extends RelativeLayout {
	private static final String TAG = CategorieDropdown.class.getSimpleName();

	private String mSectionId;
	/**
	 * Full-opacity tint used for the header title, the selected list entry and the arrows that can
	 * still move.
	 */
	private int mTitleSelectedColor;
	/**
	 * Half-opacity version of mTitleSelectedColor, made in initUI with addOpacity(.5f), which
	 * makes an arrow look disabled at either end of the list.
	 */
	private int mTitleSelectedColorWithOpacity;
	/** The current category index */
	private int mCurrentSubsectionIndex = -1;
	/**
	 * Set by initUI. It receives the new index from arrow and list clicks, but never from
	 * selectSubsection.
	 */
	private SubsectionChangeListener mListener;

	private TextView mCurrentSubsectionTitle;
	private ScrollView mSubsectionsScrollView;
	private ImageView mRightArrow;
	private ImageView mLeftArrow;
	private ImageView mCenteredArrow;
	/** Contains a reference of each category-bullet of the current section */
	private List<TextView> mItems;
	/**
	 * Set only as the last step of initUI, so it stays false if setup throws partway.
	 */
	private boolean hasBeenInitialized = false;

	/**
	 * Each constructor inflates the same layout into this view with attachToRoot true. The child
	 * views are looked up only later, in initUI.
	 */
	public CategorieDropdown(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.categorie_dropdown, this, true);
	}

	public CategorieDropdown(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.categorie_dropdown, this, true);
	}

	public CategorieDropdown(Context context) {
		super(context);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.categorie_dropdown, this, true);
	}

	/**
	 * Init view of the {@link CategorieDropdown}. {@link SubsectionChangeListener} listener will be notified each time a category is selected
	 * 
	 * @param context
	 * @param sectionId
	 * @param listener
	 */
	public void initUI(Context context, String sectionId, SubsectionChangeListener listener) {
		// Kept so that later title lookups through Settings use the same section.
		mSectionId = sectionId;
		mListener = listener;

		// Retrieve UI items
		final RelativeLayout topContainer = (RelativeLayout) findViewById(R.id.categorie_dropdown_top_container);
		final LinearLayout subsectionsContainer = (LinearLayout) findViewById(R.id.categorie_dropdown_subsections_container);
		mSubsectionsScrollView = (ScrollView) findViewById(R.id.categorie_dropdown_scrollview);
		mRightArrow = (ImageView) findViewById(R.id.categorie_dropdown_right_arrow);
		mLeftArrow = (ImageView) findViewById(R.id.categorie_dropdown_left_arrow);
		mCenteredArrow = (ImageView) findViewById(R.id.categorie_dropdown_centered_arrow);
		mCurrentSubsectionTitle = (TextView) findViewById(R.id.categorie_dropdown_title);

		// get style parameters
		int mTitleSize = Settings.getGbsettingsSectionsCategoriesDropdownTitlefontSize(sectionId);
		Typeface mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsCategoriesDropdownTitlefontUrl(sectionId));
		int mTitleColor = Settings.getGbsettingsSectionsCategoriesDropdownTitlefontColor(sectionId);
		mTitleSelectedColor = Settings.getGbsettingsSectionsCategoriesDropdownTitleselectedcolor(sectionId);
		mTitleSelectedColorWithOpacity = UiUtils.addOpacity(mTitleSelectedColor, .5f);
		// The configured background color combined with the configured opacity, shared by the
		// header and the list container.
		int mBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsCategoriesDropdownBackgroundcolor(sectionId),
				Settings.getGbsettingsSectionsCategoriesDropdownOpacity(sectionId));

		// Set background color
		topContainer.setBackgroundColor(mBackgroundColor);
		// A tap anywhere on the header expands or collapses the list, depending on whether it is
		// currently shown.
		topContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleCategories();
			}
		});

		mRightArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToNextSubsection();
			}
		});
		// MULTIPLY tints the arrow drawable with the selected color. checkArrowsState later swaps
		// this tint between the full and the dimmed color.
		mRightArrow.setColorFilter(mTitleSelectedColor, Mode.MULTIPLY);

		mLeftArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToPreviousSubsection();
			}
		});
		mLeftArrow.setColorFilter(mTitleSelectedColor, Mode.MULTIPLY);

		mCenteredArrow.setColorFilter(mTitleSelectedColor, Mode.MULTIPLY);

		mCurrentSubsectionTitle.setTextSize(mTitleSize);
		mCurrentSubsectionTitle.setTypeface(mTitleTypeface);
		mCurrentSubsectionTitle.setTextColor(mTitleSelectedColor);

		// Set title (of the current category) and their listeners
		subsectionsContainer.setBackgroundColor(mBackgroundColor);
		// A count of zero leaves mItems empty, and no list entries are created.
		int sectionsCount = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
		mItems = new ArrayList<TextView>(sectionsCount);

		// State sets are checked in order: a selected entry takes mTitleSelectedColor, and the
		// empty set matches every other state, giving mTitleColor. If the empty set came first, it
		// would always win.
		ColorStateList textSelectorColor = new ColorStateList(new int[][] { new int[] { android.R.attr.state_selected }, new int[] {} }, new int[] { mTitleSelectedColor, mTitleColor });
		int padding = this.getResources().getDimensionPixelOffset(R.dimen.common_padding);

		for (int i = 0; i < sectionsCount; i++) {
			TextView categItem = new TextView(context);
			categItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			categItem.setGravity(Gravity.CENTER);
			categItem.setPadding(padding, padding, padding, padding);
			categItem.setTextSize(mTitleSize);
			categItem.setTypeface(mTitleTypeface);
			categItem.setTextColor(textSelectorColor);
			// The click listener reports through the outer mListener field and does not keep its
			// second argument.
			categItem.setOnClickListener(new CategorieDropdownClickListener(i, listener));
			categItem.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i));
			subsectionsContainer.addView(categItem);
			mItems.add(categItem);
		}
		// The list starts hidden, so the first header tap expands it.
		mSubsectionsScrollView.setVisibility(View.GONE);
		hasBeenInitialized = true;
	}

	/**
	 * Select a category and update the displayed title and arrows
	 * 
	 * @param catId
	 *            category index
	 */
	public void selectSubsection(int catId) {
		// The index is stored before the try block, so the arrows follow it even when it is out of
		// range. For example, catId 5 with 3 entries: every entry is deselected, get(5) throws and
		// the error is logged, the title stays unchanged, and the left arrow is full while the
		// right arrow is dimmed (5 < 2 is false).
		mCurrentSubsectionIndex = catId;
		try {
			for (TextView view : mItems) {
				if (view.isSelected()) {
					view.setSelected(false);
				}
			}

			mItems.get(catId).setSelected(true);
			mCurrentSubsectionTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, catId));

		} catch (Exception e) {
			GBLog.w(TAG, "Impossible to select category " + catId);
		}

		// This call sits outside the try, so it depends on initUI having set the arrows and
		// mItems.
		checkArrowsState();
	}

	public boolean hasBeenInitialized() {
		return hasBeenInitialized;
	}

	/**
	 * Worked tints for 3 entries: at index 0 the left arrow is dimmed and the right is full; at
	 * index 2 the left is full and the right is dimmed. At -1 (nothing selected yet) both are
	 * full, and a single entry at index 0 dims both.
	 */
	private void checkArrowsState() {
		mLeftArrow.setColorFilter(mCurrentSubsectionIndex == 0 ? mTitleSelectedColorWithOpacity : mTitleSelectedColor, Mode.MULTIPLY);
		mRightArrow.setColorFilter(mCurrentSubsectionIndex < mItems.size() - 1 ? mTitleSelectedColor : mTitleSelectedColorWithOpacity, Mode.MULTIPLY);
	}

	/**
	 * Go to the next category. Notifies the parent RootActivity that the current category has been changed
	 * 
	 */
	private void goToNextSubsection() {
		// Starting from -1, the first tap selects entry 0 with nothing to deselect. At the last
		// index nothing changes, but the tints are still refreshed.
		if (mCurrentSubsectionIndex < mItems.size() - 1) {
			if (mCurrentSubsectionIndex >= 0) {
				mItems.get(mCurrentSubsectionIndex).setSelected(false);
			}
			mItems.get(++mCurrentSubsectionIndex).setSelected(true);
			mCurrentSubsectionTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, mCurrentSubsectionIndex));
			// The listener is notified only after the entry and title reflect the new index.
			mListener.notifyChangeSubsection(mCurrentSubsectionIndex);
		}
		checkArrowsState();
	}

	/**
	 * Go to the previous category. Notifies the parent RootActivity that the current category has been changed
	 * 
	 */
	private void goToPreviousSubsection() {
		// At index 0, or at -1 before any selection, nothing moves.
		if (mCurrentSubsectionIndex > 0) {
			mItems.get(mCurrentSubsectionIndex).setSelected(false);
			mItems.get(--mCurrentSubsectionIndex).setSelected(true);
			mCurrentSubsectionTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, mCurrentSubsectionIndex));
			mListener.notifyChangeSubsection(mCurrentSubsectionIndex);
		}
		checkArrowsState();
	}

	/**
	 * Call the collapse or expand animation
	 * 
	 */
	private void toggleCategories() {
		// isShown is true only while the list and all its ancestors are visible. During a collapse
		// animation the list is still VISIBLE, so a second tap collapses again instead of
		// expanding.
		if (mSubsectionsScrollView.isShown()) {
			collapseDropdown();
		} else {
			expandDropdown();
		}
	}

	/**
	 * Do the categories expand animation
	 * 
	 */
	protected void expandDropdown() {
		// This guard stops the arrow from rotating again when the list is already shown.
		if (!mSubsectionsScrollView.isShown()) {
			mSubsectionsScrollView.setVisibility(View.VISIBLE);
			// The centered arrow turns from 0 to -180 degrees around its own center over 300 ms.
			// fillAfter keeps it flipped after the animation ends.
			final RotateAnimation rotateAnim = new RotateAnimation(0.0f, -180.0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnim.setDuration(300);
			rotateAnim.setFillAfter(true);
			mCenteredArrow.startAnimation(rotateAnim);
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.categories_dropdown_animation_in);
			// Any animation still attached to the list is cleared before the slide-in starts.
			mSubsectionsScrollView.clearAnimation();
			mSubsectionsScrollView.setVisibility(View.VISIBLE);
			mSubsectionsScrollView.startAnimation(animation);
		}
	}

	/**
	 * Do the categories collapse animation
	 * 
	 */
	protected void collapseDropdown() {
		if (mSubsectionsScrollView.isShown()) {
			// The arrow turns back from -180 to 0, undoing the expand rotation.
			final RotateAnimation rotateAnim = new RotateAnimation(-180.0f, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnim.setDuration(300);
			rotateAnim.setFillAfter(true);
			mCenteredArrow.startAnimation(rotateAnim);
			final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.categories_dropdown_animation_out);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The list stays VISIBLE while it animates out and becomes GONE only here,
					// which is why isShown stays true until the animation ends.
					mSubsectionsScrollView.setVisibility(View.GONE);
				}
			});
			mSubsectionsScrollView.startAnimation(animation);
		}
	}

	/**
	 * {@link OnClickListener} for each category/bullet item. Select the category and collapse the categories-dropdown field
	 * 
	 */
	private class CategorieDropdownClickListener implements OnClickListener {
		/**
		 * The subsection index this entry stands for, fixed when initUI creates the entry.
		 */
		int mSubsectionIndex;

		public CategorieDropdownClickListener(int subsectionIndex, SubsectionChangeListener listener) {
			mSubsectionIndex = subsectionIndex;
		}

		@Override
		public void onClick(View v) {
			for (TextView view : mItems) {
				// Only the tapped entry stays selected; all others are cleared, which the color
				// state list shows at once.
				view.setSelected(view == v);
			}
			mCurrentSubsectionIndex = mSubsectionIndex;
			collapseDropdown();
			// The index is updated before this call so that the arrow tints match the tapped
			// entry.
			checkArrowsState();
			mCurrentSubsectionTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, mCurrentSubsectionIndex));
			// The index is sent after the view state is updated, in the same order as the arrow
			// handlers.
			mListener.notifyChangeSubsection(mSubsectionIndex);
		}
	}
}
