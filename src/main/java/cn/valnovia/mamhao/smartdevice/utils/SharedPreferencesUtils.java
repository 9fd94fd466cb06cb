/*
 * Stores and reads single values in one private preferences file, picking the typed put or get
 * call from the runtime class name of the value or default. setParam writes one key and commits at
 * once; getParam must be given a default of the same type the key was written with, because that
 * default alone picks the getter. A null value or default throws at getClass; a type other than
 * String, Integer, Boolean, Float or Long is not written, and getParam returns null for it.
 */
package cn.valnovia.mamhao.smartdevice.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valnovia.mamhao.smartdevice.base.BaseApp;

/**
 * 
 * @des 功能描述：SharedPreferencesUtilss存储工具
 */
public class SharedPreferencesUtils {
	private static final String FILE_NAME = "share_date";

	/** 存储 */
	public static void setParam(String key, Object object){

		String type = object.getClass().getSimpleName();
		SharedPreferences sp = BaseApp.INSTANCE.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		if ("String".equals(type)) {
			editor.putString(key, (String)object);
		}
		else if ("Integer".equals(type)) {
			editor.putInt(key, (Integer)object);
		}
		else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean)object);
		}
		else if ("Float".equals(type)) {
			editor.putFloat(key, (Float)object);
		}
		else if ("Long".equals(type)) {
			editor.putLong(key, (Long)object);
		}

		// commit writes synchronously on the calling thread, so the value is on disk when setParam
		// returns.
		editor.commit();
	}

	/** 读取 */
	public static Object getParam(String key, Object defaultObject){
		String type = defaultObject.getClass().getSimpleName();
		SharedPreferences sp = BaseApp.INSTANCE.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

		if ("String".equals(type)) {
			return sp.getString(key, (String)defaultObject);
		}
		else if ("Integer".equals(type)) {
			return sp.getInt(key, (Integer)defaultObject);
		}
		else if ("Boolean".equals(type)) {
			return sp.getBoolean(key, (Boolean)defaultObject);
		}
		else if ("Float".equals(type)) {
			return sp.getFloat(key, (Float)defaultObject);
		}
		else if ("Long".equals(type)) {
			return sp.getLong(key, (Long)defaultObject);
		}

		// Reached when the default is any other type, for example a Double, even if the key
		// exists.
		return null;
	}

}
