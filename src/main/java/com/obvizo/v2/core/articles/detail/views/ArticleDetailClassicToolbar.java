/*
 * Builds the classic article detail toolbar: a background image with a row of button items
 * configured per section. Each constructor inflates the layout into this view, and initUI must be
 * called afterwards to find the child views, set the background and create the buttons. Button
 * creation walks the section's enabled button indexes, keeping at most the first four. It turns
 * each one into a ClassicToolbarItem wired to the given listener, adds it to the inherited
 * itemsList and places it in the items container. A font-size entry yields a minus and plus pair
 * sharing one nested row, and a favourite entry is skipped when the bookmark module is absent.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.ClassicToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

public class ArticleDetailClassicToolbar extends AbstractToolbar {
    private static final String TAG = ArticleDetailClassicToolbar.class.getSimpleName();

    /**
     * Background and item container are looked up in initUI and stay null until it runs.
     */
    private ImageView background;
    private ViewGroup itemsContainer;

    public ArticleDetailClassicToolbar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true, the layout's views become children of this toolbar, which is why
        // initUI can find them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar, this, true);
    }

    public ArticleDetailClassicToolbar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar, this, true);
    }

    public ArticleDetailClassicToolbar(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar, this, true);
    }

    public void initUI(final Context context, final String sectionId, final CommonToolbarListener listener) {
        background = (ImageView) findViewById(R.id.toolbar_background);
        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

        // The section's toolbar colour, with its opacity applied, is passed along with the
        // background image URL to build the drawable shown behind the buttons.
        final int articleDetailtoolbarbackgroundcolor = UiUtils.addOpacity(
                Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(sectionId),
                Settings.getGbsettingsSectionDetailToolbarOpacity(sectionId));
        Drawable drawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(sectionId),
                articleDetailtoolbarbackgroundcolor);
        background.setImageDrawable(drawable);


        List<Integer> buttonsIdx = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
        // The enabled index list is trimmed in place to its first four entries; for example, [0,
        // 2, 3, 5, 6] becomes [0, 2, 3, 5]. The cap counts indexes, not items: a font-size index
        // adds two items, and a skipped favourite leaves a gap, so between zero and five items can
        // result.
        while (buttonsIdx.size() > 4) { // Remove extra buttons
            buttonsIdx.remove(buttonsIdx.size() - 1);
        }
        for (int index : buttonsIdx) {
            ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, index);
            Bitmap image;
            ClassicToolbarItem itemView;
            switch (type) {
                case FONTSIZE:
                    final LinearLayout plusminusLayout = new LinearLayout(context);
                    // The nested row fills its parent and gets a layout weight of 1, and it holds
                    // both font buttons.
                    plusminusLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));

                    String imagemurl = Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(sectionId, index);
                    image = DataManager.instance().getSettingsBitmap(imagemurl);

                    // The minus item is added before the plus item. Because a LinearLayout is
                    // horizontal by default, minus sits to the left of plus, and both also go into
                    // itemsList in that order.
                    itemView = new ClassicToolbarItem(context);
                    itemView.initUI(sectionId, context, image, listener, CommonToolbarItem.ItemType.FONT_MINUS);
                    itemsList.add(itemView);
                    plusminusLayout.addView(itemView);

                    imagemurl = Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(sectionId, index);
                    image = DataManager.instance().getSettingsBitmap(imagemurl);

                    itemView = new ClassicToolbarItem(context);
                    itemView.initUI(sectionId, context, image, listener, CommonToolbarItem.ItemType.FONT_PLUS);
                    itemsList.add(itemView);
                    plusminusLayout.addView(itemView);

                    itemsContainer.addView(plusminusLayout);
                    break;

                case COMMENT:
                    imagemurl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);
                    image = DataManager.instance().getSettingsBitmap(imagemurl);

                    itemView = new ClassicToolbarItem(context);
                    itemView.initUI(sectionId, context, image, listener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(itemView);
                    itemsContainer.addView(itemView);
                    break;

                case FAVORITE:
                    // Inside the loop, continue skips to the next index, so no favourite button or
                    // list entry is created without the bookmark module.
                    if (!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        continue;
                    }
                    imagemurl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);
                    image = DataManager.instance().getSettingsBitmap(imagemurl);

                    itemView = new ClassicToolbarItem(context);
                    itemView.initUI(sectionId, context, image, listener, CommonToolbarItem.ItemType.FAVORITE);
                    itemsList.add(itemView);
                    itemsContainer.addView(itemView);
                    break;

                case SHARE:
                    imagemurl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);
                    image = DataManager.instance().getSettingsBitmap(imagemurl);

                    itemView = new ClassicToolbarItem(context);
                    itemView.initUI(sectionId, context, image, listener, CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(itemView);
                    itemsContainer.addView(itemView);
                    break;

                // Unknown and unhandled types only log a warning and add nothing, so the toolbar
                // simply shows fewer buttons.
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
