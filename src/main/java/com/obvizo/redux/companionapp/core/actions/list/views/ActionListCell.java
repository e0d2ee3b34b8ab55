/*
 * A LinearLayout that inflates companion_action_list_cell into itself; it has only a Context
 * constructor, so it is created in code.
 */
package com.obvizo.redux.companionapp.core.actions.list.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.redux.R;
import com.obvizo.redux.companionapp.views.JsonViewer;

/**
 * Row of the action list: action, store, time, request and payload of one action.
 */
public class ActionListCell extends LinearLayout {

    public ActionListCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.companion_action_list_cell, this);
    }

    /**
     * Switches the cell's JsonViewer to a monospace font; call it once, after creation.
     */
    public void initUI(UIParams uiParams) {
        getJsonViewer().initUI();
    }

    /**
     * Looks the viewer up by id on each call, so it returns null if the layout has no
     * action_list_json_viewer.
     */
    public JsonViewer getJsonViewer() {
        return findViewById(R.id.action_list_json_viewer);
    }

    public static class UIParams extends BaseUIParameters {
    }
}
