/*
 * The overlay is kept in a field and drawn in onDraw after the image, so it sits on top;
 * addOverlayBitmap invalidates so that it shows at once. setGBSettingsImage takes its drawable
 * from DataManager's settings drawables.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;

/**
 * ImageView able to show an overlay (such as a play icon) over a paused animated image.
 */
public class GBImageView extends ImageView {

    private Bitmap mOverlayBitmap;

    public GBImageView(Context context) {
        super(context);
    }

    public GBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The overlay is drawn, centered, while the animated image is stopped.
     */
    public void addOverlayBitmap(Bitmap overlayBitmap) {
        mOverlayBitmap = overlayBitmap;
        invalidate();
    }

    /**
     * Shows the settings image (from the settings image cache), fading it in when asked.
     */
    public void setGBSettingsImage(GBSettingsImage image, boolean fadeIn) {
        setImageDrawable(DataManager.instance().getSettingsDrawable(image.getImageUrl()));
        if (fadeIn) {
            // The view starts transparent and animates its alpha to 1 over the default duration.
            setAlpha(0f);
            animate().alpha(1f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        // Drawn only over an Animatable drawable that is stopped, so a still image never gets the
        // overlay. It is centred: in a 200x200 view, a 48x48 overlay is drawn at (76, 76).
        if (mOverlayBitmap != null && drawable instanceof Animatable && !((Animatable) drawable).isRunning()) {
            canvas.drawBitmap(mOverlayBitmap, (getWidth() - mOverlayBitmap.getWidth()) / 2f, (getHeight() - mOverlayBitmap.getHeight()) / 2f, null);
        }
    }
}
