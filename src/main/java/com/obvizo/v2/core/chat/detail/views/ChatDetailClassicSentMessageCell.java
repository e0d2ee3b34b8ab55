/*
 * A sent chat message row that adds an error bullet so a failed message can be resent. initUI must
 * run before refreshUI. initUI looks up the child views, styles the text, bullet and bubble,
 * stores the template and resend listener, and adapts the icon to the template. refreshUI sets the
 * text, time, picture and day separator. For a message in error it also shows the bullet and makes
 * the whole cell clickable, handing that message to the listener.
 */
package com.obvizo.v2.core.chat.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

public class ChatDetailClassicSentMessageCell extends GBRelativeLayout {

    private TextView mDateSeparator;

    private RoundedImageView mProfileIcon;

    private TextView mMessage;

    private TextView mMessageDate;

    /**
     * Visible only for messages in error. Its content description comes from the language strings,
     * so screen readers announce it as the resend control.
     */
    private TextView mErrorBullet;

    /**
     * Kept from initUI so refreshUI leaves the icon untouched under the no-picture template.
     */
    private SettingsConstants.TemplateType mTemplateType;

    /**
     * Classic resending message listener.
     */
    private GBChatApiManager.GBChatOne2OneResendMessageClickListener mResendMessageListener;

    public ChatDetailClassicSentMessageCell(Context context) {
        super(context);
        init();
    }

    public ChatDetailClassicSentMessageCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ChatDetailClassicSentMessageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the sent layout as children of this view; initUI later finds them by id.
     */
    private void init() {
        Context context = getContext();
        LayoutInflater li = LayoutInflater.from(context);
        View layout = li.inflate(R.layout.chat_message_detail_sent, this, true);
    }

    public void initUI(String pSectionId, Typeface pMessageTypeface, int pMessageSize, int pMessageColor,
            Typeface pDateTypeface, int pDateSize, int pDateColor, Typeface pDateSeparatorTypeface,
            int pDateSeparatorSize, int pDateSeparatorColor, int pCellBackgroundColor,
            SettingsConstants.TemplateType pTemplateType,
            GBChatApiManager.GBChatOne2OneResendMessageClickListener pResendMessageListener) {

        int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
        boolean isRtl = Settings.getGbsettingsSectionsIsrtl(pSectionId);
        // Right-to-left direction comes from the section setting.
        setIsRtl(isRtl);

        mTemplateType = pTemplateType;
        mResendMessageListener = pResendMessageListener;
        mDateSeparator = (TextView) findViewById(R.id.textview_date_messages);
        mProfileIcon = (RoundedImageView) findViewById(R.id.user_icon_round);
        LinearLayout messageLayout = (LinearLayout) findViewById(R.id.message_layout);
        mMessage = (TextView) findViewById(R.id.message_textView);
        mMessageDate = (TextView) findViewById(R.id.message_date_textview);
        mErrorBullet = (TextView) findViewById(R.id.error_bullet);

        mErrorBullet.setContentDescription(Languages.getAccessibilityChatResentMessageButton());

        mMessage.setTextColor(pMessageColor);
        mMessage.setTypeface(pMessageTypeface);
        mMessage.setTextSize(pMessageSize);
        mMessageDate.setTextColor(pDateColor);
        mMessageDate.setTypeface(pDateTypeface);
        mMessageDate.setTextSize(pDateSize);

        mDateSeparator.setTextColor(pDateSeparatorColor);
        mDateSeparator.setTypeface(pDateSeparatorTypeface);
        mDateSeparator.setTextSize(pDateSeparatorSize);

        // The bullet is an oval of a fixed color with white text, whatever the section settings
        // are.
        GradientDrawable errorBulletDrawBg = UiUtils.createOvalBackground(Color.parseColor("#c0392b"));

        mErrorBullet.setBackground(errorBulletDrawBg);
        mErrorBullet.setTextColor(Color.WHITE);

        // The square template gets 0 dp corners and any other template 3 dp, both filled with the
        // opacity-adjusted color.
        messageLayout.setBackground(
                pTemplateType == SettingsConstants.TemplateType.CHAT_DETAIL_SQUARE ? UiUtils.createRectangleBackground(pCellBackgroundColor,
                        UiUtils.convertDpToPixel(0, getContext()))
                        : UiUtils.createRectangleBackground(pCellBackgroundColor,
                                UiUtils.convertDpToPixel(3, getContext())));

        // Icon radius is 0 for square and 1 for rounded or any other template. Under the
        // no-picture template the icon is hidden for good.
        switch (pTemplateType) {
            case CHAT_DETAIL_SQUARE:
                mProfileIcon.setImageRadius(0);
                break;
            case CHAT_DETAIL_ROUNDED:
                mProfileIcon.setImageRadius(1);
                break;
            case CHAT_DETAIL_NO_PIC:
                mProfileIcon.setVisibility(View.GONE);
                ((ViewGroup) findViewById(R.id.layoutChatMessageSentIconContainer)).setMinimumWidth(0);
                break;
            default:
                mProfileIcon.setImageRadius(1);
        }
    }

    public void refreshUI(final GBChatMessage pMessage, String pOtherUserProfilePicture, boolean pAddImage,
            boolean pShouldDisplayDateSeparator, Bitmap pDefaultIcon) {
        mMessageDate.setText(pMessage.getDateMsg());
        mMessage.setText(pMessage.getMessage());
        final String urlPic = pOtherUserProfilePicture;
        // Unlike the received cell, a hidden picture is set GONE, so it frees its space.
        if (mTemplateType != SettingsConstants.TemplateType.CHAT_DETAIL_NO_PIC) {
            if (pAddImage) {
                mProfileIcon.setVisibility(View.VISIBLE);
                DataManager.instance().loadItemImage(urlPic, mProfileIcon, pDefaultIcon);
            } else {
                mProfileIcon.setVisibility(View.GONE);
            }
        }
        if (pShouldDisplayDateSeparator) {
            mDateSeparator.setVisibility(View.VISIBLE);
            mDateSeparator.setText(pMessage.getTimeSeparator());
        } else {
            mDateSeparator.setVisibility(View.GONE);
        }
        // If message is in error, display error icon & enable click to resend message
        if (pMessage.isMessageInError()) {
            mErrorBullet.setVisibility(View.VISIBLE);
            // Each refresh either sets a handler for this message or clears it, so the cell never
            // keeps a handler for a different message. pMessage is final so the handler can
            // capture it.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener, a click on an errored message does nothing.
                    if (mResendMessageListener != null) {
                        mResendMessageListener.onErrorMessageClicked(pMessage);
                    }
                }
            });
        } else {
            mErrorBullet.setVisibility(View.GONE);
            setOnClickListener(null);
        }
    }
}
