package com.synono.base;

import android.app.Application;
import android.content.Context;

public class BleApplication extends Application {
    protected static BleApplication instance;
    protected static Context applicationContext;

    /**
     * Exposes the protected attachBaseContext so a caller can give this object another
     * Application's base context.
     */
    public void attachContext(Application application) {
        this.attachBaseContext(application);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static BleApplication getInstance() {
        return instance;
    }

    /**
     * Returns the static field, not the context the framework would otherwise supply.
     */
    @Override
    public Context getApplicationContext() {
        return applicationContext;
    }

}
