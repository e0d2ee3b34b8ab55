/*
 * A fixed-height grid cell for a map item with its thumbnail on one side. It follows the same
 * sequence as its left-hand sibling: initUI styles and looks up the views and stores the section
 * id, then refresh binds one GBMaps item into them. The two differ only in layout resource and
 * right-to-left alignment.
 */
package com.obvizo.v2.core.maps.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class MapsListGridRightCell extends CommonCell2 {

	private static final String TAG = MapsListGridLeftCell.class.getSimpleName();
	protected TextView mTitle;
	protected TextView mSubtitle;
	protected TextView mMapInfos;
	public ImageView mIcon;
	private TextView mDistance;

	/**
	 * Set by initUI and read by refresh to format the subtitle for the right section.
	 */
	private String mSectionId;

	public MapsListGridRightCell(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.maps_list_grid_right_cell, mContent, true);
	}

	public MapsListGridRightCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.maps_list_grid_right_cell, mContent, true);
	}

	public MapsListGridRightCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.maps_list_grid_right_cell, mContent, true);
	}

	public void initUI(int height, Typeface titleTypeface, int titleSize, int titleColor,
					   Typeface subtitleTypeface, int subtitleSize, int subtitleColor,
					   Typeface infosTypeface, int infosSize, int infosColor, int thumbWidth,
					   SettingsConstants.ThumbFormat thumbFormat, SettingsConstants.ThumbPosition thumbPosition,
					   int headerColor, boolean showSubtitle, boolean showthumb, SettingsConstants.SeparatorType separatorType, int separatorColor, String sectionId, boolean isRtl)
	{
		/*************************************
            SUPER
         *************************************/
		super.initUI(headerColor, separatorType, separatorColor, sectionId, thumbWidth);
		mSectionId = sectionId;
		// Forces the content container to the given height; the cast assumes FrameLayout layout
		// params.
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)mContent.getLayoutParams();
		flp.height = height;
		mContent.setLayoutParams(flp);

		/*************************************
            TEXTVIEWS
         *************************************/
		mTitle = (TextView)	findViewById(R.id.map_title);
		mDistance = (TextView)			findViewById(R.id.map_distance);
		mSubtitle = (TextView)			findViewById(R.id.map_subtitle);
		mMapInfos = (TextView)		findViewById(R.id.map_infos);
		// Right-to-left mode aligns every text view to the right edge.
		if (isRtl) {
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
			mMapInfos.setGravity(Gravity.RIGHT);
			mDistance.setGravity(Gravity.RIGHT);
		}

		// Made visible again on each init before the showSubtitle check below can hide it.
		mMapInfos.setVisibility(View.VISIBLE);
		mIcon = (ImageView)findViewById(R.id.map_icon);

		mTitle.setTextColor(titleColor);
		mTitle.setTypeface(titleTypeface);
		mTitle.setTextSize(titleSize);

		mDistance.setTextColor(infosColor);
		mDistance.setTypeface(infosTypeface);
		mDistance.setTextSize(infosSize);

		mSubtitle.setTextColor(subtitleColor);
		mSubtitle.setTypeface(subtitleTypeface);
		mSubtitle.setTextSize(subtitleSize);

		mMapInfos.setTextColor(infosColor);
		mMapInfos.setTypeface(infosTypeface);
		mMapInfos.setTextSize(infosSize);
		if( !showSubtitle )
		{
			// INVISIBLE rather than GONE, so the cell's layout does not shift when the info line
			// is turned off.
			mMapInfos.setVisibility(View.INVISIBLE);
		}
	}

	public void refresh(GBItem item, Bitmap defaultBitmap, int position)
	{
		/*************************************
            ENTRY
         *************************************/
		GBMaps entry = ((GBMaps)item);
		/*************************************
            TEXTS
		 *************************************/
		{
			mTitle.setText(entry.getTitle());
			mSubtitle.setText(entry.formatSubtitle(mSectionId));
			// The filtering "type" is shown upper-cased, for example "park" becomes PARK. An
			// absent object, an absent key, an empty string or the text "null" all blank the line.
			String filtering = null;
			JSONObject filteringObj = entry.getFiltering();
			if (filteringObj != null)
			{
				try
				{
					if (filteringObj != null)
					{
						filtering = filteringObj.getString("type");
					}
				}
				catch (JSONException e)
				{
					GBLog.e("error parsing filtering", e.toString());
				}
			}
			if (filtering != null && !filtering.equals("") && !filtering.equals("null"))
			{
				mMapInfos.setText(filtering.toUpperCase());
			}
			else
			{
				mMapInfos.setText("");
			}
			// The label is hidden with GONE when no valid distance string exists, for example when
			// no location is known.
			if(Utils.isStringValid(entry.getDistanceString()))
			{
				GBLog.d(TAG, entry.getDistanceString());
				mDistance.setVisibility(View.VISIBLE);
				mDistance.setText(entry.getDistanceString());
			}
			else
			{
				GBLog.d(TAG, "NO GEOLOC");
				mDistance.setVisibility(View.GONE);
			}
			// The headline marker is set in both branches so that each refresh fully replaces the
			// previous item's state.
			if (entry.isHeadLine())
			{
				findViewById(R.id.map_headline).setVisibility(View.VISIBLE);
			}
			else
			{
				findViewById(R.id.map_headline).setVisibility(View.GONE);
			}
		}

		/*************************************
			IMAGE
		*************************************/
		DataManager.instance().loadItemImage(entry.getThumbnail(), mIcon, defaultBitmap);

	}

}
