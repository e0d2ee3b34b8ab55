/*
 * Builds a row of image buttons for a section's detail toolbar from per-section settings, then
 * updates their enabled and visible state for the article on screen. initUI must run first. It
 * reads the section's enabled button indexes and creates one UpToolbarItem per recognised type, or
 * two for font size. It adds each to itemsList and to the inflated container, and keeps references
 * in the button fields. refreshButtonsState reads the same settings again: it resets whichever
 * buttons exist, then re-enables or shows the configured ones. setNumberComments depends on that
 * refresh, since it only badges an enabled comment button.
 */
package com.obvizo.v2.core.searchv4.views;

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
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

/**
 * <b>SearchDetailToolbarUp</b> is the toolbar for search detail pages
 */
public class SearchDetailToolbarUp extends AbstractToolbar {

    /**
     * Tag for the warnings logged when a configured button type is not handled.
     */
    private static final String TAG = SearchDetailToolbarUp.class.getSimpleName();

    /**
     * Filled by initUI from the inflated layout; null until then.
     */
    private ViewGroup itemsContainer;

    /**
     * Each button field stays null unless its type appears in the section's enabled list during
     * initUI, so every later use checks for null. If a type is listed twice, both items are added
     * to the view but the field keeps only the last one.
     */
    private UpToolbarItem mCommentButton;
    private UpToolbarItem mFontMinusButton;
    private UpToolbarItem mFontPlusButton;
    private UpToolbarItem mShareButton;
    private UpToolbarItem mAddButton;
    private UpToolbarItem mFavButton;

