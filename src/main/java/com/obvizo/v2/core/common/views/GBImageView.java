package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can draw a bitmap centred over a paused animated image (the pause icon).
 */
public class GBImageView extends ImageView {

    private Bitmap mOverlayBitmap;

    public GBImageView(Context context) {
        super(context);
    }

    public GBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOverlayBitmap(Bitmap overlay) {
        mOverlayBitmap = overlay;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mOverlayBitmap != null && getDrawable() instanceof Animatable && !((Animatable) getDrawable()).isRunning()) {
            canvas.drawBitmap(mOverlayBitmap, (getWidth() - mOverlayBitmap.getWidth()) / 2f, (getHeight() - mOverlayBitmap.getHeight()) / 2f, null);
        }
    }
}
