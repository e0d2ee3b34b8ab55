/*
 * Static helpers for the app's UI layer: dp/pixel conversion, screen and system-bar measurements,
 * bitmap tinting, texturing, cropping and resizing, and factories that turn settings models
 * (gradients, button styles, images) into drawables and state lists. Screen sizes and the status
 * bar height are measured once and then kept in static fields. The height getters also read a
 * shared LiveData holding the system UI visibility flags, so whatever calls setSystemUIVisibility
 * changes what they return. Many factories share the same few helpers: generateShape supplies the
 * rectangle and its corner radius, getDarkenColor supplies pressed colours, and convertDpToPixel
 * supplies stroke widths and radii.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.exifinterface.media.ExifInterface;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;

public class UiUtils {

    /**
     * Log tag passed to every GBLog call in this class.
     */
    private final static String TAG = "UiUtils";
    /**
     * Created lazily by setSystemUIVisibility or getSystemUIVisibility, so callers never see null.
     * MutableLiveData.setValue must be called on the main thread.
     */
    private static MutableLiveData<Integer> system_ui_visibility;
    /**
     * Screen size caches. Zero means "not measured yet". Once a value is stored it is returned on
     * every later call for the rest of the process, even if the display size changes.
     */
    private static int screenHeight;
    private static int screenRealHeight;
    private static int screenWidth;
    /**
     * Cached status bar height in pixels. It is filled on the first getStatusBarHeight call, and
     * zero means not yet resolved.
     */
    private static int statusBarHeight;

    /**
     * Builds a line-shaped GradientDrawable for list dividers. The stroke width is 1 pixel on API
     * 21 and later and 0 before. DASHED uses 2dp dashes with 2dp gaps and POINT uses 1dp dashes
     * with 1dp gaps, both converted with the given context.
     */
    public static Drawable getListSeparator(Context p_oContext, SettingsConstants.SeparatorType p_oSeparatorType, int p_iColor) {
        final GradientDrawable oDrawable = new GradientDrawable();
        oDrawable.setShape(GradientDrawable.LINE);

        int iBorderThickness = 0;
        if (Utils.hasLollipop_API21()) {
            iBorderThickness = 1;
        }
        // Any separator type other than the three handled here leaves the line without a stroke.
        switch (p_oSeparatorType) {
            case PLAIN:
                oDrawable.setStroke(iBorderThickness, p_iColor);
                break;
            case DASHED:
                oDrawable.setStroke(iBorderThickness, p_iColor, UiUtils.convertDpToPixel(2f, p_oContext), UiUtils.convertDpToPixel(2f, p_oContext));
                break;
            case POINT:
                oDrawable.setStroke(iBorderThickness, p_iColor, UiUtils.convertDpToPixel(1f, p_oContext), UiUtils.convertDpToPixel(1f, p_oContext));
                break;
        }
        return oDrawable;
    }

    /** Convert a dp value to pixels */
    public static int convertDpToPixel(float dp){
        return convertDpToPixel(dp, GBApplication.getAppContext());
    }

    /** Convert a dp value to pixels */
    public static int convertDpToPixel(float p_fDp, Context context){
        // Scale factor is densityDpi / 160, and the product is rounded up. For example, at 480 dpi
        // the factor is 3, so 2.5dp gives 7.5, which becomes 8 pixels. Any positive dp therefore
        // yields at least 1 pixel.
        return (int)Math.ceil(p_fDp * (context.getResources().getDisplayMetrics().densityDpi / (float)DisplayMetrics.DENSITY_DEFAULT));
    }

    /** Convertit une valeur de pixels en dp. */
    public static float convertPixelsToDp(float px){
        return convertPixelsToDp(px, GBApplication.getAppContext());
    }

    /** Convertit une valeur de pixels en dp. */
    public static float convertPixelsToDp(float px, Context context){
        // Inverse of convertDpToPixel, but without rounding. At 480 dpi, 9 pixels gives 3.0 dp.
        return px / (context.getResources().getDisplayMetrics().densityDpi / (float)DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Publishes new system UI visibility flags to observers and to the screen height helpers
     * below, creating the LiveData on first use.
     */
    public static void setSystemUIVisibility(int value){
        if (system_ui_visibility == null) {
            system_ui_visibility = new MutableLiveData<>();
        }
        system_ui_visibility.setValue(value);
    }

    /**
     * If nothing has been set yet, the LiveData is seeded with SYSTEM_UI_FLAG_VISIBLE (no flags),
     * so getValue() is non-null here on the first call.
     */
    public static MutableLiveData<Integer> getSystemUIVisibility(){
        if (system_ui_visibility == null){
            setSystemUIVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        return system_ui_visibility;
    }

    private static boolean isSystemNavigationBarInvisible(){
        // True only when the HIDE_NAVIGATION bit is present in the last published flags.
        // getScreenHeight and getRealScreenHeight use this to choose between the app-area height
        // and the full display height.
        boolean is_invisible = (getSystemUIVisibility().getValue() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
        return is_invisible;
    }

    // ===========================================================
    // Colors
    // ===========================================================

    public static String colorForCss(int p_iColor) {
        // Builds a CSS rgba() string with channels in red, green, blue order and alpha scaled to
        // 0..1. For example, 0xFF336699 gives "rgba(51,102,153,1.0)".
        int iRed = Color.red(p_iColor);
        int iBlue = Color.blue(p_iColor);
        int iGreen = Color.green(p_iColor);
        float fAlpha = (float) Color.alpha(p_iColor) / 255;
        return "rgba(" + iRed + "," + iGreen + "," + iBlue + "," + fAlpha + ")";
    }

    public static int addOpacity(int p_iColor, float p_fOpacity) {
        // Replaces the alpha channel (it does not multiply it) with 255 * opacity truncated to an
        // int, keeping RGB. An opacity of 0.4 gives alpha 102. A colour of exactly 0 is returned
        // unchanged so it stays fully transparent.
        return p_iColor == 0 ? p_iColor : Color.argb((int) (255 * p_fOpacity), Color.red(p_iColor), Color.green(p_iColor), Color.blue(p_iColor));
    }

    public static String borderTypeForCss(SettingsConstants.SeparatorType p_oBorderType) {
        // Every separator type, including any not listed, maps to "solid".
        switch (p_oBorderType) {
            case PLAIN:
            case DASHED:
            case POINT:
            default:
                return "solid";
        }
    }

    public static BitmapDrawable addOpacity(BitmapDrawable p_oIcon, float p_fOpacity) {
        // Returns null for a null drawable or one with no positive intrinsic size. Otherwise it
        // draws the bitmap into a new ARGB_8888 bitmap of the intrinsic size, using a paint whose
        // alpha is 255 * opacity. Drawing with that paint multiplies each pixel's existing alpha
        // instead of overwriting it.
        if(p_oIcon != null && p_oIcon.getIntrinsicWidth() > 0 && p_oIcon.getIntrinsicHeight() > 0) {
            Bitmap bmSrcIcon = ((BitmapDrawable) p_oIcon).getBitmap();
            Bitmap bmAlphaIcon = Bitmap.createBitmap(p_oIcon.getIntrinsicWidth(), p_oIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas oCanvas = new Canvas(bmAlphaIcon);

            Paint alphaPaint = new Paint();
            alphaPaint.setAlpha((int)(255 * p_fOpacity));
            oCanvas.drawBitmap(bmSrcIcon, 0, 0, alphaPaint);

            return new BitmapDrawable(GBApplication.getAppResources(), bmAlphaIcon);
        } else {
            return null;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Returns the bitmap already held by a BitmapDrawable when possible. For a
        // TransitionDrawable, layer 1 is used if it is bitmap-backed. Otherwise the drawable is
        // rendered at its intrinsic size. Null comes back for a null drawable or one without a
        // positive intrinsic width and height, such as a ColorDrawable, which reports -1.
        Bitmap bitmap = null;
        if(drawable instanceof TransitionDrawable){
            TransitionDrawable hoverDrawable = (TransitionDrawable) drawable;
            if(hoverDrawable.getDrawable(1) instanceof BitmapDrawable){
                return ((BitmapDrawable)hoverDrawable.getDrawable(1)).getBitmap();
            }
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        if(drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must match the canvas, or draw() renders into whatever bounds the drawable
            // already had. This call permanently changes the drawable's bounds.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }

    /**
     * Wraps the bitmap in a RoundedBitmapDrawable whose corner radius is in pixels. A null bitmap
     * gives a null result.
     */
    public static Drawable bitmapToRoundedDrawable(Bitmap p_oButtonBitmap, Resources p_oResources, float cornerRadius) {
        Drawable oRoundedButtonDrawable = null;
        if(p_oButtonBitmap != null) {
            RoundedBitmapDrawable oRoundedButtonDrawableDrawable = RoundedBitmapDrawableFactory.create(p_oResources, p_oButtonBitmap);
            oRoundedButtonDrawableDrawable.setCornerRadius(cornerRadius);
            oRoundedButtonDrawable = oRoundedButtonDrawableDrawable;
        }
        return oRoundedButtonDrawable;
    }


    public static Point getScreenDimensions(Context pContext) {
        WindowManager windowManager = (WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point screenDimension = new Point();

        // Display.getSize reports the area available to the app, which can exclude system
        // decorations such as the navigation bar. getRealScreenDimensions uses getRealSize for the
        // full physical display.
        display.getSize(screenDimension);

        return screenDimension;
    }

    public static Point getRealScreenDimensions(Context p_oContext) {
        WindowManager oWindowManager = (WindowManager) p_oContext.getSystemService(Context.WINDOW_SERVICE);
        Display oDisplay = oWindowManager.getDefaultDisplay();
        Point oScreenDimension = new Point();

        oDisplay.getRealSize(oScreenDimension);

        return oScreenDimension;
    }

    /**
     * Measures once and caches. If measuring throws, the error is logged and 0 is returned, and
     * the next call tries again because the cache is still 0.
     */
    public static int getScreenWidth(Context p_oContext) {
        try {
            if(screenWidth == 0) {
                screenWidth = UiUtils.getScreenDimensions(p_oContext).x;
            }
        } catch (Exception p_oEx) {
            GBLog.e(TAG, p_oEx.getMessage(), p_oEx);
        }

        return screenWidth;
    }

    public static int getScreenHeight(Context p_oContext) {
        try {
            if(screenHeight == 0) {
                screenHeight = UiUtils.getScreenDimensions(p_oContext).y;
            }
            if(screenRealHeight == 0) {
                screenRealHeight = UiUtils.getRealScreenDimensions(p_oContext).y;
            }
        } catch (Exception p_oEx) {
            GBLog.e(TAG, p_oEx.getMessage(), p_oEx);
        }

        // With navigation hidden, the full display height is used, as long as it was measured.
        // Otherwise the app-area height is used.
        if (isSystemNavigationBarInvisible() && screenRealHeight != 0){
            return screenRealHeight;
        } else {
            return screenHeight;
        }


    }

    // returns Screen height without navigation bar
    public static int getRealScreenHeight(Context p_oContext) {
        // Both heights are cached independently. A failure while measuring the real size is logged
        // and leaves screenRealHeight at 0 for a later retry.
        try {
            if(screenHeight == 0) {
                screenHeight = UiUtils.getScreenDimensions(p_oContext).y;
            }
            if(screenRealHeight == 0) {
                screenRealHeight = UiUtils.getRealScreenDimensions(p_oContext).y;
            }
        } catch (Exception p_oEx) {
            GBLog.e(TAG, p_oEx.getMessage(), p_oEx);
        }

        if (isSystemNavigationBarInvisible()) {
            return screenRealHeight;
        } else {
            // Subtracts the framework navigation bar dimension from the full height, but never
            // returns less than the app-area height. For example, with a real height of 2340, a
            // nav bar of 126 and an app height of 2214, the result is 2214.
            int screen = screenRealHeight - getAndroidNavBarHeight(p_oContext);
            return screen <= screenHeight ? screenHeight : screen;
        }

    }

    public static int getAndroidNavBarHeight(Context p_oContext) {
        Resources oResource = p_oContext.getResources();
        // Looks up the framework's own "navigation_bar_height" dimen. It returns that size whether
        // or not the bar is currently shown, and returns 0 when the resource does not exist.
        int iResourceId = oResource.getIdentifier("navigation_bar_height", "dimen", "android");
        if (iResourceId > 0) {
            return oResource.getDimensionPixelSize(iResourceId);
        }

        return 0;
    }

    /**
     * Height left for content below the status bar. When p_bHasNavBar is true it takes precedence
     * over p_bHasCollapsedNavBar, so passing both subtracts only the full app navbar height. The
     * analytics label selects whose navbar height is used.
     */
    public static int getScreenDimensionsMinusStatusBarHeight(Context p_oContext, boolean p_bHasNavBar, boolean p_bHasCollapsedNavBar, String p_sNavBarAnalyticsLabel) {
        int iHeight = 0;
        if (p_bHasNavBar) {
            iHeight = UiUtils.getScreenHeight(p_oContext) - UiUtils.getStatusBarHeight(p_oContext) - NavbarUtils.getNavbarHeight(p_sNavBarAnalyticsLabel);
        } else if (p_bHasCollapsedNavBar) {
            iHeight = UiUtils.getScreenHeight(p_oContext) - UiUtils.getStatusBarHeight(p_oContext) - NavbarUtils.getCollapsedNavbarHeight(p_sNavBarAnalyticsLabel);
        } else {
            iHeight = UiUtils.getScreenHeight(p_oContext) - UiUtils.getStatusBarHeight(p_oContext);
        }
        return iHeight;
    }

    /**
     * Same precedence as getScreenDimensionsMinusStatusBarHeight, but it starts from
     * getRealScreenHeight and also subtracts the bottom tab bar dimen.
     */
    public static int getScreenDimensionsMinusTabBarAndStatusBarHeight(Context p_oContext, boolean p_bHasNavBar, boolean p_bHasCollapsedNavBar, String p_sNavBarAnalyticsLabel) {
        int iHeight = 0;
        if (p_bHasNavBar) {
            iHeight = UiUtils.getRealScreenHeight(p_oContext) - UiUtils.getStatusBarHeight(p_oContext) - p_oContext.getResources().getDimensionPixelOffset(R.dimen.browsing_tabbar_bottom_height) - NavbarUtils.getNavbarHeight(p_sNavBarAnalyticsLabel);
        } else if (p_bHasCollapsedNavBar) {
            iHeight = UiUtils.getRealScreenHeight(p_oContext) - UiUtils.getStatusBarHeight(p_oContext) - p_oContext.getResources().getDimensionPixelOffset(R.dimen.browsing_tabbar_bottom_height) - NavbarUtils.getCollapsedNavbarHeight(p_sNavBarAnalyticsLabel);
        } else {
            iHeight = UiUtils.getRealScreenHeight(p_oContext) - UiUtils.getStatusBarHeight(p_oContext) - p_oContext.getResources().getDimensionPixelOffset(R.dimen.browsing_tabbar_bottom_height);
        }
        return iHeight;
    }

    public static int getStatusBarHeight(Context p_oContext) {
        int iResourceId;
        int iResult = 0;
        // Resolved once. The framework "status_bar_height" dimen is preferred, and the app's own
        // statusbar_height dimen is used as a fallback when the framework id is missing.
        if(statusBarHeight == 0) {
            iResourceId = p_oContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (iResourceId > 0) {
                statusBarHeight = p_oContext.getResources().getDimensionPixelSize(iResourceId);
            } else {
                statusBarHeight = p_oContext.getResources().getDimensionPixelOffset(R.dimen.statusbar_height);
            }
        }

        iResult = statusBarHeight;

        return iResult;
    }

    /**
     * Parses a serialized nine-patch chunk in native byte order. Byte 0 is a flag, and zero means
     * "not serialized", which returns null. Bytes 1 to 3 are the counts of X divs, Y divs and
     * colours. Then come two skipped ints, four padding ints (left, right, top, bottom), one more
     * skipped int, and finally the three int arrays in that same order.
     */
    public static NinePatchChunk deserialize(byte[] array) {
        ByteBuffer buffer = ByteBuffer.wrap(array).order(ByteOrder.nativeOrder());
        if (buffer.get() == 0) return null; // is not serialized

        NinePatchChunk chunk = new NinePatchChunk();
        chunk.mDivX = new int[buffer.get()];
        chunk.mDivY = new int[buffer.get()];
        chunk.mColor = new int[buffer.get()];

        // Div counts must be non-zero and even, so that the divs form start/end pairs. Anything
        // else throws RuntimeException before the remaining bytes are read.
        NinePatchChunk.checkDivCount(chunk.mDivX.length);
        NinePatchChunk.checkDivCount(chunk.mDivY.length);

        // skip 8 bytes
        buffer.getInt();
        buffer.getInt();

        chunk.mPaddings.left = buffer.getInt();
        chunk.mPaddings.right = buffer.getInt();
        chunk.mPaddings.top = buffer.getInt();
        chunk.mPaddings.bottom = buffer.getInt();

        // Skips one more int between the paddings and the div arrays so the reads below line up.
        buffer.getInt();

        NinePatchChunk.readIntArray(chunk.mDivX, buffer);
        NinePatchChunk.readIntArray(chunk.mDivY, buffer);
        NinePatchChunk.readIntArray(chunk.mColor, buffer);

        return chunk;
    }

    /**
     * Plain holder for the fields deserialize extracts. Only mPaddings is used elsewhere in this
     * class, to supply padding to NinePatchDrawable.
     */
    public static class NinePatchChunk {
        public Rect mPaddings = new Rect();
        public int[] mDivX;
        public int[] mDivY;
        public int[] mColor;

        /**
         * Fills the array in place with consecutive ints. It throws BufferUnderflowException if
         * the buffer runs out.
         */
        static void readIntArray(int[] data, ByteBuffer buffer) {
            for(int i = 0, n = data.length; i < n; ++i)
                data[i] = buffer.getInt();
        }

        static void checkDivCount(int length) {
            if (length == 0 || (length & 0x01) != 0) {
                throw new RuntimeException("invalid nine-patch: " + length);
            }
        }
    }

    /**
     * For a bitmap carrying a valid nine-patch chunk, this builds a stretchable drawable with the
     * chunk's paddings and recolours it with SRC_IN, so every non-transparent pixel takes the
     * given colour and keeps its alpha. Bitmaps without a chunk fall back to a solid ColorDrawable
     * of the same colour.
     */
    public static Drawable getNinePatchColored(Bitmap bitmap, int color) {
        byte[] chunk = bitmap.getNinePatchChunk();
        if (NinePatch.isNinePatchChunk(chunk)) {
            UiUtils.NinePatchChunk ninePatchChunk = deserialize(chunk);
            NinePatchDrawable drawable = new NinePatchDrawable(GBApplication.getAppResources(), bitmap, bitmap.getNinePatchChunk(), ninePatchChunk.mPaddings, null);
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            return drawable;
        } else {
            return new ColorDrawable(color);
        }
    }

    /**
     * Copies the source bitmap, then draws the texture stretched to rectToColor with SRC_IN. The
     * texture therefore shows only where the source already has alpha, inside that rectangle.
     * Pixels outside the rectangle keep the source's own colours. Any exception, including a null
     * bitmap, is logged and gives null.
     */
    public static Bitmap createTexturedBitmap(Bitmap bitmapToColor, Bitmap bitmapTexture, Rect rectToColor){
        try {
            Bitmap grayscaleBitmap = Bitmap.createBitmap(bitmapToColor.getWidth(), bitmapToColor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(grayscaleBitmap);
            Paint paint = new Paint();
            canvas.drawBitmap(bitmapToColor, 0, 0, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            // Scaled without filtering (last argument false), so upscaled textures keep hard pixel
            // edges.
            Bitmap texture = Bitmap.createScaledBitmap(bitmapTexture, rectToColor.width(), rectToColor.height(), false);
            canvas.drawBitmap(texture, null, rectToColor, paint);

            return grayscaleBitmap;
        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to textured bitmap " + e.getMessage());
        }
        return null;
    }

    /**
     * Textures the whole bitmap by using its full bounds as the target rectangle. A null source
     * bitmap gives null.
     */
    private static Bitmap createTexturedBitmap(Bitmap bitmapToColor, Bitmap bitmapTexture){
        if (bitmapToColor != null){
            Rect bound = new Rect(0, 0, bitmapToColor.getWidth(), bitmapToColor.getHeight());
            return createTexturedBitmap(bitmapToColor, bitmapTexture, bound);
        }

        return null;
    }

    /**
     * Draws the bitmap through a PorterDuff colour filter with the given mode. With SRC_IN, for
     * example, every pixel becomes p_iColor while keeping the source alpha, which produces a solid
     * silhouette. A null bitmap throws inside the try, is logged, and the method returns null.
     */
    private static Bitmap createColoredBitmap(Bitmap p_oBitmapToColor, int p_iColor, PorterDuff.Mode mode) {
        try {
            Bitmap grayscaleBitmap = Bitmap.createBitmap(p_oBitmapToColor.getWidth(), p_oBitmapToColor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(grayscaleBitmap);
            Paint paint = new Paint();
            paint.setColorFilter(new PorterDuffColorFilter(p_iColor, mode));
            canvas.drawBitmap(p_oBitmapToColor, 0, 0, paint);
            return grayscaleBitmap;
        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to colored bitmap " + e.getMessage());
        }
        return null;
    }

    // Only for shapes and images
    public static Bitmap createGradientBitmap(Bitmap p_oImage, GBSettingsGradient p_oGradient) {
        Bitmap oBitmapGradient = null;
        try {
            int iImageWidth = p_oImage.getWidth();
            int iImageHeight = p_oImage.getHeight();
            oBitmapGradient = Bitmap.createBitmap(iImageWidth, iImageHeight, Bitmap.Config.ARGB_8888);
            Canvas oCanvas = new Canvas(oBitmapGradient);
            oCanvas.drawBitmap(p_oImage, 0, 0, null);

            Paint oPaint = new Paint();
            LinearGradient gradient = p_oGradient.getLinearGradient(iImageWidth, iImageHeight);
            oPaint.setShader(gradient);
            oPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            oCanvas.drawRect(0, 0, iImageWidth, iImageHeight, oPaint);
        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to create gradient bitmap " + e.getMessage());
            oBitmapGradient = null;
        }
        return oBitmapGradient;
    }

    public static Bitmap createBitmapWithMargins(Bitmap p_oBitmapToEnlarge, float p_fPercentMargin) {
        try {
            // Margins are a fraction of each side's own length, truncated. For example, 100x60
            // with 0.1 gives 10 and 6, so the result is 120x72 with the source drawn at (10, 6) on
            // a transparent background.
            int iLeft = (int) (p_oBitmapToEnlarge.getWidth() * p_fPercentMargin);
            int iTop = (int) (p_oBitmapToEnlarge.getHeight() * p_fPercentMargin);
            Bitmap enlargeBitmap = Bitmap.createBitmap(p_oBitmapToEnlarge.getWidth() + iLeft * 2, p_oBitmapToEnlarge.getHeight() + iTop * 2, Bitmap.Config.ARGB_8888);

            Canvas oCanvas = new Canvas(enlargeBitmap);
            oCanvas.drawBitmap(p_oBitmapToEnlarge, iLeft, iTop, new Paint());
            return enlargeBitmap;
        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to colored bitmap " + e.getMessage());
            return null;
        }
    }

    public static Bitmap createColoredBitmap(Bitmap p_oBitmapToColor, int p_iColor) {
        return createColoredBitmap(p_oBitmapToColor, p_iColor, PorterDuff.Mode.SRC_IN);
    }

    public static Drawable createColoredDrawable(Drawable p_oDrawableToColor, int p_iColor) {
        // mutate() gives this drawable its own state, so the colour filter does not leak to other
        // drawables loaded from the same resource. The caller's drawable object itself is changed
        // and returned.
        Drawable oMutatedDrawable = p_oDrawableToColor.mutate();
        oMutatedDrawable.setColorFilter(p_iColor, PorterDuff.Mode.SRC_IN);
        return oMutatedDrawable;
    }

    public static Bitmap createColoredBitmap(Drawable p_oDrawableToColor, int p_iColor) {
        // Renders the drawable to a bitmap first. If drawableToBitmap returns null, the colouring
        // step logs and returns null as well.
        return createColoredBitmap(UiUtils.drawableToBitmap(p_oDrawableToColor), p_iColor, PorterDuff.Mode.SRC_IN);
    }

    public static Bitmap createPressedBitmap(Bitmap inputBitmap) {
        // SRC_ATOP with black at alpha 100 darkens each visible pixel by about 40 percent and
        // leaves transparent areas untouched.
        return createColoredBitmap(inputBitmap, Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
    }

    public static Bitmap createDisabledBitmap(Bitmap inputBitmap) {
        // MULTIPLY with white at alpha 50 blends the icon toward the filter colour, giving a faded
        // disabled look.
        return createColoredBitmap(inputBitmap, Color.argb(50, 255, 255, 255), PorterDuff.Mode.MULTIPLY);
    }

    public static Bitmap createTexturedOrColoredBitmap(Bitmap inputBitmap, Bitmap bitmapTexture, int p_iColor){
        // A non-null texture wins over the colour.
        return (bitmapTexture != null) ? createTexturedBitmap(inputBitmap, bitmapTexture) : createColoredBitmap(inputBitmap, p_iColor);
    }

    /**
     * Letterboxes the bitmap into a new ARGB_8888 bitmap of exactly p_iWidth x p_iHeight, centred,
     * with transparent bands. On every path that draws, the input is recycled, so callers must not
     * use it afterwards. Null input gives null. Non-positive target sizes return the input
     * untouched and not recycled.
     */
    public static Bitmap resizeScaledBitmap(Bitmap p_oBitmap, int p_iWidth, int p_iHeight) {
        if(p_oBitmap == null) {
            return null;
        }

        if(p_iWidth <= 0 || p_iHeight <= 0) {
            return p_oBitmap;
        }

        Bitmap oResizedBitmap = Bitmap.createBitmap(p_iWidth, p_iHeight, Bitmap.Config.ARGB_8888);
        Canvas oCanvas = new Canvas(oResizedBitmap);
        Rect oSource = new Rect(0, 0, p_oBitmap.getWidth(), p_oBitmap.getHeight());
        Rect oDestination;

        // Width already matches and the target is taller: the bitmap is centred vertically at its
        // own size, with no scaling.
        if(p_oBitmap.getWidth() == p_iWidth && p_iHeight > p_oBitmap.getHeight()) {
            oDestination = new Rect(0, (p_iHeight - p_oBitmap.getHeight()) / 2, p_oBitmap.getWidth(), p_oBitmap.getHeight() + (p_iHeight - p_oBitmap.getHeight()) / 2);
            oCanvas.drawBitmap(p_oBitmap, oSource, oDestination, null);
            p_oBitmap.recycle();
            return oResizedBitmap;
        }

        // Height already matches and the target is wider: the bitmap is centred horizontally at
        // its own size.
        if(p_oBitmap.getHeight() == p_iHeight && p_iWidth > p_oBitmap.getWidth()) {
            oDestination = new Rect((p_iWidth - p_oBitmap.getWidth()) / 2, 0, p_oBitmap.getWidth() + (p_iWidth - p_oBitmap.getWidth()) / 2, p_iHeight);
            oCanvas.drawBitmap(p_oBitmap, oSource, oDestination, null);
            p_oBitmap.recycle();
            return oResizedBitmap;
        }

        // Otherwise a portrait source is scaled to the target height and a landscape or square
        // source to the target width. For example, 200x100 into 300x300 gives a ratio of 1.5 and a
        // height of 150, so it is drawn at (0, 75, 300, 225).
        if(p_oBitmap.getWidth() < p_oBitmap.getHeight()) {
            float fRatio = (float) p_iHeight / p_oBitmap.getHeight();
            float fWidth = p_oBitmap.getWidth() * fRatio;
            oDestination = new Rect((int) (p_iWidth - fWidth) / 2, 0, (int) fWidth + (int) (p_iWidth - fWidth) / 2, p_iHeight);
        } else {
            float fRatio = (float) p_iWidth / p_oBitmap.getWidth();
            float fHeight = p_oBitmap.getHeight() * fRatio;
            oDestination = new Rect(0, (int) (p_iHeight - fHeight) / 2, p_iWidth, (int) fHeight + (int) (p_iHeight - fHeight) / 2);
        }

        oCanvas.drawBitmap(p_oBitmap, oSource, oDestination, null);
        p_oBitmap.recycle();
        return oResizedBitmap;
    }

    public static Bitmap adjustOpacity(Bitmap p_oBitmap, int p_iOpacity) {
        if(p_oBitmap == null) {
            return null;
        }

        // Works on an ARGB_8888 mutable copy, so the input bitmap is left as is.
        Bitmap oMutableBitmap = p_oBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas oCanvas = new Canvas(oMutableBitmap);
        // DST_IN with a colour whose alpha is the opacity multiplies every pixel's alpha by
        // opacity/255. Only the low 8 bits count, so 128 halves the alpha, 255 keeps it, and 256
        // wraps to 0.
        oCanvas.drawColor((p_iOpacity & 0xff) << 24, PorterDuff.Mode.DST_IN);
        return oMutableBitmap;
    }

    // ===========================================================
    // ListView
    // ===========================================================

    public static void reinitListView(ListView p_oLvList) {
        // Clears the look a ListView gets by default: transparent cache hint, content may scroll
        // into the padding, no divider, no fading edges, and an empty selector so touches draw no
        // highlight.
        p_oLvList.setCacheColorHint(Color.TRANSPARENT);
        p_oLvList.setClipToPadding(false);
        p_oLvList.setDivider(null);
        p_oLvList.setFadingEdgeLength(0);
        p_oLvList.setSelector(new StateListDrawable());
    }

    /**
     * RecyclerView counterpart of reinitListView, covering only the padding clip and fading edges.
     */
    public static void reinitRecyclerView(RecyclerView p_oLvList) {
        p_oLvList.setClipToPadding(false);
        p_oLvList.setFadingEdgeLength(0);
    }

    public static GradientDrawable createOvalBackground(int color){
        return createOvalBackground(color, 0);
    }

    public static int getDarkenColor(int color){
        int darkenColor = 0;
        // Zero, i.e. fully transparent, is returned as is. Otherwise the HSV value is scaled by
        // 0.7, so a value of 1.0 becomes 0.7. HSVToColor(float[]) produces a fully opaque colour,
        // so any translucency in the input is lost.
        if(color != 0) {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            hsv[2] *= 0.7f; // value component
            darkenColor = Color.HSVToColor(hsv);
        }
        return darkenColor;
    }

    public static int getLightenColor(int color){
        int lightenColor = 0;
        // Same as getDarkenColor but adds 0.2 to the HSV value. The result is opaque, and 0 still
        // maps to 0.
        if(color != 0) {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            hsv[2] += 0.2f; // value component
            lightenColor = Color.HSVToColor(hsv);
        }
        return lightenColor;
    }

    public static GradientDrawable createOvalBackground(int color, int border_color) {
        GradientDrawable cornersDrawable = new GradientDrawable();
        cornersDrawable.setShape(GradientDrawable.OVAL);
        cornersDrawable.setColor(color);
        // A border colour of 0 means no stroke. Otherwise a 1dp stroke is added.
        if (border_color != 0){
            cornersDrawable.setStroke(UiUtils.convertDpToPixel(1f, GBApplication.getAppContext()), border_color);
        }

        return cornersDrawable;
    }

    public static GradientDrawable createRoundedBackground(int color, int border_color, boolean rounded){
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Corner radius of 3dp when rounded. The 1dp stroke is always set, even when border_color
        // is 0, in which case it is transparent.
        if(rounded) {
            drawable.setCornerRadius(convertDpToPixel(3f));
        }
        drawable.setStroke(convertDpToPixel(1f), border_color);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * The radius is taken as pixels as given, whereas the three-argument overload below treats its
     * radius as dp.
     */
    public static GradientDrawable createRectangleBackground(int color, int radius){
        GradientDrawable cornersDrawable = new GradientDrawable();
        cornersDrawable.setShape(GradientDrawable.RECTANGLE);
        cornersDrawable.setColor(color);
        float curve = radius;
        cornersDrawable.setCornerRadius(curve);

        return cornersDrawable;
    }

    public static GradientDrawable createRectangleBackground(int color, int radius, int border_color) {
        final GradientDrawable cornersDrawable = new GradientDrawable();
        cornersDrawable.setShape(GradientDrawable.RECTANGLE);
        cornersDrawable.setColor(color);
        // Here radius is in dp and converted. Zero or negative keeps square corners, and a zero
        // border colour adds no stroke.
        if (radius > 0){
            cornersDrawable.setCornerRadius(convertDpToPixel((float)radius));
        }

        if (border_color != 0){
            cornersDrawable.setStroke(convertDpToPixel(1f), border_color);
        }

        return cornersDrawable;
    }

    /**
     * Masks the bitmap to a centred circle whose diameter is the shorter side, then crops to that
     * square. For example, 300x200 gives a circle of radius 100 centred at (150, 100) and a
     * 200x200 crop starting at x=50. The input bitmap is not recycled.
     */
    public static Bitmap getCircleBitmap(final Bitmap bitmap) {
        int width = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap squared = null;
        int x = 0, y = 0;

        if(bitmap.getWidth() > bitmap.getHeight()) {
            x = (bitmap.getWidth() - bitmap.getHeight()) / 2;
        } else {
            y = (bitmap.getHeight() - bitmap.getWidth()) / 2;
        }

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, width / 2, paint);

        // SRC_IN keeps the bitmap only where the white circle was drawn, so the corners become
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        squared = Bitmap.createBitmap(output, x, y, width, width);
        return squared;
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Nothing happens when no view has focus, since the window token comes from the focused
        // view.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static Drawable setTintDrawable(Drawable drawable, int color) {
        // The tint goes on the compat wrapper, and the wrapper is what callers must use. The
        // original reference may not show the tint.
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public static boolean useImages3x(){
        DisplayMetrics displayMetrics = GBApplication.getAppContext().getResources().getDisplayMetrics();

        // Density 2.6 or above counts as 3x. For example, 3.0 and 2.625 qualify and 2.0 does not.
        return displayMetrics.density >= 2.6f;
    }

    /**
     * Two-state background: pressed uses getDarkenColor(color) and everything else uses the plain
     * colour, with optional 3dp corners and a 100 ms fade when leaving a state.
     */
    public static StateListDrawable createButtonBackgroundWithPressedState(int color, boolean rounded){
        StateListDrawable shape = new StateListDrawable();

        GradientDrawable shapePressed = new GradientDrawable();
        shapePressed.setShape(GradientDrawable.RECTANGLE);
        if(rounded) {
            shapePressed.setCornerRadius(convertDpToPixel(3f));
        }
        int colorTouchDarken = getDarkenColor(color);
        shapePressed.setColor(colorTouchDarken);

        GradientDrawable shapeStandard = new GradientDrawable();
        shapeStandard.setShape(GradientDrawable.RECTANGLE);
        if(rounded) {
            shapeStandard.setCornerRadius(convertDpToPixel(3f));
        }
        shapeStandard.setColor(color);

        shape.setExitFadeDuration(100);
        // StateListDrawable uses the first state set that matches, and the empty set matches
        // everything, so the pressed entry must be added before the default one.
        shape.addState(new int[]{android.R.attr.state_pressed}, shapePressed);
        shape.addState(new int[]{}, shapeStandard);
        return shape;
    }

    /**
     * Transparent fill with a 1dp border of the given colour.
     */
    public static Drawable generateBackgroundBorder(Context p_oContext, int p_iColor) {
        GradientDrawable gradient = new GradientDrawable();
        gradient.setColor(Color.TRANSPARENT);
        gradient.setStroke(convertDpToPixel(1f, p_oContext),p_iColor);
        return gradient;
    }

    public static void generateEffectImageOverlay(int p_iOverlayEffect, View p_oViewContainerWithBackground) {
        // Uses the bottom gradient resource and no explicit opacity.
        generateEffectImageOverlay(p_iOverlayEffect, p_oViewContainerWithBackground, false);
    }

    public static void generateEffectImageOverlay(int p_iOverlayEffect, View p_oViewContainerWithBackground, boolean p_bTop) {
        // An opacity of -1 is out of range, so effect 2 falls back to 0.4.
        generateEffectImageOverlay(p_iOverlayEffect, p_oViewContainerWithBackground, p_bTop, -1.0f);
    }

    public static void generateEffectImageOverlay(int p_iOverlayEffect, View p_oViewContainerWithBackground, boolean p_bTop, float p_fOpacity) {
        
        // Apply gradient to background
        if(p_oViewContainerWithBackground !=  null) {
            // Effect 1 sets a gradient drawable resource, reversed when p_bTop is true. Effect 2
            // sets black at the given opacity, with anything outside 0..1 replaced by 0.4. Any
            // other value clears the background. A null view does nothing.
            switch(p_iOverlayEffect) {
                case 1: // gradient
                    p_oViewContainerWithBackground.setBackground(p_oViewContainerWithBackground.getResources().getDrawable(p_bTop ? R.drawable.node_list_visuel_gradient_reversed : R.drawable.node_list_visuel_gradient));
                    break;
                case 2: // black opacity
                    p_fOpacity = (p_fOpacity <= 1.0f && p_fOpacity >= 0.0f) ? p_fOpacity : 0.4f;
                    p_oViewContainerWithBackground.setBackgroundColor(UiUtils.addOpacity(Color.BLACK, p_fOpacity));
                    break;
                default:
                    p_oViewContainerWithBackground.setBackground(null);
                    break;
            }
        }
    }

    public static void generateEffectImageOverlay(int p_iOverlayEffect, View p_oViewContainerWithBackground, ImageView p_oImageView, float p_fOpacity, GBSettingsGradient gradient) {
        // Apply gradient to background
        if(p_oViewContainerWithBackground !=  null) {
            // Effect 1 builds the gradient from the settings model and sets the whole view's alpha
            // to 0.5, which also fades any children. Effect 2 and the default behave like the
            // resource-based overload.
            switch(p_iOverlayEffect) {
                case 1: // gradient
                    p_oViewContainerWithBackground.setBackground(generateGradientBackground(gradient));
                    p_oViewContainerWithBackground.setAlpha(0.5f);
                    break;
                case 2: // black opacity
                    p_fOpacity = (p_fOpacity <= 1.0f && p_fOpacity >= 0.0f) ? p_fOpacity : 0.4f;
                    p_oViewContainerWithBackground.setBackgroundColor(UiUtils.addOpacity(Color.BLACK, p_fOpacity));
                    break;
                default:
                    p_oViewContainerWithBackground.setBackground(null);
                    break;
            }
        }
    }

    /**
     * Each channel is uniform over 0..255, and alpha is fully opaque.
     */
    public static int generateRandomColor(){
        Random random = new Random();
        int red = random.nextInt(256);
        int green = random.nextInt(256);
        int blue = random.nextInt(256);
        return Color.argb(255,red, green, blue);
    }

    /**
     * Reads the EXIF orientation from the file and returns a rotated copy when it is 90, 180 or
     * 270. Otherwise, or when reading fails, which is logged, the original bitmap is returned. The
     * input bitmap is never recycled here.
     */
    public static Bitmap imageFileRotationFix(String p_sImageFilePath, Bitmap p_oImageBmp) {
        if(Utils.isStringNonNull(p_sImageFilePath) && p_oImageBmp != null) {
            try {
                ExifInterface oExifInterface = new ExifInterface(p_sImageFilePath);
                int iOrientation = oExifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int iRotation = exifToDegrees(iOrientation);

                if (iRotation != 0 && p_oImageBmp != null) {
                    Matrix oMatrix = new Matrix();
                    oMatrix.preRotate(iRotation);
                    p_oImageBmp = Bitmap.createBitmap(p_oImageBmp, 0, 0, p_oImageBmp.getWidth(), p_oImageBmp.getHeight(), oMatrix, true);
                }
            } catch (Exception p_oEx) {
                GBLog.e(TAG, p_oEx.getMessage(), p_oEx);
            }
        }

        return p_oImageBmp;
    }

    public static Bitmap imageFileRotationFix(Uri p_sImageFilePath, Bitmap p_oImageBmp) {
        if(p_sImageFilePath != null && p_oImageBmp != null) {
            // Opens the content stream through the app's ContentResolver. The try-with-resources
            // closes it whether or not EXIF parsing succeeds.
            try (InputStream oInputStream = GBApplication.getAppContext().getContentResolver().openInputStream(p_sImageFilePath)) {

                ExifInterface oExifInterface = new ExifInterface(oInputStream);
                int iOrientation = oExifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int iRotation = exifToDegrees(iOrientation);

                if (iRotation != 0 && p_oImageBmp != null) {
                    Matrix oMatrix = new Matrix();
                    oMatrix.preRotate(iRotation);
                    p_oImageBmp = Bitmap.createBitmap(p_oImageBmp, 0, 0, p_oImageBmp.getWidth(), p_oImageBmp.getHeight(), oMatrix, true);
                }
            } catch (Exception p_oEx) {
                GBLog.e(TAG, p_oEx.getMessage(), p_oEx);
            }
        }

        return p_oImageBmp;
    }

    /**
     * Maps only the three pure rotation tags. Normal, undefined, flipped and transposed
     * orientations all give 0, so callers skip rotation for them.
     */
    public static int exifToDegrees(int exifOrientation) {
        int rotation = 0;
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotation = 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotation = 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotation = 270;
        }
        return rotation;
    }

    /**
     * Fetches the image from DataManager's settings bitmaps by URL. Images not flagged as coloured
     * are tinted with p_iColor using SRC_IN. An invalid or null image gives null, and a missing
     * bitmap makes the tint step return null too.
     */
    public static Bitmap generateSettingsImageBitmap(GBSettingsImage p_oImage, int p_iColor) {
        Bitmap oImage = null;
        if(p_oImage != null && p_oImage.isValid()) {
            oImage = DataManager.instance().getSettingsBitmap(p_oImage.getImageUrl());
            if(!p_oImage.isColored()) {
                oImage = UiUtils.createColoredBitmap(oImage, p_iColor);
            }
        }
        return oImage;
    }

    public static Bitmap generateSettingsImageBitmap(GBSettingsImage p_oImage, GBSettingsGradient p_oGradient, int p_iColor) {
        Bitmap oImage = null;
        if(p_oImage != null && p_oImage.isValid()) {
            oImage = DataManager.instance().getSettingsBitmap(p_oImage.getImageUrl());
            if(!p_oImage.isColored()) {
                // An enabled gradient takes precedence over the plain colour when tinting an
                // uncoloured image.
                if(p_oGradient != null && p_oGradient.isEnabled()) {
                    oImage = UiUtils.createGradientBitmap(oImage, p_oGradient);
                } else {
                    oImage = UiUtils.createColoredBitmap(oImage, p_iColor);
                }
            }
        }
        return oImage;
    }

    /**
     * Single drawable tinted through a ColorStateList: darkened colour when pressed, plain colour
     * otherwise.
     */
    public static Drawable createIconDrawableColorWithPressedStateForPreLollipop(Drawable src, int colorDrawable) {
        Drawable d;
        d = DrawableCompat.wrap(src).mutate();
        DrawableCompat.setTintList(d, generateColorStateList(colorDrawable));
        return d;
    }

    /**
     * Set color for icon
     * @param src - icon drawable
     * @param colorDrawable - icon color
     * @return drawable icon
     */
    public static Drawable createIconDrawableColorWithPressedState(Drawable src, int colorDrawable){
        if (src == null){
            return null;
        }

        Drawable stateListDrawable;

        // On API 21 and later, two separate drawables are tinted explicitly and placed in a
        // StateListDrawable. Older versions use a tint list through the compat wrapper instead.
        if(Utils.hasLollipop_API21()) {
            Drawable d1;
            Drawable d2;

            d1 =  DrawableCompat.wrap(src).mutate();
            // The second instance comes from the wrapper's constant state and is mutated, so
            // tinting it does not change d1. This needs getConstantState() to be non-null for the
            // wrapped drawable.
            d2 = d1.getConstantState().newDrawable().mutate();
            DrawableCompat.setTint(d1, colorDrawable);
            DrawableCompat.setTint(d2, getDarkenColor(colorDrawable));

            stateListDrawable = new StateListDrawable();
            ((StateListDrawable)stateListDrawable).addState(new int[]{android.R.attr.state_pressed}, d2);
            ((StateListDrawable)stateListDrawable).addState(new int[]{}, d1);
            ((StateListDrawable)stateListDrawable).setExitFadeDuration(100);

        }else{
            stateListDrawable = createIconDrawableColorWithPressedStateForPreLollipop(src, colorDrawable);
        }

        return stateListDrawable;
    }

    public static Bitmap generateColorBitmap(int color){
        // 2x2 ARGB_8888 bitmap filled with the given colour.
        Bitmap microIcon = Bitmap.createBitmap(2,2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(microIcon);
        Drawable drawTint = new ColorDrawable(color);
        drawTint.setBounds(0, 0, 2, 2);
        drawTint.draw(canvas);
        return microIcon;
    }

    public static ColorStateList generateColorStateList(int colorDrawable){
        // The pressed row must come first: ColorStateList takes the first matching row, and the
        // empty default row matches any state.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed}, // pressed
                new int[] { } // default
        };

        int touch_color_dark = getDarkenColor(colorDrawable);

        int[] colors = new int[] {
                touch_color_dark, // pressed
                colorDrawable, // default
        };

        return new ColorStateList(states, colors);
    }

    /**
     * Scales the bitmap to cover a frame of p_iFrameWidth x p_iFrameHeight using the larger of the
     * two ratios, then shifts it by the alignment fractions (0 = left/top, 1 = right/bottom) and
     * clamps so no empty band shows. A null bitmap is returned as null.
     */
    public static Bitmap cropAnchorBitmap(Bitmap p_oBitmap, float p_fHorizontalAlign, float p_fVerticalAlign, int p_iFrameWidth, int p_iFrameHeight){
        if (p_oBitmap != null){
            int imageBitmapWidth = p_oBitmap.getWidth();
            int imageBitmapHeight = p_oBitmap.getHeight();

            float xTrans = 0.0f;
            float yTrans = 0.0f;
            float fRatioWidth =  (p_iFrameWidth / (float)imageBitmapWidth);
            float fRatioHeight = (p_iFrameHeight / (float) imageBitmapHeight);
            float fRatio = Math.max(fRatioWidth, fRatioHeight);

            // For example, a 100x200 bitmap in a 300x300 frame at 0.5/0.5 gets ratio 3 (scaled
            // 300x600), so xTrans = 0 and yTrans = (300 - 600) * 0.5 = -150, which is a centred
            // crop.
            xTrans = (p_iFrameWidth - (imageBitmapWidth * fRatio)) * p_fHorizontalAlign;
            yTrans = (p_iFrameHeight - (imageBitmapHeight * fRatio)) * p_fVerticalAlign;

            // When enlarging, the axis that did not set the ratio is re-anchored from the frame
            // centre. In the example above, yTrans = 150 - 600 * 0.5 = -150, so the value is
            // unchanged.
            if (fRatio > 1.0f) {
                if (fRatioWidth == fRatio) {
                    yTrans = ((p_iFrameHeight / 2) - (imageBitmapHeight * fRatio * p_fVerticalAlign));
                } else {
                    xTrans = ((p_iFrameWidth / 2) - (imageBitmapWidth * fRatio * p_fHorizontalAlign));
                }
            }

            // Positive offsets would leave a gap at the top, so they become 0. If the shifted
            // image would end above the frame's bottom, yTrans is set so the scaled bottom edge
            // meets the frame bottom.
            if (!(p_iFrameHeight + Math.max(-yTrans, 0.0f) > (imageBitmapHeight * fRatio))) { // fill bottom
                if (yTrans > 0.0f) {
                    yTrans = 0.0f;
                }
            } else {
                yTrans = p_iFrameHeight - (imageBitmapHeight * fRatio);
            }
            // Same clamp horizontally, but using the absolute value of xTrans. For example,
            // 1000x500 into 200x200 at align 1 gives a scale of 0.4 and xTrans of -200; 200 + 200
            // does not exceed 400, so the right edge stays aligned.
            if (!(p_iFrameWidth + Math.abs(xTrans) > (imageBitmapWidth * fRatio))) { // fill side
                if (xTrans > 0.0f) {
                    xTrans = 0.0f;
                }
            } else {
                xTrans = p_iFrameWidth - (imageBitmapWidth * fRatio);
            }

            // Keeps the source config when it has one and uses ARGB_8888 otherwise.
            Bitmap bitmap = Bitmap.createBitmap(p_iFrameWidth, p_iFrameHeight, p_oBitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : p_oBitmap.getConfig());
            Canvas canvas = new Canvas(bitmap);

            // Translate first, then scale, so xTrans and yTrans are in frame pixels and not in
            // source pixels.
            canvas.translate(xTrans, yTrans);
            canvas.scale(fRatio, fRatio);

            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            canvas.drawBitmap(p_oBitmap, 0, 0, paint);

            return bitmap;
        }

        return p_oBitmap;
    }

    /**
     * True when the section's navbar is transparent, thumbnails are shown and the section has no
     * categories. When checkMarginTop is true, the section's top margin must also be 0.
     */
    public static boolean shouldContentStartUnderNavbar(String p_sSectionAnalyticsName, boolean checkMarginTop) {
        boolean underNav = false;
        if (checkMarginTop){
            if (NavbarUtils.isNavbarTransparent(p_sSectionAnalyticsName) && Settings.getGbsettingsSectionsShowthumb(p_sSectionAnalyticsName) && !Settings.getGbsettingsSectionsHasCategories(p_sSectionAnalyticsName) && Settings.getGbsettingsSectionsMarginTop(p_sSectionAnalyticsName, true) == 0){
                underNav = true;
            }
        }else {
            if (NavbarUtils.isNavbarTransparent(p_sSectionAnalyticsName) && Settings.getGbsettingsSectionsShowthumb(p_sSectionAnalyticsName) && !Settings.getGbsettingsSectionsHasCategories(p_sSectionAnalyticsName)) {
                underNav = true;
            }
        }

        return underNav;
    }

    public static Drawable generateGradientBackground(GBSettingsGradient p_oGradient) {
        // PaintDrawable asks the gradient's shader factory for a new shader whenever its bounds
        // change, so the gradient always spans the current size.
        ShapeDrawable.ShaderFactory oShaderFactory = p_oGradient.getShaderFactory();
        PaintDrawable oPaintDrawable = new PaintDrawable();
        oPaintDrawable.setShape(new RectShape());
        oPaintDrawable.setShaderFactory(oShaderFactory);
        return oPaintDrawable;
    }

    public static Drawable generateGradientBackground(GBSettingsGradient p_oGradient, int p_iCornerRadius) {
        ShapeDrawable.ShaderFactory oShaderFactory = p_oGradient.getShaderFactory();
        PaintDrawable oPaintDrawable = new PaintDrawable();
        oPaintDrawable.setShape(new RectShape());
        // The corner radius is in pixels and is only applied when positive.
        if(p_iCornerRadius > 0) {
            oPaintDrawable.setCornerRadius(p_iCornerRadius);
        }
        oPaintDrawable.setShaderFactory(oShaderFactory);
        return oPaintDrawable;
    }

    /**
     * Oval variant: the shader factory is applied to an OvalShape.
     */
    public static Drawable generateOvalGradientBackground(GBSettingsGradient p_oGradient) {
        ShapeDrawable.ShaderFactory oShaderFactory = p_oGradient.getShaderFactory();
        PaintDrawable oPaintDrawable = new PaintDrawable();
        oPaintDrawable.setShape(new OvalShape());
        oPaintDrawable.setShaderFactory(oShaderFactory);
        return oPaintDrawable;
    }

    public static Drawable generateGradientRoundedBackground(GBSettingsGradient p_oGradient) {
        ShapeDrawable.ShaderFactory oShaderFactory = p_oGradient.getShaderFactory();
        PaintDrawable oPaintDrawable = new PaintDrawable();
        oPaintDrawable.setShape(new RectShape());
        oPaintDrawable.setShaderFactory(oShaderFactory);
        // Fixed 3dp corners, matching createRoundedBackground.
        oPaintDrawable.setCornerRadius(convertDpToPixel(3f));
        return oPaintDrawable;
    }

    /**
     * Gradient when enabled, otherwise a flat colour. Both branches take p_iCornerRadius as
     * pixels.
     */
    public static Drawable generateRectangleGradientBackground(GBSettingsGradient p_oGradient, int p_iBackgroundColor, int p_iCornerRadius) {
        if (p_oGradient != null && p_oGradient.isEnabled()) {
            return generateGradientBackground(p_oGradient, p_iCornerRadius);
        }else {
            return createRectangleBackground(p_iBackgroundColor, p_iCornerRadius);
        }
    }

    /**
     * A null or disabled gradient gives a flat oval with no border.
     */
    public static Drawable generateOvalGradientOrPlainBackground(GBSettingsGradient p_oGradient, int p_iBackgroundColor) {
        if (p_oGradient == null || !p_oGradient.isEnabled()) {
            return createOvalBackground(p_iBackgroundColor);
        } else {
            return generateOvalGradientBackground(p_oGradient);
        }
    }

    /**
     * The plain branch passes border colour 0, so the 1dp stroke createRoundedBackground always
     * adds is transparent.
     */
    public static Drawable generateRoundedGradientBackground(GBSettingsGradient p_oGradient, int p_iBackgroundColor) {
        if (p_oGradient == null || !p_oGradient.isEnabled()) {
            return createRoundedBackground(p_iBackgroundColor, 0, true);
        } else {
            return generateGradientRoundedBackground(p_oGradient);
        }
    }

    /**
     * Builds a button background for the V1 style enum. LIGHT styles draw an outline of p_iColor,
     * fill with 20 percent of it when pressed, and never use the gradient. Other styles use the
     * gradient when enabled, or else a flat fill darkened when pressed. State order is activated,
     * pressed, focused, default, so an activated view never shows the pressed look.
     */
    public static StateListDrawable createStyledBackground(Context p_oContext, int p_iColor, GBSettingsGradient p_oGradient, boolean p_bUsePressedState, SettingsConstants.ButtonStyle p_oStyle) {
        StateListDrawable oStateListDrawable = new StateListDrawable();

        GradientDrawable oSelectedStateDrawable = null;
        GradientDrawable oPressedStateDrawable = null;

        // The LIGHT check comes before the gradient check, so an enabled gradient has no effect on
        // these three styles.
        if(p_oStyle == SettingsConstants.ButtonStyle.SQUARE_LIGHT || p_oStyle == SettingsConstants.ButtonStyle.ROUNDED_LIGHT || p_oStyle == SettingsConstants.ButtonStyle.SQUARE_ROUNDED_LIGHT) {
            // Plain button with colored stroke
            oSelectedStateDrawable = UiUtils.generateShape(p_oContext, p_oStyle);
            oSelectedStateDrawable.setStroke(UiUtils.convertDpToPixel(1f, p_oContext), p_iColor);
            oSelectedStateDrawable.setColor(Color.TRANSPARENT);
            // When p_bUsePressedState is false the pressed drawable stays null, and the pressed
            // and focused states are not added further down.
            if(p_bUsePressedState) {
                oPressedStateDrawable = UiUtils.generateShape(p_oContext, p_oStyle);
                oPressedStateDrawable.setStroke(UiUtils.convertDpToPixel(1f, p_oContext), p_iColor);
                oPressedStateDrawable.setColor(UiUtils.addOpacity(p_iColor, 0.2f));
            }
        } else if(p_oGradient == null || !p_oGradient.isEnabled()) {
            // Plain color background
            oSelectedStateDrawable = UiUtils.generateShape(p_oContext, p_oStyle);
            oSelectedStateDrawable.setColor(p_iColor);
            if(p_bUsePressedState) {
                oPressedStateDrawable = UiUtils.generateShape(p_oContext, p_oStyle);
                oPressedStateDrawable.setColor(UiUtils.getDarkenColor(p_iColor));
            }
        } else {
            // Gradient background
            Drawable oGradientDrawable = generateStyledGradientDrawable(p_oContext, p_oStyle, p_oGradient, false);
            // In the gradient branch the darkened pressed copy is always built, whatever
            // p_bUsePressedState says.
            Drawable oGradientDrawablePressed = generateStyledGradientDrawable(p_oContext, p_oStyle, p_oGradient, true);
            oStateListDrawable.setExitFadeDuration(100);
            oStateListDrawable.addState(new int[]{android.R.attr.state_activated}, oGradientDrawable);
            if(oGradientDrawablePressed != null) {
                oStateListDrawable.addState(new int[]{android.R.attr.state_pressed}, oGradientDrawablePressed);
                oStateListDrawable.addState(new int[]{android.R.attr.state_focused}, oGradientDrawablePressed);
            }
            oStateListDrawable.addState(new int[]{}, oGradientDrawable);
            return oStateListDrawable;
        }

        oStateListDrawable.setExitFadeDuration(100);
        oStateListDrawable.addState(new int[]{android.R.attr.state_activated}, oSelectedStateDrawable);
        if(p_bUsePressedState) {
            oStateListDrawable.addState(new int[]{android.R.attr.state_pressed}, oPressedStateDrawable);
            oStateListDrawable.addState(new int[]{android.R.attr.state_focused}, oPressedStateDrawable);
        }
        oStateListDrawable.addState(new int[]{}, oSelectedStateDrawable);
        return oStateListDrawable;
    }

    /**
     * Rectangle whose corners follow the style: 5dp for the SQUARE_ROUNDED variants, 25dp for the
     * ROUNDED variants, and square for any other style.
     */
    public static GradientDrawable generateShape(Context p_oContext, SettingsConstants.ButtonStyle p_oStyle) {
        GradientDrawable oShape = new GradientDrawable();
        oShape.setShape(GradientDrawable.RECTANGLE);
        switch (p_oStyle){
            case SQUARE_ROUNDED_NORMAL:
            case SQUARE_ROUNDED_LIGHT:
                oShape.setCornerRadius(convertDpToPixel(5f, p_oContext));
            break;
            case ROUNDED_NORMAL:
            case ROUNDED_LIGHT:
                oShape.setCornerRadius(convertDpToPixel(25f, p_oContext));
            break;
            default:
                 // nothing
            break;
        }
        return oShape;
    }

    private static Drawable generateStyledGradientDrawable(Context p_oContext, SettingsConstants.ButtonStyle p_oStyle, GBSettingsGradient p_oGradient, boolean p_bDarken) {
        // Works on a copy, so darkening the colours never changes the caller's gradient.
        GBSettingsGradient oCopiedGradient = new GBSettingsGradient(p_oGradient);
        if(p_bDarken) {
            int[] colors = oCopiedGradient.getColors();
            int[] darkenColors = new int[colors.length];
            for (int i = 0; i < colors.length; i++) {
                // Each stop goes through getDarkenColor, so stops become opaque and a stop of
                // exactly 0 stays transparent.
                darkenColors[i] = UiUtils.getDarkenColor(colors[i]);
            }
            oCopiedGradient.setColors(darkenColors);
        }
        // Corner radii match generateShape: 5dp, 25dp or none.
        switch (p_oStyle){
            case SQUARE_ROUNDED_NORMAL:
            case SQUARE_ROUNDED_LIGHT:
                return oCopiedGradient.generateDrawable(convertDpToPixel(5f, p_oContext));
            case ROUNDED_NORMAL:
            case ROUNDED_LIGHT:
                return oCopiedGradient.generateDrawable(convertDpToPixel(25f, p_oContext));
            default:
                return oCopiedGradient.generateDrawable();
        }
    }

    /**
     * Flat ColorDrawable unless an enabled gradient is supplied.
     */
    public static Drawable getGradientOrColorDrawable(GBSettingsGradient p_oGradient, int p_iColor) {
        Drawable oResult = null;
        if(p_oGradient == null || !p_oGradient.isEnabled()) {
            oResult = new ColorDrawable(p_iColor);
        } else {
            oResult = p_oGradient.generateDrawable();
        }
        return oResult;
    }

    /* **********************
     *    NEW DESIGN V2     *
     ***********************/

    public static StateListDrawable createStyledBackground(Context p_oContext, GBSettingsButton p_oButton) {
        if(p_oButton == null) {
            return new StateListDrawable();
        }
        GBSettingsBackground oButtonBackground = p_oButton.getBackground();
        if(oButtonBackground == null) {
            return new StateListDrawable();
        }

        SettingsConstants.ButtonStyleV2 oStyle = p_oButton.getStyle();
        StateListDrawable oStateListDrawable = new StateListDrawable();

        GradientDrawable oNormalStateDrawable = null;
        GradientDrawable oSelectedStateDrawable = null;
        GradientDrawable oPressedStateDrawable = null;

        GBSettingsGradient oGradient = oButtonBackground.getGradient();
        if(oGradient == null || !oGradient.isEnabled()) {
            // Plain color background
            oNormalStateDrawable = UiUtils.generateShape(p_oContext, oStyle);
            // The normal and pressed shapes share the same 1dp border when a border colour is set.
            oPressedStateDrawable = UiUtils.generateShape(p_oContext, oStyle);
            if(p_oButton.getBorderColor() != 0) {
                oNormalStateDrawable.setStroke(UiUtils.convertDpToPixel(1f, p_oContext), p_oButton.getBorderColor());
                oPressedStateDrawable.setStroke(UiUtils.convertDpToPixel(1f, p_oContext), p_oButton.getBorderColor());
            }
            oNormalStateDrawable.setColor(oButtonBackground.getColor());
            // A transparent fill has nothing to darken, so pressing shows 20 percent of the border
            // colour. If there is no border colour, the title font colour is used, and failing
            // that 0, which leaves the pressed fill transparent.
            if(oButtonBackground.getColor() == 0) {
                int iColor = p_oButton.getTitleFont() != null ? p_oButton.getTitleFont().getColor() : 0;
                oPressedStateDrawable.setColor(UiUtils.addOpacity(p_oButton.getBorderColor() != 0 ? p_oButton.getBorderColor() : iColor, 0.2f));
            } else {
                oPressedStateDrawable.setColor(UiUtils.getDarkenColor(oButtonBackground.getColor()));
            }
            // A selected-state drawable exists only if a selected fill or a selected border colour
            // is set. Otherwise selection looks the same as normal.
            if(oButtonBackground.getSelectedColor() != 0 || p_oButton.getSelectedBorderColor() != 0) {
                oSelectedStateDrawable = UiUtils.generateShape(p_oContext, oStyle);
                if(p_oButton.getSelectedBorderColor() != 0) {
                    oSelectedStateDrawable.setStroke(UiUtils.convertDpToPixel(1f, p_oContext), p_oButton.getSelectedBorderColor());
                }
                oSelectedStateDrawable.setColor(oButtonBackground.getSelectedColor());
            }
        } else {
            // Gradient background
            Drawable oGradientDrawable = generateStyledGradientDrawable(p_oContext, oStyle, oGradient, false);
            // Selected shapes are flat colours even when the normal background is a gradient.
            if(oButtonBackground.getSelectedColor() != 0 || p_oButton.getSelectedBorderColor() != 0) {
                oSelectedStateDrawable = UiUtils.generateShape(p_oContext, oStyle);
                if(p_oButton.getSelectedBorderColor() != 0) {
                    oSelectedStateDrawable.setStroke(UiUtils.convertDpToPixel(1f, p_oContext), p_oButton.getSelectedBorderColor());
                }
                oSelectedStateDrawable.setColor(oButtonBackground.getSelectedColor());
            }
            Drawable oGradientDrawablePressed = generateStyledGradientDrawable(p_oContext, oStyle, oGradient, true);
            oStateListDrawable.setExitFadeDuration(100);
            oStateListDrawable.addState(new int[]{android.R.attr.state_activated}, oGradientDrawable);
            if(oGradientDrawablePressed != null) {
                oStateListDrawable.addState(new int[]{android.R.attr.state_pressed}, oGradientDrawablePressed);
                oStateListDrawable.addState(new int[]{android.R.attr.state_focused}, oGradientDrawablePressed);
                // The selected state is registered only when the darkened gradient drawable is
                // non-null.
                if(oSelectedStateDrawable != null) {
                    oStateListDrawable.addState(new int[]{android.R.attr.state_selected}, oSelectedStateDrawable);
                }
            }
            oStateListDrawable.addState(new int[]{}, oGradientDrawable);
            return oStateListDrawable;
        }

        // Activated is added before selected, so a view that is both shows the normal drawable.
        oStateListDrawable.setExitFadeDuration(100);
        oStateListDrawable.addState(new int[]{android.R.attr.state_activated}, oNormalStateDrawable);
        oStateListDrawable.addState(new int[]{android.R.attr.state_pressed}, oPressedStateDrawable);
        oStateListDrawable.addState(new int[]{android.R.attr.state_focused}, oPressedStateDrawable);
        if(oSelectedStateDrawable != null) {
            oStateListDrawable.addState(new int[]{android.R.attr.state_selected}, oSelectedStateDrawable);
        }
        oStateListDrawable.addState(new int[]{}, oNormalStateDrawable);
        return oStateListDrawable;
    }

    /**
     * V2 counterpart of generateShape: SQUARE_ROUNDED uses 5dp, ROUNDED uses 25dp, and other
     * styles keep square corners.
     */
    private static GradientDrawable generateShape(Context p_oContext, SettingsConstants.ButtonStyleV2 p_oStyle) {
        GradientDrawable oShape = new GradientDrawable();
        oShape.setShape(GradientDrawable.RECTANGLE);
        switch (p_oStyle){
            case SQUARE_ROUNDED:
                oShape.setCornerRadius(convertDpToPixel(5f, p_oContext));
            break;
            case ROUNDED:
                oShape.setCornerRadius(convertDpToPixel(25f, p_oContext));
            break;
            default:
                // nothing
            break;
        }
        return oShape;
    }

    private static Drawable generateStyledGradientDrawable(Context p_oContext, SettingsConstants.ButtonStyleV2 p_oStyle, GBSettingsGradient p_oGradient, boolean p_bDarken) {
        // Same copy-then-darken approach as the V1 overload, switched on the V2 style enum.
        GBSettingsGradient oCopiedGradient = new GBSettingsGradient(p_oGradient);
        if(p_bDarken) {
            int[] colors = oCopiedGradient.getColors();
            int[] darkenColors = new int[colors.length];
            for (int i = 0; i < colors.length; i++) {
                darkenColors[i] = UiUtils.getDarkenColor(colors[i]);
            }
            oCopiedGradient.setColors(darkenColors);
        }
        switch (p_oStyle){
            case SQUARE_ROUNDED:
                return oCopiedGradient.generateDrawable(convertDpToPixel(5f, p_oContext));
            case ROUNDED:
                return oCopiedGradient.generateDrawable(convertDpToPixel(25f, p_oContext));
            default:
                return oCopiedGradient.generateDrawable();
        }
    }

    /**
     * Field background: copies the gradient and applies the field style's radius, with no
     * darkening.
     */
    public static Drawable generateFieldStyledGradientDrawable(Context p_oContext, SettingsConstants.FieldStyle p_oStyle, GBSettingsGradient p_oGradient) {
        GBSettingsGradient oCopiedGradient = new GBSettingsGradient(p_oGradient);
        switch (p_oStyle){
            case SQUARE_ROUNDED:
                return oCopiedGradient.generateDrawable(convertDpToPixel(5f, p_oContext));
            case ROUNDED:
                return oCopiedGradient.generateDrawable(convertDpToPixel(25f, p_oContext));
            default:
                return oCopiedGradient.generateDrawable();
        }
    }

    public static void increaseTouchArea(View p_oView) {
        // Default extra touch area of 5dp. At 420 dpi, 5 * 2.625 = 13.125 rounds up to 14 pixels.
        increaseTouchArea(p_oView, UiUtils.convertDpToPixel(5));
    }

    public static void increaseTouchArea(View p_oView, int p_iPadding) {
        if(p_oView != null) {
            // Replaces any existing padding on all four sides with the given amount.
            p_oView.setPadding(p_iPadding, p_iPadding, p_iPadding, p_iPadding);
            if(p_oView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams oLayoutParams = (ViewGroup.MarginLayoutParams) p_oView.getLayoutParams();
                // Each margin shrinks by the same amount so the visible content stays close to
                // where it was. Margins never go below 0, so with a margin of 20 and padding of 14
                // the margin becomes 6, and with a margin of 4 it becomes 0, in which case the
                // view grows outward.
                oLayoutParams.leftMargin = Math.max(oLayoutParams.leftMargin - p_iPadding, 0);
                oLayoutParams.topMargin = Math.max(oLayoutParams.topMargin - p_iPadding, 0);
                oLayoutParams.rightMargin = Math.max(oLayoutParams.rightMargin - p_iPadding, 0);
                oLayoutParams.bottomMargin = Math.max(oLayoutParams.bottomMargin - p_iPadding, 0);
            }
        }
    }
}
