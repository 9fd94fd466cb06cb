package com.synono.smartlifeapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.project.mmhretail.chat.ChatTestBase;
import com.synono.base.BleApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the app's job tests share (StartJobsTest's setup): the app's own Application as BaseApp,
 * storage and location granted, screens whose resume the test drives, the screen an activity
 * started, and the rows of a list.
 */
public abstract class AppJobsTestBase extends ChatTestBase {
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void asApp() throws Exception {
        // App code casts BaseApp.getInstance() to the app's own BaseApp.
        Field instance = BleApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, RuntimeEnvironment.getApplication());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void closeControlled() {
        settle();
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    /** A screen the test sends back to the front later (see {@link #resume}). */
    protected <T extends Activity> ActivityController<T> control(Class<T> type, Intent intent) {
        intent.setClass(app, type);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller;
    }

    /** The user comes back to the screen, as when the screen on top of it closes. */
    protected static void resume(ActivityController<?> controller) {
        controller.pause().resume();
    }

    /** The next screen of the given class that an activity started, passing over others. */
    protected static Intent next(Activity activity, Class<?> type) {
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " started", () -> {
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected static View rowAt(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 100000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