    /**
     * Each constructor inflates the same layout with attachToRoot true, so its children become
     * children of this toolbar; initUI's findViewById lookup relies on that.
     */
    public SearchDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar_up, this, true);
    }


    public SearchDetailToolbarUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar_up, this, true);
    }


    public SearchDetailToolbarUp(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    /**
     * Initialize the UI ("mainly the buttons") given the section id<br />
     * Display only the allowed buttons
     *
     * @param context The context
     * @param sectionId The section Id
     * @param listener The callback to catch the buttons actions
     */
    public void initUI(Context context, String sectionId, CommonToolbarListener listener) {

        // Wrap-content parameters make the toolbar size itself to the buttons added below.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

        // Indexes of the section's configured buttons, in the order they are added to the toolbar.
        List<Integer> sectiontoolbarbuttonsenabled = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);

        // At most five configured entries are read: a list of seven indexes yields only the first
        // five. Since font size adds two items, up to six items can appear.
        for (int toolbarbuttonindex = 0; toolbarbuttonindex < sectiontoolbarbuttonsenabled.size() && toolbarbuttonindex < 5; toolbarbuttonindex++) {

            // buttonindex is the configured button slot, not the loop position; type and icon URLs
            // are looked up by this slot.
            int buttonindex = sectiontoolbarbuttonsenabled.get(toolbarbuttonindex);

            SettingsConstants.ToolbarButtonType buttontype = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, buttonindex);

            switch (buttontype) {

                // One font size entry yields two items, minus then plus, each with its own icon
                // URL from the same slot.
                case FONTSIZE:
                    mFontMinusButton = new UpToolbarItem(context);

                    String fontminusiconurl = Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(sectionId, buttonindex);
                    // The icon bitmap is obtained from DataManager by the configured URL before
                    // the item is initialised with it.
                    Bitmap fontminusbitmap = DataManager.instance().getSettingsBitmap(fontminusiconurl);
                    mFontMinusButton.initUI(sectionId, fontminusbitmap, listener, CommonToolbarItem.ItemType.FONT_MINUS);
                    itemsList.add(mFontMinusButton);
                    itemsContainer.addView(mFontMinusButton);

                    mFontPlusButton = new UpToolbarItem(context);
                    String fontpluiconurl = Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(sectionId, buttonindex);
                    Bitmap fontplusbitmap = DataManager.instance().getSettingsBitmap(fontpluiconurl);
                    mFontPlusButton.initUI(sectionId, fontplusbitmap, listener, CommonToolbarItem.ItemType.FONT_PLUS);
                    itemsList.add(mFontPlusButton);
                    itemsContainer.addView(mFontPlusButton);
                    break;
                // The favorite item is created here but refreshButtonsState never changes its
                // state.
                case FAVORITE:
                    mFavButton = new UpToolbarItem(context);
                    String iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, buttonindex);
                    Bitmap bitmap = DataManager.instance().getSettingsBitmap(iconUrl);
                    mFavButton.initUI(sectionId, bitmap, listener, CommonToolbarItem.ItemType.FAVORITE);
                    itemsList.add(mFavButton);
                    itemsContainer.addView(mFavButton);
                    break;
                case SHARE:
                    mShareButton = new UpToolbarItem(context);
                    iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, buttonindex);
                    bitmap = DataManager.instance().getSettingsBitmap(iconUrl);
                    mShareButton.initUI(sectionId, bitmap, listener, CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(mShareButton);
                    itemsContainer.addView(mShareButton);
                    break;
                case COMMENT:
                    mCommentButton = new UpToolbarItem(context);

                    iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, buttonindex);
                    bitmap = DataManager.instance().getSettingsBitmap(iconUrl);
                    mCommentButton.initUI(sectionId, bitmap, listener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(mCommentButton);
                    itemsContainer.addView(mCommentButton);
                    break;
                case ADD:
                    mAddButton = new UpToolbarItem(context);
                    iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, buttonindex);
                    bitmap = DataManager.instance().getSettingsBitmap(iconUrl);
                    mAddButton.initUI(sectionId, bitmap, listener, CommonToolbarItem.ItemType.ADD);
                    itemsList.add(mAddButton);
                    itemsContainer.addView(mAddButton);

                    break;
                // Unknown or unhandled types are logged and add no item, so they take up a loop
                // slot without producing a button.
                case UNKNOWN:
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;
                default:
                    GBLog.w(TAG, "Toolbar button type not managed");
                    break;
            }

        }
    }

    /**
     * Refresh the buttons state according to the current article and section id
     * Init all buttons to disabled
     *
     * @param selectedArticle The article to display with the buttons
     * @param sectionId The section Id
     */
    public void refreshButtonsState(GBItem selectedArticle, String sectionId, boolean isFontSizeChangeable) {

        // Disable or hide all buttons by default
        if (mShareButton != null) {
            // Reset pass: share and comment are disabled but stay visible; both font buttons are
            // disabled and hidden; add is only hidden; favorite is left as it is.
            mShareButton.mImageButton.setEnabled(false);
        }
        if (mCommentButton != null) {
            mCommentButton.mImageButton.setEnabled(false);
        }
        if (mFontMinusButton != null) {
            mFontMinusButton.mImageButton.setEnabled(false);
            mFontMinusButton.setVisibility(GONE);
        }

        if (mFontPlusButton != null) {
            mFontPlusButton.setVisibility(GONE);
            mFontPlusButton.mImageButton.setEnabled(false);
        }

        if (mAddButton != null) {
            mAddButton.setVisibility(GONE);

        }

        // Uses the same settings lookup as initUI, so the buttons switched on here match those
        // created there as long as the settings have not changed.
        List<Integer> sectiontoolbarbuttonsenabled = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);

        // Same five-entry cap as initUI, so the same slots are considered.
        for (int toolbarbuttonindex = 0; toolbarbuttonindex < sectiontoolbarbuttonsenabled.size() && toolbarbuttonindex < 5; toolbarbuttonindex++) {

            int buttonindex = sectiontoolbarbuttonsenabled.get(toolbarbuttonindex);

            SettingsConstants.ToolbarButtonType buttontype = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, buttonindex);

            switch (buttontype) {
                case FONTSIZE:
                    // Configured font buttons are always made visible again, but they are enabled
                    // only when isFontSizeChangeable is true. Otherwise they show in the disabled
                    // state from the reset pass.
                    if (mFontMinusButton != null && mFontPlusButton != null) {
                        mFontMinusButton.setVisibility(VISIBLE);
                        mFontPlusButton.setVisibility(VISIBLE);
                        if (isFontSizeChangeable) {
                            mFontMinusButton.mImageButton.setEnabled(true);
                            mFontPlusButton.mImageButton.setEnabled(true);
                        }

                    }
                    break;

                case SHARE:
                    if (mShareButton != null) {
                        mShareButton.mImageButton.setEnabled(true);
                    }
                    break;
                case COMMENT:
                    if (mCommentButton != null) {
                        mCommentButton.mImageButton.setEnabled(true);
                    }
                    break;
                case ADD:

                    // The add button is shown only for GBEvent articles; for any other item it
                    // stays GONE from the reset pass.
                    if (mAddButton != null && selectedArticle instanceof GBEvent) {
                        mAddButton.setVisibility(VISIBLE);
                    }

                    break;
                // Favorite and any other type need no per-article refresh.
                case FAVORITE:
                default:
                    break;
            }

        }
    }

    /**
     * Change the comment number badge to reflect the number of comments
     *
     * @param number The current number of comments
     */
    public void setNumberComments(int number) {
        // A count of zero or less leaves any existing badge untouched rather than clearing it.
        // Because of the isEnabled check, a badge is set only after refreshButtonsState has
        // enabled the comment button.
        if (number > 0) {
            if (mCommentButton != null && mCommentButton.mImageButton.isEnabled()) {
                mCommentButton.setBadgeNumber(number);
            }
        }
    }

}
