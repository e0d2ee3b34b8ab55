/*
 * Builds and binds a newsletter signup cell in a recycler list. getViewCell creates the cell,
 * initCell styles it and optionally embeds a header produced by a second indicator, and
 * refreshCell wires the subscribe button, the keyboard send action and the terms text. Both
 * triggers go through subscribeMail, which checks the trimmed address, calls the subscription URL
 * on an AsyncTask, parses the JSON reply and shows a toast. The header indicator is created once
 * in the constructor and reused for every bind. The UI parameters passed to initCell and
 * refreshCell must be WNewsletterCellUIparams, because both methods cast them.
 */
package com.obvizo.v2.core.widgets.content.newsletter.indicators;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;
import com.obvizo.v2.core.widgets.common.header.indicators.GBWidgetHeaderListIndicator;
import com.obvizo.v2.core.widgets.common.header.views.WHeaderCell;
import com.obvizo.v2.core.widgets.content.newsletter.views.WNewsletterClassicCell;
import com.obvizo.v2.core.widgets.content.newsletter.views.WNewsletterClassicCell.WNewsletterCellUIparams;

import org.json.JSONException;
import org.json.JSONObject;

public class GBWidgetNewsletterClassicIndicator extends WidgetBaseIndicator {
    private static final String TAG = GBWidgetNewsletterClassicIndicator.class.getSimpleName();

    /**
     * Built once per widget item in the constructor and shared by every cell this indicator binds,
     * so header settings are read only at construction.
     */
    private GBWidgetHeaderListIndicator mWidgetHeaderListIndicator;

