/*
 * Feeds a one-to-one chat message list into a ListView, splitting rows into received and sent
 * cells. The constructor reads the section's fonts, sizes, colors, backgrounds and template once.
 * For each row, getView builds a fresh cell, styles it through initUI and fills it through
 * refreshUI. From the neighbouring messages it decides whether the row gets a day separator above
 * it and whether it shows a profile picture. The resend listener goes only to sent cells, which
 * use it for messages in error.
 */
package com.obvizo.v2.core.chat.detail.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.views.ChatDetailClassicReceivedMessageCell;
import com.obvizo.v2.core.chat.detail.views.ChatDetailClassicSentMessageCell;
import com.obvizo.v2.core.common.utils.ChatUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

import java.util.List;

public class ChatDetailAdapter extends BaseAdapter {

    /**
     * Passed to every cell so it can read section-level settings such as the right-to-left flag.
     */
    private String mSectionId;

    /**
     * Picture URL shown beside received messages; sent rows use the current app user's picture
     * instead.
     */
    private String other_user_urlpic;

    /**
     * Date label style for received cells; the typeface reuses the recipient message font URL and
     * the size is fixed in the constructor.
     */
    private Typeface mDateTypefaceRec;

    private int mDateSizeRec;

    private int mDateColorRec;

    /**
     * Date label style for sent cells, built the same way from the sender message font.
     */
    private Typeface mDateTypefaceSen;

    private int mDateSizeSen;

    private int mDateColorSen;

    private Typeface mMessageTypefaceRec;

    private int mMessageSizeRec;

    private int mMessageColorRec;

    private Typeface mMessageTypefaceSen;

    private int mMessageSizeSen;

    private int mMessageColorSen;

    /**
     * Holds the section color already combined with the section's opacity setting, so cells use it
     * as is.
     */
    private int mCellBackgroundColorRec;

    private int mCellBackgroundColorSen;

    /**
     * Day separator style, shared by both cell kinds.
     */
    private Typeface mDateSeparatorTypeface;

    private int mDateSeparatorSize;

    private int mDateSeparatorColor;

    /**
     * Messages in display order. getView and getItemViewType are only asked for positions below
     * getCount, so they index it directly.
     */
    private List<GBChatMessage> items = null;

    /**
     * Section default bitmap, handed to each cell's image loading along with the picture URL.
     */
    private Bitmap mDefaultIcon;

    /**
     * Chooses bubble corner radius and icon shape in each cell, or hides the icon.
     */
    private SettingsConstants.TemplateType mTemplateType;

    /**
     * Classic resending message listener.
     */
    private GBChatApiManager.GBChatOne2OneResendMessageClickListener mResendListener;

    /**
     * All styling is resolved here, once per adapter, so getView only passes stored values on.
     * pItems is kept by reference as the data source.
     */
    public ChatDetailAdapter(String pSectionId, List<GBChatMessage> pItems, String pOtherUserUrlPicture,
            GBChatApiManager.GBChatOne2OneResendMessageClickListener pListener) {
        this.mSectionId = pSectionId;
        this.other_user_urlpic = pOtherUserUrlPicture;
        this.mResendListener = pListener;
        mMessageTypefaceRec = DataManager.instance().getTypeface(
                Settings.getGbsettingsSectionsDetailRecipientTextFontfontUrl(pSectionId));
        mMessageSizeRec = Settings.getGbsettingsSectionsDetailRecipientTextFontSize(pSectionId);
        mMessageColorRec = Settings.getGbsettingsSectionsDetailRecipientTextFontColor(pSectionId);
        mMessageTypefaceSen = DataManager.instance()
                .getTypeface(Settings.getGbsettingsSectionsDetailSenderTextFontfontUrl(pSectionId));
        mMessageSizeSen = Settings.getGbsettingsSectionsDetailSenderTextFontSize(pSectionId);
        mMessageColorSen = Settings.getGbsettingsSectionsDetailSenderTextFontColor(pSectionId);

        mDateTypefaceRec = DataManager.instance().getTypeface(
                Settings.getGbsettingsSectionsDetailRecipientTextFontfontUrl(pSectionId));
        mDateSizeRec = 11;
        mDateColorRec = Settings.getGbsettingsSectionsDetailRecipientInfosfontcolor(pSectionId);
        mDateTypefaceSen = DataManager.instance().getTypeface(
                Settings.getGbsettingsSectionsDetailSenderTextFontfontUrl(pSectionId));
        mDateSizeSen = 11;
        mDateColorSen = Settings.getGbsettingsSectionsDetailSenderInfosfontcolor(pSectionId);

        mDateSeparatorTypeface = DataManager.instance()
                .getTypeface(Settings.getGbsettingsSectionDetailDatefontUrl(pSectionId));
        mDateSeparatorSize = Settings.getGbsettingsSectionDetailDatefontSize(pSectionId);
        mDateSeparatorColor = Settings.getGbsettingsSectionDetailDatefontColor(pSectionId);

        // The raw color is stored first, then replaced by the same color carrying the section's
        // opacity.
        mCellBackgroundColorRec = Settings.getGbsettingsSectionsDetailRecipientBackgroundcolor(pSectionId);
        mCellBackgroundColorRec = UiUtils.addOpacity(mCellBackgroundColorRec,
                Settings.getGbsettingsSectionsDetailRecipientBackgroundopacity(pSectionId));
        mCellBackgroundColorSen = Settings.getGbsettingsSectionsDetailSenderBackgroundcolor(pSectionId);
        mCellBackgroundColorSen = UiUtils.addOpacity(mCellBackgroundColorSen,
                Settings.getGbsettingsSectionsDetailSenderBackgroundopacity(pSectionId));

        mDefaultIcon = ChatUtils.INSTANCE.getDefaultIcon(pSectionId);
        Settings.getGbsettingsSectionsCesuresummary(pSectionId);
        Settings.getGbsettingsSectionsBordercolor(pSectionId);

        this.mTemplateType = Settings.getGbsettingsSectionDetailTemplate(pSectionId);
        items = pItems;
    }

