/*
 * Slate login row showing a rounded user photo and a title. The constructors only inflate the
 * layout; initUI looks up the children and styles them, so every getter returns null until initUI
 * has run.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;

public class SlateMenuELoginView extends RelativeLayout {

    private GBTextView viewTextTitle;
    private RoundedImageView viewImagePhoto;
    private LinearLayout viewContainer;

    public SlateMenuELoginView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.browsing_slate_login_layout, this, true);
    }

    public SlateMenuELoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_slate_login_layout, this, true);
    }

    public SlateMenuELoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.browsing_slate_login_layout, this, true);
    }


    public void initUI(SlateBaseElementUIParams params) {
        viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
        viewImagePhoto = (RoundedImageView) findViewById(R.id.iv_browsing_element_user_photo);
        viewContainer = (LinearLayout) findViewById(R.id.layout_browsing_element_container);

        // Only the horizontal alignment comes from params; the content is always centred
        // vertically.
        viewContainer.setGravity(params.horizontalAlignGravity | Gravity.CENTER_VERTICAL);

        // Padding and minimum height come from fixed login dimensions rather than
        // params.cellHeight, so this row does not follow the configured body cell height.
        int vPadding = getResources().getDimensionPixelSize(R.dimen.browsing_slate_classic_login_padding);
        setPadding(0, vPadding, 0, vPadding);

        int minHeight = getResources().getDimensionPixelSize(R.dimen.browsing_slate_classic_login_min_height);
        setMinimumHeight(minHeight);

        // The radius value 1.0f is passed unchanged to RoundedImageView.
        viewImagePhoto.setImageRadius(1.0f);
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public ImageView getViewImagePhoto() {
        return viewImagePhoto;
    }

    public LinearLayout getViewContainer() {
        return viewContainer;
    }
}
