/*
 * Builds one push-setting row: a text label beside an optional switch, styled from per-section
 * settings. The constructor inflates the row layout and stores the target section, the optional
 * subsection and the push id. initUI must run before isChecked, setChecked or toggle, because it
 * looks up the label and switch views those methods use. A null subsection id marks a
 * section-level row, while a non-null one indents the row and labels it with the subsection title.
 */
package com.obvizo.v2.core.users.v1.profile.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

public class GBProfilePushSwitch extends CommonCell2 {

    private String mTargetSectionId;

    private String mTargetSubsectionId;

    private String mPushId;

    protected Switch mSwitch;
    protected TextView mLabel;

    public GBProfilePushSwitch(Context context, boolean isLastCell, String sectionId, String subsectionId, String pushId) {
        super(context);
        // The layout goes into mContent, the content container inherited from CommonCell2; initUI
        // later finds the label and switch inside it with findViewById.
        LayoutInflater.from(context).inflate(R.layout.profile_push_switch, mContent, true);

        mTargetSectionId = sectionId;
        mTargetSubsectionId = subsectionId;
        mPushId = pushId;
    }

    public void initUI(String sectionId, View.OnClickListener listener, boolean hasSwitch, boolean isSelected, boolean hasIntentedBottomBorder, boolean isBottomBorderIndented, boolean useRawTitles) {
        //superclass init
        super.initUI(Color.parseColor("#DDDDDD"), Settings.getGbsettingsSectionsSeparatortype(sectionId), 0, sectionId, -1);

        int labelSize = Settings.getGbsettingsSectionsInfosfontSize(sectionId);

        Resources res = getResources();
        int commonPadding =  res.getDimensionPixelOffset(R.dimen.common_padding);
        int paddingLeft = commonPadding;
        int paddingRight = commonPadding;
        // Subsection rows get the wider subsection padding on their leading edge: the left edge in
        // left-to-right sections and the right edge in right-to-left ones. The other edge, and
        // every edge of a section row, keeps the common padding.
        if (mTargetSubsectionId != null) {
            boolean isRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
            paddingLeft = isRtl ? commonPadding : res.getDimensionPixelOffset(R.dimen.userprofile_push_settings_subsection_padding);
            paddingRight = isRtl ? res.getDimensionPixelOffset(R.dimen.userprofile_push_settings_subsection_padding) : commonPadding;
        }
        setCustomPadding(paddingLeft,commonPadding,paddingRight,commonPadding);

        //manage borders
        showBorders(false, false, false, hasIntentedBottomBorder);
        // The 16dp indent is converted to pixels for the screen density and always applied as a
        // left margin, whatever the layout direction.
        if (isBottomBorderIndented) {
            ((ViewGroup.MarginLayoutParams) mBottomBorder.getLayoutParams()).leftMargin = UiUtils.convertDpToPixel(16.0f, GBApplication.getAppContext());
        }

        //instance the elements of the cell
        mLabel = (TextView) findViewById(R.id.setting_label);
        mSwitch = (Switch) findViewById(R.id.setting_switch);

        //Layout
        mLabel.setTextColor(Color.BLACK);
        mLabel.setTextSize(labelSize);

        // With useRawTitles the label shows the section or subsection id itself instead of the
        // title looked up in the settings.
        if (!useRawTitles) {
            if (mTargetSubsectionId == null) {
                mLabel.setText(Settings.getGbsettingsSectionsTitle(mTargetSectionId));
            } else {
                mLabel.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mTargetSectionId, mTargetSubsectionId));
            }
        } else {
            if (mTargetSubsectionId == null) {
                mLabel.setText(mTargetSectionId);
            } else {
                mLabel.setText(mTargetSubsectionId);
            }
        }

        // The listener is attached to the whole cell rather than to the switch. Rows without a
        // switch get no listener, and the switch is set to GONE so it takes no space.
        if(hasSwitch) {
            this.setOnClickListener(listener);
            mSwitch.setChecked(isSelected);
        }
        else{
            mSwitch.setVisibility(View.GONE);
        }
        setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(sectionId));
    }

    private void setupLayoutDirection(boolean isRtl) {
        RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) mLabel.getLayoutParams();
        // Anchors the label beside the switch: left of it in left-to-right sections and right of
        // it in right-to-left ones. The next line clears the opposite anchor by passing 0, so a
        // rule left from an earlier call cannot pin the label to both sides.
        labelParams.addRule(isRtl ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, R.id.setting_switch);
        labelParams.addRule(! isRtl ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, 0);
        labelParams.addRule(isRtl ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        mLabel.setLayoutParams(labelParams);
        mLabel.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
        RelativeLayout.LayoutParams switchParams = (RelativeLayout.LayoutParams) mSwitch.getLayoutParams();
        // The switch goes to the trailing parent edge, and the other parent-edge rule is cleared
        // by passing 0.
        switchParams.addRule(isRtl ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        switchParams.addRule(! isRtl ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        mSwitch.setLayoutParams(switchParams);
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    public void setChecked(boolean mIsEnabled) {
        this.mSwitch.setChecked(mIsEnabled);
    }

    public String getTargetSectionId() {
        return mTargetSectionId;
    }

    public String getTargetSubsectionId() {
        return mTargetSubsectionId;
    }

    public String getPushId() {
        return mPushId;
    }

    public void toggle() {
        mSwitch.toggle();
    }

}
