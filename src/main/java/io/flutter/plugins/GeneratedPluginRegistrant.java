package io.flutter.plugins;

import com.tordazo.alialteriot.AlialteriotPlugin;
import com.tordazo.bracelet.BraceletPlugin;
import com.tordazo.fetal.FetalPlugin;
import com.tordazo.sleepbed.SleepMatDev;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Registers the Flutter edition's plugins with the host, once per registry (what Flutter's tool
 * writes for the plugins an app holds). The sleep mat has no plugin class of its own: its
 * SleepMatDev answers the "sleepbed" channel and sends its events back over it.
 */
public final class GeneratedPluginRegistrant {

    public static void registerWith(PluginRegistry registry) {
        if (alreadyRegisteredWith(registry)) {
            return;
        }
        AlialteriotPlugin.registerWith(registry.registrarFor("com.tordazo.alialteriot.AlialteriotPlugin"));
        BraceletPlugin.registerWith(registry.registrarFor("com.tordazo.bracelet.BraceletPlugin"));
        FetalPlugin.registerWith(registry.registrarFor("com.tordazo.fetal.FetalPlugin"));
        PluginRegistry.Registrar sleepbed = registry.registrarFor("com.tordazo.sleepbed.SleepMatDev");
        MethodChannel channel = new MethodChannel(sleepbed.messenger(), "sleepbed");
        final SleepMatDev sleepMat = new SleepMatDev(channel);
        sleepMat.set_context(sleepbed.context());
        channel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                sleepMat.onMethodCall(call, result);
            }
        });
    }

    private static boolean alreadyRegisteredWith(PluginRegistry registry) {
        String key = GeneratedPluginRegistrant.class.getCanonicalName();
        if (registry.hasPlugin(key)) {
            return true;
        }
        registry.registrarFor(key);
        return false;
    }
}
