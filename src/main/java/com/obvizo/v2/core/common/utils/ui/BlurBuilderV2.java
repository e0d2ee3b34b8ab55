/*
 * Blurs a screenshot of the current activity. A window without a size gives a null screenshot,
 * which fastblur turns into a null result.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

public class BlurBuilderV2 {

    /**
     * The current screen of the activity behind the context, blurred; null for another context.
     */
    public static Bitmap getAppBackgroundBlurred(Context context, int radius) {
        return context instanceof Activity ? Blur.fastblur(context, Blur.takeScreenshot((Activity) context), radius) : null;
    }
}
