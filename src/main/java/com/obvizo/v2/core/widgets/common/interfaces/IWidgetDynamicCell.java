/*
 * Single callback a cell implements to reload after its widget's data changes.
 */
package com.obvizo.v2.core.widgets.common.interfaces;

/**
 * A widget cell told, after each refresh, that its data has changed.
 */
public interface IWidgetDynamicCell {

    void notifyDataSetChanged();
}
