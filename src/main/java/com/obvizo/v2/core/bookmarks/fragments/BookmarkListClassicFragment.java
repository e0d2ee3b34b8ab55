/*
 * Concrete bookmark list: the view is built once and styled from per-section settings for margins,
 * borders and an empty-state panel. Each onCreateView call then refreshes the favorites and
 * attaches swipe-to-delete. Tapping a row opens BookmarkDetailActivity with every favorite id and
 * the tapped position. Swiping a row left draws a red background with a delete icon and passes the
 * item to the base class's deleteBookmark. refreshLayoutComponents switches between the list and
 * the empty panel.
 */
package com.obvizo.v2.core.bookmarks.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.bookmarks.adapters.BookmarkListClassicRecyclerAdapter;
import com.obvizo.v2.core.bookmarks.indicators.BookmarkListClassicIndicator;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;

public class BookmarkListClassicFragment extends BookmarkBaseListFragment {

	private static final String TAG = BookmarkListClassicFragment.class.getSimpleName();

	protected View mMainContainer;
	protected ViewGroup mEmptyContainer;

	/**
	 * Section id and index go into the arguments bundle through createBundle rather than a
	 * constructor.
	 */
	public static BookmarkListClassicFragment newInstance(String sectionId, int sectionIndex) {
		BookmarkListClassicFragment fragment = new BookmarkListClassicFragment();
		fragment.createBundle(sectionId, sectionIndex);
		return fragment;
	}

