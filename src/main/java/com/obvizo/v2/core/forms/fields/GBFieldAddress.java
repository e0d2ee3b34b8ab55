/*
 * Builds one address input inside a configurable form: two address lines, city, state and postal
 * code in text fields, plus a country spinner. All of these are styled from the inherited field
 * settings and from the per-field settings for the given section and field ordinals. initField
 * must run after construction, because it looks up the child views that the other methods
 * dereference. An optional button reads the device's last known location and reverse-geocodes it
 * on a worker thread. The result is posted back to the main thread, where it fills the fields.
 * getFieldData turns the entered values, with the country as a lowercased code, into a JSON
 * key/value fragment keyed by mId.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.FormsDrowpdownCustomAdapter;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.core.forms.utils.LocalizedCountries;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;

import java.util.List;
import java.util.Locale;

public class GBFieldAddress extends GBFieldCommon
{
    private static final String TAG = GBFieldAddress.class.getSimpleName();

    /**
     * Holds the localized, sorted country names. Positions in this adapter link the spinner to
     * country names, both when a country is preselected and when the code is read back.
     */
    private FormsDrowpdownCustomAdapter mAdapter;
    private EditText mAddressEditText;
    private EditText mAddress2EditText;
    private EditText mCityEditText;
    private EditText mStateEditText;
    private EditText mPostalEditText;
    private Spinner mCountrySpiner;
    /**
     * Assigned only when instructions exist, so setErrorState and setNormalState check it for
     * null.
     */
    private TextView mInstructionsTextView;

    public GBFieldAddress(Context context)
    {
        super(context);
        // The layout goes into this view directly. The child lookups wait until initField.
        LayoutInflater.from(context).inflate(R.layout.form_field_address, this, true);
    }

    public GBFieldAddress(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.form_field_address, this, true);
    }

    public GBFieldAddress(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.form_field_address, this, true);
    }

    @Override
    public void initField(String sectionOrdinal, String fieldOrdinal)
    {
        super.initField(sectionOrdinal, fieldOrdinal);

        mAddressEditText = (EditText) this.findViewById(R.id.form_field_address_edittext);
        mAddress2EditText = (EditText) this.findViewById(R.id.form_field_address2_edittext);
        mCityEditText = (EditText) this.findViewById(R.id.form_field_city_edittext);
        mStateEditText = (EditText) this.findViewById(R.id.form_field_state_edittext);
        mPostalEditText = (EditText) this.findViewById(R.id.form_field_postal_edittext);
        mCountrySpiner = (Spinner) this.findViewById(R.id.form_field_country_spinner);

        // The lookups above must come before this call, because customizeAllAddressFields
        // dereferences every one of those fields.
        customizeAllAddressFields(sectionOrdinal, fieldOrdinal);

        // Displays the placeholder
        String placeholder = Settings.getGbsettingsSectionsFieldsPlaceholder(sectionOrdinal, fieldOrdinal, mIsRequired);
        // The top label is made visible only when the settings return a valid placeholder.
        // Otherwise the layout's own visibility stays in place.
        if (Utils.isStringValid(placeholder)) {
            TextView topPlaceholderTextView = ((TextView) findViewById(R.id.form_field_top_placeholder));
            topPlaceholderTextView.setTextSize(mFieldTextSize);
            topPlaceholderTextView.setTextColor(mFieldTextColor);
            topPlaceholderTextView.setTypeface(mFieldTextTypeface);
            topPlaceholderTextView.setText(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionOrdinal, fieldOrdinal, mIsRequired));
            topPlaceholderTextView.setVisibility(VISIBLE);
            topPlaceholderTextView.setGravity(mIsRtl ? Gravity.END : Gravity.START);
            topPlaceholderTextView.setTextAlignment(mIsRtl ? TEXT_ALIGNMENT_VIEW_END : TEXT_ALIGNMENT_VIEW_START);
        }

        // Displays the GeoLoc button if defined
        if (Settings.getGbsettingsSectionsFieldsAutocompletiongeoloc(sectionOrdinal, fieldOrdinal) && Geocoder.isPresent()) {
            final ImageView autofillImageView = ((ImageView) findViewById(R.id.form_field_address_autofill_button));
            autofillImageView.setContentDescription(Languages.getAccessibilityFormAddressPickerButton());
            autofillImageView.setColorFilter(Settings.getGbsettingsSectionsFieldsGeolocbuttoncolor(sectionOrdinal, fieldOrdinal), PorterDuff.Mode.MULTIPLY);
            autofillImageView.setBackgroundColor(Settings.getGbsettingsSectionsFieldsGeolocbuttonbackgroundcolor(sectionOrdinal, fieldOrdinal));
            autofillImageView.setVisibility(VISIBLE);
            autofillImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    autoFillFields(true);
                }
            });
            // This first call runs silently. With false, a missing cached location or a missing
            // permission shows nothing when the form opens. Failures on the geocoding thread still
            // post the toast, because postErrorMessage does not look at the flag.
            autoFillFields(false);

            if (mIsRtl) {
                // In RTL, move the GeoLoc button to the start side and pad the address field for it
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) autofillImageView.getLayoutParams();
                // ALIGN_START ties the button to the address field's start edge. Passing 0 for
                // ALIGN_RIGHT removes the right-edge anchor, so the button is no longer pinned to
                // the right.
                layoutParams.addRule(RelativeLayout.ALIGN_START, R.id.form_field_address_edittext);
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
                autofillImageView.setLayoutParams(layoutParams);
                mAddressEditText.setPadding(UiUtils.convertDpToPixel(42.0F), mAddressEditText.getPaddingTop(), 0, mAddressEditText.getPaddingBottom());
            }
        }

        // Displays the instructions if defined
        if (Utils.isStringValid(mInstructions)) {
            // The instructions row uses the subtitle size, colour and typeface, not the field text
            // settings. setErrorState later turns it red.
            mInstructionsTextView = (TextView) findViewById(R.id.form_field_instructions);
            mInstructionsTextView.setTextSize(mFieldSubtitleSize);
            mInstructionsTextView.setTextColor(mFieldSubtitleColor);
            mInstructionsTextView.setTypeface(mFieldSubtitleTypeface);
            mInstructionsTextView.setText(mInstructions);
            mInstructionsTextView.setVisibility(VISIBLE);
            mInstructionsTextView.setGravity(!mIsRtl ? Gravity.START : Gravity.END);
            mInstructionsTextView.setTextAlignment(!mIsRtl ? TEXT_ALIGNMENT_VIEW_START : TEXT_ALIGNMENT_VIEW_END);
        }
    }

    /**
     * Each of the five edit texts gets its own createFieldBackground call, its own hint from the
     * field settings, and a gravity based on mIsRtl. The spinner gets only a background here. Its
     * item text is styled through the adapter that generateSpinnerElements builds.
     */
    private void customizeAllAddressFields(String sectionOrdinal, String fieldOrdinal) {
        mAddressEditText.setTextSize(mFieldTextSize);
        mAddressEditText.setTextColor(mFieldInsideTextColor);
        mAddressEditText.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
        mAddressEditText.setHint(Settings.getGbsettingsSectionsFieldsPlaceholderaddress(sectionOrdinal, fieldOrdinal));
        mAddressEditText.setGravity(mIsRtl ? Gravity.END : Gravity.START);

        mAddress2EditText.setTextSize(mFieldTextSize);
        mAddress2EditText.setTextColor(mFieldInsideTextColor);
        mAddress2EditText.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
        mAddress2EditText.setHint(Settings.getGbsettingsSectionsFieldsPlaceholderaddress2(sectionOrdinal, fieldOrdinal));
        mAddress2EditText.setGravity(mIsRtl ? Gravity.END : Gravity.START);

        mCityEditText.setTextSize(mFieldTextSize);
        mCityEditText.setTextColor(mFieldInsideTextColor);
        mCityEditText.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
        mCityEditText.setHint(Settings.getGbsettingsSectionsFieldsPlaceholdercity(sectionOrdinal, fieldOrdinal));
        mCityEditText.setGravity(mIsRtl ? Gravity.END : Gravity.START);

        mStateEditText.setTextSize(mFieldTextSize);
        mStateEditText.setTextColor(mFieldInsideTextColor);
        mStateEditText.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
        mStateEditText.setHint(Settings.getGbsettingsSectionsFieldsPlaceholderstate(sectionOrdinal, fieldOrdinal));
        mStateEditText.setGravity(mIsRtl ? Gravity.END : Gravity.START);

        mPostalEditText.setTextSize(mFieldTextSize);
        mPostalEditText.setTextColor(mFieldInsideTextColor);
        mPostalEditText.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
        mPostalEditText.setHint(Settings.getGbsettingsSectionsFieldsPlaceholderzipcode(sectionOrdinal, fieldOrdinal));
        mPostalEditText.setGravity(!mIsRtl ? Gravity.START : Gravity.END);

        mCountrySpiner.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
        generateSpinnerElements(sectionOrdinal, fieldOrdinal);
        // The listener removes itself on its first call, so the height change happens once, just
        // before the first draw. Returning true lets that draw go ahead.
        mCountrySpiner.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mCountrySpiner.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams params = mCountrySpiner.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mCountrySpiner.setLayoutParams(params);
                return true;
            }
        });
    }

    /**
     * The adapter is replaced each time this runs, and the default country is selected only if its
     * localized name is found among the adapter's items.
     */
    private void generateSpinnerElements(String sectionOrdinal, String fieldOrdinal) {
        // generate the items for this spinner
        mAdapter = new FormsDrowpdownCustomAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, LocalizedCountries.getInstance().getCountryNamesSorted(), mFieldInsideTextColor, mFieldTextSize, mFieldTextTypeface, true, mIsRtl);
        mCountrySpiner.setAdapter(mAdapter);

        // try to position the spinner to the default country set inside GBS
        String defaultCountryName = (new Locale("", Settings.getGbsettingsSectionsFieldsDefaultcountry(sectionOrdinal, fieldOrdinal)).getDisplayCountry(Locale.getDefault()));
        int spinnerPosition = mAdapter.getPosition(defaultCountryName);
        // When the name is not found, getPosition returns -1 and the spinner keeps its initial
        // selection.
        if (spinnerPosition > -1 && spinnerPosition < mCountrySpiner.getCount()) {
            mCountrySpiner.setSelection(spinnerPosition);
        }
    }

    private String getCountryCodeFromSelectedDropdown() {
        // The spinner shows names, so the selected name is mapped back to its code and lowercased,
        // for example "FR" becomes "fr". The result depends on the spinner having a selected item.
        return LocalizedCountries.getInstance().getCodeByCountryName(mAdapter.getItem(mCountrySpiner.getSelectedItemPosition())).toLowerCase();
    }

    // Used for GEOLOC autofill button
    private void autoFillFields(boolean notifyGeolocMissingPermission){
        // The application context is used for the location service, so the lookup does not depend
        // on this view's context.
        LocationManager locManager = (LocationManager)GBApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);

        try {
            // getLastKnownLocation returns only a cached fix and does not request a new one, so
            // both providers can return null. The network provider is tried only when GPS has
            // nothing. Without location permission this call throws the SecurityException handled
            // below.
            Location loc = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (loc == null){
                loc = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (loc != null ){
                final Location finalLoc = loc;
                final Handler mainHandler = new Handler(Looper.getMainLooper());
                // getFromLocation blocks while it resolves the address, so it runs on a separate
                // thread. Views are touched only through mainHandler, which runs posted work on
                // the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Geocoder geocoder = new Geocoder(GBApplication.getAppContext());
                        try {
                            // A maxResults of 1 means at most one candidate address comes back.
                            List<Address> addresses = geocoder.getFromLocation(finalLoc.getLatitude(),finalLoc.getLongitude(), 1);

                            // An empty list is treated like a failure and leads to the "activate
                            // geolocation" toast.
                            if (addresses.size()>0 && addresses.get(0) != null){
                                final Address add = addresses.get(0);
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fillFieldsWithAddress(add);
                                    }
                                });
                            }
                            else {
                                // geoloc does not return valid results
                                postErrorMessage(mainHandler);
                            }

                        } catch (Exception e) {
                            // Any geoloc error
                            GBLog.e(TAG, "Error while using geocoding", e);
                            // Every exception from geocoding, such as an unavailable backend, is
                            // logged and then reported to the user with the same toast.
                            postErrorMessage(mainHandler);
                        }
                    }
                }).start();
            }
            else {
                // user geoloc is disabled and he tapped on the button
                if (notifyGeolocMissingPermission) {
                    // With no cached location, the toast appears only when the user tapped the
                    // button, not during the silent call from initField.
                    showErrorMessage();
                }
            }
        }
        catch (SecurityException secEx){
            GBLog.e(TAG, "Location permission not granted");
            // A missing permission is only logged during the silent call. After a tap, the
            // permission prompt is handed to the geoloc module, and only when that module is
            // activated.
            if (notifyGeolocMissingPermission && GBGeolocModuleManager.getInstance().isModuleActivated()) {
                GBGeolocModuleManager.getInstance().getBridgeImplementation().showToastForLocationPermission();
            }
        }

    }

    /**
     * Runs on the main thread through the posted runnable. It overwrites whatever the user had
     * typed in all five text fields. The country is matched by the display name the geocoder
     * returns. If the adapter has no entry with that exact name, the spinner stays where it was.
     */
    private void fillFieldsWithAddress(Address add) {
        mAddressEditText.setText(add.getAddressLine(0));
        mAddress2EditText.setText(add.getAddressLine(1));
        mCityEditText.setText(add.getLocality());
        mStateEditText.setText(add.getAdminArea());
        mPostalEditText.setText(add.getPostalCode());
        int spinnerPosition = mAdapter.getPosition(add.getCountryName());
        if (spinnerPosition > -1 && spinnerPosition < mCountrySpiner.getCount()) {
            mCountrySpiner.setSelection(spinnerPosition);
        }
    }

    private void showErrorMessage() {
        Toast.makeText(getContext(), Languages.getActivateGeolocation(), Toast.LENGTH_SHORT).show();
    }

    /**
     * A Toast has to be shown from the main thread, so the worker thread posts showErrorMessage
     * through the main-looper handler.
     */
    private void postErrorMessage(Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showErrorMessage();
            }
        });
    }

    @Override
    protected boolean isRegexOK()
    {
        // No format check is applied to any address part, so validity depends only on
        // isFieldFilled.
        return true;
    }

    @Override
    protected boolean isFieldFilled()
    {
        return Utils.isStringValid(mAddressEditText.getText().toString())
                && Utils.isStringValid(mCityEditText.getText().toString())
                && Utils.isStringValid(mStateEditText.getText().toString())
                && Utils.isStringValid(mPostalEditText.getText().toString());
    }

    @Override
    public void animateFieldError()
    {
        // The error backgrounds are set first, then the view shakes, and after 2.5 seconds
        // setNormalState restores every field.
        setErrorState();
        processErrorTranslateAnimationWithView(this);
        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setNormalState();
            }
        }, 2500L);
    }

    @Override
    public void cleanField() {
        // Only the five text fields are cleared. The country spinner keeps its current selection.
        mAddressEditText.setText("");
        mAddress2EditText.setText("");
        mCityEditText.setText("");
        mStateEditText.setText("");
        mPostalEditText.setText("");
    }

    private String formatToJson(String addLineEdit1, String addLineEdit2, String cityEdit, String stateEdit, String postalEdit, String country) {
        // Produces a key/value fragment, not a full JSON object. With mId "addr" and the city
        // "Paris", it gives "addr":{"address":"…","address2":"…","city":"Paris",…,"country":"fr"}.
        return "\"" + mId + "\":" + "{" +
                getKeyValueJsonFormatted("address", addLineEdit1) + "," +
                getKeyValueJsonFormatted("address2", addLineEdit2) + "," +
                getKeyValueJsonFormatted("city", cityEdit) + "," +
                getKeyValueJsonFormatted("state", stateEdit) + "," +
                getKeyValueJsonFormatted("zipCode", postalEdit) + "," +
                getKeyValueJsonFormatted("country", country) + "}";
    }

    private String getKeyValueJsonFormatted(String key, String value) {
        // Only the value goes through cleanQuotes. The key is inserted as it is.
        return "\"" + key + "\":\"" + cleanQuotes(value) + "\"";
    }

    @Override
    public String getFieldData()
    {
        // The country argument comes from the spinner selection through
        // getCountryCodeFromSelectedDropdown, so it is a lowercased code, not the shown name.
        return formatToJson(
                mAddressEditText.getText().toString(),
                mAddress2EditText.getText().toString(),
                mCityEditText.getText().toString(),
                mStateEditText.getText().toString(),
                mPostalEditText.getText().toString(),
                getCountryCodeFromSelectedDropdown());
    }

    private void setErrorState() {
        // An empty first address line marks both address lines red. An empty second line on its
        // own is never marked, which matches isFieldFilled not requiring it.
        if (!Utils.isStringValid(mAddressEditText.getText().toString())) {
            mAddressEditText.setBackground(FormFactory.createFieldErrorBackground(getContext(), mFieldBackgroundColor, mIsFieldRounded));
            mAddress2EditText.setBackground(FormFactory.createFieldErrorBackground(getContext(), mFieldBackgroundColor, mIsFieldRounded));
        }
        if (!Utils.isStringValid(mCityEditText.getText().toString())) {
            mCityEditText.setBackground(FormFactory.createFieldErrorBackground(getContext(), mFieldBackgroundColor, mIsFieldRounded));
        }
        if (!Utils.isStringValid(mStateEditText.getText().toString())) {
            mStateEditText.setBackground(FormFactory.createFieldErrorBackground(getContext(), mFieldBackgroundColor, mIsFieldRounded));
        }
        if (!Utils.isStringValid(mPostalEditText.getText().toString())) {
            mPostalEditText.setBackground(FormFactory.createFieldErrorBackground(getContext(), mFieldBackgroundColor, mIsFieldRounded));
        }
        if (mInstructionsTextView != null) {
            mInstructionsTextView.setTextColor(Color.RED);
        }
    }

    private void setNormalState() {
        // All five backgrounds are reset, whether or not setErrorState marked them. The
        // instructions go back to the subtitle colour set in initField.
        mAddressEditText.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
        mAddress2EditText.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
        mCityEditText.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
        mStateEditText.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
        mPostalEditText.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, mIsFieldRounded));
        if (mInstructionsTextView != null) {
            mInstructionsTextView.setTextColor(mFieldSubtitleColor);
        }
    }
}
