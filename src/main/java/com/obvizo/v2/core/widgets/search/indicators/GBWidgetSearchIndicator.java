/*
 * Backs the search widget in a recycler list: it creates a WSearchCell, styles it from per-widget
 * parameters, and on each refresh wires the search icon and the keyboard Enter key so that either
 * one opens the classic search screen with the typed keyword and the widget's section id. The
 * parameters come from getUIParameters and are applied once by initCell. The cell's listeners are
 * set again on every refreshCell, replacing the previous ones.
 */
package com.obvizo.v2.core.widgets.search.indicators;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.lgm2016.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.searchv4.activities.SearchActivityClassic;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.search.views.WSearchCell;

public class GBWidgetSearchIndicator extends WidgetBaseIndicator {

  public GBWidgetSearchIndicator(GBWidgetItem data) {
    super(data);
  }

  @Override
  public View getViewCell(final Context context, ViewGroup parent) {
    return new WSearchCell(context);
  }

  @Override
  public void initCell(GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters params) {
    WSearchCell cell = (WSearchCell)holder.itemView;
    cell.initUI((WSearchCell.WSearchUIParameters)params);
  }

  @Override
  public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params,
                          int indexInList, int actualScreenIndex) {

    super.refreshCell(holder, adapter, params, indexInList, actualScreenIndex);

    final WSearchCell cell = (WSearchCell)holder.itemView;

    manageBorders(cell, params);
    manageMargins(cell, params, actualScreenIndex, 1, true);

    // Listeners are set on each refresh because a recycled cell may already have been bound;
    // setting a new listener replaces the old one, so they never stack up.
    cell.getSearchIcon().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openSearchSection(cell);
      }
    });

    cell.getSearchField().setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up of Enter triggers the search and is consumed; every other key event
        // returns false, so the field keeps handling normal typing.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
          openSearchSection(cell);
          return true;
        }
        return false;
      }
    });
  }

  /**
   * Does nothing unless the cell sits in an Activity context and has a valid section id; the
   * keyword is sent exactly as typed, so it may be an empty string.
   */
  private void openSearchSection(WSearchCell cell){
    cell.getSearchField().clearFocus();
    if ((cell.getContext() instanceof  Activity) && Utils.isStringValid(cell.getSectionId())) {

      String keyword = cell.getSearchField().getText().toString();

      Intent intent = new Intent(cell.getContext(), SearchActivityClassic.class);
      intent.putExtra("sectionId", cell.getSectionId());
      intent.putExtra("keyword", keyword);
      startActivityWithAnim(cell.getContext(), intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
    }
  }

  private static void startActivityWithAnim(Context context, Intent intent, int entreAnim, int exitAnim) {
    if (context == null) {
      return;
    }

    context.startActivity(intent);

    // The transition override applies only to an Activity and must follow startActivity directly
    // to affect this launch.
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      activity.overridePendingTransition(entreAnim, exitAnim);
    }
  }

  @Override
  public WSearchCell.WSearchUIParameters getUIParameters(String screenId) {
    WSearchCell.WSearchUIParameters uiParams= new WSearchCell.WSearchUIParameters();
    uiParams.generateWidgetParameters(screenId, getObjectData().getWidgetId());

    return uiParams;
  }
}
