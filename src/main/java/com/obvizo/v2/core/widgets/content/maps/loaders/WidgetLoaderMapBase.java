/*
 * Shared base for place widget loaders. It only passes the context, widget id and listener on to
 * the content loader, and adds no behaviour.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoaderContent;

/**
 * Base of the place widget loaders.
 */
public abstract class WidgetLoaderMapBase extends WidgetLoaderContent {

    public WidgetLoaderMapBase(Context context, String widgetId, WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }
}
