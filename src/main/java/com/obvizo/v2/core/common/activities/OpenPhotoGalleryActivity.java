/*
 * Shows a full-screen, swipeable gallery of images passed in through intent extras. It opens on
 * the clicked index, and on launch it animates the pager from the clicked image's size and
 * position. That start geometry comes from getTranslateVector and getScaleRatio, which choose a
 * formula by comparing the fragClass extra with the simple names of the detail fragments. The
 * nested pager adapter inflates one cell per image and loads it through DataManager. In portrait,
 * the adapter also acts as the touch listener of every unzoomed image, so dragging an image
 * vertically can snap it back, fling it away, or close the activity. onPageSelected writes the
 * position into mSelectedIndex, which onSaveInstanceState stores and onCreate reads back.
 */
package com.obvizo.v2.core.common.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.about.fragments.AboutListClassicFragment;
import com.obvizo.v2.core.about.fragments.AboutListImageFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.TouchImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;

/**
 * The ClickableViewAccessibility suppression covers the raw touch listener set on each image by
 * the adapter. The page-change callbacks exist so the selected position can be kept for state
 * saving.
 */
@SuppressLint("ClickableViewAccessibility") public class OpenPhotoGalleryActivity extends Activity implements ViewPager.OnPageChangeListener {

    public static final String TAG = OpenPhotoGalleryActivity.class.getSimpleName();
    // Fragments useful for animation
    private static final String ARTICLE_DETAIL_BANNER_FRAGMENT = ArticleDetailBannerFragment.class.getSimpleName();
    /**
     * Each name is compared with the fragClass extra in getTranslateVector and getScaleRatio. The
     * caller must pass exactly the fragment's simple class name, or the default geometry is used.
     */
    private static final String ARTICLE_DETAIL_CLASSIC_FRAGMENT = ArticleDetailClassicFragment.class.getSimpleName();
    private static final String EVENT_DETAIL_CLASSIC_FRAGMENT = EventDetailClassicFragment.class.getSimpleName();
    private static final String EVENT_DETAIL_BANNER_FRAGMENT = EventDetailBannerFragment.class.getSimpleName();
    private static final String EVENT_DETAIL_COVER_FRAGMENT = EventDetailCoverFragment.class.getSimpleName();
    private static final String SOUND_PODCAST_NEW_DETAIL_FRAGMENT = BaseSoundDetailFragment.class.getSimpleName();
    private static final String VIDEO_DETAIL_BANNER_FRAGMENT = VideoDetailBannerFragment.class.getSimpleName();
    private static final String VIDEO_DETAIL_CLASSIC_FRAGMENT = VideoDetailClassicFragment.class.getSimpleName();
    private static final String MAPS_DETAIL_FRAGMENT = MapsDetailFragment.class.getSimpleName();
    private static final String ABOUT_LIST_CLASSIC = AboutListClassicFragment.class.getSimpleName();
    private static final String ABOUT_LIST_IMAGE = AboutListImageFragment.class.getSimpleName();

    private ViewPager mPager;
    /**
     * Index of the page to show. It comes from saved state when recreated, otherwise from the
     * clickedIndex extra, and is updated by onPageSelected.
     */
    private int mSelectedIndex;
    private ArrayList<String> mImages;
    private PagerAdapter mAdapter;
    private ImageButton mCloseButton;
    /**
     * Simple class name of the screen that opened the gallery. onCreate overwrites it from the
     * fragClass extra before either geometry method reads it.
     */
    private String mFragClass = "";

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Turns off the default window transition so only the custom translate and scale animation
        // below is seen.
        overridePendingTransition(0, 0);
        // A saved index takes priority over clickedIndex, so a recreated activity keeps the page
        // the user was on rather than the one first clicked.
        if (savedInstanceState != null) {
            mSelectedIndex = savedInstanceState.getInt("index");
        } else {
            mSelectedIndex = getIntent().getExtras().getInt("clickedIndex");
        }
        setContentView(R.layout.article_image_detail_gallery_activity);
        // The itemList entries are the image identifiers that the adapter passes to
        // DataManager.loadItemImage, one page per entry.
        mImages = getIntent().getStringArrayListExtra("itemList");
        mPager = (ViewPager) findViewById(R.id.article_image_detail_gallery_activity_pager);
        mAdapter = new ArticleImageDetailGalleryPagerAdapter(this, mImages);
        mPager.setAdapter(mAdapter);
        // setCurrentItem comes after setAdapter because the pager can only position itself within
        // an adapter's item count.
        mPager.setCurrentItem(mSelectedIndex);
        // Must be set before getTranslateVector and getScaleRatio run below, since both branch on
        // this value.
        mFragClass = getIntent().getStringExtra("fragClass");

