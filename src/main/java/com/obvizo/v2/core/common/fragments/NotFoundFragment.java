/*
 * Builds the screen shown when content is not found, styled only from the global not-found
 * settings. newInstance packs the section id into the arguments. onCreateView places the layout
 * inside the parent's content view and removes the navbar's right buttons. It then shows either a
 * configured image or a title and subtitle pair, never both. The body text and its font are set in
 * both cases.
 */
package com.obvizo.v2.core.common.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * The generic fragment for "NotFound" screens.
 */
public class NotFoundFragment extends SimpleNavbarFragment {

    public static NotFoundFragment newInstance(String sectionIdTemplateCategory) {

        NotFoundFragment frag = new NotFoundFragment();
        // The section id goes into the fragment bundle with -1 as the index argument.
        frag.createBundle(sectionIdTemplateCategory, -1);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View root = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.not_found_fragment, getContentView(), true);

        // Uses mNavbar right after super.onCreateView, so the parent must have set it by then.
        mNavbar.removeRightButtons();

        LinearLayout notfoundContainer = (LinearLayout) root.findViewById(R.id.notfound_container);
        GBTextView titleTv = (GBTextView) root.findViewById(R.id.not_found_text_title);
        GBTextView subtitleTv = (GBTextView) root.findViewById(R.id.not_found_text_subtitle);
        GBTextView mTextView = (GBTextView) root.findViewById(R.id.not_found_text);
        ImageView mImageView = (ImageView) root.findViewById(R.id.not_found_image);


        // The container fills its parent, and its top margin equals the navbar height, so the
        // content starts just below the navbar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, mNavbar.getNavBarHeight(), 0, 0);

        notfoundContainer.setLayoutParams(params);
        notfoundContainer.setPadding(0, getResources().getDimensionPixelSize(R.dimen.notfound_page_container_paddingtop), 0, 0);
        notfoundContainer.setBackgroundColor(Settings.getGbsettingsNotfoundBackgroundcolor());

        // In image mode the title and subtitle are hidden, and the bitmap comes from the settings
        // image store.
        if(Settings.getGbsettingsNotfoundShowimage404()){
            Bitmap bmp = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsNotfoundImage404Imageurl());
            mImageView.setImageBitmap(bmp);
            titleTv.setVisibility(View.GONE);
            subtitleTv.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);


        }else{
            // Dimension sizes are already in pixels, so they are applied as pixels and not scaled
            // a second time.
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.notfound_page_title_textsize));
            titleTv.setTextColor(Settings.getGbsettingsNotfoundTitlecolor());
            titleTv.setText(Settings.getGbsettingsNotfoundTitle());

            subtitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.notfound_page_subtitle_textsize));
            // The subtitle takes the title colour setting.
            subtitleTv.setTextColor(Settings.getGbsettingsNotfoundTitlecolor());
            subtitleTv.setText(Settings.getGbsettingsNotfoundBaseline());

            titleTv.setVisibility(View.VISIBLE);
            subtitleTv.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);

        }

        // The body text and font are set whichever branch ran above.
        mTextView.setGBSettingsFont(Settings.getGbsettingsNotfoundTextFont());
        mTextView.setText(Settings.getGbsettingsNotfoundText());

        return root;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return false;
    }
}
