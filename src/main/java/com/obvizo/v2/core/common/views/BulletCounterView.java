/*
 * A compound view that shows a number over a tinted background image and hides itself when the
 * number is zero or below, unless told to stay visible. Each constructor inflates the layout and
 * looks up the two child views, initUI sets text size, text color and background tint, and
 * setBulletValue updates the label and the visibility.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;

public class BulletCounterView extends RelativeLayout {

    private GBTextView mTVValue;
    private ImageView  mIVBackground;
    public BulletCounterView(Context context) {
        super(context);
        initializeLayout();
    }

    public BulletCounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout();
    }

    public BulletCounterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout();
    }

    private void initializeLayout(){
        LayoutInflater.from(getContext()).inflate(R.layout.common_bullet_view, this, true);
        mTVValue = (GBTextView) findViewById(R.id.tv_value);
        mIVBackground = (ImageView) findViewById(R.id.iv_background);

    }
    public void initUI(int texSize, int textColor, int colorBackground) {
        mTVValue.setTextSize(texSize);
        mTVValue.setTextColor(textColor);
        // MULTIPLY multiplies the image's pixels by the given color, so white areas take on the
        // color and transparent areas stay transparent.
        mIVBackground.setColorFilter(colorBackground, PorterDuff.Mode.MULTIPLY);
    }

    public void setBulletValue(int value, boolean isAlwaysVisible) {
        mTVValue.setText(String.valueOf(value));
        // For example, 0 or -3 with isAlwaysVisible false gives GONE, which frees the space in the
        // parent layout; 0 with isAlwaysVisible true stays VISIBLE and shows "0".
        if(value < 1 && !isAlwaysVisible){
            setVisibility(View.GONE);
        }else{
            setVisibility(View.VISIBLE);
        }
    }

}
