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
import android.webkit.WebView;
import android.widget.TextView;

import com.obvizo.v2.core.common.activities.DeepLinkActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendStub;

/**
 * Drives the app under Robolectric the way a user does: starts it from its launcher with the backend
 * stand-in running, follows each activity it starts, taps views by their text and writes a screenshot
 * of each screen to target/ (system property app.log=true prints the app's log).
 */
public final class AppDriver {

    private static BackendStub stub;
    public final List<Activity> screens = new ArrayList<>();
    /** The intents the app started that no activity of its own answers (mail, call, map, browser, share). */
    public final List<Intent> outside = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final String name;
    private int shots;

    public AppDriver() {
        this("screen");
    }

    /** name: the first part of the screenshots' file names. */
    public AppDriver(String name) {
        this.name = name;
    }

    /**
     * The backend stand-in on the port that the gb.base.url setting names, back to its files. The hosts
     * that the code names beside the base URL (https://HOST.example/path: users, chat, push, loyalty, ...)
     * are sent to it as /HOST.example/path, for the whole JVM.
     */
    public static synchronized BackendStub backend() throws Exception {
        if (stub == null) {
            stub = BackendStub.start(Integer.getInteger("stub.port", 0),
                    new File(System.getProperty("stub.dataDir", "stubs/backend/data")));
            URL defaultHttps = new URL("https://localhost/"); // keeps the JVM's own https handler for other hosts
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return url.getHost().endsWith(".example")
                            ? new URL(stub.baseUrl() + "/" + url.getHost() + url.getFile()).openConnection()
                            : new URL(defaultHttps, url.toString()).openConnection();
                }
            });
        }
        return stub;
    }

    /** The activity on top: the last started one that has not finished. */
    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /** Starts the launcher activity and follows the activities it opens until none comes for a while. */
    public Activity start() throws Exception {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    /** Starts the launcher activity with the given intent (e.g. a link as its data) and follows it. */
    public Activity start(Intent intent) throws Exception {
        if (Boolean.getBoolean("app.log")) ShadowLog.stream = System.out;
        open(Robolectric.buildActivity(SplashscreenActivity.class, intent));
        return follow(20000);
    }

    /** Opens a link (e.g. lgm2016://section=102) the way the splash hands one on: DeepLinkActivity with the link in its extra. */
    public Activity link(String url) throws Exception {
        open(Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeepLinkActivity.class).putExtra("externalLinkIntentData", url)));
        return follow(3000);
    }

    /** Closes every screen, top first, as a user leaving the app. */
    public void quit() throws Exception {
        stack.remove(stack.size() - 1).pause().stop().destroy();
        while (!stack.isEmpty()) stack.remove(stack.size() - 1).destroy();
        idle();
    }

    /** Follows the started and finished activities, waiting up to timeoutMs for the first change. */
    public Activity follow(long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next));
                end = System.currentTimeMillis() + 3000;
            } else if (next != null) {
                outside.add(next);
            } else if (stack.size() > 1 && current().isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
                if (back.get().isFinishing()) continue;
                back.restart().resume();
                idle();
                shot();
                end = System.currentTimeMillis() + 3000;
            }
        }
        return current();
    }

    public void open(ActivityController<? extends Activity> controller) throws Exception {
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> previous = stack.get(stack.size() - 1);
            previous.pause().stop();
            if (previous.get().isFinishing()) stack.remove(stack.size() - 1).destroy();
        }
        stack.add(controller);
        try {
            screens.add(controller.setup().visible().get());
        } catch (RuntimeException e) {
            dump(controller.get().getWindow().getDecorView(), "");
            throw e;
        }
        idle();
        shot();
    }

    /** Runs the main looper for about half a second of real time, the clock going four times faster. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    /** Taps the first shown view whose text is the given one, then follows what it opens. */
    public Activity tap(String text) throws Exception {
        View view = find(current().getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no view shows \"" + text + "\" on " + current().getClass().getSimpleName());
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof android.widget.AdapterView)) view = (View) view.getParent();
        if (!view.isClickable() && view.getParent() instanceof android.widget.AdapterView) { // a list's row: the list handles its click
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        idle();
        shot();
        return follow(3000);
    }

    /** Types the text into the shown field with this hint (or text), then releases Enter (no new line), and follows what it opens. */
    public Activity type(String hint, String text) throws Exception {
        View view = findField(current().getWindow().getDecorView(), hint);
        if (view == null) throw new AssertionError("no field shows \"" + hint + "\" on " + current().getClass().getSimpleName());
        view.requestFocus();
        ((TextView) view).setText(text);
        view.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        idle();
        shot();
        return follow(3000);
    }

    private static View findField(View root, String hint) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof android.widget.EditText && (hint.contentEquals(String.valueOf(((TextView) root).getHint())) || hint.contentEquals(((TextView) root).getText()))) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findField(((ViewGroup) root).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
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

    /** Prints the view tree (type, id, layout params) to stdout, to tell which view a fault comes from. */
    public static void dump(View v, String indent) {
        String id;
        try {
            id = v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            id = "";
        }
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + " "
                + (v.getLayoutParams() == null ? "" : v.getLayoutParams().getClass().getName()));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    /** All texts shown on the current screen, with the text of the pages its WebViews were given. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(current().getWindow().getDecorView(), out);
        return out;
    }

    /** The texts of a view tree (e.g. a dialog's window). */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        // Robolectric draws no web page: a WebView gives the text of the HTML it was handed
        ShadowWebView.LoadDataWithBaseURL page = v instanceof WebView ? shadowOf((WebView) v).getLastLoadDataWithBaseURL() : null;
        if (page != null && page.data != null) out.add(page.data.replaceAll("(?s)<(script|style).*?</\\1>|<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        // a page loaded from the app's files (a plugin) gives the text of its file
        String url = v instanceof WebView ? shadowOf((WebView) v).getLastLoadedUrl() : null;
        android.webkit.WebBackForwardList history = v instanceof WebView ? ((WebView) v).copyBackForwardList() : null;
        for (int i = history == null ? -1 : history.getSize() - 1; i >= 0 && (url == null || !url.startsWith("file://")); i--) url = history.getItemAtIndex(i).getUrl();
        if (url != null && url.startsWith("file://") && new File(url.substring(7)).isFile()) {
            try {
                out.add(new String(java.nio.file.Files.readAllBytes(new File(url.substring(7)).toPath()), "UTF-8")
                        .replaceAll("(?s)<(script|style).*?</\\1>|<[^>]*>", " ").replaceAll("\\s+", " ").trim());
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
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
        File out = new File(dir, String.format("%s-%02d-%s.png", name, ++shots, current().getClass().getSimpleName()));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
