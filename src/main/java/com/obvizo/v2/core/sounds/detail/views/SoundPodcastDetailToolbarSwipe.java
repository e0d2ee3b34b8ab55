/*
 * Builds the swipe-style detail toolbar for a sound podcast section. The constructors inflate
 * article_detail_toolbar_swipe, and initUI fills it from the section's Settings: it paints the
 * toolbar white, sets the configured background image or color on a separate image view, and turns
 * each enabled button index into a ToolbarSwipeItem. Each item is added to the inherited itemsList
 * and to the layout's item container. There is no show or hide logic, and the container is only
 * held locally during initUI.
 */
package com.obvizo.v2.core.sounds.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.ToolbarSwipeItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

public class SoundPodcastDetailToolbarSwipe extends AbstractToolbar
{
    private static final String TAG = SoundPodcastDetailToolbarSwipe.class.getSimpleName(); 

    public SoundPodcastDetailToolbarSwipe(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    //    Init the layout
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_swipe, this, true);
    }


    public SoundPodcastDetailToolbarSwipe(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        //Init the layout
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_swipe, this, true);       
    }


    public SoundPodcastDetailToolbarSwipe(Context context)
    {
        super(context);
        //Init the layout
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_swipe, this, true);       
    }


    public void initUI(Context context, String sectionIndex, AbstractToolbar.CommonToolbarListener listener)
    {
        ToolbarSwipeItem view;
        Bitmap icon;
        String iconUrl;
        CommonToolbarItem.ItemType buttonType;
        SettingsConstants.ToolbarButtonType toolbarButtonType;
        // White is set on the toolbar view itself, behind the image view that shows the configured
        // background.
        setBackgroundColor(Color.WHITE);
        ImageView imageView = (ImageView)findViewById(R.id.toolbar_background_swipe);
        ViewGroup container = (ViewGroup)findViewById(R.id.toolbar_items_swipe);
        // The configured color is passed to getDefaultDrawable as is, with no opacity applied,
        // together with the background image URL.
        int color = Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(sectionIndex);

        Drawable drawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(sectionIndex), color);

        imageView.setImageDrawable(drawable);

        //Init items
        for (Integer index : Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionIndex))
        {
            toolbarButtonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionIndex, index);
            // Only COMMENT, FAVORITE, PURCHASE and SHARE produce an item. UNKNOWN and any other
            // type are logged and skipped, and buttonType is assigned on every branch that reaches
            // item creation.
            switch (toolbarButtonType)
            {
                default:
                    GBLog.w(TAG, "Toolbar button type not managed");
                    continue;


                case UNKNOWN:
                    GBLog.w(TAG, "Toolbar button type unknown");
                    continue;

                case COMMENT:
                    buttonType = CommonToolbarItem.ItemType.COMMENT;
                    break;

                // A favorite button appears only when the BOOKMARK module is present; otherwise
                // the index is skipped silently.
                case FAVORITE:
                    //Add bookmark if present
                    if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK))
                    {
                        buttonType = CommonToolbarItem.ItemType.FAVORITE;
                    }
                    else
                    {
                        continue;
                    }
                    break;

                case PURCHASE:
                    buttonType = CommonToolbarItem.ItemType.PURCHASE;
                    break;

                case SHARE:
                    buttonType = CommonToolbarItem.ItemType.SHARE;
                    break;
            }

            iconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionIndex, index);

            // The icon bitmap is fetched through the DataManager instance, using the URL
            // configured for this button index.
            icon = DataManager.instance().getSettingsBitmap(iconUrl);
            view = new ToolbarSwipeItem(context);
            view.initUI(sectionIndex, context, icon, listener, buttonType);
            // Items are kept in itemsList in the same order as they are added to the container,
            // which follows the enabled indexes.
            itemsList.add(view);
            container.addView(view);
        }
    }
}
