/*
 * Builds one row of a classic settings list. The constructor inflates a layout holding a text
 * label, a checkbox and a direction-aware container. One of the two init methods then styles the
 * label, the pressed and unpressed background, and the row height: initUIWithoutCheckBox hides the
 * checkbox, while initUIForSimpleCheckBoxes leaves it shown. setOnPressPushButtonListener turns
 * the row into a push-notification switch, so a tap on the row or on the checkbox registers or
 * unregisters the device and shows a toast.
 */
package com.obvizo.v2.core.settings.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;

/**
 * Cells for external services or Sections list (settings for example)
 */

public class SettingsListClassicCell extends RelativeLayout {

    private TextView mTextView;
    private CheckBox mCheckBox;
    private GBRelativeLayout mSettingsContainer;

    public SettingsListClassicCell(Context context, Activity activity) {
        super(context);

        // Inflates with attachToRoot true, so the layout's views become children of this cell and
        // the lookups below can find them.
        LayoutInflater.from(context).inflate(R.layout.settings_list_classic_extern_services_cell, this, true);

        mTextView = (TextView) findViewById(R.id.settings_classic_textview);
        mCheckBox = (CheckBox) findViewById(R.id.settings_classic_checkbox);
        mSettingsContainer = findViewById(R.id.settings_classic_container);

    }

    /**
     * Styles the row as a plain text entry: label, minimum height, press feedback, and the
     * checkbox set to GONE so it takes no space in the layout.
     */
    public void initUIWithoutCheckBox(String externService, int colorText, Typeface typefaceText, int textSize, int backgroundColor, Boolean isRtl) {

        mSettingsContainer.setIsRtl(isRtl);

        mTextView = initTextViewText(mTextView, externService, colorText, typefaceText, textSize);


        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The minimum height keeps the row at least as tall as the dimension even with small text;
        // the gravity set below centres the content vertically within that height.
        this.setMinimumHeight((int) getResources().getDimension(R.dimen.settings_list_classic_buttons_height));

        this.setLayoutParams(layoutParams);

        StateListDrawable drawable = new StateListDrawable();
        // Order matters: a StateListDrawable uses the first entry whose states match. The
        // not-pressed entry must come before the empty state set, which matches everything, so the
        // darkened colour applies only while the row is pressed.
        drawable.addState(new int[] {-android.R.attr.state_pressed}, new ColorDrawable(backgroundColor));
        drawable.addState(new int[0], new ColorDrawable(UiUtils.getDarkenColor(backgroundColor)));

        this.setBackground(drawable);
        this.setGravity(Gravity.CENTER_VERTICAL);

        mCheckBox.setVisibility(View.GONE);

    }

    /**
     * Same styling as initUIWithoutCheckBox, except that the checkbox keeps its inflated
     * visibility, so the row shows it.
     */
    public void initUIForSimpleCheckBoxes(String externService, int colorText, Typeface typefaceText, int textSize, int backgroundColor, boolean isRtl) {

        mSettingsContainer.setIsRtl(isRtl);

        mTextView = initTextViewText(mTextView, externService, colorText, typefaceText, textSize);

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {-android.R.attr.state_pressed}, new ColorDrawable(backgroundColor));
        drawable.addState(new int[0], new ColorDrawable(UiUtils.getDarkenColor(backgroundColor)));

        this.setBackground(drawable);


        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setMinimumHeight((int) getResources().getDimension(R.dimen.settings_list_classic_buttons_height));

        this.setLayoutParams(layoutParams);
        this.setGravity(Gravity.CENTER_VERTICAL);

    }


    /**
     * Applies the shared label styling in place and returns the same TextView. The cast requires
     * the label's parent to give it RelativeLayout params. Text size is in scaled pixels, the unit
     * of TextView.setTextSize(float), and long text stays on one line ending in an ellipsis.
     */
    private TextView initTextViewText(TextView textView, String text, int color, Typeface typefaceText, int textSize) {
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        mParams.setMargins(getResources().getDimensionPixelSize(R.dimen.settings_title_left_padding), 0, 0, 0);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(mParams);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(textSize);
        textView.setTypeface(typefaceText);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    /**
     * Two listeners are needed because the checkbox handles its own taps. A tap on the row toggles
     * the checkbox by hand, while a tap on the checkbox has already toggled it before onClick
     * runs, so that handler only reads the new state. Calling this again replaces both listeners.
     */
    public void setOnPressPushButtonListener() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCheckBox.toggle();

                // Checked after the toggle means the user has just switched pushes on, so the
                // device is registered; unchecked means it is unregistered.
                if (mCheckBox.isChecked()) {
                    StatsManager.getInstance().registerDeviceForPush(false);
                } else {
                    StatsManager.getInstance().unregisterDeviceForPush();
                }
                Toast.makeText(view.getContext(), Languages.getChangeWillTakeEffect(), Toast.LENGTH_SHORT).show();
            }
        });
        this.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCheckBox.isChecked()) {
                    StatsManager.getInstance().registerDeviceForPush(false);
                } else {
                    StatsManager.getInstance().unregisterDeviceForPush();
                }
                Toast.makeText(view.getContext(), Languages.getChangeWillTakeEffect(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Returns the cell's checkbox, the same one the push listeners toggle and read.
     */
    public CheckBox getServiceCheckBox() {
        return mCheckBox;
    }
}
