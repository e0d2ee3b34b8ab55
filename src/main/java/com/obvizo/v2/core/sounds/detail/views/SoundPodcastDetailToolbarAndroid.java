/*
 * Shows the detail toolbar for a sound podcast section as a row of buttons whose background and
 * items come from Settings for that section, and animates the row in and out. The constructors
 * inflate article_detail_toolbar_android. initUI stores the items container in itemsContainer,
 * paints its background and fills it with ToolbarAndroidItem views, which are also recorded in the
 * inherited itemsList. toggleToolbar and hideToolbar both read that field, so initUI has to run
 * before either of them.
 */
package com.obvizo.v2.core.sounds.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.ToolbarAndroidItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

public class SoundPodcastDetailToolbarAndroid extends AbstractToolbar
{
    private static final String TAG = SoundPodcastDetailToolbarAndroid.class.getSimpleName();

    /**
     * Set by initUI and read by toggleToolbar and hideToolbar; it is null until initUI runs.
     */
    private ViewGroup itemsContainer;

    public SoundPodcastDetailToolbarAndroid(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        //Init the layout
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_android, this, true);
    }


    public SoundPodcastDetailToolbarAndroid(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        //Init the layout
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_android, this, true);
    }


    public SoundPodcastDetailToolbarAndroid(Context context)
    {
        super(context);
        //Init the layout
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_android, this, true);
    }


    /**
     * Items are added in the order of the enabled indexes returned by Settings, and each one is
     * wired to the given listener.
     */
    public void initUI(Context context, String sectionIndex, AbstractToolbar.CommonToolbarListener listener)
    {
        itemsContainer = (ViewGroup)findViewById(R.id.toolbar_items_swipe);

        // The configured background color and the configured opacity are combined into one int
        // color, which getDefaultDrawable receives along with the background image URL.
        int opaBackColor = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(sectionIndex), Settings.getGbsettingsSectionDetailToolbarOpacity(sectionIndex));

        //Settings background
        Drawable opaDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(sectionIndex), opaBackColor);
        itemsContainer.setBackground(opaDrawable);

        //Init items
        Bitmap icon;
        String iconUrl;
        ToolbarAndroidItem androidItem;
        // buttonType has no initial value. Every switch branch that reaches item creation assigns
        // it, and every other branch skips the index with continue.
        CommonToolbarItem.ItemType buttonType;
        SettingsConstants.ToolbarButtonType toolbarButtonType;

        for (Integer index : Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionIndex))
        {
            toolbarButtonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionIndex, index);
            // Only COMMENT, FAVORITE, PURCHASE and SHARE produce an item. UNKNOWN and any other
            // type are logged and skipped, so a bad setting drops one button rather than the whole
            // toolbar.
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

                // A favorite button is added only when the BOOKMARK module is present; otherwise
                // the index is skipped with no log entry.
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
            androidItem = new ToolbarAndroidItem(context);
            androidItem.initUI(sectionIndex, context, icon, listener, buttonType);
            // Each item goes both into the inherited itemsList and into the container, so the list
            // follows the views in display order.
            itemsList.add(androidItem);
            itemsContainer.addView(androidItem);
        }
    }


    public void toggleToolbar(Context context)
    { 
        // isShown is true only when the container and all its ancestors are visible and it is
        // attached to a window. A toolbar inside a hidden parent therefore takes the show path.
        if (itemsContainer.isShown())
            hideToolbar(context);
        else
        {
            Animation animationShow = AnimationUtils.loadAnimation(context, R.anim.toolbar_article_detail_android_animation_in);

            animationShow.reset();
            // clearAnimation stops any animation still running on the container, such as a hide in
            // progress, so the show animation starts from its first frame.
            itemsContainer.clearAnimation();
            // The container is made visible before the animation starts, because a GONE view would
            // not draw the animation.
            itemsContainer.setVisibility(View.VISIBLE);
            itemsContainer.startAnimation(animationShow);
        }
    }


    public void hideToolbar(Context context)
    {
        // Does nothing when the container is not shown, so calling it on a toolbar that is already
        // hidden has no effect.
        if (itemsContainer.isShown())
        {
            Animation animationHide = AnimationUtils.loadAnimation(context, R.anim.toolbar_article_detail_android_animation_out);

            animationHide.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                { }


                @Override
                public void onAnimationRepeat(Animation animation)
                { }


                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // Visibility becomes GONE only after the out animation finishes. The container
                    // stays drawn while the animation plays and then gives up its layout space.
                    itemsContainer.setVisibility(View.GONE);
                }
            });

            animationHide.reset();
            itemsContainer.clearAnimation();
            itemsContainer.startAnimation(animationHide);
        }
    }
}
