/*
 * Builds one list row holding two equal-width tiles separated by a gap, each tile showing a
 * background colour, an optional image and an optional title. initUI must be called once to size
 * the row, create both InnerCell tiles with the same styling and insert the spacer. refresh or
 * refreshColorMode then fills the tiles for a pair of items and wires their clicks to the shared
 * listener with each tile's target. A missing right target hides the right tile while keeping its
 * slot, so the last left tile of an odd item count stays at half width. InnerCell holds the
 * per-tile views and draws either a named settings drawable or a supplied Drawable.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

/**
 * The template grid layout cell. Inner class InnerCell.
 *
 */
public class NodeListGridCell extends LinearLayout {

    /**
     * Created in initUI; both stay null until then, so refresh must not run first.
     */
    private InnerCell leftCell, rightCell;
    /**
     * Receives the target string of whichever tile is clicked.
     */
    private NodeListUneGridAdapter.NodeGridUneListener mClickListener;

    public NodeListGridCell(Context context) {
        super(context);
    }

    public NodeListGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NodeListGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initUI(
            boolean useIconView
            /* Use the icon ImageView for the cover (true) or the Background ImageView (false)*/
            , final NodeListUneGridAdapter.NodeGridUneListener clickListener
            , Typeface typeface
            , int textSize
            , SettingsConstants.VerticalAlign verticalAlign
            , SettingsConstants.HorizontalAlign horizontalAlign
            , int borderColor
            , boolean showIcon
            , boolean showTitle
            , int padding
            , boolean commonAltPadding) {
        // The row height is fixed by a dimension resource and set as AbsListView params, the
        // params type a list view expects from its rows.
        int height = getResources().getDimensionPixelSize(R.dimen.node_list_grid_cell_h);
        AbsListView.LayoutParams params=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        setLayoutParams(params);
        mClickListener = clickListener;
        setOrientation(HORIZONTAL);
        leftCell = new InnerCell(getContext());
        leftCell.initUI(useIconView, typeface, textSize, verticalAlign, horizontalAlign, borderColor,
                showIcon, showTitle,commonAltPadding);
        // WRAP_CONTENT with weight 1 on both tiles splits the width left after padding and the
        // spacer equally between them.
        LinearLayout.LayoutParams param2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        param2.weight = 1.0f;
        leftCell.setLayoutParams(param2);
        addView(leftCell);
        View view = new View(getContext());
        // The spacer is as wide as padding, so the gap between tiles equals the outer horizontal
        // padding.
        view.setLayoutParams(new LinearLayout.LayoutParams(padding, LayoutParams.MATCH_PARENT));
        addView(view);
        rightCell = new InnerCell(getContext());
        rightCell.initUI(useIconView, typeface, textSize, verticalAlign, horizontalAlign, borderColor,
                showIcon, showTitle,commonAltPadding);
        LinearLayout.LayoutParams param3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        param3.weight = 1.0f;
        rightCell.setLayoutParams(param3);
        addView(rightCell);

        setBackgroundColor(Color.TRANSPARENT);
        // Vertical padding is half the horizontal; e.g. padding 16 gives 16 on the left, the right
        // and between tiles, and 8 above and below, so two stacked rows also show a 16 gap between
        // them.
        setPadding(padding, padding / 2, padding, padding / 2);
    }