	/**
	 * Inflate the layout of the listcontrol
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is cached in mMainContainer, so inflation and styling run only on the first
		// call; later calls reuse it and only refresh and attach touch handling.
		if (mMainContainer == null) {
			mMainContainer = super.onCreateView(inflater, container, savedInstanceState);
			// The bookmark layout is attached inside the parent's content view, which is why the
			// lookups below search mMainContainer.
			inflater.inflate(R.layout.bookmark_base_fragment, getContentView(), true);
			//banner
			mAdView.initializeAdBanner(mSectionId);

			// These four section margins drive the empty panel's margins, which borders get
			// colored, and the recycler's padding.
			final int marginRight = Settings.getGbsettingsSectionsMarginRight(this.mSectionId, true);
			final int marginLeft =  Settings.getGbsettingsSectionsMarginLeft(this.mSectionId, true);
			final int marginTop =  Settings.getGbsettingsSectionsMarginTop(this.mSectionId, true);
			final int marginBottom =  Settings.getGbsettingsSectionsMarginBottom(this.mSectionId, true);
			mRecyclerView = mMainContainer.findViewById(R.id.boorkmarks_list);
			//load
			this.mRecyclerAdapter = getRecyclerAdapter();
			this.mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
			mRecyclerView.setGBAdapter(mRecyclerAdapter);
			attachNavbarToScroll(mRecyclerView);
			mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
			UiUtils.reinitRecyclerView(mRecyclerView);

			this.mEmptyContainer = mMainContainer.findViewById(R.id.bookmarks_empty);

			// The empty panel's background is the section list color with the configured opacity
			// applied.
			float dm  = Settings.getGbsettingsSectionsListbackgroundopacity(this.mSectionId);
			int color = Settings.getGbsettingsSectionsListbackgroundcolor(this.mSectionId);
			this.mEmptyContainer.setBackgroundColor(UiUtils.addOpacity(color, dm));

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// The top margin adds the navbar height, so the empty message sits below the navbar,
			// e.g. marginTop 8 and navbar 56 give 64.
			layoutParams.setMargins(marginLeft, marginTop + mNavbar.getNavBarHeight(), marginRight, marginBottom);
			this.mEmptyContainer.setLayoutParams(layoutParams);

			GBTextView gbBookmarkEmptyTextView = this.mEmptyContainer.findViewById(R.id.bookmark_nocontent_text);
			gbBookmarkEmptyTextView.setGBSettingsFont(Settings.getGbsettingsSectionsSubtitlefont(this.mSectionId));
			gbBookmarkEmptyTextView.setText(Settings.getGbsettingsSectionsEmptytext(this.mSectionId));

			ImageView gbBookmakEmptyImageView = this.mEmptyContainer.findViewById(R.id.bookmark_nocontent_icon);
			gbBookmakEmptyImageView.setColorFilter(Settings.getGbsettingsSectionsSubtitlefontColor(this.mSectionId));

			int bdrColor = Settings.getGbsettingsSectionsBordercolor(this.mSectionId);
			//Ajout de la bordurecolor
			if (marginTop != 0) {
				View cellBorderTop =  mMainContainer.findViewById(R.id.cell_border_top);
				cellBorderTop.setBackgroundColor(bdrColor);
			}
			if (marginLeft != 0) {
				View cellBorderLeft = mMainContainer.findViewById(R.id.cell_border_left);
				cellBorderLeft.setBackgroundColor(bdrColor);
			}
			if (marginRight != 0) {
				View cellBorderRight = mMainContainer.findViewById(R.id.cell_border_right);
				cellBorderRight.setBackgroundColor(bdrColor);
			}
			if (marginBottom != 0) {
				View cellBorderBottom  = mMainContainer.findViewById(R.id.cell_border_bottom);
				cellBorderBottom.setBackgroundColor(bdrColor);
			}

			// Passing true always adds mUnderNavbarHeight to the recycler's top padding in this
			// fragment.
			setTemplateMargins(marginLeft, marginTop, marginRight, marginBottom, true);
		}
		// Runs on every call, including when the cached view is reused, so a recreated view shows
		// current favorites.
		refreshScreen(); //to load fav list
		setUpItemTouchHelper();
		return mMainContainer;
	}

	@Override
	protected void processOnCellClick(final View view, final GBRecyclerViewIndicator indicator,
			final int position) {
		//Navigate to detail
		Activity currentActivity = getActivity();
		Intent bookmarkpodcastsdetailIntent = new Intent(currentActivity, BookmarkDetailActivity.class);

		// The ids come from the same key set that refreshScreen gave the adapter, so a row
		// position indexes this list.
		ArrayList<GBItem> itemsArray = new ArrayList<>(mFavoritesMap.keySet());
		ArrayList<String> itemsIdArray = new ArrayList<String>();
		for (GBItem item : itemsArray) {
			itemsIdArray.add(item.getId());
		}

		// An empty list or an out-of-range position does nothing, so no activity starts with an
		// invalid selection.
		if (!itemsIdArray.isEmpty() && position >= 0 && position < itemsIdArray.size()) {
			bookmarkpodcastsdetailIntent.putStringArrayListExtra("items_ids", itemsIdArray);
			bookmarkpodcastsdetailIntent.putExtra("selectedItem", position);
			// Despite the key name, this extra carries the section id string.
			bookmarkpodcastsdetailIntent.putExtra("sectionIndex", mSectionId);
			GBLog.w(TAG, currentActivity.getClass().getName());
			currentActivity.startActivity(bookmarkpodcastsdetailIntent);
			currentActivity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation,
					R.anim.activity_forward_exit_lateral_animation);
		}
	}

	@Override
	protected GBBaseRecyclerAdapter generateAdapter(String bookmarkId) {
		return (new BookmarkListClassicRecyclerAdapter(this.getActivity(), bookmarkId));
	}

	@Override
	protected void refreshLayoutComponents() {
		// INVISIBLE rather than GONE keeps both views' layout space; exactly one of the two is
		// visible.
		mRecyclerView.setVisibility(this.mFavoritesMap.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		mEmptyContainer.setVisibility(this.mFavoritesMap.isEmpty() ? View.VISIBLE : View.INVISIBLE);
	}

	private void setUpItemTouchHelper() {
		// Drag flags are 0 and swipe is LEFT only, so rows can be swiped left but never dragged.
		ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
				// Returning false rejects any move, so reordering is disabled.
				return false;
			}

			@Override
			public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
				return super.getSwipeDirs(recyclerView, viewHolder);
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
				// While a deletion is pending, further swipes are ignored and no second delete
				// starts.
				if(!mIsDeleting) {
					BookmarkListClassicIndicator itemToDeleteIndicator = (BookmarkListClassicIndicator) (((GBRecyclerViewHolder) viewHolder).getCurrentRecyclerViewIndicator());
					int position = viewHolder.getAdapterPosition();
					getRecyclerAdapter().getGBListIndicatorPosition(position);
					if (position >= 0) {
						int logPosition = viewHolder.getAdapterPosition();
						getRecyclerAdapter().getGBListIndicatorPosition(logPosition);
						GBLog.i(TAG, "position " + logPosition);

						// Set before deleteBookmark; the base class clears it when the removal or
						// dialog flow ends.
						mIsDeleting = true;
						GBItem itemToDelete = (GBItem) itemToDeleteIndicator.getObjectData();
						int deletePosition = viewHolder.getAdapterPosition();
						getRecyclerAdapter().getGBListIndicatorPosition(deletePosition);
						deleteBookmark(itemToDelete, deletePosition);
					}
				}
			}

			@Override
			public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
				if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
					View itemView = viewHolder.itemView;
					// The icon size comes from the row height: with height 150, width is 50, so
					// the icon fills a 50x50 square from right-100 to right-50 and from top+50 to
					// bottom-50, vertically centered.
					float height = (float) itemView.getBottom() - (float) itemView.getTop();
					float width = height / 3;

					Paint p = new Paint();
					p.setColor(Color.parseColor("#D32F2F"));
					// dX is negative while swiping left, so the red rectangle spans from right+dX
					// to the right edge and widens as the row slides.
					RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
					c.drawRect(background, p);
					Bitmap icon = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.ic_delete));
					RectF iconDest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
					c.drawBitmap(icon, null, iconDest, p);
				}
				// The super call translates the row by dX over the background drawn above; it also
				// runs for non-swipe states.
				super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
			}
		};

		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
		// The helper attaches to the recycler returned by getRecyclerView, set on first view
		// creation.
		itemTouchHelper.attachToRecyclerView(getRecyclerView());
	}
}
