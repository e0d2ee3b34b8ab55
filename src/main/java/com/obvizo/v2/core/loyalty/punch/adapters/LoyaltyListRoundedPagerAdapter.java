package com.obvizo.v2.core.loyalty.punch.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.LoyaltyPunchesTemplate;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

/**
 * Pager adapter displaying the loyalty punches as pages of a table.
 */
public class LoyaltyListRoundedPagerAdapter extends PagerAdapter {

    /**
     * Pixel padding inside icon punches; it keeps the icon or gift bitmap off the background
     * border.
     */
    private int PUNCH_ICON_PADDING = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.loyalty_list_punch_icon_margin);
    /**
     * Passed to TextView.setTextSize, so the value is in scaled pixels, not raw pixels.
     */
    private int PUNCH_NUMBERS_TEXT_SIZE = 25;

    private boolean mIsSquareTemplate = false;
    private int mNbLines;
    private int mNbColums;
    private int mTotalNbLines;
    private int mNbTotalPunches = 0;
    private int mNbSelectedPunches = 0;
    private int mPunchesSize;
    private String mSectionid;
    private Drawable mBackgroundOn;
    private Drawable mBackgroundOff;
    private Bitmap mGiftIconOn;
    private Bitmap mGiftIconOff;
    private Bitmap mIconOn;
    private Bitmap mIconOff;
    private Typeface mNumberTextTypeFace;
    private int mNumberTextColorOn;
    private int mNumberTextColorOff;
    private SettingsConstants.LoyaltyPunchesTemplate mPunchTemplate = SettingsConstants.LoyaltyPunchesTemplate.NUMBERS;

    /**
     * nbLines and nbColums fix the grid of one page; punchSize is the width and height in pixels
     * given to every cell.
     */
    public LoyaltyListRoundedPagerAdapter(String sectionId, int nbLines, int nbColums, int punchSize) {
        super();

        mSectionid = sectionId;
        mNbLines = nbLines;
        mNbColums = nbColums;
        // Starts equal to one page of lines until refreshPunchData computes the real need.
        mTotalNbLines = nbLines;
        mPunchesSize = punchSize;

        mPunchTemplate = Settings.getGbsettingsSectionsPunchesTemplate(sectionId);
        mIsSquareTemplate = Settings.getGbsettingsSectionsTemplate(sectionId) == SettingsConstants.TemplateType.LOYALTY_LIST_SQUARE;

        // Only ICON and NUMBERS build the on/off backgrounds; IMAGE leaves them null, and its
        // cells never set a background.
        switch (mPunchTemplate) {
            case ICON:
                mBackgroundOn = generatePunchBackground(Settings.getGbsettingsSectionsPunchesBackgroundcoloron(sectionId), Settings.getGbsettingsSectionsPunchesBorderon(sectionId),
                        mIsSquareTemplate);
                mBackgroundOff = generatePunchBackground(Settings.getGbsettingsSectionsPunchesBackgroundcoloroff(sectionId),
                        Settings.getGbsettingsSectionsPunchesBorderoff(sectionId), mIsSquareTemplate);
                mIconOn = UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsPunchesIconImageurl(sectionId)),
                        Settings.getGbsettingsSectionsPunchesIconcoloron(sectionId));
                mIconOff = UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsPunchesIconImageurl(sectionId)),
                        Settings.getGbsettingsSectionsPunchesIconcoloroff(sectionId));
                break;
            case IMAGE:
                mIconOn = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsPunchesImageonImageurl(sectionId));
                mIconOff = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsPunchesImageoffImageurl(sectionId));

                // A 1x1 fallback keeps later circle cropping and setImageBitmap from receiving
                // null when an image is not in the settings cache.
                Bitmap defaultBmp = Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_8888);
                if (mIconOn == null) { mIconOn = defaultBmp; }
                if (mIconOff == null) { mIconOff = defaultBmp; }

                // If it's classic Template we make it a circle :)
                if (!mIsSquareTemplate) {
                    mIconOn = UiUtils.getCircleBitmap(mIconOn);
                    mIconOff = UiUtils.getCircleBitmap(mIconOff);
                }
                break;
            default:
            case NUMBERS:
                mBackgroundOn = generatePunchBackground(Settings.getGbsettingsSectionsPunchesBackgroundcoloron(sectionId), Settings.getGbsettingsSectionsPunchesBorderon(sectionId),
                        mIsSquareTemplate);
                mBackgroundOff = generatePunchBackground(Settings.getGbsettingsSectionsPunchesBackgroundcoloroff(sectionId),
                        Settings.getGbsettingsSectionsPunchesBorderoff(sectionId), mIsSquareTemplate);
                mNumberTextTypeFace = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsPunchesTextfontUrl(sectionId));
                mNumberTextColorOn = Settings.getGbsettingsSectionsPunchesIconcoloron(sectionId);
                mNumberTextColorOff = Settings.getGbsettingsSectionsPunchesIconcoloroff(sectionId);
                break;
        }

        // The gift bitmaps are built for every template, though only icon punches draw them.
        Bitmap giftIcon = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.gift_icon));
        mGiftIconOn = UiUtils.createColoredBitmap(giftIcon, Settings.getGbsettingsSectionsPunchesIconcoloron(mSectionid));
        mGiftIconOff = UiUtils.createColoredBitmap(giftIcon, Settings.getGbsettingsSectionsPunchesIconcoloroff(mSectionid));
    }

    /**
     * Method that will update the entire pager data about punches. We can run that method anytime to refresh the page
     * @param nbTotalPunches : the new number of total punches for the loyalty list
     * @param nbSelectedPunches : the number of user's selected punches
     */
    public void refreshPunchData(int nbTotalPunches, int nbSelectedPunches){
        mNbTotalPunches = nbTotalPunches;
        mNbSelectedPunches = nbSelectedPunches;

        // Compute how many lines are needed to hold all the punches
        if((nbTotalPunches / (float)mNbColums) % 1 > 0){
            mTotalNbLines = nbTotalPunches / mNbColums + 1;
        } else {
            mTotalNbLines = nbTotalPunches / mNbColums;
        }
    }

    @Override
    public int getCount() {
        // We have to work in several ways, or display some empty cases as backgrounds. If all our columns have punches we want to display another page
        int currentNumberOfPunches = mNbLines * mNbColums;
        int remainingPunches = mNbTotalPunches - currentNumberOfPunches;
        int count = 1;

        // Do we have to show one more page ?
        while (remainingPunches > 0){
            count++;
            // Let's test and do next time
            remainingPunches -= currentNumberOfPunches;
        }

        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the TableLayout itself as the key, so identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int curPosition) {
        // First of all let's get some margin btw punches
        final int PUNCH_MARGIN = container.getResources().getDimensionPixelOffset(R.dimen.loyalty_list_punch_margin);

        // Number of punches displayed on one page
        final int punchCountPerPage = mNbLines * mNbColums;

        // Then don't forget to add some spaces as punches are fixed-size here
        TableLayout tabLayout = new TableLayout(container.getContext());
        tabLayout.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tabLayout.setGravity(Gravity.CENTER);

        // Let's get the current punch position
        int currentPunchPosition = curPosition * punchCountPerPage;

        for (int i = 0; i < mNbLines; i++) {
            TableRow tableRow = new TableRow(container.getContext());
            tableRow.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tableRow.setGravity(Gravity.CENTER);

            for (int j = 0; j < mNbColums; j++) {
                // The last punch is a reward icon, the others depend on the punch template
                View currentPunchView;
                // Only NUMBERS swaps the last punch for the gift icon here; ICON reaches the gift
                // inside getIconPunch, and IMAGE never shows it.
                switch (mPunchTemplate){
                    case IMAGE:
                        currentPunchView = getImagePunch(container.getContext(), currentPunchPosition);
                        break;
                    case ICON:
                        currentPunchView = getIconPunch(container.getContext(), currentPunchPosition);
                        break;
                    default:
                    case NUMBERS:
                        if(currentPunchPosition + 1 == mNbTotalPunches) {
                            currentPunchView = getIconPunch(container.getContext(), currentPunchPosition);
                        } else {
                            currentPunchView = getNumberPunch(container.getContext(), currentPunchPosition);
                        }
                        break;
                }
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
                layoutParams.width = mPunchesSize;
                layoutParams.height = mPunchesSize;
                layoutParams.setMargins(PUNCH_MARGIN, PUNCH_MARGIN, PUNCH_MARGIN, PUNCH_MARGIN);
                currentPunchPosition++;

                // Is the last punch alone in the first column of its row ?
                boolean isTheVeryLastPunch = currentPunchPosition == mNbTotalPunches && (j == 0);
                currentPunchView.setLayoutParams(layoutParams);
                tableRow.addView(currentPunchView);

                // If this is the last punch we stop the populating by columns
                if(isTheVeryLastPunch){
                    break;
                }
            }

            tabLayout.addView(tableRow);

            // If we have all punches set we must stop for populating too. Or we'll display some empty background cases as simple buttons if we keep going
            if(currentPunchPosition >= mNbTotalPunches && shouldHaveEmptyLines()){
                break;
            }
        }

        container.addView(tabLayout);

        return tabLayout;
    }

    /**
     * True when the punches span more than one page or need more lines than one page shows.
     */
    public boolean shouldHaveEmptyLines() {
        return getCount() > 1 || mTotalNbLines > mNbLines;
    }

    /**
     * Number of lines all punches need; this equals nbLines until refreshPunchData runs.
     */
    public int getTotalNbLines(){
        return mTotalNbLines;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Forces the ViewPager to rebuild every page on notifyDataSetChanged instead of reusing stale
     * punch states.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    private Drawable generatePunchBackground(int backgroundColor, int borderColor, boolean isSquare){
        return isSquare ? generateSquareBackground(backgroundColor,borderColor) : generateCircleBackground(backgroundColor,borderColor);
    }

    // Generate a circle
    private Drawable generateCircleBackground(int backgroundColor, int borderColor) {
        return UiUtils.createOvalBackground(backgroundColor, borderColor);
    }

    // Generate a Square
    private Drawable generateSquareBackground(int backgroundColor, int borderColor) {
        return UiUtils.createRoundedBackground(backgroundColor, borderColor, false);
    }

    /**
     * Method for creating basic icon punches and reuse the code everywhere
     * @param context : Context needed to get colors
     * @param punchIndex : index of current punch
     * @return current View with good icon and color
     */
    private View getIconPunch(Context context, int punchIndex){
        ImageView currentPunchView = new ImageView(context);
        if(punchIndex < mNbTotalPunches){
            Drawable background;
            Bitmap punchIcon;
            if(punchIndex + 1 >= mNbTotalPunches){
                // Only display one specific icon if all clusters are filled
                if(mNbSelectedPunches == mNbTotalPunches){
                    punchIcon = mGiftIconOn;
                    background = mBackgroundOn;
                } else {
                    punchIcon = mGiftIconOff;
                    background = mBackgroundOff;
                }
            } else if(punchIndex < mNbSelectedPunches){
                punchIcon = mIconOn;
                background = mBackgroundOn;
            } else {
                punchIcon = mIconOff;
                background = mBackgroundOff;
            }
            currentPunchView.setBackground(background);
            currentPunchView.setImageBitmap(punchIcon);
            currentPunchView.setPadding(PUNCH_ICON_PADDING, PUNCH_ICON_PADDING, PUNCH_ICON_PADDING, PUNCH_ICON_PADDING);
        }
        return currentPunchView;
    }

    /**
     * Method for creating basic image punches and reuse the code everywhere
     * @param context : Context needed to get colors
     * @param punchIndex : index of current punch
     * @return current View with good image and color
     */
    private View getImagePunch(Context context, int punchIndex){
        ImageView currentPunchView = new ImageView(context);
        if(punchIndex < mNbTotalPunches){
            if(punchIndex < mNbSelectedPunches){
                currentPunchView.setImageBitmap(mIconOn);
            } else{
                currentPunchView.setImageBitmap(mIconOff);
            }
        }
        return currentPunchView;
    }

    /**
     * Method for creating basic number punches and reuse the code everywhere
     * @param context : Context needed to get colors
     * @param punchIndex : index of current punch
     * @return current View with good number and color
     */
    private View getNumberPunch(Context context, int punchIndex){
        TextView currentPunchView = new TextView(context);
        if(punchIndex < mNbTotalPunches){
            if(punchIndex < mNbSelectedPunches){
                currentPunchView.setBackground(mBackgroundOn);
                currentPunchView.setTextColor(mNumberTextColorOn);
            } else {
                currentPunchView.setBackground(mBackgroundOff);
                currentPunchView.setTextColor(mNumberTextColorOff);
            }
            currentPunchView.setTypeface(mNumberTextTypeFace);
            currentPunchView.setTextSize(PUNCH_NUMBERS_TEXT_SIZE);
            currentPunchView.setText(String.valueOf(punchIndex + 1));
            currentPunchView.setGravity(Gravity.CENTER);
        }
        return currentPunchView;
    }
}
