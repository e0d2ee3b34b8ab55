/*
 * Base class for read-only public profile field views. Each constructor gives the view full width,
 * content height and a top padding from resources. initField loads the field's id, type and
 * visibility state from the profile section of Settings, and copies the title and info styling
 * from the supplied parameters into protected fields. Subclasses build their views on top of this,
 * then receive a value through initFieldWithData and can be made tappable through
 * setFieldClickable.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public abstract class GBPublicProfileFieldCommon extends RelativeLayout {

    protected String mId;
    /**
     * Stays UNKNOWN until initField runs.
     */
    protected SettingsConstants.ProfileFieldType mFieldType = SettingsConstants.ProfileFieldType.UNKNOWN;
    /**
     * Stays PUBLIC until initField reads the configured state.
     */
    private SettingsConstants.ProfileFieldState mFieldState = SettingsConstants.ProfileFieldState.PUBLIC;

    protected int mFieldEntitledColor;
    protected int mFieldEntitledSize;
    protected Typeface mFieldEntitledTypeface;

    protected int mFieldInfosColor;
    protected int mFieldInfosSize;
    protected Typeface mFieldInfosTypeface;

    /**
     * Position of the field within the profile section. Subclasses use it to read per-field
     * settings such as dropdown choices.
     */
    protected int mIndex;

    public GBPublicProfileFieldCommon(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setPadding(0,
                getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding),
                0,
                0);
    }

    public GBPublicProfileFieldCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setPadding(0,
                getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding),
                0,
                0);
    }

    public GBPublicProfileFieldCommon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setPadding(0,
                getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding),
                0,
                0);
    }

    /**
     * Every lookup uses the profile section id from Settings, whatever sectionId is passed in.
     * Subclasses call this first, because they read the fields it sets.
     */
    public void initField(String sectionId, int fieldIndex, GBProfileFieldBaseUIParemeters params) {

        mIndex = fieldIndex;
        final String fieldSectionId = Settings.getProfileSectionId();
        mId = Settings.getGbsettingsSectionsFieldsId(fieldSectionId, fieldIndex);
        mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(fieldSectionId, fieldIndex);
        String fieldTypeString = Settings.getGbsettingsSectionsProfileFieldsFieldtypeString(fieldSectionId, fieldIndex);
        boolean required = Settings.getGbsettingsSectionsFieldsRequired(fieldSectionId, fieldIndex);

        // Copies the title styling from the shared parameters. Subclasses apply it to their own
        // views.
        mFieldEntitledColor = params.mFieldEntitledColor;
        mFieldEntitledSize = params.mFieldEntitledSize;
        mFieldEntitledTypeface = params.mFieldEntitledTypeface;

        mFieldInfosColor = params.mFieldInfosColor;
        mFieldInfosSize = params.mFieldInfosSize;
        mFieldInfosTypeface = params.mFieldInfosTypeface;

        String fieldName = Settings.getGbsettingsSectionsFieldsName(fieldSectionId, fieldIndex);

        // The field's visibility state, which getFieldState returns to callers.
        mFieldState = Settings.getGbsettingsSectionsFieldsState(Settings.getProfileSectionId(), fieldIndex);
    }

    public abstract void initFieldWithData(String data);

    public abstract void setFieldClickable(final String sectionId);

    public String getFieldId() {
        return mId;
    }

    public SettingsConstants.ProfileFieldType getFieldType() {
        return mFieldType;
    }

    public SettingsConstants.ProfileFieldState getFieldState() {
        return mFieldState;
    }

}
