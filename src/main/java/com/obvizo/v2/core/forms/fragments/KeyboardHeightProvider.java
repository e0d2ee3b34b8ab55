package com.obvizo.v2.core.forms.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

/**
 * كلاس مسؤول عن أزمة حساب مساحة لوحة المفاتيح سواء ظاهرة او غير موجودة 
 */
class KeyboardHeightProvider extends PopupWindow {

    public interface KeyboardHeightObserver {
        void onKeyboardHeightChanged(int height);
    }

    /** The view that is used to calculate the keyboard height */
    private View popupView;

    /** The parent view */
    private View parentView;

    /** The root activity that uses this KeyboardHeightProvider */
    private Activity activity;

    /** The keyboard height observer */
    private KeyboardHeightObserver observer;

    /** The cached height of the keyboard */
    private int keyboardHeight;

    /**
     * Construct a new KeyboardHeightProvider
     *
     * @param activity The parent activity
     */
    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;


        this.popupView = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow, null, false);
        setContentView(popupView);

        // The popup resizes with the soft keyboard, so its visible frame shrinks by the keyboard's
        // height; without ADJUST_RESIZE the frame would never change.
        setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        parentView = activity.findViewById(android.R.id.content);

        // Zero width keeps the popup invisible to touches while full height lets its visible frame
        // track the keyboard.
        setWidth(0);
        setHeight(LayoutParams.MATCH_PARENT);

        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Layout callbacks can still arrive after setup, so measuring is skipped while no
                // popup view exists.
                if (popupView != null) {
                    handleOnGlobalLayout();
                }
            }
        });
    }

    /**
     * Start the KeyboardHeightProvider, this must be called after the onResume of the Activity.
     * PopupWindows are not allowed to be registered before the onResume has finished
     * of the Activity.
     */
    public void start() {

        // Showing needs a window token, which the content view only has once attached; before that
        // the call is skipped and must be retried.
        if (!isShowing() && parentView.getWindowToken() != null) {
            // A transparent background is set before showing so the measuring popup draws nothing
            // over the activity.
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * Close the keyboard height provider,
     * this provider will not be used anymore.
     */
    public void close() {
        // The observer is cleared first so no layout pass triggered by dismissing reaches a
        // listener that is going away.
        this.observer = null;
        dismiss();
    }

    /**
     * Set the keyboard height observer to this provider. The
     * observer will be notified when the keyboard height has changed.
     * For example when the keyboard is opened or closed.
     *
     * @param observer The observer to be added to this provider.
     */
    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    /**
     * Get the KeyboardHeightObserver
     *
     * @return The observer
     */
    public KeyboardHeightObserver getKeyboardHeightObserver() {
        return observer;
    }

    private void handleOnGlobalLayout() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);

        // Keyboard height is the real screen height minus the bottom of the visible frame; with a
        // 2000 px screen and frame bottom at 1200, the height is 800. With no keyboard it is
        // whatever sits below the frame, such as a navigation bar.
        int height = UiUtils.getRealScreenHeight(GBApplication.getAppContext()) - rect.bottom;

        // Only changes are reported, so repeated layout passes at the same height produce a single
        // callback.
        if (height != keyboardHeight) {
            keyboardHeight = height;
            notifyKeyboardHeightChanged(keyboardHeight);
        }

    }

    private void notifyKeyboardHeightChanged(int height) {
        if (observer != null) {
            observer.onKeyboardHeightChanged(height);
        }
    }

}
