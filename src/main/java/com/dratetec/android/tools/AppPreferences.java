package com.dratetec.android.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    // SAVE:
    public static final String PREFS_NAME = "sysMainInfo";

    public static void saveLogin(Context context, String userid, String pwd) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("APP_USERID", userid);
        editor.putString("APP_PWD", pwd);
        editor.commit();
    }

    public static void saveAcNum(Context context, int acNum, int ac_num) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("ACTIVE_NUM", acNum);
        editor.putInt("ALL_ACNUM", ac_num);
        editor.commit();
    }

    public static void saveWeather(Context context,String wd,String wa,String lt,String ht,String pm){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("FENG_XIANG", wd);
        editor.putString("TIAN_QI", wa);
        editor.putString("DI_WEN", lt);
        editor.putString("GAO_WEN", ht);
        editor.putString("PM_NUM", pm);
        editor.commit();
    }

    public static void saveCurrent(Context context, String current) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("APP_CURRENT", current);
        editor.commit();
    }

    public static void saveShareCode(Context context, String sharecode) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("APP_SHARECODE", sharecode);
        editor.commit();
    }

    public static void saveMyId(Context context, String myId) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("APP_MYID", myId);
        editor.commit();
    }

    public static void saveAutoLogin(Context context, boolean autoLogin) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("APP_AUTOLOGIN", autoLogin);
        editor.commit();
    }

    public static boolean getAutoLogin(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        boolean autoLogin = settings.getBoolean("APP_AUTOLOGIN", true);
        return autoLogin;
    }

    // GET:
    public static String getValue(Context context,String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        String userId = settings.getString(key, "");
        return userId;
    }

    public static String getTimeValue(Context context,String key){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        String time = settings.getString(key, "2016-08-30 14:30:00");
        return time;
    }

    public static int getIntValue(Context context,String key){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        int vaildtimes = settings.getInt(key, 0);
        return vaildtimes;
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
