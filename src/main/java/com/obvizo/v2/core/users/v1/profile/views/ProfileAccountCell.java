/*
 * Builds a profile account row: a tinted icon, a styled title, a separator and an optional count
 * badge, all colored from per-section Settings values. Each constructor inflates the row layout
 * into the inherited mContent container. One initUI overload must then run to look up the child
 * views, apply styles and store the section id and badge shape. refreshBulletUIText and
 * refreshUIWithBullet show or hide the badge, and refreshBulletUIColores recolors it from color
 * strings; both follow the badge shape chosen in initUI. The icon, badge and title are mirrored
 * left to right according to the section's right-to-left flag.
 */
package com.obvizo.v2.core.users.v1.profile.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class ProfileAccountCell extends CommonCell2 {

	private static final String TAG = ProfileAccountCell.class.getSimpleName();
	
	
	private TextView mTitleView;
	private TextView mBulletCircle;
	private TextView mBulletRectangle;
	private ViewGroup mBulletContainer;
	private ImageView mThumbnailView;
	
	/**
	 * Chooses which of the two badge views is shown and which background shape is built; stays
	 * CIRCLE until initUI sets it.
	 */
	private BulletBgType mBulletType = BulletBgType.CIRCLE;
	
	/**
	 * Set by the full initUI and read by setLayoutDirection to fetch the section's right-to-left
	 * flag.
	 */
	private String mSectionId;


	/***************************************************
	 * Constructors
	 ***************************************************/

	public ProfileAccountCell(Context context) {
		super(context);
		// Inflating into mContent provides the view ids that initUI looks up later; all three
		// constructors do this, so the row works whether it is built in code or inflated from XML.
		LayoutInflater.from(context).inflate(R.layout.profile_account_cell, mContent, true);
	}

	public ProfileAccountCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.profile_account_cell, mContent, true);
	}

	public ProfileAccountCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.profile_account_cell, mContent, true);
	}


    /***************************************************
     * UI Init
     ***************************************************/

	public void initUI(Context context, String sectionId, String title, int iconResId) {
		// Defaults the badge to a circle and lets the next overload fetch the badge colors.
		initUI(context, sectionId, title, iconResId, BulletBgType.CIRCLE);
	}

	public void initUI(Context context, String sectionId, String title, int iconResId, BulletBgType bulletType) {
	    // The badge background and text colors come from the section's edit-button settings, so
	    // this overload keeps the badge in the section's button colors.
	    int buttonColor = Settings.getGbsettingsSectionsEditbuttonbackgroundcolor(sectionId);
	    int buttonTextColor = Settings.getGbsettingsSectionsEditbuttontextcolor(sectionId);
		initUI(context, sectionId, title, iconResId, bulletType, buttonColor, buttonTextColor);
	}

	/**
	 * Every other initUI overload ends here. It must run before refreshBulletUIText, because
	 * mBulletContainer is only assigned here.
	 */
	public void initUI(Context context, String sectionId, String title, int iconResId, BulletBgType bulletType, int buttonColor, int buttonTextColor) {
	    mSectionId = sectionId;
		mBulletType = bulletType;
		
		// The same info font color tints both the title text and the icon bitmap below.
		int tintColor = Settings.getGbsettingsSectionsInfosfontColor(sectionId);
		
		ColorDrawable color = new ColorDrawable();
        // Pressed color: the section's list background color, with the section's list opacity
        // added, then darkened.
        color.setColor(UiUtils.getDarkenColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(sectionId), Settings.getGbsettingsSectionsListbackgroundopacity(sectionId))));
        StateListDrawable bgDrawable = new StateListDrawable();
        // Only the pressed state gets a drawable, so in every other state the StateListDrawable
        // draws nothing and whatever lies behind the row shows through.
        bgDrawable.addState(new int[]{ android.R.attr.state_pressed }, color);
        
        setBackground(bgDrawable);
        
        mTitleView = (TextView) findViewById(R.id.profile_account_cell_title);
        mTitleView.setTextColor(tintColor);
        mTitleView.setTextSize(Settings.getGbsettingsSectionsInfosfontSize(sectionId));
        mTitleView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsInfosfontUrl(sectionId)));
        mTitleView.setText(title);
        
        mThumbnailView = (ImageView) findViewById(R.id.profile_account_cell_thumb);
        
		// The vector resource is rasterized first so that createColoredBitmap can recolor its
		// pixels with tintColor.
		Bitmap iconBitmap = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(iconResId));
		Bitmap tintBitmap = UiUtils.createColoredBitmap(iconBitmap, tintColor);
		
		mThumbnailView.setImageBitmap(tintBitmap);
        
        View separator = findViewById(R.id.profile_account_cell_separator);
        separator.setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(sectionId));
        
        mBulletContainer = (ViewGroup) findViewById(R.id.profile_account_cell_bullet_container);
        mBulletCircle = (TextView) findViewById(R.id.profile_account_cell_bullet_circle);
        mBulletRectangle = (TextView) findViewById(R.id.profile_account_cell_bullet_rectangle);
        
        // Both badge views get the same text color and background whichever shape is active;
        // refreshBulletUIText later decides which one is visible.
        mBulletCircle.setTextColor(buttonTextColor);
        mBulletRectangle.setTextColor(buttonTextColor);
        
        GradientDrawable bulletDrawable = null;

        switch (mBulletType) {
            case CIRCLE:
                bulletDrawable = UiUtils.createOvalBackground(buttonColor);
                break;
            case RECTANGLE_ROUNDED:
                bulletDrawable = UiUtils.createRoundedBackground(buttonColor, buttonColor, true);
                // Only the rounded-rectangle badge uses the section's info font, in bold.
                mBulletRectangle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsInfosfontUrl(sectionId)), Typeface.BOLD);
                break;
        }

        if(bulletDrawable != null) {
            mBulletCircle.setBackground(bulletDrawable);
            mBulletRectangle.setBackground(bulletDrawable);
        }

        // Runs last because it edits the layout params of mThumbnailView, mBulletContainer and
        // mTitleView, which are all assigned above.
        setLayoutDirection(Settings.getGbsettingsSectionsIsrtl(mSectionId));
	}
	
	public void refreshUIWithBullet(int count) {
	    // A count of 3 shows the badge with "3". A count of 0 still shows the badge with "0",
	    // since only a null text hides it.
	    refreshBulletUIText(String.valueOf(count));
	}
	
	public void refreshBulletUIColores(String buttonColor, String buttonTextColor) {

		try {
            // The views are looked up again here, so this method does not rely on initUI having
            // assigned these two fields.
            mBulletCircle = (TextView) findViewById(R.id.profile_account_cell_bullet_circle);
            mBulletRectangle = (TextView) findViewById(R.id.profile_account_cell_bullet_rectangle);

			// text color
			int textColor;
			// A string that fails Utils.isStringValid leaves the current text color untouched.
			if (Utils.isStringValid(buttonTextColor)) {
				// Color.parseColor throws IllegalArgumentException on a string it cannot read; the
				// catch below logs it, and any color not yet applied stays as it was.
				textColor = Color.parseColor(Utils.getFinalColorString(buttonTextColor));
				mBulletCircle.setTextColor(textColor);
				mBulletRectangle.setTextColor(textColor);
			}

			// Bg color
			GradientDrawable bulletDrawable = null;
			int bgColor;
			if (Utils.isStringValid(buttonColor)) {
				bgColor = Color.parseColor(Utils.getFinalColorString(buttonColor));

				// The shape follows the mBulletType set in initUI, so the new background matches
				// the badge already on screen.
				switch (mBulletType) {
					case CIRCLE:
						bulletDrawable = UiUtils.createOvalBackground(bgColor);
						break;
					case RECTANGLE_ROUNDED:
						bulletDrawable = UiUtils.createRoundedBackground(bgColor, bgColor, true);
						break;
				}

		        if(bulletDrawable != null) {
                    mBulletCircle.setBackground(bulletDrawable);
                    mBulletRectangle.setBackground(bulletDrawable);
                }
			}
		} catch (Exception ex) {
			GBLog.e(TAG, ex.getMessage(), ex);
		}
	}
	
	public void refreshBulletUIText(String text) {
	    
        // A null text hides the whole badge container. Any other text, even an empty one, shows
        // only the badge view that matches mBulletType and hides the other.
        if (text != null) {

            switch (mBulletType) {
                case CIRCLE:
                    mBulletCircle.setText(text);
                    mBulletCircle.setVisibility(View.VISIBLE);
                    mBulletRectangle.setVisibility(View.GONE);
                    break;
                case RECTANGLE_ROUNDED:
                    mBulletRectangle.setText(text);
                    mBulletRectangle.setVisibility(View.VISIBLE);
                    mBulletCircle.setVisibility(View.GONE);
                    break;
            }

		    mBulletContainer.setVisibility(View.VISIBLE);
		}
		else {
		    mBulletContainer.setVisibility(View.GONE);
		}
	}
	
	
	/***************************************************
	 * Misc
	 ***************************************************/
	
    private void setLayoutDirection(boolean rtl) {
        // addRule(verb) sets a parent-alignment rule and addRule(verb, 0) clears the opposite one,
        // so a later call with the other direction leaves no stale rule. With rtl true the icon
        // goes to the parent's end and the badge to its start; with rtl false it is the reverse.
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) mThumbnailView.getLayoutParams();
        rightParams.addRule(rtl ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START);
        rightParams.addRule(!rtl ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START, 0);
        mThumbnailView.setLayoutParams(rightParams);

        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) mBulletContainer.getLayoutParams();
        leftParams.addRule(rtl ? RelativeLayout.ALIGN_PARENT_START : RelativeLayout.ALIGN_PARENT_END);
        leftParams.addRule(!rtl ? RelativeLayout.ALIGN_PARENT_START : RelativeLayout.ALIGN_PARENT_END, 0);
        mBulletContainer.setLayoutParams(leftParams);

        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
        // The title sits between the badge container and the icon. With rtl true it is RIGHT_OF
        // the badge and LEFT_OF the icon; otherwise it is LEFT_OF the badge and RIGHT_OF the icon.
        // Both verbs are set on every call, so each call overwrites the previous anchors.
        titleParams.addRule(rtl ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, R.id.profile_account_cell_bullet_container);
        titleParams.addRule(!rtl ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, R.id.profile_account_cell_thumb);
        mTitleView.setLayoutParams(titleParams);

        mTitleView.setGravity(rtl ? Gravity.RIGHT : Gravity.LEFT);

        // Changed layout params only take effect after a new layout pass, which requestLayout
        // schedules.
        invalidate();
        requestLayout();
    }

    /**
     * CIRCLE gives the badge an oval background; RECTANGLE_ROUNDED gives it a rounded background
     * and a bold section font.
     */
    public enum BulletBgType {
        CIRCLE,
        RECTANGLE_ROUNDED,
    }
}
