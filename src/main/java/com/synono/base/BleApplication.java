package com.synono.base;

import android.app.Application;
import android.content.Context;

public class BleApplication extends Application {
    protected static BleApplication instance;
    protected static Context applicationContext;

    /**
     * Gives this object another Application's base context and makes that Application the
     * static context; the first object attached becomes the instance.
     */
    public void attachContext(Application application) {
        this.attachBaseContext(application);
        applicationContext = application;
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

    /**
     * Returns the static field, not the context the framework would otherwise supply.
     */
    @Override
    public Context getApplicationContext() {
        return applicationContext;
    }

}
