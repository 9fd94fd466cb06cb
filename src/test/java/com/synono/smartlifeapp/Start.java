package com.synono.smartlifeapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.backend.Backend;

/**
 * The start: runs the app as Robolectric hosts it, with the stand-in back end. The Application
 * named in the manifest (BaseApp) is created by Robolectric; the launcher activity is opened, the
 * main looper runs (in steps of looper time, letting the app's background threads answer), and
 * each screen the app starts is opened in turn, as the system would. The screen it settles on is
 * printed (class and visible texts) and saved to target/start.png. Not one of the tests (surefire
 * does not pick up this name); run it with
 * mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    /** Looper time to run after the last screen opened before it counts as settled. */
    static final long QUIET_MS = 8000;
    /** Looper time to run in all, at most. */
    static final long LIMIT_MS = 60000;

    @Test
    public void start() throws Exception {
        Backend backend = new Backend().start();
        try {
            run();
        } finally {
            backend.stop();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> controller = open(intent);
        long quietSince = SystemClock.uptimeMillis();
        long begin = quietSince;
        while (SystemClock.uptimeMillis() - quietSince < QUIET_MS && SystemClock.uptimeMillis() - begin < LIMIT_MS) {
            // Background threads (network checks, HTTP calls) run in real time; the looper runs
            // in looper time. Each step gives both a little.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            grantRequestedPermissions(controller.get());
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                // The system's permission dialog, answered above.
            } else if (next != null && next.getComponent() == null) {
                // Another app's screen (settings, a browser): nothing of this app to open.
                System.out.println("outside the app: " + next);
            } else if (next != null) {
                Activity current = controller.get();
                controller.pause().stop();
                if (current.isFinishing()) {
                    controller.destroy();
                }
                controller = open(next);
                quietSince = SystemClock.uptimeMillis();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.get();
        System.out.println("screen: " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        save(decor, new File("target/start.png"));
    }

    private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("open: " + type.getName() + " (looper time " + SystemClock.uptimeMillis() + " ms)");
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static Object answered;

    /** Answers a runtime permission request the way a user tapping "Allow" would. */
    private static void grantRequestedPermissions(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        System.out.println("permission granted: " + Arrays.toString(request.requestedPermissions));
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("text: " + text.toString().replace("\n", " "));
            } else if (((TextView) view).getHint() != null) {
                System.out.println("hint: " + ((TextView) view).getHint());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(View decor, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + file.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
