package com.lorvidor.melonmedia.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置参数的操作
 * 
 */
public abstract class ConfigManager {
	/**
	 * 配置参数文件
	 */
	protected SharedPreferences prefs = null;
	
	/**
	 * Opens the preference file named prefName in private mode, so only this app can read it.
	 */
	public ConfigManager(Context context, String prefName){
		prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}
	
	/**
	 * 保存Long的配置参数
	 * @param key
	 * @param value
	 */
	protected void saveLong(String key, long value){
		// commit() writes synchronously and blocks the calling thread until the value is on disk;
		// every save method here does the same.
		prefs.edit().putLong(key, value).commit();
	}
	
	/**
	 * 保存int的配置参数
	 * @param key
	 * @param value
	 */
	protected void saveInt(String key, int value){
		prefs.edit().putInt(key, value).commit();
	}
	
	/**
	 * 保存String的配置参数
	 * @param key
	 * @param value
	 */
	protected void saveString(String key, String value){
		prefs.edit().putString(key, value).commit();
	}

	/**
	 * 获取long的配置参数
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	protected long getLong(String key, long defaultValue){
		// Returns defaultValue when the key is absent; a key stored under another type throws
		// ClassCastException.
		return prefs.getLong(key, defaultValue);
	}
	
	/**
	 * 获取int的配置参数
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	protected int getInt(String key, int defaultValue){
		return prefs.getInt(key, defaultValue);
	}
	
	/**
	 * 获取String的配置参数
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	protected String getString(String key, String defaultValue){
		return prefs.getString(key, defaultValue);
	}
	
	protected boolean getBoolean(String key, boolean defaultValue){
		return prefs.getBoolean(key, defaultValue);
	}
	
	protected void saveBoolean(String key, boolean value){
		prefs.edit().putBoolean(key, value).commit();
	}
}
