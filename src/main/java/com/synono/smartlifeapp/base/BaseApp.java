package com.synono.smartlifeapp.base;

import org.greenrobot.greendao.database.Database;

import cn.valnovia.mamhao.smartdevice.utils.FragmentFactory;

import com.synono.smartlifeapp.db.DaoMaster;
import com.synono.smartlifeapp.db.DaoSession;

/**
 * The app's Application (named in the manifest). It becomes the shared BleApplication instance
 * and context, opens the reminders database, and starts the device module (network client, BLE,
 * sleep mat). getInstance() and getContext() are inherited; callers cast getInstance() back to
 * this class for getDaoSession().
 */
public class BaseApp extends com.project.mmhretail.chat.base.BaseApp {

    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // What BleApplication.attachContext does for an attached object; this Application already
        // has its base context, so the statics are set directly. Everything below reads them.
        instance = this;
        applicationContext = this;

        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "remind-db");
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();

        // The device module's BaseApp is a Kotlin object (one per process): it gets this context
        // once, then initModule starts it (its first use runs UCNetIniter and BleManager).
        cn.valnovia.mamhao.smartdevice.base.BaseApp device = cn.valnovia.mamhao.smartdevice.base.BaseApp.INSTANCE;
        if (device.getBaseContext() == null) {
            device.attachContext(this);
        }
        FragmentFactory.INSTANCE.initModule();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
