/*
 * Builds the swipe variant of the article detail toolbar for one section from settings: the
 * constructors inflate a fixed layout, and initUI must then be called to find its background image
 * and items container and fill them. initUI sets the background from the section's configured
 * image URL and color, then walks the enabled button indices in order and turns each index's
 * button type into one or more ToolbarSwipeItem views. Each created item goes both into the
 * inherited itemsList and into the container, so the two stay in step item by item.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem.ItemType;
import com.obvizo.v2.core.common.views.toolbars.ToolbarSwipeItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class ArticleDetailToolbarSwipe extends AbstractToolbar {

    private final static String TAG = ArticleDetailToolbarSwipe.class
            .getSimpleName();

    /**
     * Assigned only in initUI, so it is null until that call; it shows the section's toolbar
     * background drawable.
     */
    private ImageView background;
    /**
     * Holds one child per displayed button, except for a font-size button, which adds a single
     * wrapper holding two items.
     */
    private ViewGroup itemsContainer;

    /**
     * All three constructors inflate with attachToRoot true, so the layout's views become children
     * of this toolbar and the findViewById calls in initUI can find them.
     */
    public ArticleDetailToolbarSwipe(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(
                R.layout.article_detail_toolbar_swipe, this, true);
    }

    public ArticleDetailToolbarSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(
                R.layout.article_detail_toolbar_swipe, this, true);
    }

    public ArticleDetailToolbarSwipe(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(
                R.layout.article_detail_toolbar_swipe, this, true);
    }
    
    @Override
    public void initUI(Context context, String sectionId, CommonToolbarListener listener) {

        // A base white is set on the toolbar view itself, separate from the drawable placed in the
        // background image view.
        this.setBackgroundColor(Color.WHITE);

        background = (ImageView) findViewById(R.id.toolbar_background_swipe);
        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items_swipe);

        // Background init
        int backgroundColor = Settings
                .getGbsettingsSectionDetailToolbarBackgroundcolor(sectionId);
        String backgroundImageUrl = Settings
                .getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(sectionId);
        // The section's background image URL and background color are passed together to
        // DataManager.getDefaultDrawable, which supplies the single drawable shown.
        Drawable bgDrawable = DataManager.getDefaultDrawable(backgroundImageUrl,
                backgroundColor);
        background.setImageDrawable(bgDrawable);

        // Items init
        List<Integer> itemsIndices = Settings
                .getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);

        // Every enabled index is handled, in list order and with no cap on count. Views are
        // appended, so anything already in the container stays.
        for (Integer itemIndice : itemsIndices) {
            SettingsConstants.ToolbarButtonType buttonType = Settings
                    .getGbsettingsSectionDetailToolbarButtonType(sectionId,
                            itemIndice);

            switch (buttonType) {
            case FAVORITE:
                // Without the bookmark module, a favorite index adds nothing at all.
                if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                    final String imageUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, itemIndice);
                    final Bitmap iconBitmap = DataManager.instance().getSettingsBitmap(imageUrl);
                    final ToolbarSwipeItem favoriteItem = new ToolbarSwipeItem(context);
                    favoriteItem.initUI(sectionId, context, iconBitmap, listener, ItemType.FAVORITE);
                    itemsList.add(favoriteItem);
                    itemsContainer.addView(favoriteItem);
                }
                break;

            case SHARE:
                String shareUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, itemIndice);
                Bitmap shareIcon = DataManager.instance().getSettingsBitmap(shareUrl);
                ToolbarSwipeItem shareItem = new ToolbarSwipeItem(context);
                shareItem.initUI(sectionId, context, shareIcon, listener, ItemType.SHARE);
                itemsList.add(shareItem);
                itemsContainer.addView(shareItem);
                break;

            // One font-size index yields two items, minus then plus, stacked in a vertical,
            // full-width, horizontally centered wrapper with a top margin from resources. Only the
            // wrapper joins the container while both items join itemsList. For enabled types
            // [SHARE, FONTSIZE], itemsList ends with 3 entries but the container with 2 children.
            case FONTSIZE:

                LinearLayout fontLayout = new LinearLayout(context);
                fontLayout.setOrientation(LinearLayout.VERTICAL);
                fontLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams fontLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                fontLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_swipe_icon_margin_top);
                fontLayout.setLayoutParams(fontLayoutParams);

                // The minus and plus icons come from their own settings keys, not the single icon
                // key used by the other button types.
                String fontMinusUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(sectionId, itemIndice);
                Bitmap fontMinusIcon = DataManager.instance().getSettingsBitmap(fontMinusUrl);
                ToolbarSwipeItem fontMinusItem = new ToolbarSwipeItem(context);
                fontMinusItem.initUI(sectionId, context, fontMinusIcon, listener, ItemType.FONT_MINUS);
                itemsList.add(fontMinusItem);
                fontLayout.addView(fontMinusItem);

                String fontPlusUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(sectionId, itemIndice);
                Bitmap fontPlusIcon = DataManager.instance().getSettingsBitmap(fontPlusUrl);
                ToolbarSwipeItem fontPlusItem = new ToolbarSwipeItem(context);
                fontPlusItem.initUI(sectionId, context, fontPlusIcon, listener, ItemType.FONT_PLUS);
                itemsList.add(fontPlusItem);
                fontLayout.addView(fontPlusItem);

                itemsContainer.addView(fontLayout);
                break;

            case COMMENT:
                final String commentUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, itemIndice);
                final Bitmap commentBitmap = DataManager.instance().getSettingsBitmap(commentUrl);
                final ToolbarSwipeItem commentItem = new ToolbarSwipeItem(context);
                commentItem.initUI(sectionId, context, commentBitmap, listener, ItemType.COMMENT);
                itemsList.add(commentItem);
                itemsContainer.addView(commentItem);
                break;

            // Unknown and unhandled types are only logged; the index contributes no item and the
            // loop continues.
            case UNKNOWN:
                GBLog.w(TAG, "Toolbar button type unknown");
                break;

            default:
                GBLog.w(TAG, "Toolbar button type not managed");
                break;
            }
        }
    }

}
