/*
 * Reads and writes int and string values in one private SharedPreferences file named
 * SharedPreferencesHelper, reached through the GameApplication given to the first getInstance
 * call. Writes use commit, so they reach storage before the method returns.
 */
package com.calvifen.base.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvifen.base.GameApplication;

public class SharedPreferencesHelper {
	private static SharedPreferencesHelper self;
	private static GameApplication app;


	public static String Cert = "Cert";

	SharedPreferencesHelper(GameApplication p_app) {
		app = p_app;
	}

	/**
	 * Lazy singleton: later calls return the first instance and ignore their p_app argument.
	 */
	public static SharedPreferencesHelper getInstance(GameApplication p_app) {
		if(self==null)
			self=new SharedPreferencesHelper(p_app);
		return self;
	}

	public void putIntValue(String p_key, int p_value) {
		SharedPreferences lsp = app.getSharedPreferences(
				"SharedPreferencesHelper", Context.MODE_PRIVATE); // 私有数据
		SharedPreferences.Editor lEditor = lsp.edit();// 获取编辑器
		lEditor.putInt(p_key, p_value);
		lEditor.commit();
	}

	public int getIntValue(String p_key) {
		SharedPreferences lsp = app.getSharedPreferences(
				"SharedPreferencesHelper", Context.MODE_PRIVATE);
		return lsp.getInt(p_key, 0);//p_key不存在则返回0
	}

	public String getStringValue(String p_key) {
		SharedPreferences lsp = app.getSharedPreferences(
				"SharedPreferencesHelper", Context.MODE_PRIVATE);
		// A missing key yields an empty string, just as getIntValue yields 0.
		return lsp.getString(p_key,"");
	}


	public void setStringValue(String p_key, String p_value) {
		SharedPreferences lsp = app.getSharedPreferences(
				"SharedPreferencesHelper", Context.MODE_PRIVATE); // 私有数据
		SharedPreferences.Editor lEditor = lsp.edit();// 获取编辑器
		lEditor.putString(p_key, p_value);
		lEditor.commit();
	}
}
