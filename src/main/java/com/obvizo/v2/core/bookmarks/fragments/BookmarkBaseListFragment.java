/*
 * Shows the user's favorite items in a list and lets the user delete them. On resume, classic V3
 * users observe their subscriptions live data, and the favorites are reloaded from the network
 * when a different list instance arrives. In every other case the list is rebuilt from
 * DataManager's local favorites. refreshScreen takes the favorites map, passes its keys to the
 * adapter as the row data, then lets the subclass toggle its layout. deleteBookmark asks through a
 * dialog when the item has a download, and otherwise deletes at once and removes only that row.
 * mIsDeleting is set by subclasses when a deletion starts and cleared here when that deletion's
 * flow ends.
 */
package com.obvizo.v2.core.bookmarks.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BookmarkBaseListFragment extends SimpleNavbarFragment implements
		GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener, DataManager.FavoritesDownloadListener {

	/**
	 * Created in onCreateView, shown by loadFavorites and dismissed in onDownloadFinished; it is
	 * not cancelable, so the user waits for the network load to finish.
	 */
	protected ProgressDialog mProgressDialog;
	/**
	 * Favorites keyed by item; the iteration order of its key set is the row order handed to the
	 * adapter, and subclasses rely on it to map positions back to items.
	 */
	protected Map<GBItem, String> mFavoritesMap;
	protected GBBaseRecyclerAdapter mRecyclerAdapter;
	protected GBRecyclerView mRecyclerView;
	/**
	 * Last subscriptions list received from the live data; it is compared by reference, not by
	 * content.
	 */
	protected List<String> mLocalSubscriptionsList;
	/**
	 * Guard against overlapping deletions; cleared at the end of deleteFaveFromScreen's adapter
	 * branch or when the confirmation dialog is dismissed.
	 */
	protected boolean mIsDeleting;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		//init progressDialog for when loading favorites from network
		mProgressDialog = new ProgressDialog(getContext());
		mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
		mProgressDialog.setCancelable(false);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		if(GBApiUserHelper.INSTANCE.isClassicV3()) {
			//On regarde si les subscriptions ont changé
			GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()
				.getSubscriptionsManager().getUserSubscriptionsLiveData().observe(getViewLifecycleOwner(), new Observer<ArrayList<String>>() {
					@Override
					public void onChanged(ArrayList<String> userSubscriptions) {
						// Reference comparison: the first non-null emission (stored list still
						// null) or any new list instance, even one with equal content, triggers a
						// network reload; a null emission or the same instance only redraws from
						// local data.
						if(userSubscriptions != null && mLocalSubscriptionsList != userSubscriptions) {
							//on reload les favoris si c'est le cas.
							loadFavorites();
						} else {
							//sinon on actualise juste l'UI
							refreshScreen();
						}

						// Stored after the decision so the next emission is compared against this
						// one.
						mLocalSubscriptionsList = userSubscriptions;
					}
				});
		} else {
			refreshScreen();
		}
	}

	private void loadFavorites() {
		// Shown before the request; onDownloadFinished, the DataManager callback, dismisses it and
		// redraws.
		mProgressDialog.show();
		DataManager.instance().getFavoritesFromNetwork(this);
	}

	@Override
	public void onDownloadFinished() {
		mProgressDialog.dismiss();
		refreshScreen();
	}

	protected void refreshScreen() {
		mFavoritesMap = DataManager.instance().getFavorites();
		// The keys are copied into a new list and replace the adapter's current rows.
		onUpdateAdapterData(new ArrayList<Object>(mFavoritesMap.keySet()));
		refreshLayoutComponents();
	}

	protected abstract void processOnCellClick(final View view, final GBRecyclerViewIndicator indicator,
											   final int position);

	protected abstract GBBaseRecyclerAdapter generateAdapter(String sectionId);

	protected abstract void refreshLayoutComponents();

	/**
	 * Removes a single row instead of rebuilding the list, then re-reads the map so that
	 * refreshLayoutComponents sees the deletion when it checks for emptiness; without an adapter
	 * it falls back to a full refresh.
	 */
	private void deleteFaveFromScreen(int position) {
		//Update adapter
		if (this.mRecyclerAdapter != null) {
			this.mRecyclerAdapter.removeListIndicatorsAtIndex(position, true);
			mFavoritesMap = DataManager.instance().getFavorites();
			refreshLayoutComponents();
			mIsDeleting = false;
			Toast.makeText(GBApplication.getAppContext(), Languages.getFavoriteDeleted(), Toast.LENGTH_SHORT)
					.show();
		} else {
			refreshScreen();
		}
	}

	public GBRecyclerView getRecyclerView() {
		return this.mRecyclerView;
	}

	protected void deleteBookmark(final GBItem item, int position) {
		// Items downloaded or downloading get a choice dialog; every way of closing it (either
		// button, back, outside tap) ends in the dismiss listener, which clears the guard and
		// rebuilds the whole list.
		if(GBDownloadManager.instance().isItemDownloadedOrDownloading(item)) {
			AlertDialog dialog = buildAlertDialogToRemovePodcast(getActivity(), item).create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mIsDeleting = false;
					refreshScreen(); //we do that in all cases (validate, cancel, dismiss)
				}
			});
			dialog.show();
		} else {
			// No download: the favorite is removed from the data first, then from the screen.
			DataManager.instance().deleteFavorite(item);
			deleteFaveFromScreen(position);
		}
	}

	/**
	 * The negative button removes both the favorite and the downloaded file; the positive button
	 * removes only the file and keeps the favorite.
	 */
	private AlertDialog.Builder buildAlertDialogToRemovePodcast(Context context, final GBItem itemToUnbookmark) {
		AlertDialog.Builder alertDialogBuilderRemovePodcast = new AlertDialog.Builder(context);
		alertDialogBuilderRemovePodcast.setCancelable(true);
		alertDialogBuilderRemovePodcast.setMessage(Languages.getRemoveFileOrFavorite());

		alertDialogBuilderRemovePodcast.setNegativeButton(Languages.getFavorites(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//TODO if download in progress -> cancel download
				DataManager.instance().deleteFavorite(itemToUnbookmark);
				GBDownloadManager.instance().deleteItemFromDownloadsDirectory(itemToUnbookmark);
				refreshLayoutComponents();
				dialog.dismiss();
			}
		});

		alertDialogBuilderRemovePodcast.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GBDownloadManager.instance().deleteItemFromDownloadsDirectory(itemToUnbookmark);
				dialog.dismiss();
			}
		});

		return alertDialogBuilderRemovePodcast;
	}

	@Override
	public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position) {
		processOnCellClick(view, indicator, position);
	}

	/**
	 * Created lazily from the section id on first request, then the same instance is returned
	 * every time.
	 */
	public GBBaseRecyclerAdapter getRecyclerAdapter() {
		if (this.mRecyclerAdapter == null)
			this.mRecyclerAdapter = generateAdapter(this.mSectionId);
		return this.mRecyclerAdapter;
	}

	/**
	 * Fills the adapter with the given data, replacing the current list.
	 */
	protected void onUpdateAdapterData(List<Object> objectsData) {
		getRecyclerAdapter().addListData(objectsData, true);
	}

	protected void setTemplateMargins(int left, int top, int right, int bottom, boolean isNavbarTransparent) {
		// When the navbar is transparent, the top padding grows by the navbar height so the first
		// row starts below the navbar, e.g. top 10 and navbar 56 give padding 66.
		getRecyclerView().setPadding(left, isNavbarTransparent ? top + this.mUnderNavbarHeight : top, right,
				bottom);
	}
}
