/*
 * Builds the compact article detail toolbar for one section: the constructors inflate a fixed
 * layout, and initUI then sizes the toolbar to wrap its content and fills its items container from
 * settings. It reads the section's enabled button indices, looks up each one's button type, and
 * adds UpToolbarItem views to both the inherited itemsList and the container. At most five indices
 * are considered, in list order.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem.ItemType;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class ArticleDetailToolbarUp extends AbstractToolbar {

    private final static String TAG = ArticleDetailToolbarUp.class
            .getSimpleName();

    /**
     * Found in initUI, so it is null before that call; every created item is added here directly,
     * with no wrapper views.
     */
    private ViewGroup itemsContainer;

    /**
     * Each constructor inflates the layout into this view with attachToRoot true, which initUI's
     * findViewById relies on.
     */
    public ArticleDetailToolbarUp(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(
                R.layout.article_detail_toolbar_up, this, true);
    }

    public ArticleDetailToolbarUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(
                R.layout.article_detail_toolbar_up, this, true);
    }

    public ArticleDetailToolbarUp(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(
                R.layout.article_detail_toolbar_up, this, true);
    }

    @Override
    public void initUI(Context context, String sectionId, CommonToolbarListener listener) {

        // Replaces any layout params set on this toolbar before initUI with wrap-content in both
        // directions.
        this.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);
        List<Integer> itemsEnableIndices = Settings
                .getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);

        // Only the first 5 enabled buttons are displayed

        int counter = 0;
        // The cap counts enabled indices, not views. For types [FAVORITE without bookmark module,
        // SHARE, FONTSIZE, COMMENT, SHARE, COMMENT], the first five indices are used and the views
        // added are share, minus, plus, comment and share; the last comment is dropped.
        final int maxButtons = 5;

        while (counter < itemsEnableIndices.size()
                && counter < maxButtons) {
            int itemIndice = itemsEnableIndices.get(counter);
            
            SettingsConstants.ToolbarButtonType buttonType = Settings
                    .getGbsettingsSectionDetailToolbarButtonType(sectionId,
                            itemIndice);

            switch (buttonType) {
            case FAVORITE:
                // When the bookmark module is absent, the favorite index still uses one of the
                // five slots but adds nothing.
                if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                    UpToolbarItem favoriteItem = new UpToolbarItem(context);
                    String favoriteIconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, itemIndice);
                    favoriteItem.initUI(sectionId, DataManager.instance().getSettingsBitmap(favoriteIconUrl), listener, ItemType.FAVORITE);
                    itemsList.add(favoriteItem);
                    itemsContainer.addView(favoriteItem);
                }
                break;

            case SHARE:
                UpToolbarItem shareItem = new UpToolbarItem(context);
                String shareIconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, itemIndice);
                shareItem.initUI(sectionId, DataManager.instance()
                        .getSettingsBitmap(shareIconUrl), listener,
                        ItemType.SHARE);
                itemsList.add(shareItem);
                itemsContainer.addView(shareItem);
                break;

            // Both font-size items go straight into the container, minus before plus, so one index
            // adds two views.
            case FONTSIZE:

                UpToolbarItem fontMinusItem = new UpToolbarItem(context);
                String fontMinusUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(sectionId, itemIndice);
                fontMinusItem.initUI(sectionId, DataManager.instance().getSettingsBitmap(fontMinusUrl), listener, ItemType.FONT_MINUS);
                itemsList.add(fontMinusItem);
                itemsContainer.addView(fontMinusItem);

                UpToolbarItem fontPlusItem = new UpToolbarItem(context);
                String fontPlusUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(sectionId, itemIndice);
                fontPlusItem.initUI(sectionId, DataManager.instance().getSettingsBitmap(fontPlusUrl), listener, ItemType.FONT_PLUS);
                itemsList.add(fontPlusItem);
                itemsContainer.addView(fontPlusItem);
                break;

            case COMMENT:

                UpToolbarItem commentItem = new UpToolbarItem(context);
                String commentIconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, itemIndice);
                commentItem.initUI(sectionId, DataManager.instance().getSettingsBitmap(commentIconUrl), listener, ItemType.COMMENT);
                itemsList.add(commentItem);
                itemsContainer.addView(commentItem);

                break;

            // Unknown and unhandled types are logged and still consume a slot.
            case UNKNOWN:
                GBLog.w(TAG, "Toolbar button type unknown");
                break;

            default:
                GBLog.w(TAG, "Toolbar button type not managed");
                break;
            }

            // The counter rises once per pass whatever the case did, so the loop runs exactly
            // min(size, 5) times.
            counter ++;
        }

    }

}
