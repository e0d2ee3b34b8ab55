/*
 * Root menu for slate browsing mode, made of a recycler list for header, body and, optionally,
 * floating footer indicators, plus a separate fixed footer container and a close cross.
 * onAddingIndicators merges the indicator lists into one flat list, drops any whose link
 * GBLinksManager rejects, puts gap indicators between sections and hands the list to a lazily
 * created adapter. onShowMenu applies the background and footer colors from the slate settings,
 * then fades in the view, the list children and the footer one after another. onHiddingMenu fades
 * out and hides the view. Tapping the cross sends a hide-menu action instead of hiding the view
 * directly.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.BrowsingUtils;
import com.obvizo.v2.core.roots.adapters.SlateMenuRecyclerAdapter;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.indicators.common.CommonListGapIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

public class SlateRootMenuView extends AbsRootMenuView implements OnClickListener
{

    //----------------------------------------------------------------------------------------
    // Constants section
    //----------------------------------------------------------------------------------------
    private static long                 SLIDING_ANIMATION_DURATION  = 200;

    //----------------------------------------------------------------------------------------
    // Field section
    //----------------------------------------------------------------------------------------
    private GBRecyclerView                  mRecyclerView;
    private LinearLayout                    mFooterContainer;
    private ImageView                       mImageCrossClose;

    /**
     * Created on first use by getRecyclerViewAdapter; read it through that method rather than
     * directly.
     */
    private SlateMenuRecyclerAdapter        mGBRecyclerAdapter;
    private ViewGroup                       mBackgroundView;

    //----------------------------------------------------------------------------------------
    // Constructs section
    //----------------------------------------------------------------------------------------
    public SlateRootMenuView(Context context) {
        super(context);
    }

    public SlateRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlateRootMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //----------------------------------------------------------------------------------------
    // Internal methods
    //----------------------------------------------------------------------------------------
    @Override
    protected void initUI() {

        // The layout is inflated here rather than in the constructors, so the view fields are null
        // until initUI runs.
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_root_slate_menu, this, true);

        mRecyclerView       = (GBRecyclerView) findViewById(R.id.root_menu_recyclerview);
        mFooterContainer    = (LinearLayout) findViewById(R.id.root_menu_footer_container);
        mBackgroundView     = (ViewGroup) findViewById(R.id.root_menu_background);
        mImageCrossClose    = (ImageView) findViewById(R.id.iv_root_menu_cross);

        mRecyclerView.setGBAdapter(getRecyclerViewAdapter());
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mImageCrossClose.setOnClickListener(this);
        // MULTIPLY tints the cross image with the configured close icon color.
        mImageCrossClose.setColorFilter(BrowsingSettings.getGBSettingsRootBrowsingCloseiconcolor(GBBrowsingModeType.BROWSING_MODE_SLATE), PorterDuff.Mode.MULTIPLY);
    }

    protected SlateMenuRecyclerAdapter getRecyclerViewAdapter() {
        // Lazy creation lets initUI, onAddingIndicators and onRefreshUIElements all share one
        // adapter instance, whichever of them runs first.
        if (mGBRecyclerAdapter == null) {
            Context context = getContext();
            GBBaseAdapterConfigs.Builder config = new GBBaseAdapterConfigs.Builder();
            config.setLayoutManagerOrientation(LinearLayout.VERTICAL);

            mGBRecyclerAdapter = new SlateMenuRecyclerAdapter(context, config.build(), "");
            // Stable ids let the RecyclerView match items across notifyDataSetChanged calls
            // instead of treating every row as new.
            mGBRecyclerAdapter.setHasStableIds(true);
        }

        return mGBRecyclerAdapter;
    }

    @Override
    public void onShowMenu() {

        //Refresh UI
        BrowsingSettings.BrowsingBgEffectType bgEffect = BrowsingSettings.getGBSettingsRootBrowsingBackgroundeffect(getGBBrowsingModeType());
        // The background is reapplied every time the menu opens, so settings changed while the
        // menu was closed take effect on the next show.
        BrowsingUtils.setMenuBackgroundEffect(getContext(), mBackgroundView, null,
                BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(getGBBrowsingModeType()),
                BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(getGBBrowsingModeType()).getImageUrl(),
                BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(getGBBrowsingModeType()),
                bgEffect);       
        mFooterContainer.setBackgroundColor(BrowsingSettings.getGBSettingsRootBrowsingFooterBackgroundcolor(getGBBrowsingModeType()));

        //animate Itself
        Animation animation = new AlphaAnimation(0, 1);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(SLIDING_ANIMATION_DURATION);
        // setAnimation only schedules the fade; the following setVisibility makes the view visible
        // so the animation can play.
        setAnimation(animation);
        setVisibility(View.VISIBLE);

        //animate RecyclerView
        mRecyclerView.showRecyclerChildsWithAnim(R.anim.slate_menu_in, false);

        //animate FooterView
        Animation footerAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slate_menu_in);
        // The footer's start offset equals its own duration, so it animates after the list; if
        // slate_menu_in lasts 300 ms, the footer moves from 300 to 600 ms.
        footerAnimation.setStartOffset(footerAnimation.getDuration());
        mFooterContainer.startAnimation(footerAnimation);
    }

    @Override
    public void onHiddingMenu() {
        // The view is set to GONE at once, while the attached fade-out animation plays over
        // SLIDING_ANIMATION_DURATION.
        Animation animation = new AlphaAnimation(1, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(SLIDING_ANIMATION_DURATION);
        setAnimation(animation);

        setVisibility(View.GONE);
    }

    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicators,
            List<GBBaseBrowsingElementIndicator> listIndicators,
            List<GBBaseBrowsingElementIndicator> footerIndicators,
            List<GBBaseBrowsingElementIndicator> eventIndicators) {

        List<GBBaseBrowsingElementIndicator> listData = new ArrayList<GBBaseBrowsingElementIndicator>();

        //add headers
        if(BrowsingSettings.getGBSettingsRootBrowsingHeaderEnabled(GBBrowsingModeType.BROWSING_MODE_SLATE)) {
            // The filter works on a copy so removing items does not shift the indexes of the loop
            // over the original list; remove(Object) drops the first equal element.
            List<GBBaseBrowsingElementIndicator> listFiltered = new ArrayList<GBBaseBrowsingElementIndicator>(headerIndicators);
            for (int i = 0; i < headerIndicators.size(); i++) {
                if(!GBLinksManager.shouldDisplayLink(headerIndicators.get(i).getObjectData().getLinkNavigation())){ 
                    listFiltered.remove(headerIndicators.get(i));
                }
            }

            listData.addAll(listFiltered);
            //add height gap
            listData.add(new CommonListGapIndicator(getResources().getDimensionPixelSize(R.dimen.browsing_slate_gap_height)));
        }

        //add body
        List<GBBaseBrowsingElementIndicator> listFiltered = new ArrayList<GBBaseBrowsingElementIndicator>(listIndicators);
        for (int i = 0; i < listIndicators.size(); i++) {
            if(!GBLinksManager.shouldDisplayLink(listIndicators.get(i).getObjectData().getLinkNavigation())){ 
                listFiltered.remove(listIndicators.get(i));
            }
        }
        listData.addAll(listFiltered);

        //Add footer if it is enabled and has elements
        if (BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(GBBrowsingModeType.BROWSING_MODE_SLATE) && !footerIndicators.isEmpty()) {

            // Static footer views from an earlier call are cleared before the container is reused.
            mFooterContainer.removeAllViews();

            // A floating footer scrolls with the list after a gap, so the fixed container is
            // hidden; otherwise the footer is drawn as static views pinned in the container.
            if (BrowsingSettings.getGBSettingsRootBrowsingFooterFloating(GBBrowsingModeType.BROWSING_MODE_SLATE) == true) {

                //add height gap
                listData.add(new CommonListGapIndicator(getResources().getDimensionPixelSize(R.dimen.browsing_slate_gap_height)));           
                listFiltered = new ArrayList<GBBaseBrowsingElementIndicator>(footerIndicators);
                for (int i = 0; i < footerIndicators.size(); i++) {
                    if(!GBLinksManager.shouldDisplayLink(footerIndicators.get(i).getObjectData().getLinkNavigation())){ 
                        listFiltered.remove(footerIndicators.get(i));
                    }
                }
                listData.addAll(listFiltered);
                mFooterContainer.setVisibility(View.GONE);
            } else {

                mFooterContainer.setVisibility(View.VISIBLE);
                for (GBBaseBrowsingElementIndicator footerIndicator : footerIndicators) {
                    if(GBLinksManager.shouldDisplayLink(footerIndicator.getObjectData().getLinkNavigation())){
                        // Each footer indicator supplies its own static view, built for this
                        // context.
                        mFooterContainer.addView(footerIndicator.getStaticView(getContext()));
                    }
                }
            }
        } else {           
            mFooterContainer.setVisibility(View.GONE);
        }

        // The combined list is handed over in order: headers and gap, body, then any floating
        // footer with its gap.
        getRecyclerViewAdapter().addListData(listData, true);       

        //refresh menu
        refreshUIElements();
    }

    @Override
    protected void onRefreshUIElements() {      
        if (getRecyclerViewAdapter() != null) {            
            getRecyclerViewAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected GBBrowsingModeType getGBBrowsingModeType() {
        // Fixes this menu to slate mode, so settings lookups in onShowMenu read the slate values.
        return GBBrowsingModeType.BROWSING_MODE_SLATE;
    }

    //----------------------------------------------------------------------------------------
    // Internal Methods
    //----------------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        // Only the cross is handled here; hiding goes through BrowsingMenuControllerHelper rather
        // than calling onHiddingMenu directly.
        if(v == mImageCrossClose) {      
            BrowsingMenuControllerHelper.sendHideMenuAction(getContext());
        }
    }
}
