/*
 * Shows a punch card as pages of punch cells in a ViewPager, with indicator dots and a validation
 * button below. onCreateView builds the pager adapter with a per-page line count, sizes the pager
 * and asks LoyaltyManager for the punch card details, passing this fragment as the callback.
 * onRequestSuccess then gives the adapter the punch limit and punch count and calls refreshUI,
 * which resizes the pager from the adapter's line total. The section ID travels in the fragment
 * arguments under the "sectionId" key and is read in onCreate before super.onCreate. A failed
 * request swaps in the gone-fishing layout.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.punch.adapters.LoyaltyListRoundedPagerAdapter;
import com.obvizo.v2.data.Settings;

/**
 * Class that defines the UI implementation of a rounded or square punch card.
 * The punches are displayed in a ViewPager with a ViewPagerIndicator below it.
 */
public class LoyaltyListPunchRoundedOrSquareFragment extends LoyaltyListPunchBaseFragment implements View.OnClickListener {

    /**
     * Pixel size of one punch cell, read once when the class loads. It is passed to the adapter as
     * the cell size and also used as the height of one line in generateViewPagerHeight.
     */
    private static final int PUNCH_SIZE = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.loyalty_list_punch_size);

    private ViewGroup mMainContainer;

    private ViewPager mViewPager;
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;
    private GBButtonIcon mValidationButton;

    // ViewPager adapter
    private LoyaltyListRoundedPagerAdapter mPagerAdapter;

    private FrameLayout mValidationButtonContainer;


    /**
     * protected method to recovering the Android Bundle attached to this object
     * from an instance state.
     *
     * @param bundle to recover
     */
    protected void recoverBundle(final Bundle bundle) {
        // A null bundle is ignored, so the section ID keeps whatever value it already had.
        if (bundle != null) {
            setSectionId(bundle.getString("sectionId"));
        }
    }

    /**
     * Create or recover the existed private object attached to this object
     *
     * @return the Bundle attached to this object.
     */
    public Bundle createOrGetBundle() {
        // Existing arguments are reused so keys already stored in them are kept; a new bundle is
        // made only when none is attached.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    /**
     * Default constructor.
     */
    public LoyaltyListPunchRoundedOrSquareFragment() {
        recoverBundle(getArguments());
    }

    /**
     * Creates a new instance of the {@link LoyaltyListPunchRoundedOrSquareFragment} with the Arguments
     * needed for display the right section and section ID.
     *
     * @param sectionId the section ID
     * @return a brand new Instance of the {@link LoyaltyListPunchRoundedOrSquareFragment}
     */
    public static LoyaltyListPunchRoundedOrSquareFragment newInstance(final String sectionId) {
        LoyaltyListPunchRoundedOrSquareFragment instance = new LoyaltyListPunchRoundedOrSquareFragment();

        Bundle args = instance.createOrGetBundle();
        // Same key that recoverBundle reads, so the section ID can be restored from the arguments
        // in onCreate.
        args.putString("sectionId", sectionId);

        instance.setArguments(args);

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundleToRecover;
        // Saved state takes priority over the arguments. recoverBundle runs before super.onCreate
        // so the section ID is set before the base class's onCreate runs.
        if (savedInstanceState != null) {
            bundleToRecover = savedInstanceState;
        } else {
            bundleToRecover = getArguments();
        }

        recoverBundle(bundleToRecover);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the root's layout params are not resolved against the
        // container.
        mMainContainer = (ViewGroup) inflater.inflate(R.layout.loyalty_list_punch_rounded_fragment, null, false);

        mViewPager = (ViewPager) mMainContainer.findViewById(R.id.viewpager);
        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) mMainContainer.findViewById(R.id.pager_indicator_dots);

        int nbLines = getNbLines();

        // The adapter receives the section ID, the lines per page from getNbLines, the fixed value
        // 3 and the punch cell size.
        mPagerAdapter = new LoyaltyListRoundedPagerAdapter(getSectionId(), nbLines, 3, PUNCH_SIZE);
        mViewPager.setAdapter(mPagerAdapter);

        // Set ViewPager height
        int viewPagerHeight = generateViewPagerHeight(nbLines);

        // The cast requires the pager's parent in the layout to be a LinearLayout. The params
        // object is changed in place here, before the pager has been laid out.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
        params.height = viewPagerHeight;

        mViewPagerIndicatorDots.setViewPager(mViewPager, Settings.getGbsettingsSectionsPagerOncolor(getSectionId()));
        mViewPagerIndicatorDots.setBackgroundColor(
                Settings.getGbsettingsSectionsPagerBackgroundcolor(getSectionId()),
                Settings.getGbsettingsSectionsPagerBackgroundopacity(getSectionId()));

        mValidationButton = (GBButtonIcon) mMainContainer.findViewById(R.id.validation_button);
        mValidationButton.setOnClickListener(this);
        mValidationButton.setIsRtl(Settings.getGbsettingsSectionsIsrtl(getSectionId()));
        setupValidationButtonUI(mValidationButton);

        mValidationButtonContainer = (FrameLayout) mMainContainer.findViewById(R.id.frameValidationButtonContainer);

        // The result comes back through onRequestSuccess or onRequestFailed on this fragment.
        LoyaltyManager.instance().getPunchcardDetails(getActivity(), this, true);
        return mMainContainer;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mMainContainer != null) {
            // Drops the child views of the inflated root when the fragment's view is destroyed.
            mMainContainer.removeAllViews();
        }
    }

    /**
     * Generate the height of the {@link ViewPager}
     *
     * @param lines number of lines
     * @return ViewPager height
     */
    private int generateViewPagerHeight(final int lines) {

        int numberOfLines = lines;
        // When the adapter reports no empty lines, its own total line count replaces the per-page
        // value. Example: PUNCH_SIZE 100 px, 3 lines, main padding 8 px gives 100*3 + (8*3)*2 =
        // 348 px.
        if (mPagerAdapter != null && !mPagerAdapter.shouldHaveEmptyLines()) {
            numberOfLines = mPagerAdapter.getTotalNbLines();
        }

        final int lineHeight = PUNCH_SIZE;

        int viewPagerHeight = lineHeight * numberOfLines;

        // Padding is added only while the fragment is attached, since getResources needs an
        // attached fragment; otherwise only the bare line height is returned.
        if (isAdded()) {
            final int dimens = getResources().getDimensionPixelOffset(R.dimen.loyalty_list_main_padding);
            viewPagerHeight = viewPagerHeight + (dimens * numberOfLines) * 2;
        }

        return viewPagerHeight;
    }

    @Override
    protected void refreshUI() {

        // With no current card the adapter is reset to a limit of 0 and 0 punches.
        if (getCurrentGBPunchCard() != null) {
            mPagerAdapter.refreshPunchData(getCurrentGBPunchCard().getPunchesLimit(), getCurrentGBPunchCard().getPunches());
        } else {
            mPagerAdapter.refreshPunchData(0, 0);
        }

        mPagerAdapter.notifyDataSetChanged();

        setupValidationButtonUI(mValidationButton);

        int viewPagerHeight = generateViewPagerHeight(getNbLines());

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
        params.height = viewPagerHeight;
        // Unlike onCreateView, the pager is already laid out here, so the params are set again to
        // apply the new height.
        mViewPager.setLayoutParams(params);
        mViewPager.invalidate();

        if (mValidationButtonContainer != null) {
            mValidationButtonContainer.invalidate();
        }

        super.refreshUI();
    }

    /**
     * Number of punch lines per page, depending on the screen height and whether the club card is enabled.
     *
     * @return the number of lines
     */
    private int getNbLines() {
        // Screen height is converted from pixels to dp. Example: a 600 dp screen with the club
        // card disabled gives 4 lines, and the same screen with the club card enabled gives 3.
        Point size = UiUtils.getScreenDimensions(GBApplication.getAppContext());
        int screenHeightDp = (int) UiUtils.convertPixelsToDp(size.y, GBApplication.getAppContext());
        if (screenHeightDp >= 540 && !Settings.getGbsettingsSectionsClubcardenabled(getSectionId())) {
            return 4;
        }

        // Default 3
        return 3;
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel data, boolean returnFromCache) {
        super.onRequestSuccess(requestType, data, returnFromCache);

        if (data instanceof GBPunchCard) {

            final GBPunchCard gbPunchcard = (GBPunchCard) data;


            // Invalid cards are ignored. After a punch the refresh runs 500 ms later through a
            // Handler on the calling thread's looper. refreshUI reads the card through
            // getCurrentGBPunchCard, not from this response.
            if (gbPunchcard.isValid()) {
                if (requestType == LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH) {
                    // Refresh the UI with a short delay after a punch
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            refreshUI();
                        }
                    }, 500);
                } else {
                    // For other request types the response is pushed straight into the adapter;
                    // refreshUI then pushes the current card's data again.
                    mPagerAdapter.refreshPunchData(gbPunchcard.getPunchesLimit(), gbPunchcard.getPunches());
                    mPagerAdapter.notifyDataSetChanged();
                    refreshUI();
                }
            }
        }
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String errorCode) {
        super.onRequestFailed(requestType, errorCode);

        // Hands the gone-fishing cell and the main layout to the base class helper, which chooses
        // how they are shown.
        final GoneFishingCell goneFishingCell = (GoneFishingCell) mMainContainer.findViewById(R.id.viewGoneFishingCell);
        processGoneFishingLayout(goneFishingCell, mMainContainer.findViewById(R.id.layoutMainContainer));
    }

    @Override
    public void onClick(final View v) {
        // Only the validation button is handled. The current card is passed as is, which may be
        // null.
        switch (v.getId()) {
            case R.id.validation_button:
                doValidationButtonAction(getCurrentGBPunchCard());
                break;
        }
    }
}
