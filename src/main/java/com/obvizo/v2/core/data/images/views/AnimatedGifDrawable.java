/*
 * Wraps each decoded bitmap in a BitmapDrawable tied to the application resources and appends it
 * as a frame shown for the given number of milliseconds, in the order the frames are added.
 */
package com.obvizo.v2.core.data.images.views;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.obvizo.v2.GBApplication;

/**
 * The frames of a decoded GIF played as an animation.
 */
public class AnimatedGifDrawable extends AnimationDrawable {

    public void addBitmapFrame(Bitmap frame, int delayMillis) {
        addFrame(new BitmapDrawable(GBApplication.getAppResources(), frame), delayMillis);
    }
}
