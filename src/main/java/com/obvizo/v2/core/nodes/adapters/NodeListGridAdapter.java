/*
 * Adapts a section's list of targets into a two-column grid for a list view, where each list row
 * after the first holds a left and right target. The constructor reads the section's template
 * settings once and fills per-target arrays of colors, opacities and either icons (color mode) or
 * background image URLs (otherwise), all indexed in step with the targets array. Row 0 is a header
 * view taken from the fragment and sized to the navbar height. Each later row maps to a pair of
 * target indexes, and a grid cell is refreshed with their cached values.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.nodes.views.NodeListGridCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListGridAdapter extends BaseAdapter {
    private SimpleNavbarFragment mFragment;
    private Typeface mTitleTypeface;
    private int mTitleSize;
    private boolean mIsColorMode             = false;
    private boolean mIsRtl;
    private boolean mShowIcon;
    private boolean mShowTitle;
    private int mBorderColor;
    private VerticalAlign mVerticalAlign;
    private HorizontalAlign mHorizontalAlign;
    /**
     * Never null after construction; every per-target array below has this length and shares its
     * indexes.
     */
    private String[] mTargets;
    private Integer[] mTitleColorList;
    private Integer[] mCellBackgroundColorList;
    /**
     * Filled only when color mode is off; read only by the non-color branch of getView.
     */
    private String[] mBackgroundsList;
    private Float[] mCellBackgroundOpacityList;
    /**
     * Filled only in color mode; a slot stays null when the target has no icon URL.
     */
    private Drawable[] mIcons;
    private NodeListUneGridAdapter.NodeGridUneListener mClickListener;
    private String mSectionId;


    public NodeListGridAdapter(NodeListUneGridAdapter.NodeGridUneListener clickListener, String sectionId, SimpleNavbarFragment fragment, boolean isColorMode) {
        String template = Settings.getGbsettingsSectionsTemplateString(sectionId);
        mSectionId = sectionId;
        mFragment = fragment;
        mIsColorMode = isColorMode;
        mClickListener = clickListener;
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, template));
        mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, template);
        mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, template, true);
        // Titles are forced on whenever icons are hidden, so a cell always shows at least one of
        // them.
        mShowTitle = !mShowIcon || Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, template);
        mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId, template);
        mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId, template);
        // The border defaults to transparent in color mode and to a light grey otherwise, unless
        // the template supplies a color.
        mBorderColor = Settings.getGbsettingsSectionsTemplatetokenBordercolor(sectionId, template, mIsColorMode ? Color. TRANSPARENT : Color.parseColor("#dbdbdb"));
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        mTargets = Settings.getGbsettingsSectionsTargets(sectionId);
        // A missing targets setting becomes an empty array so the loops and getCount work without
        // null checks.
        if (mTargets == null) {
            mTargets = new String[0];
        }
        mTitleColorList = new Integer[mTargets.length];
        mCellBackgroundColorList = new Integer[mTargets.length];

        Resources res = GBApplication.getAppResources();
        if(mIsColorMode) {
            mIcons = new Drawable[mTargets.length];
            mCellBackgroundOpacityList = new Float[mTargets.length];
            for (int i = 0; i < mTargets.length; i++) {
                mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, template, mTargets[i]);
                mCellBackgroundColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(sectionId, template, mTargets[i]);
                mCellBackgroundOpacityList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(sectionId, template, mTargets[i]);

                // The icon is built here once per target rather than per getView call, so
                // scrolling only reuses the cached drawables.
                String firstIconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
                String firstTextureUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, template, mTargets[i]);
                Bitmap firstTexture = firstTextureUrl != null ? DataManager.instance().getSettingsBitmap(firstTextureUrl) : null;
                int firstColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, template, mTargets[i]);
                if (firstIconUrl != null) {
                    Bitmap firstIcon = DataManager.instance().getSettingsBitmap(firstIconUrl);
                    // Colored icons are used as-is; other icons are recolored with the target's
                    // texture, which may be null, or its icon color.
                    if(Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i]))
                        mIcons[i] = new BitmapDrawable(res, firstIcon);
                    else
                        mIcons[i] = new BitmapDrawable(res, UiUtils.createTexturedOrColoredBitmap(firstIcon, firstTexture, firstColor));
                } else {
                    mIcons[i] = null;
                }
            }
        }
        else{
            // Opacity is read in both branches because both refresh methods take it.
            mCellBackgroundOpacityList = new Float[mTargets.length];
            mBackgroundsList = new String[mTargets.length];
            for (int i = 0; i < mTargets.length; i++) {
                mBackgroundsList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(sectionId, template, mTargets[i]);
                mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, template, mTargets[i]);
                mCellBackgroundColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(sectionId, template, mTargets[i]);
                mCellBackgroundOpacityList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(sectionId, template, mTargets[i]);

            }
        }
    }


    /**
     * Counts one header row plus one row per pair of targets. Example: 5 targets gives round(2.5)
     * = 3, plus 1 = 4 rows; 4 targets gives 2 + 1 = 3; 0 targets gives only the header.
     */
    @Override
    public int getCount() {
        if (mTargets != null)
            return Math.round((float) mTargets.length / 2) + 1;
        else
            return 1;
    }

    /**
     * Rows carry no item object; getView reads the cached arrays directly by index.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds the header for row 0 and a two-target cell for every other row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                // The header view is owned by the fragment; layout params are set only on first
                // use, when no recycled view is passed in.
                convertView = mFragment.mFirstCell;
                int navBarHeight = NavbarUtils.getNavbarHeight(mSectionId);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, navBarHeight));
            }
        } else {
            //getItem(position) always returns null
            int iLeft = (position - 1) * 2;
            // Row p shows targets 2(p-1) and 2(p-1)+1. Example: row 2 shows indexes 2 and 3.
            int iRight = (position - 1) * 2 + 1;
            // Only a new cell gets initUI with the section-wide styling; a recycled cell keeps
            // that styling and just gets new content from the refresh call below.
            if (convertView == null) {
                convertView = new NodeListGridCell(parent.getContext());
                ((NodeListGridCell) convertView).initUI(mIsColorMode, mClickListener, mTitleTypeface, mTitleSize, mVerticalAlign, mHorizontalAlign, mBorderColor, mShowIcon, mShowTitle, parent.getResources().getDimensionPixelOffset(R.dimen.node_list_grid_space_between_cells), mIsRtl);
            }

            String leftTarget = mTargets[iLeft];
            String rightTarget;
            // With an odd target count the last row has no right target. Example: 5 targets, row 3
            // gives iLeft 4 and iRight 5, so the right side is null.
            if (iRight < mTargets.length)
                rightTarget = mTargets[iRight];
            else
                rightTarget = null;
            // The branch has to match the constructor's branch, because only the arrays filled for
            // this mode are non-null.
            if (mIsColorMode) {
                Drawable rightIcon = null;
                String rightLabel = null;
                // These defaults (color 0, opacity 1, null icon and label) are what the cell
                // receives for an empty right slot.
                int rightTitleColor=0;
                int rightCellBackgroundColor = 0;
                float rightCellBackgroundOpacity = 1;
                if (rightTarget != null) {
                    rightLabel = Settings.getGbsettingsSectionsPrettytitle(rightTarget);
                    rightTitleColor = mTitleColorList[iRight];
                    rightCellBackgroundColor = mCellBackgroundColorList[iRight];
                    rightCellBackgroundOpacity = mCellBackgroundOpacityList[iRight];
                    rightIcon = mIcons[iRight];
                }
                // Labels are looked up on each refresh rather than cached with the other
                // per-target values.
                String leftLabel = Settings.getGbsettingsSectionsPrettytitle(leftTarget);
                ((NodeListGridCell) convertView).refreshColorMode(leftTarget, rightTarget, leftLabel, rightLabel, mTitleColorList[iLeft], rightTitleColor, mCellBackgroundColorList[iLeft], rightCellBackgroundColor, mCellBackgroundOpacityList[iLeft], rightCellBackgroundOpacity, mIcons[iLeft], rightIcon);
            } else {
                // Same defaults as the color branch, with a background URL in place of an icon.
                String rightLabel = null;
                String rightBackgroundUrl = null;
                int rightTitleColor = 0;
                int rightCellBackgroundColor = 0;
                float rightCellBackgroundOpacity = 1;
                if (rightTarget != null) {
                    rightLabel = Settings.getGbsettingsSectionsPrettytitle(rightTarget);
                    rightBackgroundUrl = mBackgroundsList[iRight];
                    rightTitleColor = mTitleColorList[iRight];
                    rightCellBackgroundColor = mCellBackgroundColorList[iRight];
                    rightCellBackgroundOpacity = mCellBackgroundOpacityList[iRight];
                }
                String leftLabel = Settings.getGbsettingsSectionsPrettytitle(leftTarget);
                ((NodeListGridCell) convertView).refresh(leftTarget, rightTarget, leftLabel, rightLabel, mTitleColorList[iLeft], rightTitleColor, mCellBackgroundColorList[iLeft], rightCellBackgroundColor, mCellBackgroundOpacityList[iLeft], rightCellBackgroundOpacity, mBackgroundsList[iLeft], rightBackgroundUrl);
            }

        }

        return convertView;
    }

    /**
     * Two view types keep the header and the grid cells in separate recycle pools, so a
     * convertView is always of the kind its row expects.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Type 0 marks the single header row at position 0; every later position is a grid row of type
     * 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        else
            return 1;
    }
}
