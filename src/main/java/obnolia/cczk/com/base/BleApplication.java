/*
 * Application subclass that keeps itself and a supplied Application in static fields. Those fields
 * are filled only by attachContext, so until it runs, getInstance and getApplicationContext return
 * null.
 */
package obnolia.cczk.com.base;

import android.app.Application;
import android.content.Context;

public class BleApplication extends Application {


    protected static BleApplication instance;
    protected static Context applicationContext;

    /**
     * 绑定器，绑定上下文
     *
     * @param application
     */
    public void attachContext(Application application) {
        applicationContext = application;

        // Only the first call records the instance; later calls replace just the context.
        if (instance == null) {
            instance = this;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static BleApplication getInstance() {
        return instance;
    }

    @Override
    public Context getApplicationContext() {
        return applicationContext;
    }
}