    /**
     * Calls notifyDataSetChanged only when newItems is non-null and notifyChange is true. It
     * always returns the list the adapter already holds.
     */
    public List<GBChatMessage> updateListItems(List<GBChatMessage> newItems, boolean notifyChange) {
        if (newItems != null && notifyChange) {
            notifyDataSetChanged();
        }
        return items;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list view asks for no position.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values getItemViewType returns: 1 for incoming, 0 for outgoing.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isIncomingMessage() ? 1 : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    // This function gets the boolean which tells if we need to show the date separator.
    // By the way, it checks if last item was sent in the same day so it doesn't created a new
    // separator.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GBChatMessage message = items.get(position);
        boolean shouldDisplayDateSeparator = false;
        // Labels are compared ignoring case, so only the first message of each day gets a header.
        // If the previous and current messages carry the same day label, the result is false.
        // Position 0 always gets a header.
        if (position > 0) {
            GBChatMessage previousMessage = items.get(position - 1);
            shouldDisplayDateSeparator = !previousMessage.getTimeSeparator()
                    .equalsIgnoreCase(message.getTimeSeparator());
        } else {
            shouldDisplayDateSeparator = true;
        }

        View view = null;
        // Incoming messages (type 1) get a received cell and all others a sent cell. Each call
        // builds and styles a new cell before filling it.
        if (getItemViewType(position) == 1) {

            view = initReceivedCell(parent.getContext());
            refreshReceivedCell((ChatDetailClassicReceivedMessageCell) view, message, shouldDisplayDateSeparator,
                    position);

        } else {

            view = initSentCell(parent.getContext());
            refreshSentCell((ChatDetailClassicSentMessageCell) view, message, shouldDisplayDateSeparator, position);

        }

        return view;
    }

    /**
     * Styles a new sent cell with the sender settings and the resend listener.
     */
    private View initSentCell(Context pContext) {
        ChatDetailClassicSentMessageCell view = new ChatDetailClassicSentMessageCell(pContext);
        view.initUI(mSectionId, mMessageTypefaceSen, mMessageSizeSen, mMessageColorSen, mDateTypefaceSen,
                mDateSizeSen, mDateColorSen, mDateSeparatorTypeface, mDateSeparatorSize, mDateSeparatorColor,
                mCellBackgroundColorSen, mTemplateType, mResendListener);
        return view;
    }

    /**
     * Sent rows show the current app user's picture URL, read on each refresh.
     */
    private void refreshSentCell(ChatDetailClassicSentMessageCell pView, GBChatMessage pMessage,
            boolean pShouldDisplayDateSeparator, int position) {
        pView.refreshUI(pMessage, GBAppUser.instance().getClassicUser().getProfilePictureUrl(),
                showPicture(pMessage, position), pShouldDisplayDateSeparator, mDefaultIcon);
    }

    /**
     * Received cells take the recipient settings and no resend listener.
     */
    private View initReceivedCell(Context pContext) {
        ChatDetailClassicReceivedMessageCell view = new ChatDetailClassicReceivedMessageCell(pContext);
        view.initUI(mSectionId, mMessageTypefaceRec, mMessageSizeRec, mMessageColorRec, mDateTypefaceRec, mDateSizeRec,
                mDateColorRec, mDateSeparatorTypeface, mDateSeparatorSize, mDateSeparatorColor,
                mCellBackgroundColorRec, mTemplateType);
        return view;
    }

    private void refreshReceivedCell(ChatDetailClassicReceivedMessageCell pView, GBChatMessage pMessage,
            boolean pShouldDisplayDateSeparator, int position) {
        pView.refreshUI(pMessage, other_user_urlpic, showPicture(pMessage, position), pShouldDisplayDateSeparator,
                mDefaultIcon);
    }

    /**
     * Shows the picture only on the last message of a run with the same direction and separator
     * label, so each group carries one picture. Say incoming messages at positions 3, 4 and 5
     * share a day and position 6 is outgoing: 3 and 4 return false and 5 returns true. The final
     * message in the list always returns true.
     */
    private boolean showPicture(GBChatMessage message, int position) {
        boolean show = true;

        if (position + 1 < items.size()) {
            GBChatMessage nextMessage = items.get(position + 1);
            if (message.isIncomingMessage()) {
                show = !nextMessage.isIncomingMessage()
                        || !nextMessage.getTimeSeparator().equalsIgnoreCase(message.getTimeSeparator());
            } else {
                show = nextMessage.isIncomingMessage()
                        || !nextMessage.getTimeSeparator().equalsIgnoreCase(message.getTimeSeparator());
            }
        }


        return show;
    }

    /**
     * Rows are not selectable as list items. Resending goes through the sent cell's own click
     * listener.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

}
