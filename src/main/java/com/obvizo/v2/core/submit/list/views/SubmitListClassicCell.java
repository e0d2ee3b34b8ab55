/*
 * Builds one row of a submission list. The constructor puts the row layout inside the inherited
 * cell container. initUI styles the row and fills it from section settings, and
 * setUpTheRightOnClickListener makes a tap open the detail submission screen. initUI stores the
 * section id, service index and resolved type, and the click handler reads these when it builds
 * its Intent, so initUI has to run before a tap is useful.
 */
package com.obvizo.v2.core.submit.list.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.submit.detail.activities.SubmitDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class SubmitListClassicCell extends CommonCell2 {

    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private String TAG = this.getClass().getSimpleName();

    private TextView mTitle;
    private TextView mInstructions;
    private ImageView mIcon;
    private String mSectionId;
    private int mServiceIndex;
    private String mServiceType;

    public SubmitListClassicCell(Context context) {
        super(context);
        // cell_content is looked up only after super(context) has run, and the row layout is
        // attached into it (attachToRoot true).
        ViewGroup cellContent = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.submit_list_cell, cellContent, true);
    }

    public void initUI(final Typeface titleFont, final int titleSize, final int titleColor,
                       final Typeface instructionFont, final int instructionSize, final int instructionColor,
                       final int backgroundColor,
                       final int seperatorColor, final String serviceType, final SettingsConstants.SeparatorType separatorType, final int separatorHeight,
                       final String sectionId, final int serviceIndex, Bitmap bitmapTextureIcons, int colorIcons, boolean isRtl) {
        // The base cell handles separator color, type and height; the rest of this method styles
        // only this row's own views.
        super.initUI(seperatorColor, separatorType, separatorHeight);
        ((GBRelativeLayout) this.findViewById(R.id.submit_cell_container)).setIsRtl(isRtl);

        mTitle = (TextView) findViewById(R.id.submit_action_title);
        mInstructions = (TextView) findViewById(R.id.submit_action_instruction);
        mIcon = (ImageView) findViewById(R.id.submit_icon);

        setBackgroundColor(backgroundColor);
        mTitle.setTextColor(titleColor);
        mTitle.setTypeface(titleFont);
        mTitle.setTextSize(titleSize);

        mInstructions.setTextColor(instructionColor);
        mInstructions.setTypeface(instructionFont);
        mInstructions.setTextSize(instructionSize);

        // Kept for the click handler; the Settings lookups key per-service values by section id
        // plus service index.
        mSectionId = sectionId;
        mServiceIndex = serviceIndex;

        if(isRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mInstructions.setGravity(Gravity.RIGHT);
            ((LinearLayout)findViewById(R.id.submit_text_container)).setGravity(Gravity.RIGHT);
        }

        // The icon is found by the image URL set for this section and index, then textured or
        // tinted with the given icon texture and color.
        Bitmap bitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsServicesIconImageurl(sectionId, serviceIndex));
        if(bitmap != null) {
            bitmap = UiUtils.createTexturedOrColoredBitmap(bitmap, bitmapTextureIcons, colorIcons);
            mIcon.setImageDrawable(new BitmapDrawable(GBApplication.getAppResources(), bitmap));
        } else {
            // GONE rather than INVISIBLE, so the text takes the icon's space.
            mIcon.setVisibility(View.GONE);
        }

        // A null or invalid type falls back to "article", so after initUI the type is never null;
        // an unknown type such as "audio" leaves both strings empty and only logs a warning.
        mServiceType = Utils.isStringValid(serviceType) ? serviceType : "article";
        String title = "", instructions = "";
        if(mServiceType.contentEquals("photo")) {
            title = Languages.getSubmitPhoto();
            instructions = Languages.getUsePhotoInstructions();
        } else if(mServiceType.contentEquals("video")) {
            title = Languages.getSubmitVideo();
            instructions = Languages.getUseVideoInstructions();
        } else if(mServiceType.contentEquals("article")) {
            title = Languages.getSubmitText();
            instructions = Languages.getWriteTextInApp();
        } else {
            GBLog.w(TAG, "can't catch the submission type");
        }

        // The type-based strings go to the per-service title and description settings as defaults.
        mTitle.setText(Settings.getGbsettingsSectionsServicesTitle(sectionId, serviceIndex, title));
        mInstructions.setText(Settings.getGbsettingsSectionsServicesDescription(sectionId, serviceIndex, instructions));
    }

    public String getServiceType() {
        return mServiceType;
    }

    public void setUpTheRightOnClickListener(){
        // The fields are read at tap time, not when the listener is set, so the Intent carries
        // what initUI stored last.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getContext(), SubmitDetailClassicActivity.class);
                // These extra keys must match what the detail activity reads.
                intent.putExtra("submitServiceType", mServiceType);
                intent.putExtra("serviceIndex", mServiceIndex);
                intent.putExtra("sectionId", mSectionId);
                getContext().startActivity(intent);
            }
        });
    }
}
