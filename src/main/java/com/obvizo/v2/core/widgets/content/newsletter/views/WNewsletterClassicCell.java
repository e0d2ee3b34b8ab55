/*
 * Cell view for the newsletter form. Each constructor inflates the form layout into the base
 * cell's mContent container, and findViews stores the email field, subscribe button, header
 * container and terms text view. initUI then styles these views from WNewsletterCellUIparams,
 * whose generateWidgetParameters reads every value from widget settings by widget id. The header
 * container holds at most one WHeaderCell, which setHeader swaps in.
 */
package com.obvizo.v2.core.widgets.content.newsletter.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.header.views.WHeaderCell;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WNewsletterClassicCell extends WidgetCommonCell{
    private EditText mEmailEditText;
    private GBButton mSubscribeButton;
    /**
     * Null until setHeader is called, so getWHeaderCell returns null for a cell whose header was
     * never set.
     */
    private WHeaderCell mWHeaderCell;
    private FrameLayout mHeaderContainer;
    private GBTextView mTosTextView;

    public WNewsletterClassicCell(Context context) {
        super(context);
        // Attaching to mContent puts the form inside the base cell's content view, which the
        // indicator later resizes to wrap_content.
        LayoutInflater.from(context).inflate(R.layout.widget_newsletter_classic, mContent, true);
    }

    public WNewsletterClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_newsletter_classic, mContent, true);
    }

    public WNewsletterClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_newsletter_classic, mContent, true);
    }

    @Override
    protected void findViews() {
        mEmailEditText = (EditText) findViewById(R.id.email_edit);
        mSubscribeButton = (GBButton) findViewById(R.id.btn_newsletter_subscribe);
        mHeaderContainer = (FrameLayout) findViewById(R.id.widget_header_container);
        mTosTextView = (GBTextView) findViewById(R.id.tv_tos_text);
    }

    public void initUI(WNewsletterCellUIparams uiParams){
        super.initUI(uiParams);
        // Subscribe button style.
        GBButtonGlobalStyleHelper.startHelperButton(mSubscribeButton)
                .styleButtonWithLevel(1, uiParams.subscribeButtonSettings);
        mSubscribeButton.setText(uiParams.mActionButtonText);

        // EditText style.
        mEmailEditText.setBackgroundResource(R.drawable.edit_text_rounded_border);
        // The hint and text colors are fixed here and are not taken from the widget settings.
        mEmailEditText.setHintTextColor(Color.parseColor("#a2a2a2"));
        mEmailEditText.setHint(uiParams.mPlaceholder);
        mEmailEditText.setTextColor(Color.BLACK);
        // Drops any focus left from an earlier bind so the keyboard does not open on its own. The
        // last call makes the field focusable again, but only when it is touched.
        mEmailEditText.clearFocus();
        mEmailEditText.setFocusable(false);
        mEmailEditText.setFocusableInTouchMode(true);

        // Tos textView
        mTosTextView.setGBSettingsFont(uiParams.mTosTextFont);
    }

    // Header.
    public FrameLayout getHeaderContainer() {
        return mHeaderContainer;
    }

    public void setHeader(WHeaderCell headerCell) {
        mWHeaderCell = headerCell;
        // Clearing the container first keeps exactly one header inside it, even when setHeader is
        // called on each rebind.
        mHeaderContainer.removeAllViews();
        mHeaderContainer.addView(headerCell);
    }

    public WHeaderCell getWHeaderCell() {
        return mWHeaderCell;
    }

    public EditText getEmailEditText() {
        return mEmailEditText;
    }

    public GBButton getSubscribeButton() {
        return mSubscribeButton;
    }

    public GBTextView getTosTextView() {
        return mTosTextView;
    }

    public static class WNewsletterCellUIparams extends WidgetCommonBaseUIParameters {
        public GBSettingsButton subscribeButtonSettings;
        public String mActionButtonText;
        public String mPlaceholder;
        public GBSettingsFont mTosTextFont;
        /**
         * Decides whether the indicator shows the terms text view and builds the clickable terms
         * span.
         */
        public boolean mTosLinkEnabled;
        /**
         * Used as the foreground color of the clickable terms label.
         */
        public int mTosLinkColor;

        @Override
        public WNewsletterCellUIparams generateWidgetParameters(String id, String widgetId) {
            // The common widget fields are filled first, then the newsletter-specific ones are
            // read for the same widget id.
            super.generateWidgetParameters(id, widgetId);

            subscribeButtonSettings = WidgetsSettings.getGbsettingsWidgetsSubscribebutton(widgetId);
            mActionButtonText = WidgetsSettings.getGbsettingsWidgetsActionbuttontext(widgetId);
            // The localized newsletter email text is passed as the second argument alongside the
            // widget id.
            mPlaceholder = WidgetsSettings.getGbsettingsWidgetsPlaceholder(widgetId, Languages.getNewsletterEmail());
            mTosTextFont = WidgetsSettings.getGbsettingsWidgetsTextfont(widgetId);
            mTosLinkEnabled = WidgetsSettings.getGbsettingsWidgetsTermsLinkEnabled(widgetId);
            mTosLinkColor = WidgetsSettings.getGbsettingsWidgetsLinkColor(widgetId);
            // Returns this, so the indicator can create, fill and return the object in one
            // expression.
            return this;
        }
    }
}
