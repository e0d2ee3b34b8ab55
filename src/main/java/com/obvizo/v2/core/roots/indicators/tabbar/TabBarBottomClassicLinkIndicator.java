/*
 * Binds a tab bar classic link element to a bottom menu item view: title, icon, background, title
 * color, title visibility and right separator. getViewCell creates the view, initCell runs its
 * initUI, and refreshCell sets every visual property from scratch. Styling comes from one of two
 * sources. When the element reports isOverride(), it uses the element's own fonts, textures and
 * colors. Otherwise it uses the TabBarBaseElementUIParams that getUIParameters builds from the
 * browsing mode and the element's location.
 */
package com.obvizo.v2.core.roots.indicators.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBaseElementUIParams;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBottomMenuItemView;

public class TabBarBottomClassicLinkIndicator extends GBBaseBrowsingElementIndicator<TabBarBottomMenuItemView, TabBarBrowsingElementClassicLink, TabBarBaseElementUIParams> {

    public TabBarBottomClassicLinkIndicator(TabBarBrowsingElementClassicLink objectData) {
        // Every indicator of this type is tied to the tab bar browsing mode.
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR);
    }

    @Override
    public TabBarBottomMenuItemView getViewCell(Context context, ViewGroup parent) {
        // A new view is built on each call; nothing is reused here.
        TabBarBottomMenuItemView itemView = new TabBarBottomMenuItemView(context);

        return itemView;
    }

    @Override
    public void initCell(GBRecyclerViewHolder<TabBarBottomMenuItemView> viewHolder, @NonNull TabBarBaseElementUIParams uiParams) {
        // Only the view's own initUI runs; uiParams is not read at this stage.
        viewHolder.getView().initUI();
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<TabBarBottomMenuItemView> viewHolder, GBBaseRecyclerAdapter adapter, TabBarBaseElementUIParams uiParams, int position, int numberOfItems) {
        super.refreshCell(viewHolder, adapter, uiParams, position, numberOfItems);

        viewHolder.getView().getViewTextTitle().setText(getObjectData().getTitleText());

        // With override, the icon comes from the texture URL when that texture is valid. Otherwise
        // it is generated by tinting the element's icon image. For example, a selected item whose
        // selected texture is invalid gets generateSettingsImageBitmap(icon image, overridable
        // selected color).
        if(getObjectData().isOverride()){
            viewHolder.getView().getViewTextTitle().setGBSettingsFont(getObjectData().getOverridableTitlefont());
            if(isSelectedItem()){
                if(getObjectData().getOverridableIconSelectedTexture().isValid())
                    viewHolder.getView().getViewImageIcon().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getOverridableIconSelectedTexture().getImage().getImageUrl()));
                else
                    viewHolder.getView().getViewImageIcon().setImageBitmap(UiUtils.generateSettingsImageBitmap(getObjectData().getIcon().getImage(),getObjectData().getOverridableIconSelectedcolor()));

                // The null check must come before isValid. A background image appears only on the
                // selected item and only when it is valid.
                if (getObjectData().getOverridableSelectedBackgroundimage() != null && getObjectData().getOverridableSelectedBackgroundimage().isValid()) {
                    viewHolder.getView().getViewImageBackground().setVisibility(View.VISIBLE);
                    viewHolder.getView().getViewImageBackground().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getOverridableSelectedBackgroundimage().getImageUrl()));
                } else {
                    // Both the drawable and the visibility are reset, so a view that last showed a
                    // selected item does not keep its background image.
                    viewHolder.getView().getViewImageBackground().setBackground(null);
                    viewHolder.getView().getViewImageBackground().setVisibility(View.GONE);
                }
            }else{
                if(getObjectData().getOverridableIconNormalTexture().isValid())
                    viewHolder.getView().getViewImageIcon().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getOverridableIconNormalTexture().getImage().getImageUrl()));
                else
                    viewHolder.getView().getViewImageIcon().setImageBitmap(UiUtils.generateSettingsImageBitmap(getObjectData().getIcon().getImage(),getObjectData().getOverridableIconNormalcolor()));

                // An unselected item never shows a background image.
                viewHolder.getView().getViewImageBackground().setBackground(null);
                viewHolder.getView().getViewImageBackground().setVisibility(View.GONE);
            }

            // Both background colors come from the element, selected or not.
            viewHolder.getView().setBackgroundColor( isSelectedItem() ?

                    getObjectData().getOverridableSelectedBackgroundcolor() :getObjectData().getOverridableBackgroundcolor());

        }else{
            // Without override, the icon tint and the font come from uiParams. An unselected item
            // gets a transparent background instead of a configured color.
            viewHolder.getView().getViewImageIcon().setImageBitmap(UiUtils.generateSettingsImageBitmap(getObjectData().getIcon().getImage(), isSelectedItem() ? uiParams.overridableIconSelectedColor : uiParams.overridableIconNormalColor));
            viewHolder.getView().getViewTextTitle().setGBSettingsFont(uiParams.overridableTitlefont);
            viewHolder.getView().setBackgroundColor( isSelectedItem() ? uiParams.overridableSelectedBackgroundColor :  Color.TRANSPARENT );

            if(isSelectedItem()){
                // This is the same rule as the override branch: show the image only when the item
                // is selected and the uiParams image is non-null and valid. In every other case,
                // clear it and hide it.
                if(uiParams.overridableSelectedBackgroundImage!=null && uiParams.overridableSelectedBackgroundImage.isValid()) {
                    viewHolder.getView().getViewImageBackground().setVisibility(View.VISIBLE);
                    viewHolder.getView().getViewImageBackground().setImageBitmap(DataManager.instance().getSettingsBitmap(uiParams.overridableSelectedBackgroundImage.getImageUrl()));
                }else{
                    viewHolder.getView().getViewImageBackground().setBackground(null);
                    viewHolder.getView().getViewImageBackground().setVisibility(View.GONE);
                }
            }else{
                viewHolder.getView().getViewImageBackground().setBackground(null);
                viewHolder.getView().getViewImageBackground().setVisibility(View.GONE);
            }
        }

        // The title color follows the selection state in both styling branches.
        if(isSelectedItem())
            viewHolder.getView().getViewTextTitle().setSelectedColor();
        else
            viewHolder.getView().getViewTextTitle().setNormalColor();

        // A null showTitleType makes this switch throw NullPointerException. Under SELECTED, the
        // title shows only on the selected tab.
        switch (uiParams.showTitleType){
            case ALWAYS:
                viewHolder.getView().getViewTextTitle().setVisibility(View.VISIBLE);
                break;
            case NEVER:
                viewHolder.getView().getViewTextTitle().setVisibility(View.GONE);
                break;
            case SELECTED:
                if(isSelectedItem()) viewHolder.getView().getViewTextTitle().setVisibility(View.VISIBLE);
                else viewHolder.getView().getViewTextTitle().setVisibility(View.GONE);
                break;
        }
        // Every item except the last in its group shows a right separator in the uiParams
        // separator color. The last item hides it, so no trailing line follows the final tab.
        if(!isTheLastInTheGroup()){
            viewHolder.getView().getViewRightSeparator().setVisibility(View.VISIBLE);
            viewHolder.getView().getViewRightSeparator().setBackgroundColor(uiParams.separatorColor);
        }
        else{
            viewHolder.getView().getViewRightSeparator().setVisibility(View.GONE);
        }

    }

    @Override
    public TabBarBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType type) {
        // A fresh parameter object is built on every call, derived from the requested mode type
        // and the element's browsing location.
        TabBarBaseElementUIParams uiParams = new TabBarBaseElementUIParams();
        uiParams.generateParameters(type, getObjectData().getBrowsingElementLocation());
        return uiParams;
    }
}
