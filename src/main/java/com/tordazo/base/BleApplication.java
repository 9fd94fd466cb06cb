/*
 * Application subclass that keeps a static context and a singleton reference, which other code
 * reads through getInstance and the overridden getApplicationContext.
 */
package com.tordazo.base;

import android.app.Application;
import android.content.Context;

public class BleApplication extends Application {


    /**
     * context对象
     */
    protected static Context applicationContext;

    /**
     * 单实例
     */
    protected static BleApplication instance;


    /**
     * Must run before either getter returns anything but null; the context is replaced on every
     * call, while instance is set only the first time.
     */
    public void attachContext(Application application) {
        applicationContext = application;
        if (instance == null) {
            instance = this;
        }
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
    /**
     * 获取BleApplication实例
     *
     * @return BleApplication
     */
    public static BleApplication getInstance() {
        // Null until attachContext has run.
        return instance;
    }

    /**
     * 重写getApplicationContext方法，返回我们自己定义的全局变量
     */
    @Override
    public Context getApplicationContext() {
        // Returns the stored static context rather than the framework's, so it is null before
        // attachContext.
        return applicationContext;
    }
}
