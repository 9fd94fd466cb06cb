/*
 * Keeps single values in the private preferences file "share_date". It picks the typed
 * SharedPreferences call from the runtime class of the value (setParam) or of the default
 * (getParam). Both go through BaseApp.getInstance(), so they need the Application to exist. A null
 * value or default throws NullPointerException at getClass.
 */
package com.project.mmhretail.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.project.mmhretail.chat.base.BaseApp;

public class SharedPreferencesUtils {

	private static final String FILE_NAME = "share_date";

	public static void setParam( String key, Object object) {

		// Only String, Integer, Boolean, Float and Long are written; any other type writes
		// nothing, yet commit still runs.
		String type = object.getClass().getSimpleName();
		SharedPreferences sp = BaseApp.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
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
		editor.commit();
	}

	public static Object getParam(String key, Object defaultObject){

		String type=defaultObject.getClass().getSimpleName();
		SharedPreferences sp= BaseApp.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

		if("String".equals(type)){
			return sp.getString(key, (String)defaultObject);
		}
		else if("Integer".equals(type)){
			return  sp.getInt(key, (Integer)defaultObject);
		}
		else if("Boolean".equals(type)){
			return sp.getBoolean(key, (Boolean)defaultObject);
		}
		else if("Float".equals(type))
		{
			return sp.getFloat(key, (Float)defaultObject);
		}
		else if("Long".equals(type))
		{
			return sp.getLong(key, (Long)defaultObject);
		}
		// Reached when the default has none of those five types.
		return null;

	}
}
