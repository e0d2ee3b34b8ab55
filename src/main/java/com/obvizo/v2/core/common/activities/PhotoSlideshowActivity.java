/*
 * Shows a full-screen photo slideshow configured by a PhotoSlideshowInfos object that the caller
 * puts into the launching intent under "EXTRA_SLIDESHOW_INFOS". onCreate first reads that object.
 * It then inflates the layout and hands the object to CommonPhotoSlideshowView.initUI. The
 * activity applies only two settings itself: the container background color and the tint of the
 * close cross. PhotoSlideshowInfos is a Serializable options holder whose setters return the same
 * instance, so a caller can chain them after the constructor before attaching it to the intent.
 */
package com.obvizo.v2.core.common.activities;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.views.CommonPhotoSlideshowView;

import java.io.Serializable;
import java.util.List;

public class PhotoSlideshowActivity extends FragmentActivity {
    private CommonPhotoSlideshowView commonPhotoSlideshowView;
    private ImageView closeCrossView;
    private PhotoSlideshowInfos photoSlideshowInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra must be present and of this type, because the view setup and both color calls
        // below read its fields without a null check.
        photoSlideshowInfos = (PhotoSlideshowInfos) getIntent().getSerializableExtra("EXTRA_SLIDESHOW_INFOS");

        setContentView(R.layout.photo_slideshow_activity);

        closeCrossView = (ImageView) findViewById(R.id.iv_cross);
        commonPhotoSlideshowView = (CommonPhotoSlideshowView) findViewById(R.id.photoslideshowview);

        // Pager colors, opacity, the URL list, the selected URL and the image position reach the
        // slideshow only through this call.
        commonPhotoSlideshowView.initUI(photoSlideshowInfos);


        findViewById(R.id.container).setBackgroundColor(photoSlideshowInfos.backgroundColor);
        // MULTIPLY multiplies each icon pixel by the filter color, so the default white (all
        // channels 1.0) leaves the icon unchanged, while a color of 0xFF808080 would darken every
        // channel to about half.
        closeCrossView.setColorFilter(photoSlideshowInfos.getCloseCrossColor(), PorterDuff.Mode.MULTIPLY);

        closeCrossView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoSlideshowActivity.this.finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // The transition is overridden with no animation only when the activity is finishing, for
        // example after the cross is tapped. A pause caused by another screen keeps the default
        // transition.
        if(isFinishing()){
            super.onPause();
            overridePendingTransition(0, 0);

        }else{
            super.onPause();
        }
    }

    public static class PhotoSlideshowInfos implements Serializable{
        /**
         * Defaults: white activity background, white selected-page color and close cross, and a
         * fully transparent pager background (alpha byte 0x00).
         */
        private int backgroundColor = Color.WHITE, pagerBackgroundColor= 0x00000000, pagerOnColor = Color.WHITE, closeCrossColor = Color.WHITE;
        private float pagerBackgroundOpacity = 1f;
        private int imageYStarterPos, imageOriginalHeight;
        private String selectedUrl;
        /**
         * Because the holder travels as a Serializable extra, the List implementation passed in
         * must itself be serializable, or writing the intent extras fails.
         */
        private List<String> listUrls;
        private String sectionId;

        public PhotoSlideshowInfos(String sectionId, List<String> listUrls, String selectedUrl){
            this.sectionId = sectionId;
            this.listUrls = listUrls;
            this.selectedUrl = selectedUrl;
            // Both values start at 0 and are changed only through the chained setters.
            imageYStarterPos = 0;
            imageOriginalHeight = 0;
        }

        /**
         * Pager background color
         */
        public PhotoSlideshowInfos setPagerBackgroundColor(int pagerBackgroundColor){
            this.pagerBackgroundColor = pagerBackgroundColor;
            return this;
        }

        /**
         * Pager background opacity
         */
        public PhotoSlideshowInfos setPagerBackgroundOpacity(float pagerBackgroundOpacity){
            this.pagerBackgroundOpacity = pagerBackgroundOpacity;
            return this;
        }
        /**
         * Activity background color
         */
        public PhotoSlideshowInfos setBackgroundColor(int backgroundColor){
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * List of urls to display
         */
        public PhotoSlideshowInfos setListUrls(List<String> listUrls){
            this.listUrls = listUrls;
            return this;
        }

        /**
         * Current url to display
         */
        public PhotoSlideshowInfos setSelectedUrl(String selectedUrl){
            this.selectedUrl = selectedUrl;
            return this;
        }

        /**
         * Color of the selected page
         */
        public PhotoSlideshowInfos setPagerOnColor(int pagerOnColor){
            this.pagerOnColor = pagerOnColor;
            return this;
        }

        /**
         * Color of the cross button
         */
        public PhotoSlideshowInfos setCloseCrossColor(int closeCrossColor){
            this.closeCrossColor = closeCrossColor;
            return this;
        }

        /**
         * Y position of the image on the screen
         */
        public PhotoSlideshowInfos setImageYStarterPos(int imageYStarterPos){
            this.imageYStarterPos = imageYStarterPos;
            return this;
        }

        /**
         * height of the image
         */
        public PhotoSlideshowInfos setImageOriginalHeight(int imageOriginalHeight){
            this.imageOriginalHeight = imageOriginalHeight;
            return this;
        }

        public String getSectionId() {
            return sectionId;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getPagerBackgroundColor() {
            return pagerBackgroundColor;
        }

        public float getPagerBackgroundOpacity() {
            return pagerBackgroundOpacity;
        }

        public List<String> getListUrls() {
            return listUrls;
        }

        public String getSelectedUrl() {
            return selectedUrl;
        }

        public int getPagerOnColor() {
            return pagerOnColor;
        }

        public int getCloseCrossColor() {
            return closeCrossColor;
        }

        public int getImageYStarterPos() {
            return imageYStarterPos;
        }

        public int getImageOriginalHeight() {
            return imageOriginalHeight;
        }

    }
}
