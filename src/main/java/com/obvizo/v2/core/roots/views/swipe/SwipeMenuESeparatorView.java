package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;

import com.obvizo.v2.core.roots.views.common.CommonMenuESeparatorView;

/**
 * Swipe menu separator: it adds nothing to the common separator view and only passes the context
 * to it.
 */
public class SwipeMenuESeparatorView extends CommonMenuESeparatorView {

    public SwipeMenuESeparatorView(Context context) {
        super(context);
    }
}