    public void refreshColorMode(final String targetLeft, final String targetRight,
                                 String leftTitle, String rightTitle,
                                 int leftTextColor, int rightTextColor,
                                 int leftBackgroundColor, int rightBackgroundColor,
                                 float leftOpacity, float rightOpacity,
                                 Drawable leftIcon, Drawable rightIcon) {
        leftCell.refreshColorMode(leftTitle, leftTextColor, leftBackgroundColor, leftOpacity, leftIcon);
        // A new listener is set on each refresh, so a recycled row reports the targets of its
        // current items, not earlier ones.
        leftCell.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                mClickListener.onClickItem(targetLeft);
            }
        });

        // INVISIBLE, not GONE, so the weights still reserve the right half and the left tile does
        // not stretch.
        if (targetRight == null) {
            rightCell.setVisibility(View.INVISIBLE);
        } else {
            rightCell.setVisibility(View.VISIBLE);
            rightCell.refreshColorMode(rightTitle, rightTextColor, rightBackgroundColor, rightOpacity, rightIcon);
            rightCell.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    mClickListener.onClickItem(targetRight);
                }
            });
        }
    }
    /**
     * Same flow as refreshColorMode, but each tile loads its image by name from the settings
     * store.
     */
    public void refresh(final String targetLeft, final String targetRight,
            String leftTitle, String rightTitle,
            int leftTextColor, int rightTextColor,
            int leftBackgroundColor, int rightBackgroundColor,
            float leftOpacity, float rightOpacity,
            String leftIconName, String rightIconName) {

        leftCell.refresh(leftTitle, leftTextColor, leftBackgroundColor, leftOpacity, leftIconName);
        leftCell.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                mClickListener.onClickItem(targetLeft);
            }
        });

        if (targetRight == null) {
            rightCell.setVisibility(View.INVISIBLE);
        } else {
            rightCell.setVisibility(View.VISIBLE);
            rightCell.refresh(rightTitle, rightTextColor, rightBackgroundColor, rightOpacity, rightIconName);
            rightCell.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    mClickListener.onClickItem(targetRight);
                }
            });
        }
    }

    /**
     * One tile: a title, an image view and four border views from the inflated tile layout, plus
     * settings captured in initUI that the refresh methods read.
     */
    public class InnerCell extends RelativeLayout {

        private boolean mShowIcon;
        private boolean mShowTitle;

        private GBTextView mTitle;
        public ImageView    mIcon;

        /**
         * Requested image size in pixels, set in initUI and passed to the drawable lookup in
         * refresh.
         */
        private int mImageViewWidth = 0;
        private int mImageViewHeight = 0;

        public InnerCell(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.node_list_grid_cell, this, true);
        }

        public void initUI(boolean useIconView, Typeface typeface, int textSize, SettingsConstants.VerticalAlign verticalAlign,
                SettingsConstants.HorizontalAlign horizontalAlign, int borderColor, boolean showIcon, boolean showTitle, boolean commonAltPadding) {

            mTitle = (GBTextView) findViewById(R.id.node_list_grid_title);
            int id;
            // useIconView picks which view receives the image: the icon view or the full-tile
            // background view.
            if (useIconView) {
                id = R.id.node_list_grid_icon;
            } else {
                id = R.id.node_list_grid_cell_background;
            }
            mIcon = (ImageView) findViewById(id);

            mShowIcon = showIcon;
            mShowTitle = showTitle;
            mTitle.setTypeface(typeface);
            mTitle.setTextSize(textSize);
            // With no image the title is centred both ways, since getTitleAlign(CENTER, CENTER)
            // yields CENTER_VERTICAL | CENTER_HORIZONTAL.
            if (!showIcon) {
                mIcon.setVisibility(View.GONE);
                mTitle.setGravity(getTitleAlign(SettingsConstants.VerticalAlign.CENTER, SettingsConstants.HorizontalAlign.CENTER));
            }
            // With no title the image is centred vertically; the rule is added to its existing
            // params in place.
            if (!showTitle) {
                mTitle.setVisibility(View.GONE);
                LayoutParams params = (LayoutParams) mIcon.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            }
            findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
            findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
            findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
            findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);
            

            // Each tile is roughly half the screen wide, so images are requested as a square of
            // that size; e.g. a 1080px-wide screen gives 540x540.
            mImageViewHeight =  mImageViewWidth = UiUtils.getScreenDimensions(mTitle.getContext()).x / 2; //Half of the screen width
        }

        public void refreshColorMode(String title, int textColor, int backgroundColor, float opacity, Drawable icon) {
            // A tile with neither title nor image is hidden but keeps its space; its background
            // colour is then left as it was from earlier use.
            if (title == null && icon == null) {
                setVisibility(View.INVISIBLE);
            } else {
                setVisibility(View.VISIBLE);
                // Opacity is folded into the background colour by UiUtils.addOpacity, so only the
                // background fades, not the title or the image.
                setBackgroundColor(UiUtils.addOpacity(backgroundColor, opacity));
                if (mShowTitle) {
                    mTitle.setTextColor(textColor);
                    mTitle.setTextWithMaxAvailableLines(title);
                }
                if (mShowIcon) {
                    mIcon.setImageDrawable(icon);
                }
            }
        }

        public void refresh(String title, int textColor, int backgroundColor, float opacity, String iconName) {
            if (title == null && iconName == null) {
                setVisibility(View.INVISIBLE);
            } else {
                setVisibility(View.VISIBLE);
                setBackgroundColor(UiUtils.addOpacity(backgroundColor, opacity));
                if (mShowTitle) {
                    mTitle.setTextColor(textColor);
                    mTitle.setTextWithMaxAvailableLines(title);
                }
                if (mShowIcon) {
                	// Loaded at the half-screen size computed in initUI.
                	mIcon.setImageDrawable(DataManager.instance().getSettingsDrawable(iconName, mImageViewWidth, mImageViewHeight));
                }
            }
        }

        /**
         * Combines a vertical and a horizontal gravity flag. Vertical values other than CENTER or
         * TOP fall back to BOTTOM, and horizontal values other than CENTER or RIGHT fall back to
         * LEFT; e.g. TOP and RIGHT give Gravity.TOP | Gravity.RIGHT.
         */
        private int getTitleAlign(SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontal) {
            int result;
            switch (verticalAlign) {
                case CENTER:
                    result = Gravity.CENTER_VERTICAL;
                    break;
                case TOP:
                    result = Gravity.TOP;
                    break;
                case BOTTOM:
                default:
                    result = Gravity.BOTTOM;
                    break;
            }
            switch (horizontal) {
                case CENTER:
                    result |= Gravity.CENTER_HORIZONTAL;
                    break;
                // Placing default before RIGHT does not change matching: a RIGHT value still takes
                // its own case.
                default:
                    result |= Gravity.LEFT;
                    break;
                case RIGHT:
                    result |= Gravity.RIGHT;
                    break;
            }
            return result;
        }
    }
}
