/*
 * A panel that lists the section's recent searches, with a header title and a bottom divider.
 * initUI builds the colors from section settings when none are given and fills a
 * RecentSearchsRecyclerAdapter from RecentSearchManager. It also registers itself for row clicks,
 * which it passes on as search text to the listener. setVisibility reloads the list each time the
 * panel is shown and stays hidden while the list is empty.
 */
package com.obvizo.v2.core.searchv4.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.searchv4.adapters.RecentSearchsRecyclerAdapter;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.core.searchv4.indicators.RecentSearchRecyclerIndicator;
import com.obvizo.v2.data.Settings;

public class RecentSearchContainerView extends RelativeLayout implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {
	
	/**
	 * Receives the text of the recent search the user tapped.
	 */
	public interface OnRecentSearchSelectedListener{
		public void onRecentSearchClick(String searchText);
	}

	//
	// UI components
	//
	
	private GBTextView mTitleView;
	private GBRecyclerView mRecyclerView;
	private GBRelativeLayout mHeaderContainer;
	private View mBottomDivider;
	
	//
	// Members
	//
	
	private String mSectionId;
	/**
	 * May stay null, in which case row clicks are ignored.
	 */
	private OnRecentSearchSelectedListener onRecentSearchSelectedListener;
	/**
	 * Created in initUI, so initUI must run before setVisibility(VISIBLE) is called.
	 */
	private RecentSearchsRecyclerAdapter mRecyclerAdapter;
	
	public RecentSearchContainerView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.search_recent_container_layout, this, true);
	}

	public RecentSearchContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.search_recent_container_layout, this, true);
	}

	public RecentSearchContainerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(R.layout.search_recent_container_layout, this, true);
	}

	public void initUI(String sectionId){
	    // Passing null makes initUI derive every color from the section settings.
	    this.initUI(sectionId, null);
	}
	
	public void initUI(String sectionId, UIParams params){
		mSectionId = sectionId;
		
		// Given params are used as they are; only a null argument triggers the lookup from
		// settings.
		if (params == null) {
		    params = new UIParams();
		    params.titleColor = Settings.getGbsettingsSectionsSubtitlefont(mSectionId).getColor();
		    params.listBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
		    params.listBackgroundColorOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
		    params.separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
		    params.searchCellUIParams = new RecentSearchCellView.SearchCellUIParams(mSectionId);
		   
		    // A transparent list background falls back to the section's main background color at
		    // opacity 1.0, so the panel is never see-through.
		    if (params.listBackgroundColor == Color.TRANSPARENT) {
                // Use the background color instead, with 100% opacity
                params.listBackgroundColor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
                params.listBackgroundColorOpacity = 1.0f;
            }
		}
		
		mRecyclerView = (GBRecyclerView)findViewById(R.id.cell_recyclerview);
		mTitleView = (GBTextView)findViewById(R.id.header_title);
		mHeaderContainer = (GBRelativeLayout)findViewById(R.id.header_container);
		mBottomDivider =(View) findViewById(R.id.divider_bottom);
		
		mHeaderContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId));
		mTitleView.setText(Languages.getRecentSearchTitle());
		mTitleView.setTextColor(params.titleColor);
		setBackgroundColor(UiUtils.addOpacity(params.listBackgroundColor, params.listBackgroundColorOpacity));
		
		mRecyclerAdapter = new RecentSearchsRecyclerAdapter(getContext(), mSectionId, params.searchCellUIParams);
		mRecyclerView.setGBAdapter(mRecyclerAdapter);
		// Loads the stored recent searches for this section into the adapter.
		mRecyclerAdapter.addListData(RecentSearchManager.getInstance().getListRecentSearchs(mSectionId), true);
		mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
		
		mBottomDivider.setBackgroundColor(params.separatorColor);
		
		// Being clickable lets the panel take touch events itself instead of letting them reach
		// views behind it.
		setClickable(true);
	}

	@Override
	public void onItemClick(View view, GBRecyclerViewIndicator recyclerIndicator, int position) {
		// Only RecentSearchRecyclerIndicator rows are reported; their object data is cast to the
		// String search text.
		if(onRecentSearchSelectedListener != null && recyclerIndicator instanceof RecentSearchRecyclerIndicator){
			onRecentSearchSelectedListener.onRecentSearchClick((String)((RecentSearchRecyclerIndicator)recyclerIndicator).getObjectData());
		}
	}

    @Override
    public void setVisibility(int visibility) {
        // Showing the panel first reloads the list. If the list is empty, the call does nothing
        // and the panel keeps its previous visibility. Any other value is applied directly.
        if (visibility == View.VISIBLE) {
            mRecyclerAdapter.addListData(RecentSearchManager.getInstance().getListRecentSearchs(mSectionId), true);
            
            if (mRecyclerAdapter.getGBItemsCount() > 0) {
                super.setVisibility(visibility);
            }
        } else {
            super.setVisibility(visibility);
        }
    }

	public void setOnRecentSearchSelectedListener(OnRecentSearchSelectedListener listener){
		onRecentSearchSelectedListener = listener;
	}
	
	
	
	/**
	 * Plain holder for the panel's colors. listBackgroundColor and listBackgroundColorOpacity are
	 * merged with addOpacity when the background is set.
	 */
	public static class UIParams {
	    public int titleColor;
	    public int listBackgroundColor;
	    public float listBackgroundColorOpacity;
	    public RecentSearchCellView.SearchCellUIParams searchCellUIParams;
	    public int separatorColor;
    }
}
