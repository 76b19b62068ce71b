/*
 * Persists and reads app settings in one private SharedPreferences file: login credentials, two
 * counts, weather fields, a current value, a share code, an id and the auto-login flag. Each save
 * method opens the file, writes its keys through one editor and calls commit, which writes
 * synchronously on the calling thread. Reads go through the typed getters below, and each key must
 * be read with the getter for the type it was saved with.
 */
package com.dratetec.android.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    // SAVE:
    public static final String PREFS_NAME = "sysMainInfo";

    /**
     * Both keys go out in a single commit, so id and password are stored together; read them back
     * with getValue using APP_USERID and APP_PWD.
     */
    public static void saveLogin(Context context, String userid, String pwd) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("APP_USERID", userid);
        editor.putString("APP_PWD", pwd);
        editor.commit();
    }

    /**
     * Stored as ints, so read these keys with getIntValue; reading them with getValue makes
     * SharedPreferences throw ClassCastException.
     */
    public static void saveAcNum(Context context, int activeNum, int allAcNum) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("ACTIVE_NUM", activeNum);
        editor.putInt("ALL_ACNUM", allAcNum);
        editor.commit();
    }

    /**
     * All five weather strings are written in one commit under the FENG_XIANG, TIAN_QI, DI_WEN,
     * GAO_WEN and PM_NUM keys.
     */
    public static void saveWeather(Context context,String wind,String weather,String lowTemp,String highTemp,String pm){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("FENG_XIANG", wind);
        editor.putString("TIAN_QI", weather);
        editor.putString("DI_WEN", lowTemp);
        editor.putString("GAO_WEN", highTemp);
        editor.putString("PM_NUM", pm);
        editor.commit();
    }

    public static void saveCurrent(Context context, String current) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("APP_CURRENT", current);
        editor.commit();
    }

    public static void saveShareCode(Context context, String sharecode) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("APP_SHARECODE", sharecode);
        editor.commit();
    }

    public static void saveMyId(Context context, String myId) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("APP_MYID", myId);
        editor.commit();
    }

    public static void saveAutoLogin(Context context, boolean autoLogin) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("APP_AUTOLOGIN", autoLogin);
        editor.commit();
    }

    /**
     * Returns true when APP_AUTOLOGIN has never been saved, so auto-login stays on until
     * saveAutoLogin stores false.
     */
    public static boolean getAutoLogin(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean("APP_AUTOLOGIN", true);
    }

    // GET:
    public static String getValue(Context context,String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as an empty string, so callers cannot tell an unset key from one
        // saved as empty.
        return settings.getString(key, "");
    }

    public static String getTimeValue(Context context,String key){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key falls back to a fixed timestamp string rather than an empty one.
        return settings.getString(key, "2016-08-30 14:30:00");
    }

    public static int getIntValue(Context context,String key){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(key, 0);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
