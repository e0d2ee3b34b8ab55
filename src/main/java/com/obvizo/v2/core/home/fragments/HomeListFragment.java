package com.obvizo.v2.core.home.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.banner_message.BannerMessageManager;
import com.obvizo.v2.core.common.banner_message.BannerMessageView;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.home.adapters.HomeListAdapter;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a class for the List Home Fragment
 *
 */
public class HomeListFragment extends HomeBaseFragment implements
		SwipeRefreshLayout.Callbacks, WidgetsManager.WidgetManagerListener {

    /**
	 * The parent GBRecyclerView
	 */
	private GBRecyclerView mRecyclerView;
	
	/**
	 * The parent RecyclerView adapter
	 */
	private HomeListAdapter mHomeListAdapter;
	
	/**
	 * This is the SwipeRefreshLayout
	 */
	private SwipeRefreshLayout mSwipeLayout;

    /**
     * The widgets manager
     */
    private WidgetsManager mWidgetsManager;

    /**
     * BannerMessage
     */
    private BannerMessageView mBannerMessageView;

    private ArrayList<String> mSubscriptions;
    private Observer<ArrayList<String>> mSubscriptionsObserver;

    /**
     * Whether the widget of rank 0 has already been loaded once
     */
    private boolean mHasFirstWidgetAlreadyLoadedOnce = false;

    private int systemUiVisibility;


    public static HomeListFragment newInstance(String sectionId){

        HomeListFragment fragment = new HomeListFragment();

        // The -1 is passed as the second bundle value for this home section.
        fragment.createBundle(sectionId , -1);

        return fragment;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// The list layout is attached inside the content view supplied by the parent fragment.
		// After that, the views are looked up from the returned root.
		inflater.inflate(
				R.layout.common_recyclerview_fragment, this.getContentView(),
				true);
		mRecyclerView = (GBRecyclerView) view.findViewById(R.id.list);
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setLoadMoreEnabled(false);
		mSwipeLayout.setCallbacks(this);

		mRecyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		UiUtils.reinitRecyclerView(mRecyclerView);
		attachNavbarToScroll(mRecyclerView);

		mHomeListAdapter = new HomeListAdapter(getActivity(), mSectionId);
		mRecyclerView.setGBAdapter(mHomeListAdapter);

        mWidgetsManager = new WidgetsManager(getActivity(), mSectionId);
        // The adapter is registered before this fragment so that it receives the widgets first.
        // The padding logic in onDataRefreshedSuccess then reads the adapter's already-updated
        // items.
        mWidgetsManager.addListener(mHomeListAdapter); //De tels manière à cet que cet "adapter" récupère les widgets en premier, et déclenche les méthodes d'adapter ensuite,
        mWidgetsManager.addListener(this);
        mWidgetsManager.loadWidgets();

		mHomeListAdapter.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONCREATE, savedInstanceState);

        // The current value is recorded first so that the observer, which LiveData fires
        // immediately with the same value, does not trigger a redundant refresh.
        systemUiVisibility = UiUtils.getSystemUIVisibility().getValue();
        UiUtils.getSystemUIVisibility().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {//When fullscreen state has changed!
                if(integer != systemUiVisibility) { //skip the event if the value has not actually changed
                    mWidgetsManager.refreshWidgets();
                    systemUiVisibility = integer;
                }
            }
        });

        mBannerMessageView = (BannerMessageView) view.findViewById(R.id.view_top_banner);
        mBannerMessageView.attachNavbar(mNavbar);

        // we need to observe the user's subscriptions to be able to refresh the push widget if the user subscribe or unsubscribe.
        if (GBApiUserHelper.INSTANCE.isClassicV3() && mSubscriptionsObserver == null){
            IClassicV3ModuleInterface classicV3Module = (IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation();
            mSubscriptions = classicV3Module.getSubscriptionsManager().getUserSubscriptions();
            classicV3Module.getSubscriptionsManager().getUserSubscriptionsLiveData().observe(this, onSubscriptionsChanged());
        }

		return view;
	}

    private Observer<ArrayList<String>> onSubscriptionsChanged() {
        mSubscriptionsObserver = (new Observer<ArrayList<String>>() {
            @Override
            public void onChanged(ArrayList<String> subscriptions) {
                // we need to refresh the widget only if the subscriptions has changed (user subscribed or unsubscribed to a topic)
                if (mSubscriptions != subscriptions) {
                    mSubscriptions = subscriptions;
                    mWidgetsManager.refreshWidgets();
                }
            }
        });
        return mSubscriptionsObserver;
    }

    @Override
	public void onStart() {
		super.onStart();
		if (mHomeListAdapter != null) {
			mHomeListAdapter
					.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONSTART, null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mHomeListAdapter != null) {
			mHomeListAdapter
					.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONRESUME, null);
		}

		// Reattached on every resume so the banner view follows the manager's current live data.
		mBannerMessageView.setBannerLiveData(BannerMessageManager.getInstance().attachBannerView(""));
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mHomeListAdapter != null) {
			mHomeListAdapter
					.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONSTOP, null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mHomeListAdapter != null) {
			mHomeListAdapter
					.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONPAUSE, null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHomeListAdapter != null) {
			mHomeListAdapter
					.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONDESTROY, null);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mHomeListAdapter != null) {
			mHomeListAdapter.callActivityLifecycleMethodListeners(
					GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONSAVEINSTANCESTATE, outState);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mHomeListAdapter != null) {
			mHomeListAdapter
					.callActivityLifecycleMethodListeners(GBBaseRecyclerAdapter.ActivityLifeCycleMethod.ONLOWMEMORY, null);
		}
	}

	/** ------------------------------------CHILDREN REFRESH FUNCTIONS ---------------------------------*/


	/* (non-Javadoc)
	 * @see com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout.Callbacks#onRefresh()
	 */
	@Override
	public void onRefresh() {
		//stop the refresh indicator after a delay
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);

			}
		}, 2000);

        mWidgetsManager.refreshWidgets();
	}

	/* (non-Javadoc)
	 * @see com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout.Callbacks#onLoadMore()
	 */
	@Override
	public void onLoadMore() {
		//When bottom refresh is called

	}


    /**
     * Sets the list's top padding from the widget of rank 0. The padding is applied once per load
     * cycle, unless a refresh asks to drop the space reserved for item 0.
     */
    @Override
    public void onDataRefreshedSuccess(List<GBWidgetItem> mWidgetItemList, boolean shouldRemoveSpaceForItem0) {
        if(shouldRemoveSpaceForItem0){
            mHasFirstWidgetAlreadyLoadedOnce = false;
        }
        //adjust the RecyclerView top padding according to the first widget
        if(mWidgetItemList!=null && !mWidgetItemList.isEmpty()){

            // Reads the rank of the first item already in the adapter. The adapter was notified
            // first because of the listener order.
            if (mHomeListAdapter.getGBItemsCount()>0) {
                int firstWidgetRankInAdapter = ((GBWidgetItem) mHomeListAdapter.getGBRecycleViewIndicator(0).getObjectData()).getWidgetRankPosition();
                // Rank 0 is already placed and padded, so its padding is left as it is.
                if ((firstWidgetRankInAdapter == 0)&&(mHasFirstWidgetAlreadyLoadedOnce)){


                }else{

                    for(GBWidgetItem widgetItem : mWidgetItemList) {
                        if (widgetItem.getWidgetRankPosition() == 0) {
                            setRecyclerPadding(widgetItem);
                            mHasFirstWidgetAlreadyLoadedOnce=true;
                            return;
                        }
                    }
                    // if loadwidgets has a strange order when loading. (e.g. when disconnecting the internet while the app is loading)
                    // safety precaution
                    if(mWidgetItemList.get(0).getWidgetRankPosition()<=firstWidgetRankInAdapter){
                        setRecyclerPadding(mWidgetItemList.get(0));
                    }
                }
            }else{ //if loadwidget returns an empty adapter, so widget is not in the RV...
                // Nothing is in the adapter yet, so the first received widget decides the padding.
                setRecyclerPadding(mWidgetItemList.get(0));
            }
        }
    }

    /**
     * Padding is 0 when the first widget draws under the navbar; otherwise it is the navbar
     * height. It is changed only when it differs, to avoid needless relayouts.
     */
    private void setRecyclerPadding(GBWidgetItem widgetZero) {
        int previousPaddingTop = mRecyclerView.getPaddingTop();
        int newPaddingTop = widgetZero.shouldBeginUnderNavbar() ? 0 : mUnderNavbarHeight;
        if(previousPaddingTop!= newPaddingTop){
            mRecyclerView.setPadding(0, newPaddingTop , 0 , 0);

            // When the padding grows, the list jumps back to the top so the first widget is not
            // left partly hidden. The cast assumes a LinearLayoutManager (or a subclass) at this point.
            if(newPaddingTop > previousPaddingTop) {
                ((LinearLayoutManager)mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0,0);
            }
        }
    }

    @Override
    public void onDataRefreshedError() {

    }
}
