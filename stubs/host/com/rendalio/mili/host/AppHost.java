// The start: does the host's part. It runs the app under Robolectric, the app's host here, against BackendServer.
package com.rendalio.mili.host;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendalio.mili.R;
import com.rendalio.mili.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would: BackendServer on 127.0.0.1, the app's base-URL setting
 * (mili.baseUrl) pointed at it, then the launcher activity with the app's own Application. It lets
 * the main looper run and goes on screen by screen as a first-time user does (agrees to the privacy
 * popup, allows the permissions, skips the guide) until the main screen's book city is filled, and closes
 * the newcomer red packet that covers it. Each screen's visible texts are printed and a PNG of it is saved
 * under the build dir (target/screens).
 * Run: mvn -B -ntp test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class AppHost {
    private static final long TIMEOUT_MS = 15000;
    private final File shots = new File(System.getProperty("mili.screens", "target/screens"));
    private int shotNo;

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer(0);
        server.start();
        System.setProperty("mili.baseUrl", server.baseUrl());
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
            Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            run(500);
            show(splash, "splash");
            View agree = find(splash.getWindow().getDecorView(), "同意");
            if (agree != null) {
                agree.performClick();
                run(500);
                allowPermissions(splash);
            }
            Activity next = follow(splash);
            if (next.getClass().getSimpleName().equals("GuideActivity")) {
                show(next, "guide");
                find(next.getWindow().getDecorView(), "跳过").performClick();
                next = follow(next);
            }
            Activity main = next;
            waitFor(() -> bookCityFilled(main));
            run(1500);
            show(main, "main");
            // a first run's newcomer red packet covers the book city: closed as a user would
            List<View> windows = windows(main);
            View close = windows.size() > 1 ? find(windows.get(windows.size() - 1), "×") : null;
            if (close != null) {
                close.performClick();
                run(500);
                show(main, "main-book-city");
            }
        } finally {
            server.stop();
        }
    }

    /** The system's permission prompt, answered "allow" as a user would. */
    private void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) return;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        run(500);
    }

    /** Waits for the activity to start the next screen and opens it. */
    private Activity follow(Activity from) {
        ShadowActivity shadow = shadowOf(from);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        if (!from.isFinishing()) System.out.println("(" + from.getClass().getSimpleName() + " stays open)");
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, next[0]).setup().get();
            run(500);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The book city's module list (精选) has books from the server. */
    private static boolean bookCityFilled(Activity main) {
        RecyclerView modules = main.findViewById(R.id.rvBookCityModule);
        return modules != null && modules.getChildCount() > 0;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void texts(View view, List<String> out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) out.add(text.replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The activity's windows, its own first, then its dialogs and popups. */
    private static List<View> windows(Activity activity) {
        List<View> out = new ArrayList<>();
        out.add(activity.getWindow().getDecorView());
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : roots) {
            Context c = root.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (c == activity && !out.contains(root) && root.isShown()) out.add(root);
        }
        return out;
    }

    /** Prints what the screen shows and saves it as a PNG: the activity, dialogs and popups centred over it, dimmed. */
    private void show(Activity activity, String name) throws IOException {
        int w = activity.getResources().getDisplayMetrics().widthPixels, h = activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<String> out = new ArrayList<>();
        for (View window : windows(activity)) {
            ViewGroup.LayoutParams lp = window.getLayoutParams();
            boolean own = window == activity.getWindow().getDecorView();
            int ww = own || lp == null || lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? w : lp.width;
            window.measure(View.MeasureSpec.makeMeasureSpec(ww, ww > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(h, own ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
            int left = (w - window.getMeasuredWidth()) / 2, top = (h - window.getMeasuredHeight()) / 2;
            window.layout(left, top, left + window.getMeasuredWidth(), top + window.getMeasuredHeight());
            if (!own) canvas.drawColor(0x80000000);
            canvas.save();
            canvas.translate(left, top);
            window.draw(canvas);
            canvas.restore();
            texts(window, out);
        }
        shots.mkdirs();
        File png = new File(shots, (++shotNo) + "-" + name + ".png");
        try (OutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")");
        System.out.println(String.join(" | ", out));
    }

    private void waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the app did not go on within " + TIMEOUT_MS + " ms");
            run(50);
        }
    }

    /** Lets the main looper run for the given time: posted work, network answers, animations. */
    private static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }
}
