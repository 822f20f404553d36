/*
 * Static helpers built around the Activity stored by Init, which must run before any other method.
 * They cover app and package info, the device id, manifest meta-data, external and system storage
 * sizes, and a small persistent key-value store. The store loads lazily on the first
 * SaveCookieData or GetCookieData call, from the directory whose __write stamp is newest, and
 * lives in _saveData. Every save writes it back as a JSON file plus a timestamp file in each
 * directory of _savePath. Failures are logged and answered with defaults instead of being thrown.
 */
package com.calvifen.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.blankj.utilcode.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 平台功能辅助类<br/>
 */
public class PlatformUtil {

	/** Activity对象，主要为了获取程序信息 */
	static Activity activity;

	/** 程序包名称 */
	static String _appPackageName;

	/** 程序版本名称 */
	static String _versionName;

	/** 程序版本号 */
	static int _versionCode;

	/** 程序名称 */
	static String _appName;

	/** 设备ID，IMEI */
	static String _deviceId;

	/** 存储缓存可选目录列表 */
	private static ArrayList<String> _savePath = new ArrayList<String>();

	/**
	 * Set at the end of InitSavePath, so directories are added and the saved data is read only
	 * once.
	 */
	private static boolean _initPath;
	/**
	 * In-memory copy of the stored pairs; GetCookieData reads only from here.
	 */
	private static HashMap<String, String> _saveData = new HashMap<String, String>();
	static String TAG = "FJWL ERROR";

	/** 平台目录*/
	private static String PLAT_DIR = "funjoy_game";
	private static String COOKIE_FILE_NAME = "__cookie";
	private static String COOKIE_TIME_FILE_NAME = "__write";

	/**
	 * 初始化
	 * 
	 * @param act
	 */
	public static void Init(Activity act) {
		activity = act;
	}

	/**
	 * 获取程序信息
	 */
	private static void InitInfo() {
		// Runs on every getter call and queries PackageManager again each time; if a step throws,
		// fields filled before it keep their new values and the rest keep their old ones.
		try {
			_appPackageName = activity.getPackageName();
			PackageManager pm = activity.getPackageManager();
			_versionName = pm.getPackageInfo(_appPackageName, 0).versionName;
			_versionCode = pm.getPackageInfo(_appPackageName, 0).versionCode;
			PackageInfo packageInfo = pm.getPackageInfo(_appPackageName, 0);
			// getString throws when labelRes names no string resource, and the catch then leaves
			// _appName unchanged.
			_appName = activity.getResources().getString(
					packageInfo.applicationInfo.labelRes);

		} catch (Exception err) {
			Log.e(TAG, "PlatformUtil  Init Error" + err.getMessage());
		}
	}

	/**
	 * 获取程序名称
	 * 
	 * @return String, 程序名称
	 */
	public static String GetAppName() {
		InitInfo();
		return _appName;
	}

	/**
	 * 获取程序包名称
	 * 
	 * @return String, 程序包名称
	 */
	public static String GetPackageName() {
		InitInfo();
		return _appPackageName;
	}

	/**
	 * 获取程序版本名称(如:1.0)
	 * 
	 * @return String, 程序版本名称
	 */
	public static String GetAppVersionName() {
		InitInfo();
		return _versionName;
	}

	/**
	 * 获取程序版本号(如:10)
	 * 
	 * @return int, 程序版本号
	 */
	public static int GetAppVersionCode() {
		InitInfo();
		return _versionCode;
	}

	/**
	 * 获取设备ID,需要权限android.permission.READ_PHONE_STATE
	 * 
	 * @return String, 设备ID
	 */
	public static String GetDeviceId() {
		// On any exception the previous _deviceId is returned, which is null before the first
		// success.
		try {
			TelephonyManager telephonyManager = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			_deviceId = telephonyManager.getDeviceId();
		} catch (Exception e) {
			Log.e(TAG, "GetDeviceId error:" + e.getMessage());
		}
		return _deviceId;
	}

	/**
	 * 获取元数据
	 * 
	 * @param key
	 *            元数据Key
	 * @return String Value
	 */
	public static String GetMetaData(String key) {
		return GetMetaData(key, null);
	}

