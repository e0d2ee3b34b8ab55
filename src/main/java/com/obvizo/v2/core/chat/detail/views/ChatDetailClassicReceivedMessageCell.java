/*
 * A received chat message row, inflated from its own layout, styled once and then filled per
 * message. initUI must run before refreshUI. initUI looks up the child views, applies fonts, sizes
 * and colors, sets the bubble background and sets up the profile icon for the template. refreshUI
 * sets the message text and time, shows or blanks the sender's picture and toggles the day
 * separator.
 */
package com.obvizo.v2.core.chat.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

public class ChatDetailClassicReceivedMessageCell extends GBRelativeLayout {

    /**
     * These child views are found in initUI, so they stay null until it has run.
     */
    private TextView mDateSeparator;

    private RoundedImageView mProfileIcon;

    private TextView mMessage;

    private TextView mMessageDate;

    /**
     * Kept from initUI so refreshUI leaves the icon untouched under the no-picture template.
     */
    private SettingsConstants.TemplateType mTemplateType;

    public ChatDetailClassicReceivedMessageCell(Context context) {
        super(context);
        init();
    }

    public ChatDetailClassicReceivedMessageCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ChatDetailClassicReceivedMessageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the layout as children of this view; initUI later finds them by id.
     */
    private void init() {
        Context context = getContext();
        LayoutInflater li = LayoutInflater.from(context);
        View layout = li.inflate(R.layout.chat_message_detail_received, this, true);
    }

    public void initUI(String pSectionId, Typeface pMessageTypeface, int pMessageSize, int pMessageColor,
            Typeface pDateTypeface, int pDateSize, int pDateColor, Typeface pDateSeparatorTypeface,
            int pDateSeparatorSize, int pDateSeparatorColor, int pCellBackgroundColor,
            SettingsConstants.TemplateType pTemplateType) {

        int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
        // Right-to-left direction comes from the section setting, and the padding from a shared
        // dimension on all four sides.
        boolean isRtl = Settings.getGbsettingsSectionsIsrtl(pSectionId);
        setIsRtl(isRtl);
        setPadding(padding, padding, padding, padding);

        mTemplateType = pTemplateType;
        mDateSeparator = (TextView) findViewById(R.id.textview_date_messages);
        mProfileIcon = (RoundedImageView) findViewById(R.id.user_icon_round);
        LinearLayout messageLayout = (LinearLayout) findViewById(R.id.message_layout);
        mMessage = (TextView) findViewById(R.id.message_textView);
        mMessageDate = (TextView) findViewById(R.id.message_date_textview);

        mMessage.setTextColor(pMessageColor);
        mMessage.setTypeface(pMessageTypeface);
        mMessage.setTextSize(pMessageSize);
        mMessageDate.setTextColor(pDateColor);
        mMessageDate.setTypeface(pDateTypeface);
        mMessageDate.setTextSize(pDateSize);
        mDateSeparator.setTextColor(pDateSeparatorColor);
        mDateSeparator.setTypeface(pDateSeparatorTypeface);
        mDateSeparator.setTextSize(pDateSeparatorSize);
        // The square template gets 0 dp corners and any other template 3 dp, both filled with the
        // opacity-adjusted color.
        messageLayout.setBackground(
                pTemplateType == SettingsConstants.TemplateType.CHAT_DETAIL_SQUARE ? UiUtils.createRectangleBackground(pCellBackgroundColor,
                        UiUtils.convertDpToPixel(0, getContext()))
                        : UiUtils.createRectangleBackground(pCellBackgroundColor,
                                UiUtils.convertDpToPixel(3, getContext())));

        // Icon radius is 0 for square and 1 for rounded or any other template. The no-picture
        // template hides the icon here, and it stays hidden because refreshUI skips it under that
        // template.
        switch (pTemplateType) {
            case CHAT_DETAIL_SQUARE:
                mProfileIcon.setImageRadius(0);
                break;
            case CHAT_DETAIL_ROUNDED:
                mProfileIcon.setImageRadius(1);
                break;
            case CHAT_DETAIL_NO_PIC:
                mProfileIcon.setVisibility(View.GONE);
                break;

            default:
                mProfileIcon.setImageRadius(1);
        }
    }

    public void refreshUI(GBChatMessage pMessage, String pOtherUserProfilePicture, boolean pAddImage,
            boolean pShouldDisplayDateSeparator, Bitmap pDefaultIcon) {
        mMessageDate.setText(pMessage.getDateMsg());
        mMessage.setText(pMessage.getMessage());
        String urlPic = pOtherUserProfilePicture;
        // A hidden picture is set INVISIBLE rather than GONE, so the icon keeps its space and a
        // bubble without a picture sits where one with a picture would.
        if (mTemplateType != SettingsConstants.TemplateType.CHAT_DETAIL_NO_PIC) {
            if (pAddImage) {
                mProfileIcon.setVisibility(View.VISIBLE);
                DataManager.instance().loadItemImage(urlPic, mProfileIcon, pDefaultIcon);
            } else {
                mProfileIcon.setVisibility(View.INVISIBLE);
            }
        }
        // The separator shows the message's own day label, which the adapter has already compared
        // with the previous message.
        if (pShouldDisplayDateSeparator) {
            mDateSeparator.setVisibility(View.VISIBLE);
            mDateSeparator.setText(pMessage.getTimeSeparator());
        } else {
            mDateSeparator.setVisibility(View.GONE);
        }
    }



}