        mCloseButton = (ImageButton) findViewById(R.id.article_image_detail_gallery_activity_button);

        // A StateListDrawable uses the first entry whose states match. The not-pressed entry shows
        // the plain cross, and the empty catch-all matches only while pressed, showing the cross
        // tinted with a darkened white. Swapping the two entries would make the catch-all win in
        // every state.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {-android.R.attr.state_pressed}, DataManager.getVectorDrawableFromResource(R.drawable.cross));
        states.addState(new int[] {}, new BitmapDrawable(UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.cross)), UiUtils.getDarkenColor(Color.WHITE))));
        mCloseButton.setImageDrawable(states);

        mCloseButton.setContentDescription(Languages.getAccessibilityNavigationCloseMenuButton());

        // The click on close btn
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish followed by overridePendingTransition(0, fade_out) closes with a fade and
                // no enter animation for the screen underneath.
                OpenPhotoGalleryActivity.this.finish();
                overridePendingTransition(0, R.anim.fade_out);
            }
        });

        // Unless the origin is unknown, animate from the clicked image
        if (!getIntent().getStringExtra("fragClass").equals("unknown")) {
            /*
             * In value based on the current web view
             */
            int vector = getTranslateVector();
            // vector is a Y start offset in pixels and ratio is the starting scale. Both are
            // derived from extras describing where and how wide the clicked image was.
            float ratio = getScaleRatio();

            /*
             * Create the translate & zoom animation
             */
            AnimationSet set = new AnimationSet(false);
            // The pager starts shifted by vector on Y and scaled by ratio around its centre, then
            // settles to its normal place and size. For example, vector -610 and ratio 0.87 start
            // it 610px higher at 87% size.
            TranslateAnimation trans = new TranslateAnimation(0, 0, vector, 0);
            ScaleAnimation scale = new ScaleAnimation(ratio, 1.0f, ratio, 1.0f, Animation.RELATIVE_TO_PARENT, 0.5f,
                    Animation.RELATIVE_TO_PARENT, 0.5f);
            set.addAnimation(trans);
            set.addAnimation(scale);
            // The backdrop fades in over 1000 ms while the image set runs 500 ms, so the dark
            // background keeps filling in after the image has landed.
            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            alpha.setDuration(1000);
            // AnimationSet.setDuration pushes the 500 ms duration down to both the translate and
            // the scale. Passing false to the constructor lets each child keep its own
            // interpolator.
            set.setDuration(500);

            if (mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT) && getIntent().getBooleanExtra("isHeader", false)) {
                set.setDuration(500);
                alpha.setDuration(1000);
            }

            // Start animations
            View background = findViewById(R.id.article_image_detail_gallery_activity_background);
            // The background and the pager animate in parallel, both starting on this frame.
            background.startAnimation(alpha);
            mPager.startAnimation(set);
        } else {
            // With an unknown origin there is no geometry to start from, so the window just fades
            // in.
            overridePendingTransition(R.anim.fade_in, 0);

        }

    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "index", the key onCreate reads when savedInstanceState is non-null.
        outState.putInt("index", mSelectedIndex);
    }

    /**
     * @return The Y value required for the animation
     */
    public int getTranslateVector() {

        // The result is the image centre's old screen Y minus the screen centre, so negative
        // values start the pager above its resting place. Missing int extras default to 1, and a
        // fragClass with no matching branch keeps the default below.
        int vector = 0;
        // SectionID, image height, web view top & image offset
        String sectionID = getIntent().getStringExtra("sectionID");
        // Most branches multiply imageHeight and offsetTop by density, treating them as dp, while
        // webViewTop and scroll are used as pixels.
        int imgHeight = getIntent().getIntExtra("imageHeight", 1);
        int webViewScroll = getIntent().getIntExtra("webViewTop", 1);
        int imageTopDp = getIntent().getIntExtra("offsetTop", 1);

        // Default case, translation in Y to the center of the current screen
        vector = (imgHeight / 2) - (UiUtils.getScreenDimensions(this).y / 2);

        // Exceptions depending on the fragment class
        // Fragment ArticleDetailBanner
        if (mFragClass.equals(ARTICLE_DETAIL_BANNER_FRAGMENT)) {

            // A zero density would collapse every dp value to 0, so it falls back to 1. The same
            // guard repeats in each branch.
            float density = getResources().getDisplayMetrics().density;
            if (density == 0)
                density = 1;
            // If header image
            if (getIntent().getBooleanExtra("isHeader", false))
                return vector;

            // Header images have already returned the default. Otherwise the centre is
            // (imgHeight/2 + offsetTop) in px, less the visible scroll (webViewTop minus the
            // Settings top margin), less half the screen. Example: density 2, imgHeight 150,
            // offsetTop 300, webViewTop 500, margin 100, screen 1920 gives 150 + 600 - 400 - 960 =
            // -610.
            vector = Math.round((imgHeight * density / 2 + imageTopDp * density) - (webViewScroll - Settings.getGbsettingsMarginTop(true))
                            - (UiUtils.getScreenDimensions(this).y / 2));

        }
        // Fragment ArticleDetailClassic
        else if (mFragClass.equals(ARTICLE_DETAIL_CLASSIC_FRAGMENT)) {

            float density = getResources().getDisplayMetrics().density;
            if (density == 0)
                density = 1;
            // Same formula as the banner article branch, but there is no header shortcut, so every
            // image uses it.
            vector = Math.round((((imgHeight * density) / 2) + (imageTopDp * density)) - (webViewScroll - (Settings.getGbsettingsMarginTop(true)))
                    - (UiUtils.getScreenDimensions(this).y / 2));
        }
        // Fragment EventDetailClassic
        else if (mFragClass.equals(EVENT_DETAIL_CLASSIC_FRAGMENT)) {

            // Get the current scroll
            int currentScroll = getIntent().getIntExtra("scroll", 1);
            float density = getResources().getDisplayMetrics().density;
            if (density == 0)
                density = 1;

            // For the cover image, no density is applied, and imgHeight/2 is integer division. For
            // example, imgHeight 301 gives 150.
            if (getIntent().getBooleanExtra("isCover", false)) {
                vector = Math.round((imgHeight / 2 + imageTopDp) - (currentScroll - (Settings.getGbsettingsMarginTop(true))) - (UiUtils.getScreenDimensions(this).y / 2));
            } else {
                // Here webViewTop is added as the web view's offset inside the scrolled page, and
                // the page scroll (the scroll extra less the top margin) is subtracted. Example:
                // density 2, imgHeight 100, offsetTop 50, webViewTop 400, scroll 600, margin 100,
                // screen 1920 gives 100 + 100 + 400 - 500 - 960 = -860.
                vector = Math.round(((imgHeight * density / 2) + (imageTopDp * density) + webViewScroll) - (currentScroll - (Settings.getGbsettingsMarginTop(true)))
                        - (UiUtils.getScreenDimensions(this).y / 2));
            }
        }
        // Fragment EventDetailBanner
        else if (mFragClass.equals(EVENT_DETAIL_BANNER_FRAGMENT)) {

            // Get the current scroll
            int currentScroll = getIntent().getIntExtra("scroll", 1);
            float density = getResources().getDisplayMetrics().density;
            if (density == 0)
                density = 1;
            // If header image
            if (getIntent().getBooleanExtra("isHeader", false))
                return vector;


            // Same as the non-cover event classic formula; header images have already returned the
            // default.
            vector = Math.round(((imgHeight * density / 2) + (imageTopDp * density) + webViewScroll) - (currentScroll - (Settings.getGbsettingsMarginTop(true)))
                    - (UiUtils.getScreenDimensions(this).y / 2));

        }
        // Fragment EventDetailCover
        else if (mFragClass.equals(EVENT_DETAIL_COVER_FRAGMENT)) {

            // Get the current scroll
            int currentScroll = getIntent().getIntExtra("scroll", 1);
            float density = getResources().getDisplayMetrics().density;
            if (density == 0)
                density = 1;

            // If header image
            if (getIntent().getBooleanExtra("isHeader", false))
                return vector;

            // Same scroll-based formula as the event banner branch, reached only for non-header
            // images.
            vector = Math.round(((imgHeight * density / 2) + (imageTopDp * density) + webViewScroll) - (currentScroll - (Settings.getGbsettingsMarginTop(true)))
                    - (UiUtils.getScreenDimensions(this).y / 2));

        }
        // Fragment BaseSoundDetail
        else if (mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT)) {

            // Get the current scroll
            int currentScroll = getIntent().getIntExtra("scroll", 1);
            // There is no header shortcut for sounds here. The header case is handled by
            // getScaleRatio returning 0.6, while the vector still uses this formula.
            float density = getResources().getDisplayMetrics().density;
            if (density == 0)
                density = 1;

            // Get the coordinates
            vector = Math.round(((imgHeight * density / 2) + (imageTopDp * density) + webViewScroll) - (currentScroll - (Settings.getGbsettingsMarginTop(true)))
                    - (UiUtils.getScreenDimensions(this).y / 2));

        }
        // Fragment VideoDetailBanner
        else if (mFragClass.equals(VIDEO_DETAIL_BANNER_FRAGMENT)) {

            float density = getResources().getDisplayMetrics().density;
            if (density == 0)
                density = 1;
            // Same geometry as the article branches: dp image values plus the web view scroll
            // corrected by the top margin.
            vector = Math.round(((imgHeight * density / 2) + (imageTopDp * density)) - (webViewScroll - (Settings.getGbsettingsMarginTop(true))) - (UiUtils.getScreenDimensions(this).y / 2));

        }
        // Fragment VideoDetailClassic
        else if (mFragClass.equals(VIDEO_DETAIL_CLASSIC_FRAGMENT)) {

            float density = getResources().getDisplayMetrics().density;
            if (density == 0)
                density = 1;
            // Identical computation to the video banner branch.
            vector = Math.round(((imgHeight * density / 2) + (imageTopDp * density)) - (webViewScroll - (Settings.getGbsettingsMarginTop(true))) - (UiUtils.getScreenDimensions(this).y / 2));

        }
        else if (mFragClass.equals(MAPS_DETAIL_FRAGMENT)) {

            // Get the current scroll
            int currentScroll = getIntent().getIntExtra("scroll", 1);
            // Header map images return the default vector; others use the scroll-based formula
            // below.
            float density = getResources().getDisplayMetrics().density;
            if (density == 0)
                density = 1;

            // If header image
            if (getIntent().getBooleanExtra("isHeader", false))
                return vector;

            vector = Math.round(((imgHeight * density / 2) + (imageTopDp * density) + webViewScroll) - (currentScroll - (Settings.getGbsettingsMarginTop(true)))
                    - (UiUtils.getScreenDimensions(this).y / 2));

        }
        // Fragment AboutListClassic
        else if (mFragClass.equals(ABOUT_LIST_CLASSIC)) {

            float density = getResources().getDisplayMetrics().density;
            if (density == 0)
                density = 1;
            // Same article-style formula, with no header shortcut.
            vector = Math.round(((imgHeight * density / 2) + (imageTopDp * density)) - (webViewScroll - (Settings.getGbsettingsMarginTop(true))) - (UiUtils.getScreenDimensions(this).y / 2));

        }
        // Fragment AboutListImage
        else if (mFragClass.equals(ABOUT_LIST_IMAGE)) {

            // Get the current scroll
            int currentScroll = getIntent().getIntExtra("scroll", 1);
            // Header images return the default; others use the scroll-based formula with
            // webViewTop and the scroll extra.
            float density = getResources().getDisplayMetrics().density;
            if (density == 0)
                density = 1;

            // If header image
            if (getIntent().getBooleanExtra("isHeader", false))
                return vector;

            // Get the coordinates
            vector = Math.round(((imgHeight * density / 2) + (imageTopDp * density) + webViewScroll) - (currentScroll - (Settings.getGbsettingsMarginTop(true)))
                    - (UiUtils.getScreenDimensions(this).y / 2));

        }

        // Reached by the default case and by every branch that did not return early.
        return vector;

    }

    /**
     * Computes the ratio between the width of the clicked image and the screen width
     *
     * @return the starting scale of the zoom animation
     */

    public float getScaleRatio() {

        // The scale is the image width as a share of the screen: 1 minus all horizontal margins
        // over the screen width. Example: screen 1080, section margins 40 + 40, image margins 10dp
        // each at density 3 (30 + 30) gives 1 - 140/1080 ≈ 0.87.
        float ratio = 1;

        // Info needed for size computation
        String sectionID = getIntent().getStringExtra("sectionID");
        float density = getResources().getDisplayMetrics().density;
        // Section side margins come from Settings, keyed by the sectionID extra.
        int sidesLeft = Settings.getGbsettingsSectionsMarginLeft(sectionID, true);
        int sidesRight = Settings.getGbsettingsSectionsMarginRight(sectionID, true);
        // Image margins arrive in dp and are rounded to px. The web view paddings on the next
        // lines are used as px already.
        int imgLeft = Math.round(getIntent().getIntExtra("imageMarginLeft", 0) * density);
        int imgRight = Math.round(getIntent().getIntExtra("imageMarginRight", 0) * density);
        int webviewLeft = getIntent().getIntExtra("webViewPaddingLeft", 0);
        int webviewRight = getIntent().getIntExtra("webViewPaddingRight", 0);

        // If no margin on sides
        if (mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT) || this.mFragClass.equals(MAPS_DETAIL_FRAGMENT) || this.mFragClass.equals(ABOUT_LIST_IMAGE)) {
            // These screens lay images edge to edge, so the section margins must not shrink the
            // ratio.
            sidesLeft = 0;
            sidesRight = 0;
        }

        // A classic event cover image spans the width, so its own margins are dropped. Any other
        // image there also sits inside the web view padding, which is added in.
        if (mFragClass.equals(EVENT_DETAIL_CLASSIC_FRAGMENT)) {
            if (getIntent().getBooleanExtra("isCover", false)) {
                imgLeft = 0;
                imgRight = 0;
            } else {
                imgLeft += webviewLeft;
                imgRight += webviewRight;
            }
        }

        int screenWidth = UiUtils.getScreenDimensions(this).x;

        // EXCEPTIONS
        if (mFragClass.equals(ARTICLE_DETAIL_BANNER_FRAGMENT)) {
            // Header images in these screens fill the width, so they start at full scale (1) and
            // skip the margin formula.
            if (getIntent().getBooleanExtra("isHeader", false))
                return ratio;
        }
        else if (mFragClass.equals(EVENT_DETAIL_BANNER_FRAGMENT)) {
            if (getIntent().getBooleanExtra("isHeader", false))
                return ratio;
        }
        else if (mFragClass.equals(EVENT_DETAIL_COVER_FRAGMENT)) {
            if (getIntent().getBooleanExtra("isHeader", false))
                return ratio;
        }
        else if (mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT)) {
            // A sound header starts at a fixed 60% scale instead of a margin-derived one.
            if (getIntent().getBooleanExtra("isHeader", false))
                return 0.6f;
        }
        else if (this.mFragClass.equals(MAPS_DETAIL_FRAGMENT)) {
            if (getIntent().getBooleanExtra("isHeader", false))
                return ratio;
        }
        else if (this.mFragClass.equals(ABOUT_LIST_IMAGE)) {
            if (getIntent().getBooleanExtra("isHeader", false))
                return ratio;
        }

        // The float casts keep the fraction from truncating to 0 in integer division.
        return 1 - ((float) (imgLeft + imgRight + sidesLeft + sidesRight)) / (float) screenWidth;

    }

    /**
     * Builds one cell per image and serves as the touch listener of every cell's image. The drag
     * fields below are therefore shared by all pages and are reset on each ACTION_DOWN and
     * ACTION_UP.
     */
    public class ArticleImageDetailGalleryPagerAdapter extends PagerAdapter implements View.OnTouchListener {

        private ArrayList<String> mImagesList;
        private Activity mActivity;
        private LayoutInflater inflater;
        /**
         * Captured when the adapter is constructed. onCreate assigns mPager before creating the
         * adapter, so this copy refers to the same pager.
         */
        private ViewPager pager = mPager;
        /**
         * _yDelta is the finger's raw Y minus the view's top margin at touch-down, so moving keeps
         * the grabbed point under the finger.
         */
        private int _yDelta;
        private VelocityTracker mVelocityTracker = null;
        /**
         * _alpha is the dragged image's current opacity, used as the starting value of the
         * snap-back and fling fades.
         */
        private float _alpha;
        /**
         * _averageVelocity is the running mean of Y velocities in px/s over MOVE events, and
         * _nbMesures counts those events.
         */
        private int _averageVelocity;
        private int _nbMesures;

        public ArticleImageDetailGalleryPagerAdapter(Activity activity, ArrayList<String> list) {

            this.mActivity = activity;
            this.mImagesList = list;

        }

        @Override
        public int getCount() {
            return mImagesList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Inflate Layout
            inflater = (LayoutInflater) this.mActivity.getSystemService(LAYOUT_INFLATER_SERVICE);
            // The cell is inflated without attaching and then added by hand at the end. The
            // returned view is the key object that isViewFromObject and destroyItem receive.
            View itemView = inflater.inflate(R.layout.article_image_detail_gallery_pager_cell, container, false);

            // Setup Listener on image
            final TouchImageView image = (TouchImageView) itemView.findViewById(R.id.article_image_detail_gallery_pager_cell_image);

            // Disable long-press & simple click actions
            image.setListener(new TouchImageView.ImageTouchListener() {

                // Both callbacks are empty, so taps and long presses on the image do nothing.
                @Override
                public void setOnClick() {
                    // Disabled
                }

                @Override
                public void setOnLongPress() {
                    // Disabled
                }
            });

            // Perform fling action (only in portrait)

            image.setOnTouchListener(this);

            // Load image
            DataManager.instance().loadItemImage(mImagesList.get(position), image, null);

            // The cell has to be in the container before the pager can show it for this position.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the cell view that instantiateItem added and returned for this position.
            container.removeView((RelativeLayout) object);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // Keys are the views themselves, so identity comparison is enough.
            return view == object;
        }

        /**
         * Implements drag-to-dismiss: the image follows the finger vertically and fades with
         * distance, and on release it snaps back, flings away, or finishes the activity.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // Only in portrait
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                // Only on a non-zoomed image
                if (!(view instanceof TouchImageView) || (((TouchImageView) view).getCurrentZoom() != 1)) {

                    // Dragging applies only to a TouchImageView at zoom 1; otherwise no drag state
                    // changes.
                    return true;

                }

                // Raw screen Y is used because the view itself moves, which would shift
                // view-relative coordinates.
                final int Y = (int) event.getRawY();
                RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:

                    // One tracker is obtained lazily and cleared on later gestures rather than
                    // obtained again.
                    if (mVelocityTracker == null) {
                        mVelocityTracker = VelocityTracker.obtain();
                    } else {
                        mVelocityTracker.clear();
                    }

                    mVelocityTracker.addMovement(event);

                    // Records the grab offset, and full opacity is the starting value for this
                    // gesture.
                    _yDelta = Y - lparams.topMargin;
                    _alpha = (float) 1;
                    break;

                case MotionEvent.ACTION_UP:

                    GBLog.e(TAG,
                            "VELOCITY : " + mVelocityTracker.getYVelocity() + " Height : "
                                    + getResources().getDisplayMetrics().heightPixels);

                    // Snaps back when the release is slow or reverses the average direction, and
                    // the image has moved less than 30% of the pager height. Velocity is in px/s,
                    // so the ratio is screen heights per second. Example: 300 px/s on a 2000px
                    // screen is 0.15, below 0.2, and a top of 200 in an 1800px pager is 0.11,
                    // below 0.3, so it snaps back.
                    if ((Math.abs(mVelocityTracker.getYVelocity() / getResources().getDisplayMetrics().heightPixels) < 0.2f
                            || (mVelocityTracker.getYVelocity() > 0 && _averageVelocity < 0) || (mVelocityTracker.getYVelocity() < 0 && _averageVelocity > 0))
                            && (Math.abs((float) view.getTop() / (float) mPager.getHeight()) < 0.3f)) {

                        view.setAlpha((float) 1);
                        AnimationSet set = new AnimationSet(false);
                        // The snap-back starts from half the current top margin and fades from the
                        // current alpha to 1.
                        TranslateAnimation trans = new TranslateAnimation(0, 0, lparams.topMargin / 2, 0);
                        trans.setDuration(500);
                        set.addAnimation(trans);
                        AlphaAnimation alpha = new AlphaAnimation(_alpha, 1);
                        alpha.setDuration(500);
                        set.addAnimation(alpha);


                        view.startAnimation(set);

                        // Fresh match-parent params with no top margin are applied below, putting
                        // the image back in place.
                        lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                    }

                    else if (Math.abs((float) view.getTop() / (float) mPager.getHeight()) < 0.35f) {

                        // Flings out when a fast drag was released within 35% of the pager height,
                        // or a slow drag stopped between 30% and 35%.
                        doFling(view);

                    }

                    else {

                        // Dragged beyond 35% of the pager height: closes at once with the same
                        // fade-out as the close button.
                        finish();
                        overridePendingTransition(0, R.anim.fade_out);
                    }

                    // Applied in all three branches. The velocity average is then reset so the
                    // next gesture starts fresh.
                    view.setLayoutParams(lparams);
                    _nbMesures = 0;
                    _averageVelocity = 0;

                    break;

                // Extra fingers are ignored, so multi-touch does not affect the drag.
                case MotionEvent.ACTION_POINTER_DOWN:

                    break;
                case MotionEvent.ACTION_POINTER_UP:

                    break;
                case MotionEvent.ACTION_MOVE:

                    mVelocityTracker.addMovement(event);

                    // Units of 1000 give velocity in pixels per second, the unit the release
                    // thresholds are compared against.
                    mVelocityTracker.computeCurrentVelocity(1000);

                    _nbMesures++;

                    // Incremental mean: an average of 100 after one move, followed by 300, gives
                    // (100*1 + 300)/2 = 200.
                    _averageVelocity = (int) ((_averageVelocity * (_nbMesures - 1) + mVelocityTracker.getYVelocity()) / _nbMesures);

                    // Opacity drops with distance. For example, a top of 450 in an 1800px pager
                    // gives 0.75.
                    _alpha = (float) 1 - Math.abs((float) view.getTop() / (float) pager.getHeight());
                    view.setAlpha(_alpha);

                    // Moving the top margin makes the image follow the finger while keeping the
                    // original grab point.
                    lparams.topMargin = Y - _yDelta;
                    view.setLayoutParams(lparams);

                    break;
                }

            }

            // Every path reports the event as handled.
            return true;

        }

        /**
         * Animates the view off in the release direction, fading it to 0.4, then finishes the
         * activity when the animation ends.
         */
        public void doFling(final View v) {

            RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) v.getLayoutParams();
            AnimationSet set = new AnimationSet(false);
            // The end offset is the velocity's sign times the pager height over 2.3. For example,
            // an 1800px pager gives ±782.6.
            TranslateAnimation trans = new TranslateAnimation(0, 0, lparams.topMargin / 2, mVelocityTracker.getYVelocity()
                    / Math.abs(mVelocityTracker.getYVelocity()) * pager.getHeight() / 2.3f);
            // A zero average is replaced by ±1 taken from the tracker's sign, so the duration
            // division below has a non-zero divisor.
            _averageVelocity = _averageVelocity != 0 ? _averageVelocity : (mVelocityTracker.getYVelocity() < 0 ? -1 : 1);

            // (sign × height/2 - topMargin/2) divided by the average velocity, made positive in
            // either direction. Example: avg 100, height 1800, topMargin 400 gives (900 - 200)/100
            // = 7, later scaled to 70 ms.
            int duration = Math
                    .round((_averageVelocity / Math.abs(_averageVelocity) * pager.getHeight()
                            / 2.0f - lparams.topMargin / 2)
                            / _averageVelocity);



            // A factor of 2 makes the fling decelerate more sharply than the default.
            set.setInterpolator(new DecelerateInterpolator(2));

            // The computed duration is multiplied by 10 to get milliseconds for both the translate
            // and the fade.
            trans.setDuration(Math.round(duration * 10));
            set.addAnimation(trans);
            AlphaAnimation alpha = new AlphaAnimation(_alpha, 0.4f);
            alpha.setDuration(Math.round(duration * 10));
            set.addAnimation(alpha);
            set.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // The view is hidden first because an Animation does not move the view's real
                    // position, so it would otherwise reappear in place before the window closes.
                    v.setVisibility(View.INVISIBLE);
                    mActivity.finish();
                    overridePendingTransition(0, R.anim.fade_out);

                }
            });

            v.startAnimation(set);

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stored so onSaveInstanceState can keep the current page across recreation.
        mSelectedIndex = position;

    }
}
