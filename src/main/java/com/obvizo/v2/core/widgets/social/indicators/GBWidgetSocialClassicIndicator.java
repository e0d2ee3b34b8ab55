/*
 * Renders the social widget: each refresh clears the cell's container and lays out the widget's
 * link elements as icons in centred rows of at most five, skipping elements with no image URL.
 * Each icon is a fixed-size square image, tinted with the element's colour unless the image is
 * marked coloured. A tap either opens the link URL externally or hands the link to the in-app
 * navigation controller, depending on the widget's mOpenExternal parameter.
 */
package com.obvizo.v2.core.widgets.social.indicators;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.social.data.GBWidgetSocial;
import com.obvizo.v2.core.widgets.social.views.WSocialCell;

import java.util.List;

public class GBWidgetSocialClassicIndicator extends WidgetBaseIndicator {

  public GBWidgetSocialClassicIndicator(GBWidgetItem data) {
    super(data);
  }

  @Override
  public WSocialCell getViewCell(Context context, ViewGroup parent) {
    return new WSocialCell(context);
  }

  @Override
  public void initCell(GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters params) {
    WSocialCell socialCell = (WSocialCell)holder.itemView;
    socialCell.initUI((WidgetCommonBaseUIParameters)params);
  }

  @Override
  public WSocialCell.WSocialUIParameters getUIParameters(String screenId) {
    WSocialCell.WSocialUIParameters uiParams = new WSocialCell.WSocialUIParameters();
    uiParams.generateWidgetParameters(screenId, widgetItem.getWidgetId());

    return uiParams;
  }

  @Override
  public GBWidgetSocial getObjectData() {
    return (GBWidgetSocial) super.getObjectData();
  }

  @Override
  public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int indexInList, int actualScreenIndex) {

    super.refreshCell(holder, adapter, params, indexInList, actualScreenIndex);

    WSocialCell socialCell = (WSocialCell)holder.itemView;
    // Cells are recycled, so all earlier rows are removed before rebuilding; without this, icons
    // would pile up on every refresh.
    socialCell.getContainer().removeAllViews();
    LinearLayout lineContainer = null;
    int shownCount = 0;

    List<GBLinkNavigationElement> gbLinkNavigationElements = getObjectData().getGbLinkNavigationElements();
    for(int i = 0; i < gbLinkNavigationElements.size(); i++){

      GBSettingsImage iconImage = gbLinkNavigationElements.get(i).getIcon().getImage();
      // Elements without an image or URL are skipped and take no place in the rows.
      if(iconImage == null || ! Utils.isStringNonNull(iconImage.getImageUrl())){
        continue;
      }

      // Position comes from the shown-icon count, not the element index: icons 0-4 go to row
      // one, 5-9 to row two, and so on.
      int modulo=shownCount%5;
      if(modulo == 0){
        if(lineContainer != null){
          socialCell.getContainer().addView(lineContainer);
        }

        lineContainer =  new LinearLayout(socialCell.getContext());
        // Forcing left-to-right keeps icons in list order even under a right-to-left locale.
        lineContainer.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_LTR);

        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Example with seven shown icons: shownCount 0 opens row one with no top margin. At
        // shownCount 5, row one is added to the container and row two is opened with the line
        // spacing as its top margin. Row two holds icons 5 and 6 and is added after the loop.
        if(shownCount >= 5){ //if it is not the first line
          containerParams.topMargin = (int) socialCell.getContext().getResources().getDimension(R.dimen.widget_social_space_between_icon_lines);
        }
        lineContainer.setLayoutParams(containerParams);
        lineContainer.setOrientation(LinearLayout.HORIZONTAL);
        lineContainer.setGravity(Gravity.CENTER);
      }
      // lineContainer is set here, since the first shown icon always starts a row.
      if(lineContainer != null){
        // The end margin is left off the icon at modulo 4, the fifth in its row, so a full row has
        // no trailing space; it is also left off the icon of the list's last element.
        lineContainer.addView(generateSocialIcon(socialCell.getContext(),
                iconImage,
                gbLinkNavigationElements.get(i),
                modulo < 4 && i != gbLinkNavigationElements.size() -1,
                ((WidgetCommonBaseUIParameters) params).mOpenExternal));
        shownCount++;
      }
    }

    // add the last line, even when the last element has no icon
    if(lineContainer != null){
      socialCell.getContainer().addView(lineContainer);
    }

    manageMargins(socialCell, params);
  }

  private GBImageView generateSocialIcon(final Context context, GBSettingsImage icon, final GBLinkNavigationElement elem, boolean addMarginEnd, final boolean openExternal) {

    GBImageView socialIcon = new GBImageView(context);

    // Width and height both come from the same dimension, so every icon is square and the same
    // size.
    int newSize = (int) context.getResources().getDimension(R.dimen.widget_social_icon_size);

    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(newSize, newSize);

    if(addMarginEnd){
      iconParams.setMarginEnd((int) context.getResources().getDimension(R.dimen.widget_social_margin_social_icon));
    }

    socialIcon.setLayoutParams(iconParams);
    socialIcon.setImageBitmap(DataManager.instance().getSettingsBitmap(icon.getImageUrl()));

    // MULTIPLY darkens the bitmap with the element's icon colour; images marked coloured keep
    // their own colours.
    if (!icon.isColored()) {
      socialIcon.setColorFilter(elem.getIconColor(), PorterDuff.Mode.MULTIPLY);
    }

    socialIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // openExternal is captured when the icon is built, so a change to the parameter only takes
        // effect on the next refresh.
        if(openExternal){
          IntentUtils.doActionView(context, elem.getLink().getUrl());
        } else {
          GBLinkNavigationController.openLinkNavigation(context, elem.getLink(), false);
        }
      }
    });
    return socialIcon;
  }
}
