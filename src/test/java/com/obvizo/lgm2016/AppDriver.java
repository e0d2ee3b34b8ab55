package com.obvizo.lgm2016;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.v2.core.common.activities.SplashscreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendStub;

/**
 * Drives the app under Robolectric the way a user does: starts it from its launcher with the backend
 * stand-in running, follows each activity it starts, taps views by their text and writes a screenshot
 * of each screen to target/.
 */
public final class AppDriver {

    private static BackendStub stub;
    public final List<Activity> screens = new ArrayList<>();
    private int shots;

    /** The backend stand-in on the port that the gb.base.url setting names, back to its files. */
    public static synchronized BackendStub backend() throws Exception {
        if (stub == null) {
            stub = BackendStub.start(Integer.getInteger("stub.port", 0),
                    new File(System.getProperty("stub.dataDir", "stubs/backend/data")));
        }
        return stub;
    }

    public Activity current() {
        return screens.get(screens.size() - 1);
    }

    /** Starts the launcher activity and follows the activities it opens until none comes for a while. */
    public Activity start() throws Exception {
        screens.add(Robolectric.buildActivity(SplashscreenActivity.class).setup().get());
        shot();
        return follow(20000);
    }

    /** Follows the started activities, waiting up to timeoutMs for the first one. */
    public Activity follow(long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screens.add(Robolectric.buildActivity(type, next).setup().visible().get());
                idle();
                shot();
                end = System.currentTimeMillis() + 3000;
            }
        }
        return current();
    }

    public static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** Taps the first shown view whose text is the given one, then follows what it opens. */
    public Activity tap(String text) throws Exception {
        View view = find(current().getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no view shows \"" + text + "\" on " + current().getClass().getSimpleName());
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle();
        shot();
        return follow(3000);
    }

    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** All texts shown on the current screen. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(current().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Writes target/screen-N-Activity.png of the current screen. */
    public File shot() throws Exception {
        View root = current().getWindow().getDecorView();
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File(System.getProperty("app.outputDir", "target"));
        dir.mkdirs();
        File out = new File(dir, String.format("screen-%02d-%s.png", ++shots, current().getClass().getSimpleName()));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
