/*
 * Builds the root menu for little-swipe browsing. Header and body indicators go into one vertical
 * recycler list, while footer indicators are shown as static views in a separate container. initUI
 * must run first, because it sets mUIParams, which onAddingIndicators and the footer check both
 * read. initUI also inflates the layout, applies colors, gradient, background image and width, and
 * installs a one-shot pre-draw check. When that check finds the recycler exactly as tall as the
 * body container, the footer indicators are fetched again, moved into the recycler list, and the
 * footer container is hidden. A single lazily created adapter backs the recycler throughout.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.adapters.LittleSwipeMenuRecyclerAdapter;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.BrowsingIndicatorsManager;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

public class LittleSwipeRootMenuView extends AbsRootMenuView {
	
	private ImageView mViewBackgroundImage;
	private ViewGroup mViewMenuContainer;
	private LinearLayout mViewHeaderContainer;
	private ViewGroup mViewBodyContainer;
	private LinearLayout mViewFooterContainer;
	private ViewGroup mViewBackground;
	/**
	 * Set only by initUI. Every later step reads its header and footer flags and colors from it.
	 */
	private LittleSwipeBaseElementUIParams mUIParams;
	
	private GBRecyclerView mRecycleViewBody;
	/**
	 * Created on the first getRecyclerViewAdapter call and then reused, so the adapter given to
	 * the recycler in initUI is the same one that later receives the indicator lists.
	 */
	private LittleSwipeMenuRecyclerAdapter mGBRecyclerAdapter;

	public LittleSwipeRootMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LittleSwipeRootMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LittleSwipeRootMenuView(Context context) {
		super(context);
	}

	@Override
	public void onShowMenu() {
		
	}

	@Override
	public void onHiddingMenu() {
		
	}
	
	/**
	 * The mode type selects both the UI parameters and the footer indicator list fetched by the
	 * pre-draw check.
	 */
	@Override
	protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
		return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE;
	}

	@Override
	protected void initUI() {
		LittleSwipeBaseElementUIParams uiParams = new LittleSwipeBaseElementUIParams();
		uiParams.generateParameters(getGBBrowsingModeType(), GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);
		mUIParams = uiParams;
		
		// Attaching the layout to this view is what lets the findViewById calls below resolve its
		// children.
		LayoutInflater.from(getContext()).inflate(R.layout.browsing_root_little_swipe_menu, this, true);
		
		mViewBackgroundImage = (ImageView) findViewById(R.id.root_menu_background_image);
		mViewBackground = (ViewGroup) findViewById(R.id.root_menu_background);
		mViewMenuContainer = (ViewGroup) findViewById(R.id.root_menu_content_container);
		mViewHeaderContainer = (LinearLayout) findViewById(R.id.root_menu_header_container);
		mViewBodyContainer = (ViewGroup) findViewById(R.id.root_menu_body_container);
		mViewFooterContainer = (LinearLayout) findViewById(R.id.root_menu_footer_container);
		mRecycleViewBody = (GBRecyclerView) findViewById(R.id.root_menu_recyclerview);
		
		mRecycleViewBody.setGBAdapter(getRecyclerViewAdapter());
		
		// Applying ui params
		
		//Params of header
		mViewHeaderContainer.setBackgroundColor(mUIParams.mHeaderBackgroundcolor);
		
		//Params of footer
		mViewFooterContainer.setBackgroundColor(mUIParams.mFooterBackgroundcolor);
		
		// Set the background gradient/color/image
    	if (null != mUIParams.mBackgroundgradient && mUIParams.mBackgroundgradient.isEnabled())
    		mViewBackground.setBackground(mUIParams.mBackgroundgradient.generateDrawable());
    	else
    		mViewBackground.setBackgroundColor(mUIParams.mBackgroundcolor);
    	// The background image is set only when an image descriptor exists and its URL passes
    	// Utils.isStringNonNull; otherwise the image view is left as inflated.
    	if (null != mUIParams.mBackgroundimage && Utils.isStringNonNull(mUIParams.mBackgroundimage.getImageUrl()))
    		mViewBackgroundImage.setImageBitmap(DataManager.instance().getSettingsBitmap(mUIParams.mBackgroundimage.getImageUrl()));
		
		// Pre-draw runs after measuring, so measured heights are known here. The listener removes
		// itself so the check happens only once, and returning true lets the frame draw.
		mRecycleViewBody.getViewTreeObserver().addOnPreDrawListener( new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				
				checkBodyHeightAndMoveFooterElementsInBody();
				
				mRecycleViewBody.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
		
		//Params of root menu container
		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		// Any width other than SMALL or MEDIUM, including LARGE, uses the large dimension.
		switch (mUIParams.mWidth) {
		case SMALL:
			layoutParams.width = getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_small_menu_size);
			break;
		case MEDIUM:
			layoutParams.width = getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_medium_menu_size);
			break;
		case LARGE:
			layoutParams.width = getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_large_menu_size);
			break;
		default:
			layoutParams.width = getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_large_menu_size);
			break;
		}
		
		// Reassigning the params makes the new width take effect in the next layout pass.
		this.setLayoutParams(layoutParams);
	}
	
	@Override
	protected void onRefreshUIElements(){
		// Only the recycler rows are re-bound; the static footer views are not rebuilt by a
		// refresh.
		if( getRecyclerViewAdapter() != null ){
			getRecyclerViewAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * Indicators are tagged by section: rank 0 for header, 1 for body and 2 for footer. Header
	 * entries come before body entries in the single list given to the adapter. When the header is
	 * disabled, its indicators are dropped and the header container's visibility is left
	 * unchanged.
	 */
	@Override
	protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicators,
			List<GBBaseBrowsingElementIndicator> bodyIndicators,
			List<GBBaseBrowsingElementIndicator> footerIndicators,
			List<GBBaseBrowsingElementIndicator> otherIndicators) {
		
		List<GBBaseBrowsingElementIndicator> tempList = new ArrayList<GBBaseBrowsingElementIndicator>();
		
		//Header elements :
		if( mUIParams.mHeaderEnabled ){
			for (GBBaseBrowsingElementIndicator elementIndicator : headerIndicators) {
				elementIndicator.setRankPositionList(0);
			}

			// Filtering works on a copy while looping over the original by index, so removals
			// never shift the loop or change the caller's list. Example: header [A, B, C] with B
			// not displayable ends as [A, C], and C is still visited.
			List<GBBaseBrowsingElementIndicator> tempListHeaderIndicator = new ArrayList<GBBaseBrowsingElementIndicator>(headerIndicators);
			for (int i = 0; i < headerIndicators.size(); i++) {
				if( !GBLinksManager.shouldDisplayLink(headerIndicators.get(i).getObjectData().getLinkNavigation()) ){
					tempListHeaderIndicator.remove(headerIndicators.get(i));
				}
			}
			tempList.addAll( tempListHeaderIndicator );
			
			//Header elements go into the body list, the header container stays hidden
			mViewHeaderContainer.setVisibility(View.GONE);
		}
		
		//Body elements
		for (GBBaseBrowsingElementIndicator elementIndicator : bodyIndicators) {
			elementIndicator.setRankPositionList(1);
		}
		
		List<GBBaseBrowsingElementIndicator> tempListBodyIndicator = new ArrayList<GBBaseBrowsingElementIndicator>(bodyIndicators);
		for (int i = 0; i < bodyIndicators.size(); i++) {
			if( !GBLinksManager.shouldDisplayLink(bodyIndicators.get(i).getObjectData().getLinkNavigation()) ){
				tempListBodyIndicator.remove(bodyIndicators.get(i));
			}
		}
		tempList.addAll( tempListBodyIndicator );
					
		// Header and body go to the adapter together with true as the second argument; the later
		// footer move passes false instead.
		getRecyclerViewAdapter().addListData( tempList, true );
		
		//Footer elements :
		if( mUIParams.mFooterEnabled ){
			for (GBBaseBrowsingElementIndicator elementIndicator : footerIndicators) {
				elementIndicator.setRankPositionList(2);
			}

			// Clearing first keeps repeated calls from stacking duplicate footer views.
			mViewFooterContainer.removeAllViews();
			mViewFooterContainer.setVisibility(View.VISIBLE);
			for (GBBaseBrowsingElementIndicator footerElement : footerIndicators) {
				if( GBLinksManager.shouldDisplayLink(footerElement.getObjectData().getLinkNavigation()) ){
					mViewFooterContainer.addView(footerElement.getStaticView(getContext()));
				}
			}
		}
		
		refreshUIElements();
	}
	
	/**
	 * The adapter is built once with a vertical layout manager orientation; later calls return the
	 * same instance.
	 */
	protected LittleSwipeMenuRecyclerAdapter getRecyclerViewAdapter() {
        if( mGBRecyclerAdapter == null ){
        	Context context = getContext();
            GBBaseAdapterConfigs.Builder builder = new GBBaseAdapterConfigs.Builder();
            builder.setLayoutManagerOrientation(LinearLayout.VERTICAL);
            GBBaseAdapterConfigs gbBaseAdapterConfigs = builder.build();
            mGBRecyclerAdapter = new LittleSwipeMenuRecyclerAdapter(context, gbBaseAdapterConfigs, "");
        }
        return mGBRecyclerAdapter;
    }
	
	private void checkBodyHeightAndMoveFooterElementsInBody() {
		// Footer items move only when the recycler's measured height equals the body container's.
		// Example: a 600 px container with a 600 px recycler moves them, while a 400 px recycler
		// leaves the footer as static views.
		if (mRecycleViewBody.getMeasuredHeight() == mViewBodyContainer.getMeasuredHeight()) {
			//Move footer to the end of the collection
			if( mUIParams.mFooterEnabled ){
				
				List<GBBaseBrowsingElementIndicator> listFooterIndicator = BrowsingIndicatorsManager.getFooterListIndicators(getGBBrowsingModeType()) ;
				
				// A null or empty footer list leaves the footer container untouched.
				if( null != listFooterIndicator && !listFooterIndicator.isEmpty() ){
					for (GBBaseBrowsingElementIndicator indicator : listFooterIndicator) {
						if( null != indicator && null != indicator.getObjectData() ){
							// Registering each item in the inherited map by element id, with the
							// shared click listener attached, makes moved footer items behave like
							// the other indicators. A repeated id replaces the earlier entry.
							mMapBrowsingIndicators.put(indicator.getObjectData().getElementId(), indicator);
							indicator.setOnElementIndicatorClickListener(onElementIndicatorClickListener);
						}
					}
					
					for (GBBaseBrowsingElementIndicator elementIndicator : listFooterIndicator) {
						elementIndicator.setRankPositionList(2);
					}
					
					List<GBBaseBrowsingElementIndicator> tempListFooterIndicator = new ArrayList<GBBaseBrowsingElementIndicator>();
					for (GBBaseBrowsingElementIndicator elementIndicator : listFooterIndicator) {
						if( GBLinksManager.shouldDisplayLink(elementIndicator.getObjectData().getLinkNavigation()) ){
							tempListFooterIndicator.add(elementIndicator);
						}
					}
					// Only displayable links are passed on, with false as the second argument,
					// unlike the true used for header and body.
					getRecyclerViewAdapter().addListData(tempListFooterIndicator, false);
					
					//Remove footer because elements are in body collection
					mViewFooterContainer.removeAllViews();
					// The footer items now live in the recycler, so the static copies are removed
					// and the container hidden to avoid showing them twice.
					mViewFooterContainer.setVisibility(View.GONE);
					refreshUIElements();
				}
			}
		}
	}
}
