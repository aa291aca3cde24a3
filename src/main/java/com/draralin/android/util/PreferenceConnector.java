/*
 * Stores and reads typed key-value pairs in a single private SharedPreferences file. Every read
 * and write method opens the same store through getPreferences, using PREF_NAME and MODE. Each
 * write method starts a fresh editor through getEditor and applies it immediately. The key
 * constants name the stored entries, and nothing ties a key to a particular value type.
 */
package com.draralin.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helper class for storing key-value pairs in SharedPreferences storage.
 */
public final class PreferenceConnector {
    
	/**
	 * Stored values live under this file name, so changing it leaves previously saved values
	 * unreachable.
	 */
	public static final String PREF_NAME = "datacapture_state_store";
	public static final int MODE = Context.MODE_PRIVATE;
	
    /**
     * Any key can be passed to any write method, so the caller must read a key back with the same
     * type it was written with.
     */
    public static final String PREFS_DATACAPTURE_PHONESERVICE_STATE_KEY = "prefs_datacapture_phoneServiceKey";
    public static final String PREFS_DATACAPTURE_BLUETOOTH_STATE_KEY = "prefs_datacapture_bluetoothStateKey";
    public static final String PREFS_DATACAPTURE_WIFISSID_KEY = "prefs_datacapture_wifissidKey";
    public static final String PREFS_DATACAPTURE_LOCATIONBASSEDAGGREGATER = "prefs_datacapture_locationbassedaggregater";
    public static final String PREFS_DATACAPTURE_TIMEBASSEDAGGREGATER = "prefs_datacapture_timebassedaggregater";
    public static final String PREFS_DATACAPTURE_BATTERYCHARGE_FULL_KEY = "prefs_datacapture_batteryChargeFullKey";

    public static final String PREFS_DATACAPTURE_DAILYAPP_AGG = "prefs_datacapture_dailyapp_agg";
    public static final String PREFS_DATACAPTURE_DAILYOVERALL_AGG = "prefs_datacapture_dailyoverall_agg";
    public static final String PREFS_DATACAPTURE_DEVICEHEALTH_AGG = "prefs_datacapture_devicehealth_agg";

	/**
	 * Constructor made private to prevent any instances of it being created.
	 */
	private PreferenceConnector() {
	}

	public static void writeBoolean(Context context, String key, boolean value) {
		// apply updates the in-memory store at once and writes to disk in the background, so a
		// read in the same process sees the new value right away, but disk failures are not
		// reported.
		getEditor(context).putBoolean(key, value).apply();
	}

	public static boolean readBoolean(Context context, String key, boolean defValue) {
		// defValue is returned only when the key is absent; if the key holds a different type,
		// getBoolean throws ClassCastException.
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void writeInteger(Context context, String key, int value) {
		getEditor(context).putInt(key, value).apply();
	}

	public static int readInteger(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static void writeString(Context context, String key, String value) {
		getEditor(context).putString(key, value).apply();
	}

	public static String readString(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void writeFloat(Context context, String key, float value) {
		getEditor(context).putFloat(key, value).apply();
	}

    public static float readFloat(Context context, String key, float defValue) {
        return getPreferences(context).getFloat(key, defValue);
    }

	public static void writeLong(Context context, String key, long value) {
		getEditor(context).putLong(key, value).apply();
	}

	public static long readLong(Context context, String key, long defValue) {
		return getPreferences(context).getLong(key, defValue);
	}

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, MODE);
	}

	/**
	 * Each call returns a new editor, so each write method commits only its own single value.
	 */
	public static SharedPreferences.Editor getEditor(Context context) {
		return getPreferences(context).edit();
	}

	/**
	 * Returns true whatever type the stored value has.
	 */
	public static boolean contains(Context context, String key) {
		return getPreferences(context).contains(key);
	}
}
