/*
 * Stores and reads single values in one private preferences file. Each method picks the typed
 * SharedPreferences call from the runtime class of the value or default it is given. Both methods
 * get the file through BaseApp.getInstance(), so that instance must exist before either is called.
 */
package obnolia.cczk.com.chat.utils;

import obnolia.cczk.com.base.BaseApp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p>Description:用于存储于获取SharedPreferences里面的key和value</p>
 */
public class SharedPreferencesUtils {
    /**
     * Both methods use this name, so they read and write the same file.
     */
    private final static String FILE_NAME = "share_date";//储存的文件名
    /**
     * 储存
     */
    public static void setParam(String key, Object object) {
        // Only String, Integer, Boolean, Float and Long are handled; any other type writes
        // nothing, though commit still runs, and a null object throws NullPointerException here.
        String type = object.getClass().getSimpleName();
     //   默认创建的文件名为FILE_NAME 访问权限是android.content.Context.MODE_PRIVATE;只有该应用才能操作其中的key值
        SharedPreferences sp = BaseApp.getInstance().getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
     */
    public static Object getParam(String key, Object defaultObject) {
        // The default decides the read type: getParam("accountId", "") takes the String branch. A
        // null default throws here, an unsupported type returns null, and a key stored with
        // another type makes the typed getter throw ClassCastException.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = BaseApp.getInstance().getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        //defValue为为默认值，如果当前获取不到数据就返回它
        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }
}
