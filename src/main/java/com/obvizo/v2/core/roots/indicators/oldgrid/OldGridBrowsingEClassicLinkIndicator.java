/*
 * Binds a classic link element to its old grid cell view. getViewCell creates the view, initCell
 * applies the UI parameters, and refreshCell draws the icon and title according to whether the
 * item is selected. Icon texture, icon color and title font come from the element when it is
 * overridable. Otherwise they come from the UI parameters that getUIParameters builds from the
 * mode and the element's location. Icons flagged as colored are shown as loaded, and other icons
 * are rebuilt with the chosen texture and color. The bag variant of this indicator calls this
 * refresh before adding its counter.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBrowsingEClassicLinkView;

public class OldGridBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator<OldGridBrowsingEClassicLinkView, OldGridBrowsingElementClassicLink, OldGridBaseElementUIParams> {

    public OldGridBrowsingEClassicLinkIndicator(OldGridBrowsingElementClassicLink elementToAdapt) {
        // The browsing mode is fixed to old grid for every instance.
        super(elementToAdapt, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
    }

    @Override
    public OldGridBrowsingEClassicLinkView getViewCell(Context viewContext, ViewGroup parent) {
        return new OldGridBrowsingEClassicLinkView(viewContext);
    }


    @Override
    public void initCell(GBRecyclerViewHolder<OldGridBrowsingEClassicLinkView> viewHolder, OldGridBaseElementUIParams UIParams) {
        viewHolder.getView().initUI(UIParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<OldGridBrowsingEClassicLinkView> viewHolder, GBBaseRecyclerAdapter parentAdapter, OldGridBaseElementUIParams UIParams, int position, int type) {
        super.refreshCell(viewHolder, parentAdapter, UIParams, position, type);


        viewHolder.getView().getViewIcon().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()));
        Bitmap iconOverridableTexture;
        int iconOverridableColor;
        // The overridable flag picks the source for the title font, the icon texture and the icon
        // color. The element is used when it is set, and the UI parameters are used when it is
        // not.
        if (getObjectData().isOverridable()) {
            viewHolder.getView().getViewTextTitle().setGBSettingsFont(getObjectData().getOverridableTitlefont());
            // The texture is a settings image key, so DataManager turns the selected or normal key
            // into the bitmap used below.
            iconOverridableTexture = DataManager.instance().getSettingsBitmap(isSelectedItem() ? getObjectData().getOverridableIconSelectedTexture(): getObjectData().getOverridableIconNormalTexture());
            iconOverridableColor = isSelectedItem() ? getObjectData().getOverridableIconSelectedColor() : getObjectData().getOverridableIconNormalColor();
        } else {
            viewHolder.getView().getViewTextTitle().setGBSettingsFont(UIParams.mOverridableTitleFont);
            iconOverridableTexture = DataManager.instance().getSettingsBitmap(isSelectedItem() ? UIParams.mOverridableIconSelectedtexture: UIParams.mOverridableIconNormaltexture);
            iconOverridableColor = isSelectedItem() ? UIParams.mOverridableIconSelectedcolor: UIParams.mOverridableIconNormalcolor;
        }
        // A colored icon keeps its own pixels, and the texture and color chosen above are then
        // unused. Only the else branch combines them with the base icon.
        if (getObjectData().getIcon().isColored()) {
            viewHolder.getView().getViewIcon().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()));
        }else{
            viewHolder.getView().getViewIcon().setImageBitmap(UiUtils.createTexturedOrColoredBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()), iconOverridableTexture, iconOverridableColor));
        }

        // The title color follows the same selection state that chose the icon texture and color.
        if(isSelectedItem()){
            viewHolder.getView().getViewTextTitle().setSelectedColor();
        }else{
            viewHolder.getView().getViewTextTitle().setNormalColor();
        }
        viewHolder.getView().getViewTextTitle().setText(getObjectData().getTitleText());


    }

    @Override
    public OldGridBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType mode) {
        // A new parameters object is built on each call, from the mode and the element's location,
        // so elements at different locations can get different parameters.
        OldGridBaseElementUIParams uiParams = new OldGridBaseElementUIParams();
        uiParams.generateParameters(mode, getObjectData().getBrowsingElementLocation());
        return uiParams;
    }

}
