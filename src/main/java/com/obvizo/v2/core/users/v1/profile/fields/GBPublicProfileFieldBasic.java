/*
 * Displays one public profile field as a read-only title and value pair inside a relative layout.
 * initField inflates the layout, styles both texts, uses the configured field name or a localized
 * default from getSpecificName, and applies the section's text direction. initFieldWithData shows
 * plain data as it is, and for dropdown fields it looks up the choice text by index.
 * setFieldClickable should be called after the data is set, because it inspects the displayed text
 * to decide whether a tap dials, sends a mail or opens a link.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class GBPublicProfileFieldBasic extends GBPublicProfileFieldCommon {

    private final static String TAG = GBPublicProfileFieldBasic.class.getSimpleName();

    private TextView mEndtitle;
    protected TextView mInfoTextView;

    public GBPublicProfileFieldBasic(Context context) {
        super(context);
    }

    public GBPublicProfileFieldBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBPublicProfileFieldBasic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initField(String sectionId, int fieldIndex, GBProfileFieldBaseUIParemeters params) {

        // The base call sets mFieldType, which the name fallback and the data handling below
        // depend on.
        super.initField(sectionId, fieldIndex, params);

        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        final View layout = layoutInflater.inflate(R.layout.profile_field_basic, this, true);
        mEndtitle = (TextView) findViewById(R.id.profile_field_endtitle);
        mInfoTextView = (TextView) findViewById(R.id.profile_field_infos_title);

        mEndtitle.setTextColor(mFieldEntitledColor);
        mEndtitle.setTextSize(mFieldEntitledSize);
        mEndtitle.setTypeface(mFieldEntitledTypeface);

        // Without a configured name, fall back to a localized default for Name, Location and Description.
        String fieldName = Settings.getGbsettingsSectionsFieldsName(Settings.getProfileSectionId(), fieldIndex);
        if (!Utils.isStringValid(fieldName))
            fieldName = getSpecificName();
        mEndtitle.setText(fieldName);

        mInfoTextView.setTextColor(mFieldInfosColor);
        mInfoTextView.setTextSize(mFieldInfosSize);
        mInfoTextView.setTypeface(mFieldInfosTypeface);

        setGravity(RelativeLayout.CENTER_VERTICAL);
        final View separatorView = layout.findViewById(R.id.profile_field_infos_separator);
        separatorView.setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(Settings.getProfileSectionId()));

        setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(sectionId));
    }

    @Override
    public void initFieldWithData(String data) {
        if (mInfoTextView != null) {
            // For non-dropdown fields, the raw data string becomes the visible value.
            if (mFieldType != SettingsConstants.ProfileFieldType.DROPDOWN) {
                mInfoTextView.setText(data);
            } else {

                // Data that cannot be parsed logs the error and leaves the index at 0, so the
                // first choice is shown. A negative index, or one at or past the end of the
                // choices, returns early and leaves the text unchanged.
                int indexPosition = 0;

                try {
                    indexPosition = Integer.parseInt(data);
                    if (indexPosition < 0 || indexPosition >= Settings.getGbsettingsSectionsFieldsChoices(Settings.getProfileSectionId(), mIndex).length) {
                        return;
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, e.toString());
                }

                // Example: data "1" with choices [Red, Green, Blue] shows "Green".
                final String display = Settings.getGbsettingsSectionsFieldsChoices(Settings.getProfileSectionId(), mIndex)[indexPosition];
                mInfoTextView.setText(display);

            }

        }
    }

    /*
    * Localized default names for Name, Location and Description fields.
    * */
    public String getSpecificName() {
        switch (mFieldType) {
            case NAME:
                return Languages.getName();
            case DESCRIPTION:
                return Languages.getEventDescriptionTitle();
            case LOCATION:
                return Languages.getLocation();
            default:
                // Other field types return an empty string, so they get an empty title when no
                // name is configured.
                return "";
        }

    }

    /**
     * Makes phone numbers, e-mail addresses and external links clickable.
     */
    @Override
    public void setFieldClickable(final String sectionId) {

        // The checks run in order (phone, then e-mail, then field type), so text that passes the
        // phone check never becomes a mail link. Text matching neither, on a field that is not an
        // external link, gets no listener.
        if (Utils.isPhone(mInfoTextView.getText().toString())) {
            // Phone and e-mail taps are handled by the whole field view.
            this.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The number is read again when tapped, so it follows any later change to the
                    // text.
                    IntentUtils.dialNumber(getContext(), mInfoTextView.getText().toString());
                }
            });
        } else if (Utils.isEmail(mInfoTextView.getText().toString())) {
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a mail draft addressed to the displayed text, with empty subject and
                    // body.
                    IntentUtils.sendMail(getContext(), "", "", mInfoTextView.getText().toString());
                }
            });
        } else if (mFieldType == SettingsConstants.ProfileFieldType.EXTERNAL_LINK) {
            // For external links, only the value text is tappable, not the whole field.
            mInfoTextView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    GBLinksManager.instance().processLink(getContext(), mInfoTextView.getText().toString(), sectionId);
                }
            });
        }

    }

    /**
     * The cast relies on the info text view having this RelativeLayout as its parent, as the
     * inflated layout provides.
     */
    private void setupLayoutDirection(boolean IsRTL) {

        RelativeLayout.LayoutParams params = (LayoutParams) mInfoTextView.getLayoutParams();
        // Pins the value text to the parent's end edge for RTL sections and to its start edge
        // otherwise.
        params.addRule(IsRTL ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START);
        mInfoTextView.setLayoutParams(params);

        // The title uses absolute RIGHT or LEFT gravity, not start or end.
        mEndtitle.setGravity(IsRTL ? Gravity.RIGHT : Gravity.LEFT);
    }

}
