/*
 * Builds the bookmark detail toolbar from a section's settings. initUI walks the section's enabled
 * button indexes in order, creates an UpToolbarItem for each known type (FONTSIZE yields a minus
 * and a plus button), and adds each to itemsList and to the inflated container.
 * refreshButtonsState first disables the share, comment and font buttons, then re-enables those
 * whose type appears in the settings, the font pair only when the content has HTML. Buttons exist
 * only after initUI; before that every field is null and refreshButtonsState changes nothing. The
 * favorite button is left alone by the refresh.
 */
package com.obvizo.v2.core.bookmarks.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

public class BookmarkDetailToolbarUp extends AbstractToolbar {

    private static final String TAG = BookmarkDetailToolbarUp.class.getSimpleName();

    private ViewGroup itemsContainer;
    /**
     * Each button field is set by initUI only when its type is in the section's settings and stays
     * null otherwise, which every use in refreshButtonsState checks.
     */
    private UpToolbarItem mShareButton;
    private UpToolbarItem mFontPlusButton;
    private UpToolbarItem mFontMinusButton;
    private UpToolbarItem mCommentButton;
    private UpToolbarItem mFavButton;

    /**
     * Each constructor inflates the same layout and attaches it to this view; initUI later finds
     * the toolbar_items container inside it.
     */
    public BookmarkDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public BookmarkDetailToolbarUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public BookmarkDetailToolbarUp(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public void initUI(Context pContext, String pSectionID, CommonToolbarListener pListener){

        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

        // Buttons are appended to the container in this list's order.
        List<Integer> mSettingsOrder = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(pSectionID);
        SettingsConstants.ToolbarButtonType mButtonType;

        Bitmap mBtnBitmap = null;
        String mURL = null;

        // At most the first five entries are read, e.g. seven enabled indexes still yield five
        // entries; since FONTSIZE adds two views, the toolbar can hold up to six buttons.
        for (int i = 0; i < mSettingsOrder.size() && i < 5; i++)
        {
            int index = mSettingsOrder.get(i);
            // The type is looked up by the stored settings index, not by the loop position i.
            mButtonType = Settings.getGbsettingsSectionDetailToolbarButtonType(pSectionID, index);

            switch(mButtonType)
            {
                case SHARE :
                    mShareButton = new UpToolbarItem(pContext);
                    mURL = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionID, index);
                    // mURL and mBtnBitmap are reused on every iteration, each time refilled from
                    // the icon URL of the current index.
                    mBtnBitmap = DataManager.instance().getSettingsBitmap(mURL);
                    mShareButton.initUI(pSectionID, mBtnBitmap, pListener, CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(mShareButton);
                    itemsContainer.addView(mShareButton);
                    break;
                case FAVORITE :
                    mFavButton =  new UpToolbarItem(pContext);
                    mURL = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionID, index);
                    mBtnBitmap = DataManager.instance().getSettingsBitmap(mURL);
                    mFavButton.initUI(pSectionID, mBtnBitmap, pListener, CommonToolbarItem.ItemType.FAVORITE);
                    itemsList.add(mFavButton);
                    itemsContainer.addView(mFavButton);
                    break;
                case COMMENT :
                    mCommentButton = new UpToolbarItem(pContext);
                    mURL = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(pSectionID, index);
                    mBtnBitmap = DataManager.instance().getSettingsBitmap(mURL);
                    mCommentButton.initUI(pSectionID, mBtnBitmap, pListener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(mCommentButton);
                    itemsContainer.addView(mCommentButton);
                    break;
                case FONTSIZE :

                    // One FONTSIZE entry supplies separate minus and plus icon URLs for the same
                    // index; the minus button is added first.
                    mFontMinusButton = new UpToolbarItem(pContext);
                    mURL = Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(pSectionID, index);
                    mBtnBitmap = DataManager.instance().getSettingsBitmap(mURL);
                    mFontMinusButton.initUI(pSectionID, mBtnBitmap, pListener, CommonToolbarItem.ItemType.FONT_MINUS);
                    itemsList.add(mFontMinusButton);
                    itemsContainer.addView(mFontMinusButton);

                    mFontPlusButton = new UpToolbarItem(pContext);
                    mURL = Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(pSectionID, index);
                    mBtnBitmap = DataManager.instance().getSettingsBitmap(mURL);
                    mFontPlusButton.initUI(pSectionID, mBtnBitmap, pListener, CommonToolbarItem.ItemType.FONT_PLUS);
                    itemsList.add(mFontPlusButton);
                    itemsContainer.addView(mFontPlusButton);

                    break;

                // Unknown or unhandled types are logged and produce no view.
                case UNKNOWN :
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;
                default:
                    GBLog.w(TAG, "Toolbar button type not managed");
                    break;
            }
        }

    }

    /**
     * Disabling everything first means a button whose type no longer appears among the enabled
     * indexes ends up disabled; only types found in the second pass are turned back on.
     */
    public void refreshButtonsState(String pSectionId, boolean pHasHtml){

        /** On desactive les boutons qu on veut desactiver selon l etat actuel */
        if(mShareButton != null)
        {
            mShareButton.mImageButton.setEnabled(false);
        }
        if(mCommentButton != null)
        {
            mCommentButton.mImageButton.setEnabled(false);
        }
        if(mFontMinusButton != null)
        {
            mFontMinusButton.mImageButton.setEnabled(false);
        }
        if(mFontPlusButton != null)
        {
            mFontPlusButton.mImageButton.setEnabled(false);
        }

        /** On cherche les boutons enabled */
        List<Integer> mSettingsOrder = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(pSectionId);
        SettingsConstants.ToolbarButtonType mButtonType;

        // The same five-entry cap as initUI keeps both walks over the same settings entries.
        for(int i = 0; i < mSettingsOrder.size() && i < 5; i++)
        {
            int index = mSettingsOrder.get(i);
            mButtonType = Settings.getGbsettingsSectionDetailToolbarButtonType(pSectionId, index);

            switch(mButtonType)
            {
                case SHARE :
                    if(mShareButton != null)
                        mShareButton.mImageButton.setEnabled(true);
                    break;
                case COMMENT :
                    if(mCommentButton != null)
                        mCommentButton.mImageButton.setEnabled(true);
                    break;
                case FONTSIZE :
                    // The font pair is enabled only when the content has HTML and both buttons
                    // exist; otherwise both stay disabled from the first pass.
                    if(pHasHtml && mFontMinusButton != null && mFontPlusButton != null)
                    {
                        mFontMinusButton.mImageButton.setEnabled(true);
                        mFontPlusButton.mImageButton.setEnabled(true);
                    }
                    break;

                // FAVORITE and UNKNOWN land here, so the favorite button keeps whatever state it
                // had.
                default :
                {
                    break;
                }
            }
        }
    }
}
