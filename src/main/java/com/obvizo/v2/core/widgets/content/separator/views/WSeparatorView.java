/*
 * A widget cell that shows only a separator. Each constructor inflates the separator layout into
 * the base cell's mContent container, binds the container view and fixes the cell to a non-RTL
 * direction.
 */
package com.obvizo.v2.core.widgets.content.separator.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WSeparatorView extends WidgetCommonCell{
    
    private View mSeparatorContainer;

    public WSeparatorView(Context context) {
        super(context);
        inflateLayout();
    }
    
    public WSeparatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public WSeparatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }
    
    /**
     * Inflation has to come before findViews, or the separator container id would not be found.
     * setIsRtl(false) is applied the same way no matter which constructor was used.
     */
    private void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.widget_separator_classic_cell, mContent, true);
        findViews();
        setIsRtl(false);
    }
    
    @Override
    protected void findViews() {
        mSeparatorContainer = findViewById(R.id.w_separator_container);
    }
    
    public View getSeparatorContainer() {
        return mSeparatorContainer;
    }


}
