/*
 * Shows a read-only summary of the form held in FormFieldsDataManager.INSTANCE, with each valid
 * field's label and value, styled from the per-section Settings, plus a confirm button that
 * submits it. Clicking confirm disables the button and starts a FormSendAsyncTask with this
 * fragment as its listener. The task then calls back onSendFormFinished, which shows the ending or
 * error message. On success it posts true to the form-sent LiveData and finishes the activity; on
 * failure it re-enables the button. onCreate must run before onCreateView, because the rows read
 * mIsRtl.
 */
package com.obvizo.v2.core.forms.preview.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.forms.FormFieldsDataManager;
import com.obvizo.v2.core.forms.GBFormFieldData;
import com.obvizo.v2.core.forms.utils.FormSendAsyncTask;
import com.obvizo.v2.data.Settings;

public class FormsPreviewClassicFragment extends SimpleNavbarFragment implements FormSendAsyncTask.OnSendFormListener {

    /**
     * Root view built by the first onCreateView and returned again on later calls, so the field
     * rows are not added a second time.
     */
    private ViewGroup containerView;

    private LinearLayout mContentContainer;
    private FrameLayout mMainContainer;
    private GBButtonIcon mConfirmButton;

    /**
     * Read once in onCreate from the section settings; it makes each label and value align to END
     * instead of START.
     */
    private boolean mIsRtl;
    public static FormsPreviewClassicFragment newInstance(String sectionId) {

        FormsPreviewClassicFragment forms = new FormsPreviewClassicFragment();
        forms.createBundle(sectionId, -1);
        return forms;
    }

  @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The whole hierarchy is built only while the cache is empty, so the rows show the form
        // data as it was at the first build.
        if(containerView == null) {

            containerView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            // With attachToRoot true, inflate returns getContentView() rather than the layout's
            // own root, so every view.findViewById below searches that container.
            View view = inflater.inflate(R.layout.forms_preview, getContentView(),true);

            showBackButton(true);
            showMenuButton(false);

            int leftPadding = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
            int topPadding = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
            int rightPadding = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
            int bottomPadding = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

            int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);

            // A border strip is coloured only on sides whose section margin is nonzero; a side
            // with margin 0 keeps its strip's default look.
            if(topPadding != 0 ) {
                containerView.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
            }
            if(leftPadding != 0 ) {
                containerView.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
            }
            if(rightPadding != 0 ) {
                containerView.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
            }
            if(bottomPadding != 0 ) {
                containerView.findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);
            }

            // The navbar height is added after the border checks, so it never decides the top
            // border. For example, a top margin of 0 with a navbar height of 56 leaves the top
            // strip uncoloured but still pads the top by 56.
            topPadding += NavbarUtils.getNavbarHeight(mSectionId);

            mMainContainer = view.findViewById(R.id.form_preview_main_container);
            mMainContainer.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

            // The list area gets the section colour with its opacity applied, while the confirm
            // container below uses the same colour without opacity.
            mMainContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));


            View confirmContainer = view.findViewById(R.id.form_preview_confirm_container);
            confirmContainer.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));

            mContentContainer = view.findViewById(R.id.form_preview_container);

            GBTextView confirmLabel = view.findViewById(R.id.form_preview_confirm_label);
            confirmLabel.setGBSettingsFont(Settings.getGbsettingsSectionsTextfont(mSectionId));
            confirmLabel.setText(Settings.getGbsettingsSectionsConfirmationmessage(mSectionId));

            mConfirmButton = view.findViewById(R.id.form_preview_confirm_button);
            GBButtonGlobalStyleHelper.startHelperButton(mConfirmButton).styleButtonWithLevel(1, Settings.getGbsettingsSectionsPreviewConfirmationbutton(mSectionId));
            mConfirmButton.setText(Settings.getGbsettingsSectionsConfirmationbuttontext(mSectionId));
            mConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled before the task starts so repeated taps cannot send the form twice;
                    // only a failed send enables it again.
                    mConfirmButton.setEnabled(false);
                    FormFieldsDataManager formDataManager = FormFieldsDataManager.INSTANCE;
                    FormSendAsyncTask sendFormTask;
                    // The fields map is passed as the files to upload, and the task makes its own
                    // copy of it. The task holds this fragment only through a WeakReference.
                    sendFormTask = new FormSendAsyncTask(getActivity(), mSectionId,
                            formDataManager.getMCurrentFormData().getFieldsMap(), FormsPreviewClassicFragment.this);
                    // The JSON string is the only execute argument; the task reads index 0.
                    sendFormTask.execute(formDataManager.getMCurrentFormData().getJsonDataString());
                }
            });

            GBSettingsFont fieldLabelFont = Settings.getGbsettingsSectionsFieldtextfont(mSectionId);
            GBSettingsFont fieldTextFont = Settings.getGbsettingsSectionsTextfont(mSectionId);
            FormFieldsDataManager formFieldsDataManager = FormFieldsDataManager.INSTANCE;
            // When the content list is null or empty, no rows are built and only the confirmation
            // label and button are shown.
            if(formFieldsDataManager.getMCurrentFormData().getFieldsContent() != null && !formFieldsDataManager.getMCurrentFormData().getFieldsContent().isEmpty()) {
                for (GBFormFieldData data : formFieldsDataManager.getMCurrentFormData().getFieldsContent()) {
                    // Entries whose data is not valid get no row.
                    if(data.isValidData()) {
                        LinearLayout rowLayout = new LinearLayout(view.getContext());
                        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Rows are spaced by a bottom margin taken from the confirm-margin
                        // dimension.
                        rowParams.bottomMargin = (int) getResources().getDimension(R.dimen.forms_preview_confirm_margin_top);
                        rowLayout.setLayoutParams(rowParams);
                        rowLayout.setOrientation(LinearLayout.VERTICAL);

                        GBTextView labelTextView = new GBTextView(view.getContext());
                        labelTextView.setGBSettingsFont(fieldLabelFont);
                        labelTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        labelTextView.setGravity(mIsRtl ? Gravity.END : Gravity.START);
                        labelTextView.setText(data.getLabel());

                        GBTextView valueTextView = new GBTextView(view.getContext());
                        valueTextView.setGBSettingsFont(fieldTextFont);
                        valueTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        valueTextView.setGravity(mIsRtl ? Gravity.END : Gravity.START);
                        valueTextView.setText(data.getContent());

                        rowLayout.addView(labelTextView);
                        rowLayout.addView(valueTextView);


                        mContentContainer.addView(rowLayout);
                    }
                }
            }
            // Applied to the content container returned by inflate, not to the cached root.
            view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        }
        return containerView;
    }

    @Override
    public void onSendFormFinished(boolean success) {
        // Uses the application context, so the toast stays up after the activity is finished
        // below.
        Toast.makeText(GBApplication.getAppContext(),(success)? Settings.getGbsettingsSectionsEndingmessage(mSectionId):Settings.getGbsettingsSectionsErrormessage(mSectionId),Toast.LENGTH_SHORT).show();
        if (success) {
            FormFieldsDataManager formDataManager =FormFieldsDataManager.INSTANCE;
            // postValue is used, so observers receive true on a later main-thread pass. It is
            // posted before finish so screens watching the LiveData learn the form was sent.
            formDataManager.getMFormSentLiveData().postValue(success);
            getActivity().finish();
        } else {
            // Re-enabling lets the user retry with the same form data.
            mConfirmButton.setEnabled(true);
        }
    }
}
