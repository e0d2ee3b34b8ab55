/*
 * A full-screen viewer for one image that appears to grow out of a thumbnail elsewhere in the app
 * and shrinks back into it on close. startActivity packs the thumbnail's screen rectangle, the
 * image URL and a section id into the intent. onCreate reads them back, loads the image and, on a
 * fresh start, waits for the first layout pass to measure how far and by how much the full view
 * differs from the thumbnail. runEnterAnimation and runExitAnimation both use those four measured
 * fields and the shared background drawable. A tap, or the back key, plays the exit animation and
 * finishes. A long press can save the displayed bitmap to the media store, asking for storage
 * permission first if needed.
 */
package com.obvizo.v2.core.common.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.TouchImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class PictureDetailWithAnimationActivity extends Activity {
    private TouchImageView mImageView;
    /**
     * mLeftDelta and mTopDelta are pixel offsets from the full view's screen position to the
     * thumbnail's. The two scales below are thumbnail-to-full size ratios. All four stay 0 when
     * onCreate skips the measurement after a recreation, in which case the exit animation shrinks
     * the image to nothing at its own position.
     */
    private int mLeftDelta;
    private int mTopDelta;
    private float mWidthScale;
    private float mHeightScale;
    /**
     * Created in onCreate and animated by both transitions, so its alpha at any moment reflects
     * the last animation run.
     */
    private ColorDrawable mBackground;
    private String mSectionId;

    /**
     * The top, left, width and height arguments are the thumbnail's on-screen rectangle in pixels.
     * Passing 0, 0 to overridePendingTransition suppresses the system transition so that only this
     * activity's own enter animation is seen.
     */
    public static void startActivity(Activity activity, String sectionId, int top, int left, int width, int height, String imageUrl) {
        Intent intent = new Intent(activity, PictureDetailWithAnimationActivity.class);
        intent.putExtra("image_url", imageUrl)
                .putExtra("left", left)
                .putExtra("top", top)
                .putExtra("width", width)
                .putExtra("height", height)
                .putExtra("sectionId", sectionId);

        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_detail_with_animation);

        mImageView = (TouchImageView) findViewById(R.id.photo_image);

        final RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.main_container);

        // Extract the thumbnail position and sizing from the intent
        Bundle bundle = getIntent().getExtras();
        // The keys read here must match the ones written in startActivity. A missing int extra
        // comes back as 0.
        final String imageUrl = bundle.getString("image_url");
        final int thumbnailTop = bundle.getInt("top");
        final int thumbnailLeft = bundle.getInt("left");
        final int thumbnailWidth = bundle.getInt("width");
        final int thumbnailHeight = bundle.getInt("height");
        mSectionId = bundle.getString("sectionId");

        DataManager.instance().loadItemImage(imageUrl, mImageView, null);

        // Black at 0.7 opacity via UiUtils.addOpacity. The enter animation then drives this
        // drawable's alpha from 0 up to 255.
        mBackground = new ColorDrawable(UiUtils.addOpacity(0xff000000, 0.7f));
        rootLayout.setBackground(mBackground);

        // After a configuration change the listener is not added, so the measured fields keep
        // their zero defaults.
        if (savedInstanceState == null) {
            // Only run the animation if we're coming from the parent activity
            mImageView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself first so the measurement and enter
                            // animation happen on the first pre-draw only, not on every frame.
                            mImageView.getViewTreeObserver().removeOnPreDrawListener(this);

                            final int[] screenLocation = new int[2];
                            mImageView.getLocationOnScreen(screenLocation);
                            // For example, a thumbnail at x = 120 with the full view laid out at x
                            // = 0 gives mLeftDelta = 120. The translation then starts 120 px to
                            // the right.
                            mLeftDelta = thumbnailLeft - screenLocation[0];
                            mTopDelta = thumbnailTop - screenLocation[1];

                            // Scale factors to make the large version the same size as the thumbnail
                            mWidthScale = (float) thumbnailWidth / mImageView.getWidth();
                            // For example, a 200 px thumbnail width against a 1000 px view gives
                            // mWidthScale = 0.2. The view size is only known here, after layout,
                            // which is why this runs in a pre-draw callback.
                            mHeightScale = (float) thumbnailHeight / mImageView.getHeight();

                            runEnterAnimation();

                            // Returning true lets this first frame draw, with the animation
                            // already started on the view.
                            return true;
                        }
                    });
        }

        TouchImageView.ImageTouchListener listener = new TouchImageView.ImageTouchListener() {
            @Override
            public void setOnLongPress() {
                // Long press offers saving only when the per-section setting allows it. Otherwise
                // the gesture does nothing.
                if (Settings.getGbsettingsSectionsSaveimageenabled(mSectionId)) {
                    showAlertDialog(PictureDetailWithAnimationActivity.this);
                }
            }

            @Override
            public void setOnClick() {
                // Finishing is deferred until the exit animation's end callback, so the shrink is
                // visible before the activity closes.
                runExitAnimation(new Runnable() {
                    public void run() {
                        finish();
                    }
                });            }
        };

        mImageView.setListener(listener);
    }

    /**
     * The enter animation scales and moves the picture in from its previous thumbnail
     * size/location while fading it in. In parallel, the background of the
     * activity is faded in.
     */
    public void runEnterAnimation() {
        final long duration = 300;

        // Animate scale and translation to go from thumbnail to full size
        AnimationSet animationSet = new AnimationSet(true);

        // Without pivot arguments the scale is anchored at the view's top-left corner. Combined
        // with the translation below, this puts the scaled top-left exactly on the thumbnail's
        // top-left at the start.
        ScaleAnimation scaleAnimation = new ScaleAnimation(mWidthScale, 1, mHeightScale, 1);
        scaleAnimation.setDuration(duration);

        TranslateAnimation translateAnimation = new TranslateAnimation(mLeftDelta, 0, mTopDelta, 0);
        translateAnimation.setDuration(duration);

        // The image starts at 20% opacity and reaches full opacity over the same 300 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1);
        alphaAnimation.setDuration(duration);

        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);

        // The view animation and the background animator are started back to back with equal
        // durations, so they run in parallel.
        mImageView.startAnimation(animationSet);

        // Fade in the black background
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(mBackground, "alpha", 0, 255);
        bgAnim.setDuration(duration);
        bgAnim.start();
    }

    /**
     * The exit animation is basically a reverse of the enter animation, scaling
     * the image back down to its original size/location and fading the background
     * in parallel. At the end of the animation, endAction is run.
     */
    public void runExitAnimation(final Runnable endAction) {
        final long duration = 300;

        // Animate scale and translation back to original thumbnail size/location
        AnimationSet animationSet = new AnimationSet(true);

        // Every range here is the enter animation's range reversed, reusing the same measured
        // fields.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, mWidthScale, 1, mHeightScale);
        scaleAnimation.setDuration(duration);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, mLeftDelta, 0, mTopDelta);
        translateAnimation.setDuration(duration);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.2f);
        alphaAnimation.setDuration(duration);

        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);

        /*
         * set end action animation
         * */
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // endAction runs only on completion. Callers pass finish here, so the activity
                // closes after the image has shrunk back.
                endAction.run();
            }
        });

        mImageView.startAnimation(animationSet);

        // Fade out background
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(mBackground, "alpha", 0);
        // With a single target value, ObjectAnimator starts from the drawable's current alpha
        // (normally 255 after the enter animation) and fades it to 0.
        bgAnim.setDuration(duration);
        bgAnim.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each started instance raises the application-wide counter. onStop lowers it, and stops
        // tracking once the counter reports 0.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking())
            StatsManager.getInstance().startTracking();
        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsManager.getInstance().trackPageView("PhotoDetail");
        FacebookManager.getInstance().activateInstallTracker(this);
    }

    @Override
    public void onStop() {
        // The decrement must happen before the check, or the last visible activity would never see
        // 0 and tracking would keep running.
        GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0)
            StatsManager.getInstance().stopTracking();

        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back uses the same animated close as a tap instead of finishing immediately.
        runExitAnimation(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // Every finish path, including the animated ones, ends with the system transition disabled
        // so no second animation plays after the custom one.
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void showAlertDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setMessage(Languages.getSavePictureInGallery());
        builder.setPositiveButton(getResources().getString(R.string.ok_string),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // The dialog is dismissed before saving, and saving may in turn trigger
                        // the permission request.
                        saveImageToGallery();
                    }
                });
        builder.setNegativeButton(Languages.getCancel(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    private void saveImageToGallery() {
        // If permission is missing, the save is not queued. onRequestPermissionsResult calls this
        // method again on a grant.
        if (PermissionsUtils.isStoragePermissionGranted()) {
            /*
             * Get bitmap from drawable
             * */
            Bitmap bitmap;
            // A BitmapDrawable already holds its bitmap. Any other drawable is drawn onto a new
            // ARGB_8888 bitmap of its intrinsic size, and the method returns silently if the image
            // has not loaded yet.
            if (mImageView.getDrawable() instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) mImageView.getDrawable();
                bitmap = bitmapDrawable.getBitmap();
            } else {
                Drawable drawable = mImageView.getDrawable();
                if (drawable == null) {
                    return;
                }
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.draw(canvas);
            }
            /*
             * create date to be unique everytime
             * */
            long time = System.currentTimeMillis();

            /*
             * Save images to Media provider
             * */
            ImageUtils.insertImage(getContentResolver(), bitmap, String.valueOf(time), String.valueOf(time));
        } else {
            // The result arrives asynchronously in onRequestPermissionsResult, which repeats the
            // whole save, including the permission check.
            PermissionsUtils.requestStoragePermissionFromActivity(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 2 is the storage permission request code
        if (requestCode == 2) {
            // Only a single granted result retries the save. A denial, or an empty results array
            // from an interrupted request, shows the storage-permission toast instead.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImageToGallery();
            } else {
                PermissionsUtils.showToastForStoragePermission();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