	/**
	 * 获取元数据
	 * 
	 * @param key
	 *            元数据Key
	 * @param defaultValue
	 *            默认值
	 * @return String 元数据Value/defaultValue
	 */
	public static String GetMetaData(String key, String defaultValue) {
		// A null metaData bundle or a missing key makes this chain throw, which returns
		// defaultValue; any stored value type is turned into text by toString.
		try {
			return activity
					.getPackageManager()
					.getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA).metaData.get(key)
					.toString();
		} catch (Exception err) {
			Log.e(TAG, "error string:" + err.getMessage());
			return defaultValue;
		}
	}

	/**
	 * 获取元数据
	 * 
	 * @param key
	 *            元数据Key
	 * @return Value
	 */
	public static int GetMetaDataInt(String key) {
		return GetMetaDataInt(key, 0);
	}

	/**
	 * 获取元数据
	 * 
	 * @param key
	 *            元数据Key
	 * @param defaultValue
	 *            默认值
	 * @return Value/defaultValue
	 */
	public static int GetMetaDataInt(String key, int defaultValue) {
		try {
			// Bundle.getInt returns 0 for an absent or non-int key instead of throwing, so
			// defaultValue comes back only on an exception such as a null metaData bundle.
			return activity
					.getPackageManager()
					.getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA).metaData.getInt(key);
		} catch (Exception err) {
			Log.e(TAG, "error:" + err.getMessage());
			return defaultValue;
		}
	}

	// =============== 以下用于获取SDCard信息 ===============

	/** 判断是否有sd卡内存 */
	public static boolean hasSDCard() {
		// Returns false only when external storage is unmounted and removable; non-removable
		// storage counts as present even when it is unmounted.
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			if (Environment.isExternalStorageRemovable()) {
				return false;
			} else {
				return true;
			}
		}
		return true;
	}

	/**
	 * 获取SDCard剩余存储空间
	 * 
	 * @return long, 剩余空间大小，单位Byte
	 */
	public static long readSDCard() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long BLOCK_SIZE = sf.getBlockSize(); // block的size
			long TotalBlocks = sf.getBlockCount(); // 总的block数
			long AvailableBlocks = sf.getAvailableBlocks(); // 可用的block数
			Log.e(TAG, "block大小:" + BLOCK_SIZE + ",block数目:" + TotalBlocks
					+ ",总大小:" + TotalBlocks * BLOCK_SIZE / 1024 + "KB");

			Log.e(TAG, "可用的block数目：:" + AvailableBlocks + ",剩余空间:"
					+ AvailableBlocks * BLOCK_SIZE / 1024 + "KB");
			// Free bytes are available blocks times block size: 262144 blocks of 4096 bytes give
			// 1073741824.
			return AvailableBlocks * BLOCK_SIZE;
		}
		return 0;
	}

	/**
	 * 判断SD卡可用空间是否小于1G
	 * 
	 * @return boolean, true：小于1G，false：大于1G
	 */
	public static boolean isFull() {
		long size = readSDCard();
		// The limit is 1073741824 bytes, so exactly 1 GiB free is not full, while unmounted
		// storage reads as 0 bytes and counts as full.
		return size < 1024 * 1024 * 1024;
	}

	/**
	 * 打印系统分区的存储空间信息
	 */
	public static void readSystem() {
		File path = Environment.getRootDirectory();
		StatFs sf = new StatFs(path.getPath());
		long BLOCK_SIZE = sf.getBlockSize(); // block的size
		long TotalBlocks = sf.getBlockCount(); // 总的block数
		long AvailableBlocks = sf.getAvailableBlocks(); // 可用的block数
		Log.e(TAG, "block大小:" + BLOCK_SIZE + ",block数目:" + TotalBlocks + ",总大小:"
				+ TotalBlocks * BLOCK_SIZE / 1024 + "KB");

		Log.e(TAG, "可用的block数目：:" + AvailableBlocks + ",可用大小:"
				+ AvailableBlocks * BLOCK_SIZE / 1024 + "KB");
	}

	/** 创建文件夹 */
	private static void CreateDir(String path) {
		new File(path).mkdirs();
	}

	/** 读取文件 */
	private static String ReadFile(File file) {
		// Returns an empty string when the file can't be opened or read; the bytes are decoded as
		// UTF-8.
		FileInputStream fin = null;
		String res = "";
		try {
			fin = new FileInputStream(file);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = new String(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fin != null)
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return res;
	}

	/** 保存文件 */
	private static void SaveFile(String path, String content) throws Exception {
		FileOutputStream fout = null;
		// FileOutputStream replaces any existing content, so each save writes the whole file.
		File file = new File(path);
		// The stream is opened outside the try, and closed before a failed write is rethrown.
		fout = new FileOutputStream(file);
		try {
			byte[] bytes = content.getBytes("UTF-8");
			fout.write(bytes);
			fout.flush();
			fout.close();
		} catch (Exception e) {
			fout.close();
			throw e;
		} 
	}

	/** 初始化存储路径 */
	private static void InitSavePath() {
		if (_initPath)
			return;
		
		// 内置目录
		String append = File.separator + PLAT_DIR + File.separator
				+ activity.getPackageName() + File.separator + "cookie_data"
				+ File.separator;
		// Builds <files dir>/funjoy_game/<package>/cookie_data/, and the trailing separator lets
		// file names be appended directly.
		String cookieDataPath = activity.getFilesDir().getAbsolutePath()
				+ append;

		Logger.e("init save data");
		Logger.e(cookieDataPath);

		if (!FileUtil.IsExistsDir(cookieDataPath)) {
			CreateDir(cookieDataPath);
		}
		_savePath.add(cookieDataPath);

		hasSDCard();

		// 读取数据
		long writeTime = -1;
		String path = null;
		try {
			// Picks the directory whose time file holds the largest number. writeTime starts at
			// -1, so any valid stamp wins, and on equal stamps the earlier directory stays chosen.
			// With stamps 100 and 250, the second directory is selected.
			for (int i = 0; i < _savePath.size(); i++) {
				String tPath = _savePath.get(i);
				File timeFile = new File(tPath + COOKIE_TIME_FILE_NAME);
				if (timeFile.exists() && timeFile.isFile()) {
					String time = ReadFile(timeFile);
					if (StringUtils.isEmpty(time)) {
						Logger.e(time);
					} else {
						// A non-numeric stamp throws here, and the catch below abandons the whole
						// read.
						long t = Long.parseLong(time);
						if (t > writeTime) {
							writeTime = t;
							path = tPath;
						}
					}
				}
			}
			Logger.e(writeTime, path);
			if(path != null) {
				Logger.e("read path => " + path);
				File dataFile = new File(path + COOKIE_FILE_NAME);
				if (dataFile.exists() && dataFile.isFile()) {
					String data = ReadFile(dataFile);
					if(!StringUtils.isEmpty(data)) {
						JSONObject tList = new JSONObject(data);
						Iterator<?> iter = tList.keys();
						while (iter.hasNext()) {
							String key = iter.next().toString();
							// getString turns non-string JSON values into text, so every entry is
							// kept as a string.
							String value = tList.getString(key);
							_saveData.put(key, value);
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.e(e.getMessage());
		}
		Logger.e("read save data \n" + new JSONObject(_saveData).toString());
		// Set even when the read failed, so a broken file is not read again, and the next save
		// overwrites it with the in-memory map.
		_initPath = true;
	}

	/** 保存数据 */
	private static void SaveData() {
		String time = "" + System.currentTimeMillis();
		String data = new JSONObject(_saveData).toString();
		for (int i = 0; i < _savePath.size(); i++) {
			String tPath = _savePath.get(i);
			try {
				// The data file is written before the time file inside one try. A failed data
				// write therefore leaves that directory's old timestamp in place, and one
				// directory's failure does not stop the others.
				SaveFile(tPath + COOKIE_FILE_NAME, data);
				SaveFile(tPath + COOKIE_TIME_FILE_NAME, time);
				Logger.e("save suc => " + tPath + "; datas" + data + "; time " + time);
			} catch (Exception e) {
				Logger.e(e.getMessage());
			}
		}
	}

	/**
	 * 保存Cookie数据
	 * 
	 * @param key
	 * @param value
	 */
	public static void SaveCookieData(String key, String value) {
		// Each call rewrites the entire map, not just this key.
		InitSavePath();
		_saveData.put(key, value);
		SaveData();
	}

	/**
	 * 获取Cookie数据
	 * 
	 * @param key
	 *            Key
	 * @param defaultValue
	 *            default value
	 * @return String String Value/defaultValue
	 */
	public static String GetCookieData(String key, String defaultValue) {
		InitSavePath();
		// Only the in-memory map is consulted; the files are read once, in InitSavePath.
		if (_saveData.containsKey(key)) {
			return _saveData.get(key);
		} else {
			return defaultValue;
		}
	}

}
