/*
 * Keeps its own back stack of Robolectric ActivityControllers. open pushes a controller and pauses
 * the one below it. follow drains the application's queue of started intents: it pushes activities
 * that the app names explicitly, records intents without a component in outside, and pops finished
 * activities to resume the one below. Every user action (tap, type, page, link, pick, recreate)
 * ends with idle, a screenshot and follow, so later checks see what the app opened in response.
 * Lookups search a shown dialog before the activity window, and the BackendStub and its https
 * redirection are created once for the whole JVM.
 */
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
import android.widget.AdapterView;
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

    /**
     * Created on the first backend() call and shared by every driver and test in the JVM.
     */
    private static BackendStub stub;
    /**
     * Every activity this driver created or recreated, in order; nothing removes entries, so
     * finished screens stay counted.
     */
    public final List<Activity> screens = new ArrayList<>();
    /** The intents the app started that no activity of its own answers (mail, call, map, browser, share), which the driver does not open. */
    public final List<Intent> outside = new ArrayList<>();
    /**
     * This driver's back stack, with the top last: open pushes, and follow and quit pop and
     * destroy.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final String name;
    /**
     * Screenshot counter used in file names, starting at 1 for each driver.
     */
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
        // The URL stream handler factory can be set only once per JVM, so it is installed together
        // with the stub inside this null check.
        if (stub == null) {
            stub = BackendStub.start(Integer.getInteger("stub.port", 0),
                    new File(System.getProperty("stub.dataDir", "stubs/backend/data")));
            URL defaultHttps = new URL("https://localhost/"); // keeps the JVM's own https handler for other hosts
            // Non-https protocols get null, which leaves them to the JVM's built-in handlers.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    // Hosts ending in .example go to the stub, with the host kept as the first
                    // path segment. Other hosts are resolved against defaultHttps, whose protocol
                    // matches, so the URL takes that built-in handler and the factory is not asked
                    // again.
                    return url.getHost().endsWith(".example")
                            ? new URL(stub.baseUrl() + "/" + url.getHost() + url.getFile()).openConnection()
                            : new URL(defaultHttps, url.toString()).openConnection();
                }
            });
        }
        return stub;
    }

    /** Logs a classic user in as the user API's login leaves it (UserSession); null logs out. */
    public static void logIn(String userId) throws Exception {
        // The user JSON sets both userId and login to the given id, and sets displayName in
        // attribs to the same id.
        if (userId == null) com.obvizo.v2.core.users.data.UserSession.logOut();
        else com.obvizo.v2.core.users.data.UserSession.logIn(new org.json.JSONObject()
                .put("userId", userId).put("login", userId).put("attribs", new org.json.JSONObject().put("displayName", userId)));
    }

    /** Holds a code in front of the camera (the scanner stand-in decodes it): the device gets a camera and its permission. */
    public static void showToCamera(String code) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        com.budiyev.android.codescanner.CodeScanner.showCode(code);
    }

    /** The picture picker may open: the user has granted the storage and camera permissions that the app asks first. */
    public static void allowPicker() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache"); // FileProvider keeps the folders
        roots.setAccessible(true); // of the JVM's first app; each test's app has its own
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** Answers the picture picker that the screen opened, as a gallery does: a small JPEG of that colour behind a content Uri. */
    public void pick(int color) throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // One file per colour, named by the colour in hex, so two picks of the same colour write
        // the same file.
        File file = new File(context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "picked-" + Integer.toHexString(color) + ".jpg");
        file.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // getUriForFile looks up the FileProvider of authority package name plus .provider, and it
        // throws IllegalArgumentException if the file lies outside that provider's roots.
        android.net.Uri uri = androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        // The result answers the last intent recorded in outside, so the picker must be the most
        // recent intent the app sent outside; if outside is empty, get throws.
        shadowOf(current()).receiveResult(outside.get(outside.size() - 1), Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        shot();
        follow(3000);
    }

    /** The store's products and prices for the billing stand-in (as a store console holds them): the stand-in's billing/products.json. */
    private static void stockTheStore() throws Exception {
        // Reads the product list over HTTP from the running backend, which backend() starts if
        // needed.
        List<com.obvizo.v2.classicV3.core.subscriptions.models.GBSkuDetails> products = new ArrayList<>();
        try (java.io.InputStream in = new URL(backend().baseUrl() + "/billing/products.json").openStream()) {
            // The \A delimiter makes next() return the whole body as one token; an empty body
            // makes next() throw NoSuchElementException.
            org.json.JSONArray json = new org.json.JSONArray(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < json.length(); i++) {
                // Each entry needs the string fields productId and price; a missing one makes
                // getString throw JSONException, which stops start.
                products.add(new com.obvizo.v2.classicV3.core.subscriptions.models.GBSkuDetails(json.getJSONObject(i).getString("productId"), json.getJSONObject(i).getString("price")));
            }
        }
        com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager.INSTANCE.setStoreProducts(products);
    }

    /** The activity on top: the last started one that has not finished. */
    public Activity current() {
        // Throws IndexOutOfBoundsException before start has pushed anything; a finished top stays
        // here until follow pops it.
        return stack.get(stack.size() - 1).get();
    }

    /** Starts the launcher activity and follows the activities it opens until none comes for a while. */
    public Activity start() throws Exception {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    /** Starts the launcher activity with the given intent (e.g. a link as its data) and follows it. */
    public Activity start(Intent intent) throws Exception {
        if (Boolean.getBoolean("app.log")) ShadowLog.stream = System.out;
        // Store products are in place before any activity of the app is built.
        stockTheStore();
        open(Robolectric.buildActivity(SplashscreenActivity.class, intent));
        // Allows 20 s for the first change, far more than follow's usual 3 s; after each change,
        // follow renews the wait to 3 s.
        return follow(20000);
    }

    /** Opens a link (e.g. lgm2016://section=102) the way the splash hands one on: DeepLinkActivity with the link in its extra. */
    public Activity link(String url) throws Exception {
        // The link travels in the externalLinkIntentData extra, not as the intent's data.
        open(Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeepLinkActivity.class).putExtra("externalLinkIntentData", url)));
        return follow(3000);
    }

    /** Closes every screen, top first, as a user leaving the app. */
    public void quit() throws Exception {
        // Only the top activity was resumed, so it is paused and stopped first. The ones below
        // were already paused and stopped by open and only need destroy. An empty stack makes
        // remove throw.
        stack.remove(stack.size() - 1).pause().stop().destroy();
        while (!stack.isEmpty()) stack.remove(stack.size() - 1).destroy();
        idle();
    }

    /** Makes the top activity again from its saved state, as the system does when the device turns, then follows what it opens. */
    public Activity recreate() throws Exception {
        // recreate keeps the same controller on the stack but hands back a new activity, which is
        // added to screens.
        screens.add(stack.get(stack.size() - 1).recreate().get());
        idle();
        shot();
        return follow(3000);
    }

    /** Follows the started and finished activities, waiting up to timeoutMs for the first change. */
    public Activity follow(long timeoutMs) throws Exception {
        // The loop runs until the deadline passes even when nothing changes: follow(3000) with no
        // change still idles for about 3 s, roughly six passes of idle's half second.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle();
            // Takes one queued started intent per pass, in the order the app started them.
            Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent with a component names an activity class, which is built here by
            // reflection; each change moves the deadline to 3 s from now.
            if (next != null && next.getComponent() != null) {
                open(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next));
                end = System.currentTimeMillis() + 3000;
            } else if (next != null) {
                outside.add(next);
            } else if (stack.size() > 1 && current().isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
                // The activity below has finished too, so the next pass pops it without resuming
                // it.
                if (back.get().isFinishing()) continue;
                // The revealed activity goes through restart and resume, as when a user comes back
                // to it, and then gets a screenshot.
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
            // The covered activity is paused and stopped, as a new activity on top of it would
            // cause.
            previous.pause().stop();
            // An activity that finished itself is destroyed and dropped, so back never returns to
            // it.
            if (previous.get().isFinishing()) stack.remove(stack.size() - 1).destroy();
        }
        // Pushed before setup so that, if setup throws, current() already returns this activity
        // and dump can read its window.
        stack.add(controller);
        try {
            screens.add(controller.setup().visible().get());
        } catch (RuntimeException e) {
            // Prints the failing screen's view tree, then rethrows so the test still fails.
            dump(controller.get().getWindow().getDecorView(), "");
            throw e;
        }
        idle();
        shot();
    }

    /** Runs the main looper for about half a second of real time, the clock going four times faster. */
    public static void idle() throws InterruptedException {
        // Each pass advances the looper clock by 100 ms and sleeps 25 ms of real time for other
        // threads, so 20 passes give 2 s of looper time in about 0.5 s.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    /** Taps the first shown view whose text (or a picture's content description) is the given one (else the view of that id name, or "#name"), then follows what it opens. */
    public Activity tap(String text) throws Exception {
        View view = lookup(text);
        // The argument is tried as an id name only when no text matched; getIdentifier returns 0
        // for an unknown name.
        int id = view != null ? 0 : current().getResources().getIdentifier(text, "id", current().getPackageName());
        // An id match counts only if that view is shown.
        if (id != 0 && current().findViewById(id) != null && current().findViewById(id).isShown()) view = current().findViewById(id);
        if (view == null) throw new AssertionError("no view shows \"" + text + "\" on " + current().getClass().getSimpleName());
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        if (!view.isClickable() && view.getParent() instanceof AdapterView) { // a row of a ListView, GridView...: the list's item click
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            // The row's adapter position and item id are what the list's OnItemClickListener
            // receives.
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            if (view.isEnabled()) view.performClick(); // a touch on a disabled view does nothing
        }
        idle();
        shot();
        return follow(3000);
    }

    /** Types the text into the shown field whose hint (or text, or "@" and id name; "dialog": a shown dialog's only field) is the given one; a closing "\n" presses Enter; in a dropdown showing that text, picks the entry of this text. */
    public void type(String hint, String text) throws Exception {
        // With a shown dialog, "dialog" takes the dialog's first EditText whatever its hint.
        // Otherwise the argument is searched like a tap's text, and this includes "dialog" when no
        // dialog is shown.
        View field = hint.equals("dialog") && dialog() != null ? findField(dialog().getWindow().getDecorView(), null) : lookup(hint);
        // Walks from the found view up through its parents; a null field skips the walk.
        for (View v = field; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (!(v instanceof android.widget.Spinner)) continue; // a dropdown showing that text: picks the entry of this text
            android.widget.Spinner spinner = (android.widget.Spinner) v;
            // Every matching entry is selected in turn, so the last match wins, and nothing is
            // typed afterwards.
            for (int i = 0; i < spinner.getCount(); i++) if (text.contentEquals(String.valueOf(spinner.getItemAtPosition(i)))) spinner.setSelection(i);
            idle();
            return;
        }
        // A label found by its text is not a field, so the window is searched again for an
        // EditText with that hint or text.
        if (!(field instanceof android.widget.EditText)) field = findField(current().getWindow().getDecorView(), hint);
        if (!(field instanceof android.widget.EditText)) throw new AssertionError("no field \"" + hint + "\" on " + current().getClass().getSimpleName());
        ((android.widget.EditText) field).setText(text.replaceFirst("\n$", ""));
        if (text.endsWith("\n")) {
            // Enter is sent as a down key event and then an up key event, so listeners on either
            // one see it.
            field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
            field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        }
        idle();
        follow(3000);
    }

    /** The dialog shown over the screen, if any. */
    public static android.app.Dialog dialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A dismissed latest dialog gives null, as does having no dialog at all.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Makes a call of the current screen's page as its JavaScript would (Robolectric runs none): "Name.method(args)"
     * calls the method of the page's interface Name with the literal args; "Name.method" alone takes the args of the
     * first such call written in the page (e.g. a play button's onClick). Then follows what it opens.
     */
    public Activity page(String call) throws Exception {
        // Example: Player.play('a', true) gives iface Player and name play; the args are read
        // later from the text inside the parentheses.
        String iface = call.substring(0, call.indexOf('.')), name = call.substring(call.indexOf('.') + 1).replaceFirst("\\(.*", "");
        List<WebView> pages = webViews(current().getWindow().getDecorView(), new ArrayList<>());
        // Sorted by negative visible area, so the largest shown page comes first, and pages with
        // no visible rectangle, keyed 0, come last.
        pages.sort(java.util.Comparator.comparingInt(web -> { // the page most on screen first
            android.graphics.Rect shown = new android.graphics.Rect();
            return web.getGlobalVisibleRect(shown) ? -shown.width() * shown.height() : 0;
        }));
        for (WebView web : pages) {
            Object target = shadowOf(web).getJavascriptInterface(iface);
            ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web).getLastLoadDataWithBaseURL();
            // Undoes three HTML escapes so that a call written inside an attribute still matches.
            // &amp; goes last, so &amp;quot; becomes the text &quot; and not a quote.
            String html = loaded == null || loaded.data == null ? "" : loaded.data.replace("&#39;", "'").replace("&quot;", "\"").replace("&amp;", "&");
            // The non-greedy group stops at the first closing parenthesis, so written args cannot
            // contain one.
            java.util.regex.Matcher written = java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(iface + "." + name) + "\\((.*?)\\)").matcher(html);
            // A page is skipped if it lacks the named interface, or, for a bare name, if its HTML
            // has no such call. find runs only in that second case, so group(1) below is always
            // set when used.
            if (target == null || !call.contains("(") && !written.find()) continue;
            // Args are split on commas with any surrounding spaces: 'a', true gives the two
            // strings 'a' and true.
            String[] args = (call.contains("(") ? call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')) : written.group(1)).split("\\s*,\\s*");
            for (java.lang.reflect.Method method : target.getClass().getMethods()) {
                // The first public method with that name and arg count is called, whatever other
                // overloads exist.
                if (!method.getName().equals(name) || method.getParameterCount() != args.length) continue;
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    // One quote is removed at each end. Then true becomes Boolean.TRUE for a
                    // boolean parameter, digits become an Integer for an int parameter, and every
                    // other type gets the String.
                    String a = args[i].replaceAll("^'|'$", "");
                    Class<?> type = method.getParameterTypes()[i];
                    values[i] = type == boolean.class ? Boolean.valueOf(a) : type == int.class ? Integer.valueOf(a) : a;
                }
                method.invoke(target, values);
                idle();
                shot();
                return follow(3000);
            }
        }
        // Reached when no page has both the interface and a method with that name and arg count.
        throw new AssertionError("no page on " + current().getClass().getSimpleName() + " makes the call " + call);
    }

    private static List<WebView> webViews(View v, List<WebView> out) {
        // WebView is a ViewGroup, so the walk continues into its children and finds nested pages
        // too.
        if (v instanceof WebView && v.isShown()) out.add((WebView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) webViews(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** The view showing the text (its text, a field's hint, an icon's description; "@name": by id name), a shown dialog's first. */
    private View lookup(String text) {
        android.app.Dialog dialog = dialog();
        for (View root : dialog != null ? new View[] {dialog.getWindow().getDecorView(), current().getWindow().getDecorView()}
                : new View[] {current().getWindow().getDecorView()}) {
            // "@name" uses findViewById, which ignores visibility, while find matches only visible
            // views.
            View view = text.startsWith("@") ? root.findViewById(current().getResources().getIdentifier(text.substring(1), "id", current().getPackageName()))
                    : find(root, text);
            // The dialog's window comes first, so a match there wins over one in the screen.
            if (view != null) return view;
        }
        return null;
    }

    /** Finds a shown view by its text, an image's description, an empty field's hint or "#" and its id name. */
    private static View findField(View root, String hint) {
        // Only this view's own visibility is checked; a hidden ancestor has already stopped the
        // descent.
        if (root.getVisibility() != View.VISIBLE) return null;
        // A null hint takes the first EditText found; otherwise the field's hint or its current
        // text must equal the argument.
        if (root instanceof android.widget.EditText && (hint == null || hint.contentEquals(String.valueOf(((TextView) root).getHint())) || hint.contentEquals(((TextView) root).getText()))) return root;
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
        // Each view is checked before its children, so a container whose description matches wins
        // over its children.
        if (text.contentEquals(String.valueOf(root.getContentDescription()))) return root; // an icon button
        // A hint counts only while the field is empty, since typed text replaces it.
        if (root instanceof TextView && (text.contentEquals(((TextView) root).getText())
                || root instanceof android.widget.EditText && ((TextView) root).getText().length() == 0 && text.contentEquals(String.valueOf(((TextView) root).getHint())))) return root;
        try {
            // getResourceEntryName throws for a view with no id or with an id outside the
            // resources, hence the catch.
            if (text.equals("#" + root.getResources().getResourceEntryName(root.getId()))) return root;
        } catch (RuntimeException e) {
            // a view without an id
        }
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
            // Views without a resolvable id print an empty id.
            id = v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            id = "";
        }
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + " "
                + (v.getLayoutParams() == null ? "" : v.getLayoutParams().getClass().getName()));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    /** All texts shown on the current screen (a dialog's first), with the text of the pages its WebViews were given. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        if (dialog() != null) collect(dialog().getWindow().getDecorView(), out);
        collect(current().getWindow().getDecorView(), out);
        return out;
    }

    /** The texts of a view tree (e.g. a dialog's window). */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** Robolectric keeps only a WebView's last URL, which a script call (javascript:...) replaces: this keeps the page's (robolectric.properties). */
    @org.robolectric.annotation.Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * The last URL loaded other than a javascript: call; collect reads it to find pages loaded
         * from files.
         */
        String page;

        @Override
        @org.robolectric.annotation.Implementation
        protected void loadUrl(String url, java.util.Map<String, String> headers) {
            // javascript: URLs are still passed on, but they do not replace page.
            if (url != null && !url.startsWith("javascript:")) page = url;
            super.loadUrl(url, headers);
        }

        /** Robolectric's WebView hands its frame to a stand-in provider that keeps none (0x0): it keeps the frame laid out, as on a device. */
        @org.robolectric.annotation.Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // @Direct calls View.setFrame itself rather than this shadowed WebView method, so the
            // frame is stored and the call does not come back here.
            return org.robolectric.util.reflector.Reflector.reflector(ViewFrame.class, realView).setFrame(left, top, right, bottom);
        }

        @org.robolectric.util.reflector.ForType(View.class)
        interface ViewFrame {
            @org.robolectric.util.reflector.Direct
            boolean setFrame(int left, int top, int right, int bottom);
        }
    }

    /**
     * Walks the tree depth-first, adding a parent's text before its children's; an invisible view
     * hides its whole subtree.
     */
    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        // Robolectric draws no web page: a WebView gives the text of the HTML it was handed
        ShadowWebView.LoadDataWithBaseURL page = v instanceof WebView ? shadowOf((WebView) v).getLastLoadDataWithBaseURL() : null;
        // Removes script and style blocks with their content, then all other tags, then collapses
        // whitespace to single spaces and trims.
        if (page != null && page.data != null) out.add(page.data.replaceAll("(?s)<(script|style).*?</\\1>|<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        // a page loaded from the app's files (a plugin) gives the text of its file
        String url = v instanceof WebView ? ((PageWebView) shadowOf((WebView) v)).page : null;
        if (url != null && url.startsWith("file://") && new File(url.substring(7)).isFile()) {
            try {
                out.add(new String(java.nio.file.Files.readAllBytes(new File(url.substring(7)).toPath()), "UTF-8")
                        .replaceAll("(?s)<(script|style).*?</\\1>|<[^>]*>", " ").replaceAll("\\s+", " ").trim());
            } catch (IOException e) {
                // collect declares no checked exception, so a read failure is rethrown unchecked.
                throw new java.io.UncheckedIOException(e);
            }
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * The texts of the current screen (a dialog's first) that a user can't see: their view's rectangle is empty
     * (0 px, or outside the window, unless a scrolling view around it can bring it in or it is a side pane) or, as
     * drawn, one flat colour (white on white, size 0, or covered by a plain view).
     */
    public List<String> unseen() {
        List<String> out = new ArrayList<>();
        if (dialog() != null) unseen(dialog().getWindow().getDecorView(), out);
        unseen(current().getWindow().getDecorView(), out);
        return out;
    }

    private static void unseen(View root, List<String> out) {
        // The whole window is drawn once and the bitmap is shared by the recursion. createBitmap
        // throws when the root's width or height is 0, so the window must already be laid out.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        unseen(root, bmp, out);
    }

    private static void unseen(View v, Bitmap bmp, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        boolean page = v instanceof WebView; // drawn blank here: only its rectangle tells
        if (page || v instanceof TextView && ((TextView) v).getText().length() > 0) {
            android.graphics.Rect shown = new android.graphics.Rect();
            // intersect also shrinks shown to the part inside the bitmap, which is the area flat
            // then scans.
            boolean inWindow = v.getGlobalVisibleRect(shown) && shown.intersect(0, 0, bmp.getWidth(), bmp.getHeight());
            // Example: a 100x40 view with 100x10 on screen shows 1000 of 4000 px, so it counts as
            // clipped.
            boolean clipped = !inWindow || shown.width() * shown.height() < v.getWidth() * v.getHeight();
            int[] at = new int[2];
            v.getLocationInWindow(at);
            boolean aside = v.getWidth() > 0 && (at[0] >= bmp.getWidth() || at[0] + v.getWidth() <= 0); // a side pane or page, brought in by a swipe or a button
            boolean sizedByPage = page && v.getHeight() == 0 && v.getLayoutParams() != null
                    && v.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT; // a page as high as its content, which Robolectric doesn't lay out
            // A text is reported when nothing excuses it and it is either off the window or, for a
            // non-page, drawn as one flat colour over its whole visible rect. Being clipped but
            // scrollable or aside excuses it, as does being a content-sized page.
            if (!(clipped && (scrollsIntoView(v) || aside)) && !sizedByPage && (!inWindow || !page && flat(bmp, shown))) out.addAll(texts(v));
        }
        // A WebView's children are not searched; its rectangle stands for the whole page.
        if (v instanceof ViewGroup && !page) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) unseen(((ViewGroup) v).getChildAt(i), bmp, out);
    }

    /** A shown view around v that scrolls (a list, a scroll view, a pager) the way v lies outside it, and so can bring v into view. */
    private static boolean scrollsIntoView(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // full is v's rectangle in window coordinates, compared below with each ancestor's visible
        // rectangle.
        android.graphics.Rect full = new android.graphics.Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight()), around = new android.graphics.Rect();
        for (android.view.ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            View scroller = (View) p;
            // An ancestor with nothing on screen cannot reveal v and is skipped.
            if (!scroller.getGlobalVisibleRect(around)) continue;
            // Example: a view reaching y 1900 inside a list that ends at 1600 is out vertically,
            // and it counts if the list can scroll up or down.
            boolean outV = full.top < around.top || full.bottom > around.bottom, outH = full.left < around.left || full.right > around.right;
            if (outV && (scroller.canScrollVertically(1) || scroller.canScrollVertically(-1))
                    || outH && (scroller.canScrollHorizontally(1) || scroller.canScrollHorizontally(-1))) return true;
        }
        return false;
    }

    private static boolean flat(Bitmap bmp, android.graphics.Rect r) {
        // Called only with a non-empty rectangle inside bmp, because unseen reaches it only after
        // intersect succeeded.
        int first = bmp.getPixel(r.left, r.top);
        // Any pixel that differs from the top-left one makes the area not flat.
        for (int y = r.top; y < r.bottom; y++) for (int x = r.left; x < r.right; x++) if (bmp.getPixel(x, y) != first) return false;
        return true;
    }

    /** Writes target/screen-N-Activity.png of the current screen. */
    public File shot() throws Exception {
        View root = current().getWindow().getDecorView();
        // A window that was never laid out gets a fixed 1080x1920 frame so the bitmap has a size.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The app.outputDir property overrides the default folder.
        File dir = new File(System.getProperty("app.outputDir", "target"));
        dir.mkdirs();
        // Example: the third shot of driver ads-start on TabBarRootBrowsingActivity is
        // ads-start-03-TabBarRootBrowsingActivity.png, since %02d pads the counter to two digits.
        File out = new File(dir, String.format("%s-%02d-%s.png", name, ++shots, current().getClass().getSimpleName()));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