    public GBWidgetNewsletterClassicIndicator(GBWidgetItem widgetItem){
        super(widgetItem);
        // Header list.
        String widgetId = widgetItem.getWidgetId();
        GBWidgetHeader.Builder headerBuilder = new GBWidgetHeader.Builder(widgetId, 1);
        headerBuilder.setTitle(WidgetsSettings.getGbsettingsWidgetsHeaderTitle(widgetItem.getWidgetId()));
        headerBuilder.setOnlyVerticalMargins(true);
        headerBuilder.setSpanWidth(1f);
        headerBuilder.setShowBorderTop(false);
        // Gives the header item its own id derived from the widget id, for example widget "w7"
        // yields "Header_w7", so it does not clash with the newsletter item itself.
        headerBuilder.setId("Header_" + widgetItem.getWidgetId());
        GBWidgetItem headerWidget = headerBuilder.build();
        mWidgetHeaderListIndicator = new GBWidgetHeaderListIndicator(headerWidget);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        WNewsletterClassicCell newsletterClassicCell = new  WNewsletterClassicCell(context);
        // Set height wrap_content
        ViewGroup.LayoutParams layoutParams = newsletterClassicCell.getContent().getLayoutParams();
        // Overrides whatever height the content's layout params carry, so the cell grows to fit
        // the form and the terms text. This relies on getContent already having layout params.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        newsletterClassicCell.getContent().setLayoutParams(layoutParams);
        return newsletterClassicCell;
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters uiParameters) {
        // The holder's view must have come from getViewCell, otherwise this cast throws
        // ClassCastException.
        WNewsletterClassicCell newsletterClassicCell = (WNewsletterClassicCell) holder.itemView;

        WNewsletterCellUIparams uiParams = (WNewsletterCellUIparams) uiParameters;
        newsletterClassicCell.initUI(uiParams);

        // Header.
        if(WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(uiParams.mWidgetId)){
            // A new header view is created on every initCell, and setHeader removes the previous
            // one from the container, so rebinding never stacks headers.
            WHeaderCell whCell = (WHeaderCell) mWidgetHeaderListIndicator.getViewCell(newsletterClassicCell.getContext(), newsletterClassicCell);
            newsletterClassicCell.setHeader(whCell);
            WidgetCommonBaseUIParameters headerUiParameters = mWidgetHeaderListIndicator.getUIParameters(null);
            // With a transparent cell, the header's gradient and color are cleared so it does not
            // paint a band over the transparent area. Otherwise only the gradient is copied from
            // the widget, and the header keeps the background color it generated.
            if (uiParameters.mCellBackgroundColor == Color.TRANSPARENT) {
                headerUiParameters.mWidgetBackgroundGradient = null;
                headerUiParameters.mWidgetBackgroundColor = Color.TRANSPARENT;
            } else {
                headerUiParameters.mWidgetBackgroundGradient = uiParams.mWidgetBackgroundGradient;
            }
            newsletterClassicCell.getWHeaderCell().initUI(headerUiParameters);
            newsletterClassicCell.getHeaderContainer().setVisibility(View.VISIBLE);
            // The header is refreshed through a throwaway holder wrapping its own view, with no
            // adapter, at position 0 of 0 items, since it lives inside this cell and not in the
            // list.
            mWidgetHeaderListIndicator.refreshCell(new GBRecyclerViewHolder<View>(newsletterClassicCell.getWHeaderCell()), null, headerUiParameters, 0, 0);
        }else{
            newsletterClassicCell.getHeaderContainer().setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter multiWidgetRecyclerAdapter,
                            CommonListCellBaseUIParameters uiParameters, int position, int itemCount) {
        super.refreshCell(holder, multiWidgetRecyclerAdapter, uiParameters, position, itemCount);
        final WNewsletterClassicCell newsletterClassicCell = (WNewsletterClassicCell) holder.itemView;

        // Borders and margins are reapplied on every refresh, because a recycled cell may carry
        // values from an earlier item.
        manageBorders(newsletterClassicCell, uiParameters);
        manageMargins(newsletterClassicCell, uiParameters);

        // Set the onClickListener for the subscribe button.
        newsletterClassicCell.getSubscribeButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                subscribeMail(newsletterClassicCell.getEmailEditText());
            }
        });

        // Set the onEditorActionListener on the edittext for the ime_action_send event.
        newsletterClassicCell.getEmailEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME send action subscribes. Returning false for other actions leaves
                // their default handling, such as moving focus, to the system.
                if (i == EditorInfo.IME_ACTION_SEND) {
                    subscribeMail(newsletterClassicCell.getEmailEditText());
                    return true;
                }
                return false;
            }
        });

        WNewsletterCellUIparams newsletterCellUIparams = (WNewsletterCellUIparams) uiParameters;
        if(newsletterCellUIparams.mTosLinkEnabled){
            newsletterClassicCell.getTosTextView().setVisibility(View.VISIBLE);

            final GBLinkNavigation link = WidgetsSettings.getGbsettingsWidgetsTermsNavigationLink(newsletterCellUIparams.mWidgetId);
            // LinkMovementMethod is what routes taps to the ClickableSpan. Without it the terms
            // label is colored but does nothing when tapped.
            newsletterClassicCell.getTosTextView().setMovementMethod(LinkMovementMethod.getInstance());
            newsletterClassicCell.getTosTextView().setText(getSpannableTerms(Languages.getWidgetNewsletterTerms(),
                    newsletterCellUIparams.mTosLinkColor, newsletterClassicCell.getContext(), link),
                    TextView.BufferType.SPANNABLE);
        }else{
            newsletterClassicCell.getTosTextView().setVisibility(View.GONE);
        }
    }
    //endregion

    /************************************************** PRIVATE METHODS ***************************************************/
    //region PRIVATE METHODS
    private SpannableStringBuilder getSpannableTerms(String termsInfoString, int color, final Context context, final GBLinkNavigation link) {
        // Get tos string and check if the template is present.
        final String tempTos = Languages.getShopLoginTos();
        Boolean containsTosTemplate = termsInfoString.contains("[TOS]");
        // Replace template by the real textToReceive.
        termsInfoString = termsInfoString.replace("[TOS]", tempTos);
        // Initialize a spannable string builder with the info string.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(termsInfoString);

        // If the template is present.
        if (containsTosTemplate){
            // Get index of tos in the string info.
            int tosIndex = termsInfoString.indexOf(tempTos);
            // If tos was found in the string info.
            if (tosIndex >= 0 ) {
                // Add clickable span on the matching text.
                spannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // On tap, this hands the link's URL and section id to the links manager,
                        // using the context captured when the text was built.
                        GBLinksManager.instance().processLink(context, link.getUrl(), link.getSectionid());
                    }
                }, tosIndex, (tosIndex += tempTos.length()), 0);

                // Add foreground color matching the link color.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(color), (tosIndex - tempTos.length()), tosIndex, 0);
            }
        }
        // With no placeholder, the text is returned unchanged and carries no spans.
        return spannableStringBuilder;
    }

    /**
     * Check validity of email input and send it to newsletter subscription API if
     * the email address is valid.
     */
    private void subscribeMail(final EditText editText) {
        // Get the text out of the edittext and remove leading and trailing spaces.
        final String emailStr = editText.getText().toString().trim();

        // Check if the text is matching the allowed email pattern.
        boolean formatOK = Utils.isRegexValid(emailStr, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$");

        // Check if the email is valid.
        if (formatOK) {
            // Send mail to newsletter API.
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // Runs on a background thread, so the blocking GET does not stall the UI
                    // thread.
                    String url = getSubscribeEmailURL(emailStr);
                    HttpResult result = GBNetworkManager.instance().get(url, null);

                    // toastMsg starts as the failure text, so a non-2xx status, an empty body, a
                    // missing or non-"ok" stat, or a JSON error all end in the failure toast.
                    String stat = null, alreadySubscribed = null;
                    String toastMsg = Languages.getNewsletterSubscriptionFailed();

                    try {

                        // Check the result function and get the stat from the JSON object.
                        if (result.is2XX()) {
                            String content = Utils.getTextFromStream(result.getDownloadStream());
                            if (Utils.isStringNonNull(content)) {
                                JSONObject jsonObject = new JSONObject(content);
                                stat = jsonObject.optString("stat");
                                alreadySubscribed = jsonObject.optString("alreadyRegistered", "0");
                                GBLog.d(TAG, "Newsletter response: "+jsonObject.toString());
                            }
                        }

                        // If the stat is not null and equals "ok" the toast has to display
                        // a success message otherwise an error message.
                        if (Utils.isStringNonNull(stat) && stat.equals("ok")) {
                            // A reply of {"stat":"ok","alreadyRegistered":"1"} gives the
                            // already-subscribed text. The same reply with "0", or without that
                            // key, gives the success text.
                            toastMsg = alreadySubscribed.contentEquals("1")  ? Languages.getNewsletterAlreadySubscribed() : Languages.getNewsletterSubscriptionSuccess();
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON is only logged, and the user still gets
                        // the failure toast.
                        GBLog.e(TAG, e.getMessage(), e);
                    }

                    return toastMsg;
                }

                // Display Toast after UI refresh.
                @Override
                protected void onPostExecute(String msg) {
                    super.onPostExecute(msg);
                    // onPostExecute runs on the main thread, which allows showing the Toast. It
                    // uses the edit text's context, which is held until the task ends.
                    Toast.makeText(editText.getContext(), msg, Toast.LENGTH_LONG).show();
                }
            }.execute();
        } else {
            Toast.makeText(editText.getContext(), Languages.getYourEmailIsInvalid(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Build the URL to send user's email to the newsletter service.
     * Return a String representing the URL.
     *
     * @param email The email to subscribe.
     * @return Send email newsletter subscription API URL.
     */
    public String getSubscribeEmailURL(String email) {
        // The email is encoded before it is appended to the query string.
        return GBLinksManager.getAppBaseURL() + "/apiv3/newsletter/savemail/?email=" + Uri.encode(email);
    }
    //endregion

    /************************************************** GETTERS & SETTERS ***************************************************/
    //region GETTERS & SETTERS
    @Override
    public WNewsletterCellUIparams getUIParameters(String id) {
        // Each call returns a new parameters object, filled from the settings of this indicator's
        // widget, so callers never share or mutate one instance.
        WNewsletterCellUIparams newsletterCellUIparams = new WNewsletterCellUIparams();
        return newsletterCellUIparams.generateWidgetParameters(id, widgetItem.getWidgetId());
    }
    //endregion
}
