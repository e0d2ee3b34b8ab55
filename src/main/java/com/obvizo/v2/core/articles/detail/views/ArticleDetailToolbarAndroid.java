/*
 * Builds the Android-style article detail toolbar and shows or hides it with animations. The
 * constructors inflate the layout into this view, and initUI must then be called. It finds the
 * swipe items container, gives it the section's background and fills it with ToolbarAndroidItem
 * buttons for every enabled index, each registered in the inherited itemsList. A font-size entry
 * becomes a vertical minus and plus stack, and favourites are skipped without the bookmark module.
 * toggleToolbar and hideToolbar use the container's visibility as the toolbar's shown state, so
 * they work only after initUI has set that container.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.ToolbarAndroidItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

public class ArticleDetailToolbarAndroid extends AbstractToolbar {
    private static final String TAG = ArticleDetailToolbarAndroid.class.getSimpleName();

    /**
     * Holds the background and every button; its visibility is what the toggle and hide methods
     * test and change.
     */
    private ViewGroup itemsContainer;

    public ArticleDetailToolbarAndroid(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching the inflated layout to this view lets initUI find the swipe container with
        // findViewById.
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_android, this, true);
    }

    public ArticleDetailToolbarAndroid(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_android, this, true);
    }

    public ArticleDetailToolbarAndroid(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_android, this, true);
    }

    public void initUI(final Context context, final String sectionId, final CommonToolbarListener listener) {
        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items_swipe);

        final int articleDetailtoolbarbackgroundcolor = UiUtils.addOpacity(
                Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(sectionId),
                Settings.getGbsettingsSectionDetailToolbarOpacity(sectionId));
        Drawable drawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(sectionId),
                articleDetailtoolbarbackgroundcolor);
        // The background goes on the items container itself, so it appears and disappears together
        // with the buttons.
        itemsContainer.setBackground(drawable);

        // Every enabled index is used here, with no limit on the number of buttons.
        List<Integer> buttonsIdx = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
        for (int index : buttonsIdx) {
            ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, index);
            Bitmap image;
            ToolbarAndroidItem itemView;
            switch (type) {
                case FONTSIZE:
                    // The minus and plus items are stacked vertically and centred horizontally.
                    // The stack is full width, sized to its content, and offset by the top margin
                    // from the icon dimension resource.
                    final LinearLayout plusminusLayout = new LinearLayout(context);
                    plusminusLayout.setOrientation(LinearLayout.VERTICAL);
                    plusminusLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    final LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    linearLayoutParam.topMargin = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_android_icon_margin_top);
                    plusminusLayout.setLayoutParams(linearLayoutParam);

                    // The minus icon comes from its own URL setting. Its item is added first, so
                    // it sits above the plus item and precedes it in itemsList.
                    String imagemurl = Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(sectionId, index);
                    image = DataManager.instance().getSettingsBitmap(imagemurl);

                    itemView = new ToolbarAndroidItem(context);
                    itemView.initUI(sectionId, context, image, listener, CommonToolbarItem.ItemType.FONT_MINUS);
                    itemsList.add(itemView);
                    plusminusLayout.addView(itemView);

                    imagemurl = Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(sectionId, index);
                    image = DataManager.instance().getSettingsBitmap(imagemurl);

                    itemView = new ToolbarAndroidItem(context);
                    itemView.initUI(sectionId, context, image, listener, CommonToolbarItem.ItemType.FONT_PLUS);
                    itemsList.add(itemView);
                    plusminusLayout.addView(itemView);

                    itemsContainer.addView(plusminusLayout);
                    break;

                case COMMENT:
                    imagemurl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);
                    image = DataManager.instance().getSettingsBitmap(imagemurl);

                    itemView = new ToolbarAndroidItem(context);
                    itemView.initUI(sectionId, context, image, listener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(itemView);
                    itemsContainer.addView(itemView);
                    break;

                case FAVORITE:
                    // Without the bookmark module, continue moves to the next index, so no
                    // favourite item is built.
                    if (!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        continue;
                    }
                    imagemurl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);
                    image = DataManager.instance().getSettingsBitmap(imagemurl);

                    itemView = new ToolbarAndroidItem(context);
                    itemView.initUI(sectionId, context, image, listener, CommonToolbarItem.ItemType.FAVORITE);
                    itemsList.add(itemView);
                    itemsContainer.addView(itemView);
                    break;

                case SHARE:
                    imagemurl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);
                    image = DataManager.instance().getSettingsBitmap(imagemurl);

                    itemView = new ToolbarAndroidItem(context);
                    itemView.initUI(sectionId, context, image, listener, CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(itemView);
                    itemsContainer.addView(itemView);
                    break;

                // Unknown and unhandled types only log a warning and add nothing.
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
     * isShown is true only when the container and all its ancestors are visible and it is attached
     * to a window. A hidden ancestor therefore sends the call down the show path.
     */
    public void toggleToolbar(final Context context) {
        if(itemsContainer.isShown()) {
            hideToolbar(context);
        } else {
            final Animation animation = AnimationUtils.loadAnimation(context, R.anim.toolbar_article_detail_android_animation_in);
            animation.reset();

            // Any running animation is cleared before the container is made visible and the in
            // animation starts.
            itemsContainer.clearAnimation();
            itemsContainer.setVisibility(VISIBLE);
            itemsContainer.startAnimation(animation);
        }
    }

    /**
     * The container stays visible while the out animation plays and is set to GONE only when it
     * ends. A second call during the animation still sees it shown and restarts the animation.
     */
    public void hideToolbar(final Context context){
        if(itemsContainer.isShown()) {
            final Animation animation = AnimationUtils.loadAnimation(context, R.anim.toolbar_article_detail_android_animation_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE rather than INVISIBLE, so the hidden container no longer takes layout
                    // space.
                    itemsContainer.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animation.reset();

            itemsContainer.clearAnimation();
            itemsContainer.startAnimation(animation);
        }
    }

}
