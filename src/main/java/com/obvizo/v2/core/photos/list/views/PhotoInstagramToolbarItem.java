/*
 * A round toolbar button for Instagram-style photo cells, with a numeric badge. Each constructor
 * inflates the item layout. initUI then builds an oval background in colorOn or colorOff and a
 * state-driven icon from the given image, and sizes the button as a height-by-height square with
 * side margins. Favorite items show the off color and a faded icon until selected, while comment
 * and share items keep the on color unless disabled. getClickedReceiverView and setBadgeNumber use
 * fields set in initUI, so initUI must run first.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;

/**
 * This class represents a single item of a toolbar.
 */
public class PhotoInstagramToolbarItem extends CommonToolbarItem {

    public PhotoInstagramToolbarItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.photo_instagram_toolbar_item, this, true);
    }

    public PhotoInstagramToolbarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.photo_instagram_toolbar_item, this, true);
    }

    public PhotoInstagramToolbarItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.photo_instagram_toolbar_item, this, true);
    }


    /**
     * type must not be null, because switching on a null enum throws NullPointerException.
     */
    public void initUI(String sectionID, Bitmap image, CommonToolbarItem.ItemType type, int colorOn, int colorOff) {
        mImageButton = (ImageButton) findViewById(R.id.toolbar_item);

        mNumBadge = (NumericBadge) findViewById(R.id.badge);
        mNumBadge.initButtonUI(NumericBadge.NumToolbarType.BADGE, -1);

        Resources res = getResources();
        // The same height is used for the width and height of both the ovals and the button, which
        // makes each background a circle.
        final int height = res.getDimensionPixelOffset(R.dimen.photo_cell_instagram_toolbaritem_height);
        final int halfMargin = res.getDimensionPixelOffset(R.dimen.photo_cell_instagram_toolbaritem_half_margin);
        final int iconPadding = res.getDimensionPixelOffset(R.dimen.photo_cell_instagram_toolbaritem_icon_padding);

        // Derived from the on icon. The same drawable serves the pressed and the selected states
        // below.
        final BitmapDrawable pressedIcon = new BitmapDrawable(getResources(), UiUtils.createPressedBitmap(CommonToolbarItem.createToolbarIconOn(image, sectionID).getBitmap()));
        final BitmapDrawable iconOff = CommonToolbarItem.createToolbarIconOff(image, sectionID);


        final ShapeDrawable shapeDrawableOn;
        shapeDrawableOn = new ShapeDrawable(new OvalShape());

        // Set the shape width and height
        shapeDrawableOn.setIntrinsicHeight(height);
        shapeDrawableOn.setIntrinsicWidth(height);

        // Bounds for the shape
        shapeDrawableOn.setBounds(new Rect(0, 0, height, height));

        // Set the shape color
        shapeDrawableOn.getPaint().setColor(colorOn);

        // Same geometry as the on shape, differing only in its paint color.
        final ShapeDrawable shapeDrawableOff = new ShapeDrawable(new OvalShape());

        // Set the shape width and height
        shapeDrawableOff.setIntrinsicHeight(height);
        shapeDrawableOff.setIntrinsicWidth(height);

        // Bounds for the shape
        shapeDrawableOff.setBounds(new Rect(0, 0, height, height));

        // Set the shape color
        shapeDrawableOff.getPaint().setColor(colorOff);

        // Initialize a new state list drawable object for button background
        StateListDrawable shapeSelectorBackground = new StateListDrawable();

        // Define the state list drawable
        shapeSelectorBackground.addState(
                new int[]{-android.R.attr.state_enabled},
                shapeDrawableOff
        );
        // StateListDrawable uses the first entry whose state set matches. The disabled entry added
        // above therefore wins over the entries added in this switch.
        setType(type);
        switch (type) {
            case FAVORITE:
                shapeSelectorBackground.addState(
                        new int[]{android.R.attr.state_selected},
                        shapeDrawableOn
                );
                // An empty state set matches every state, so it must come last. For favorite, an
                // enabled but unselected button shows colorOff.
                shapeSelectorBackground.addState(
                        new int[]{},
                        shapeDrawableOff
                );
                break;
            case COMMENT:
            case SHARE:
            default:
                shapeSelectorBackground.addState(
                        new int[]{android.R.attr.state_selected},
                        shapeDrawableOn
                );
                // For comment, share and any other type, both entries use colorOn, so only a
                // disabled button shows colorOff.
                shapeSelectorBackground.addState(
                        new int[]{},
                        shapeDrawableOn
                );
                break;
        }
        mImageButton.setBackground(shapeSelectorBackground);

        // Define the icon state list drawable
        StateListDrawable icon = new StateListDrawable();

        // Pressed comes first, so a press shows the pressed icon even on a selected or disabled
        // button.
        icon.addState(
                new int[]{android.R.attr.state_pressed},
                pressedIcon
        );
        // The disabled icon is built from the off icon with createDisabledBitmap.
        icon.addState(
                new int[]{-android.R.attr.state_enabled},
                new BitmapDrawable(getResources(), UiUtils.createDisabledBitmap(iconOff.getBitmap()))
        );
        switch (type) {
            case FAVORITE:
                icon.addState(
                        new int[]{android.R.attr.state_selected},
                        pressedIcon
                );
                // An unselected favorite uses the off icon passed through adjustOpacity with 125,
                // while a selected one uses the pressed icon.
                icon.addState(
                        new int[]{},
                        new BitmapDrawable(getResources(), UiUtils.adjustOpacity(iconOff.getBitmap(), 125))
                );
                break;
            case COMMENT:
            case SHARE:
            default:
                icon.addState(
                        new int[]{android.R.attr.state_selected},
                        pressedIcon
                );
                // Other types fall back to the unchanged off icon whenever they are neither
                // pressed, disabled nor selected.
                icon.addState(
                        new int[]{},
                        iconOff
                );
                break;
        }

        mImageButton.setImageDrawable(icon);

        // Set the button width and height
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(height, height);
        lp.leftMargin = halfMargin;
        lp.rightMargin = halfMargin;
        mImageButton.setLayoutParams(lp);

        // FIT_CENTER scales the icon into the square minus the padding. For example, height 40
        // with padding 8 leaves 24px for the icon.
        mImageButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        mImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

    }


    /**
     * Returns the inner button rather than this view, because the button is the view that shows
     * the pressed state.
     */
    public View getClickedReceiverView() {
        return mImageButton;
    }

    @Override
    public void setBadgeNumber(int newCount) {
        // mNumBadge is only set in initUI, so calling this earlier fails.
        mNumBadge.setNumber(newCount);
    }
}
