/*
 * Static helpers for the browsing menu. One paints the menu container and its optional image
 * according to the configured effect. The other checks whether a section can be reached from the
 * current browsing mode's navigation elements. Neither keeps state of its own: both read the
 * shared DataManager, ElementsFactoryManager and BrowsingSettings singletons, so results depend on
 * what those hold at call time.
 */
package com.obvizo.v2.core.roots;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.BlurBuilderV2;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.roots.elements.ElementsFactoryManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

import java.util.List;

/**
 * Utilities class for the browsing menu.
 */
public class BrowsingUtils {

    /**
     * Sets the specify effect in menu background.
     *
     * @param context Context of the viewgroup.
     * @param background ViewGroup which the effect will be set.
     * @param backgroundImgView ImageView wich wil contain the background image.
     * @param backgroundColor Background color, used when no gradient is enabled.
     * @param backgroundImgPath Path of the background image.
     * @param gradient Background gradient.
     * @param type Type of effect, none, blur or opacity.
     */
    public static void setMenuBackgroundEffect(Context context, ViewGroup background, ImageView backgroundImgView,
                                                int backgroundColor, String backgroundImgPath, GBSettingsGradient gradient,
                                                BrowsingSettings.BrowsingBgEffectType type) {
        // A missing container makes the whole call a no-op, including the image handling below.
        if (background == null) {
            return;
        }

        // The image view is handled independently of the effect type: an invalid path hides it,
        // and a valid one loads the drawable from settings and shows it.
        if (backgroundImgView != null) {
            if (!Utils.isStringValid(backgroundImgPath)) {
                backgroundImgView.setVisibility(View.GONE);
            } else {
                backgroundImgView.setImageDrawable(DataManager.instance().getSettingsDrawable(backgroundImgPath));
                backgroundImgView.setVisibility(View.VISIBLE);
            }
        }

        // A null type leaves the container's background untouched.
        if (type != null) {
            switch (type) {
                case NONE:
                    // A gradient that exists and is enabled always wins over the plain color; the
                    // same choice repeats in every branch.
                    if (gradient != null && gradient.isEnabled()) {
                        background.setBackground(gradient.generateDrawable());
                    } else {
                        background.setBackgroundColor(backgroundColor);
                    }
                    break;

                case OPACITY:
                    if (gradient != null && gradient.isEnabled()) {
                        background.setBackground(gradient.generateDrawable());
                        // setAlpha fades the whole container, children included, to 90%, whereas
                        // the color branch below makes only the background color translucent.
                        background.setAlpha(.9f);
                    } else {
                        background.setBackgroundColor(UiUtils.addOpacity(backgroundColor, .9f));
                    }
                    break;

                case BLUR:
                    // Blur needs an Activity context; any other context falls back to the
                    // translucent color at the end.
                    if (context instanceof Activity) {
                        // The overlay is looked up by id first, so repeated calls reuse one
                        // overlay instead of stacking a new FrameLayout each time.
                        ViewGroup blurColorView = (ViewGroup) background.findViewById(R.id.root_menu_background_overlay_color);
                        if (blurColorView == null) {
                            blurColorView = new FrameLayout(context);
                            blurColorView.setId(R.id.root_menu_background_overlay_color);
                            // The view is added before its layout params are read because addView
                            // gives it the parent's default params; before that there is nothing
                            // to edit.
                            background.addView(blurColorView);
                            ViewGroup.LayoutParams params = blurColorView.getLayoutParams();
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            blurColorView.setLayoutParams(params);
                        }
                        // The blurred app background becomes the container background, and the
                        // overlay above it carries the 90% tint, so the blur shows through.
                        Bitmap blurbg = BlurBuilderV2.getAppBackgroundBlurred(context, 25);
                        background.setBackground(new BitmapDrawable(context.getResources(), blurbg));
                        if (gradient != null && gradient.isEnabled()) {
                            blurColorView.setBackground(gradient.generateDrawable());
                            blurColorView.setAlpha(.9f);
                        } else {
                            blurColorView.setBackgroundColor(UiUtils.addOpacity(backgroundColor, .9f));
                        }
                    } else {
                        background.setBackgroundColor(UiUtils.addOpacity(backgroundColor, .9f));
                    }
                    break;

            }
        }
    }

    /**
     * Check if the section id is present on navigation elements.
     *
     * @param sectionId Section id to check.
     * @return {@code true} if is present, {@code false} otherwise.
     */
    public static boolean hasSectionOnNavigationElements(String sectionId) {
        boolean hasSectionId = false;
        if (Utils.isStringValid(sectionId)) {
            List<GBBaseBrowsingElementItem> items;
            // Tab bar mode searches the root element list; every other mode searches the body list
            // for the current root type.
            if (BrowsingSettings.getRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR) {
                items = ElementsFactoryManager.getInstance().getRootListElements(BrowsingSettings.getRootType());
            } else {
                items = ElementsFactoryManager.getInstance().getBodyListElements(BrowsingSettings.getRootType());
            }

            if (items != null) {
                for (GBBaseBrowsingElementItem item : items) {
                    // The first element whose link navigation has a valid section id equal to the
                    // argument ends the search; elements with no link navigation are skipped. An
                    // invalid sectionId or a null list yields false.
                    if (item.getLinkNavigation() != null &&
                            Utils.isStringValid(item.getLinkNavigation().getSectionid()) &&
                            item.getLinkNavigation().getSectionid().equals(sectionId)) {
                        hasSectionId = true;
                        break;
                    }
                }
            }
        }

        return hasSectionId;
    }
}
