package com.synono.fluttermmhsmartlife;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

/**
 * The Flutter edition's start: creates its MainActivity as Robolectric hosts it (with the stand-in
 * engine of stubs/java/io/flutter), which registers the plugins, then acts as the Dart side and
 * sends one method call on each plugin's channel, printing the answers. Not one of the tests
 * (surefire does not pick up this name); run it with
 * mvn -B -q test -Dtest=FlutterStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterStart {

    @Test
    public void start() throws Exception {
        Backend backend = new Backend().start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("activity: " + activity.getClass().getName());
            for (String key : Arrays.asList("io.flutter.plugins.GeneratedPluginRegistrant", "com.tordazo.alialteriot.AlialteriotPlugin",
                    "com.tordazo.bracelet.BraceletPlugin", "com.tordazo.fetal.FetalPlugin", "com.tordazo.sleepbed.SleepMatDev")) {
                System.out.println("registered: " + key + " " + activity.hasPlugin(key));
            }
            FlutterView view = activity.getFlutterView();
            List<String[]> calls = Arrays.asList(new String[]{"fetus", "getPlatformVersion"},
                    new String[]{"bracelet", "getPlatformVersion"}, new String[]{"alialteriot", "getPlatformVersion"},
                    new String[]{"sleepbed", "sleep_mate_deinit"});
            for (final String[] c : calls) {
                new MethodChannel(view.dart(), c[0]).invokeMethod(c[1], null, new MethodChannel.Result() {
                    @Override public void success(Object result) {
                        System.out.println("answer: " + c[0] + " " + c[1] + " -> " + result);
                    }

                    @Override public void error(String code, String message, Object details) {
                        System.out.println("answer: " + c[0] + " " + c[1] + " -> error " + code + " " + message);
                    }

                    @Override public void notImplemented() {
                        System.out.println("answer: " + c[0] + " " + c[1] + " -> not implemented");
                    }
                });
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            backend.stop();
        }
    }
}
