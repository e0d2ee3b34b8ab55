/*
 * A search field that never holds a value: its simple-string form is always empty and restoring
 * the last selection does nothing.
 */
package com.obvizo.v2.core.users.v1.search.views;

import android.content.Context;

/**
 * Field of a type that can't be searched: it shows nothing and never filters.
 */
public class GBSearchEmpty extends GBSearch {

    public GBSearchEmpty(Context context) {
        super(context);
    }

    @Override
    public String getFieldDataAsSimpleString() {
        return "";
    }

    @Override
    public void recoverLastSelection() {
    }
}
