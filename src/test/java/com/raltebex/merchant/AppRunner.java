package com.raltebex.merchant;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric as its user does: the Application from the manifest, the launcher activity, then each
 * activity that the shown ones start. The app server's replacement (stubs/server) runs in this JVM.
 */
public class AppRunner {
    public final List<Activity> shown = new ArrayList<>();

    /** Starts stubs/server once per JVM; the app's base URLs read the setting merchant.server. */
    public static String server() {
        String url = System.getProperty("merchant.server");
        if (url == null) {
            try {
                url = "http://127.0.0.1:" + merchantserver.MerchantServer.start(0).port();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("merchant.server", url);
        }
        return url;
    }

    /**
     * Robolectric gives each test a new Application and device while the app's statics live on (one JVM): points them at
     * this test's. Call it first in each test (@Before).
     */
    public static void thisApplication() {
        Application app = RuntimeEnvironment.getApplication();
        com.raltebex.merchant.util.SharedPreferencesUtils.mmkv = null;
        // a scanner that an earlier test left open keeps asking the camera for frames: stop that preview, and give this test
        // a camera of its own, so that a frame still being decoded comes back to a closed camera, not to none
        if (com.zbar.lib.camera.CameraManager.cameraManager != null) com.zbar.lib.camera.CameraManager.cameraManager.stopPreview();
        com.zbar.lib.camera.CameraManager.cameraManager = null;
        com.zbar.lib.camera.CameraManager.init(app);
        try {
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, app);
            // the earlier tests' activities were never destroyed: drop their event-bus subscriptions
            java.lang.reflect.Field subscribers = org.simple.eventbus.EventBus.class.getDeclaredField("subscribers");
            subscribers.setAccessible(true);
            ((List<?>) subscribers.get(org.simple.eventbus.EventBus.getDefault())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // a device has one external storage: keep it where URLS.FILE_SAVEPATH (read once per JVM) put it
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                new java.io.File(com.raltebex.merchant.util.URLS.FILE_SAVEPATH).getParentFile().toPath());
    }

    /** Starts the launcher activity that the manifest names and follows the activities it starts. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launcher);
        return follow();
    }

    /**
     * Starts the app as a user with a saved login (consent and guide done before) and follows it to the main screen, past
     * the ad that managers see.
     */
    public static AppRunner main(String name) {
        com.raltebex.merchant.util.SharedPreferencesUtils.setPrivacyAgreeFlag(false);
        com.raltebex.merchant.util.SharedPreferencesUtils.setIsFirstLogin(false);
        com.raltebex.merchant.bean.User user = new com.raltebex.merchant.bean.User();
        user.setUsername(name);
        user.setPassword("abc12345");
        user.setStatus(1);
        com.raltebex.merchant.util.SharedPreferencesUtils.saveSPUser(user);
        AppRunner runner = new AppRunner();
        runner.launch();
        settle();
        View skip = runner.follow().findViewById(R.id.bt);
        if (skip != null) {
            skip.performClick();
            runner.follow();
        }
        settle();
        return runner;
    }

    /** Opens the My tab of the main screen and taps the grid cell with this title; returns the screen on top then. */
    public Activity myCell(String title) {
        Activity main = null;
        for (Activity a : shown) if (a instanceof com.raltebex.merchant.activity.MainActivity && !a.isFinishing()) main = a;
        main.findViewById(R.id.rl_my).performClick();
        settle();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // a cell takes one tap a second
        View cell = null;
        ArrayList<View> names = new ArrayList<>();
        for (int grid : new int[]{R.id.layout_menu, R.id.layout_menu_two}) {
            main.findViewById(grid).findViewsWithText(names, title, View.FIND_VIEWS_WITH_TEXT);
        }
        for (View name : names) {
            if (name.getId() == R.id.tv_item && name.isShown() && title.contentEquals(((TextView) name).getText())) cell = (View) name.getParent();
        }
        if (cell == null) throw new AssertionError("no cell " + title + " on the My page: " + texts(main));
        cell.performClick();
        settle();
        follow();
        settle();
        return follow();
    }

    /** Creates, resumes and shows the activity that the intent names. */
    public Activity start(Intent intent) {
        try {
            ComponentName component = intent.getComponent();
            Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shown.add(activity);
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts every activity that was asked for since the last call; returns the one on top. */
    public Activity follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while (true) {
            idle();
            next = shadowOf(app).getNextStartedActivity();
            for (Activity a : shown) {
                Intent n = shadowOf(a).getNextStartedActivity();
                if (next == null) next = n;
            }
            if (next == null) break;
            start(next);
        }
        return top();
    }

    /** The newest activity that is not finishing. */
    public Activity top() {
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!shown.get(i).isFinishing()) return shown.get(i);
        }
        return null;
    }

    public static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits for the answers of the server (OkHttp threads post them to the main looper). */
    public static void waitForServer() {
        for (int i = 0; i < 50; i++) {
            idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                return;
            }
        }
        idle();
    }

    /**
     * Like waitForServer, but returns once no request of the app is under way and the replies are handled; then lets a
     * frame pass, so the views that the replies filled are laid out.
     */
    public static void settle() {
        okhttp3.Dispatcher calls = httpclient.HttpClientHolder.getClient().dispatcher();
        for (int i = 0, quiet = 0; i < 150 && quiet < 3; i++) {
            idle();
            quiet = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /** The texts of the visible TextViews (buttons included) on the activity's screen. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible TextViews in a view tree (a hint in brackets where a field is empty). */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) out.add(text.toString());
            else if (hint != null && hint.length() > 0) out.add("[" + hint + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The visible TextView with this text in a view tree, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the dialog shown last. */
    public static List<String> dialogTexts() {
        return texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The newest message dialog on screen (the loading dialog is left aside). */
    public static com.base.dialog.BaseCommonDialog dialog() {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof com.base.dialog.BaseCommonDialog && shown.get(i).isShowing()) {
                return (com.base.dialog.BaseCommonDialog) shown.get(i);
            }
        }
        return null;
    }

    /** A table of stubs/server's state. */
    @SuppressWarnings("unchecked")
    public static List<java.util.Map<String, Object>> rows(String table) {
        return (List<java.util.Map<String, Object>>) merchantserver.BrowseApi.get(table);
    }

    /** The rows of that table that belong to the user. */
    public static List<java.util.Map<String, Object>> mine(String table, String userId) {
        List<java.util.Map<String, Object>> out = new ArrayList<>();
        for (java.util.Map<String, Object> m : rows(table)) if (userId.equals(String.valueOf(m.get("userId")))) out.add(m);
        return out;
    }

    /** The page at this URL, as a browser gets it (GET, UTF-8). */
    public static String page(String url) throws IOException {
        return new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Draws the activity's window into a PNG file. */
    public static void savePng(Activity activity, String file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth() > 0 ? decor.getWidth() : 720;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 1280;
        if (decor.getWidth() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
