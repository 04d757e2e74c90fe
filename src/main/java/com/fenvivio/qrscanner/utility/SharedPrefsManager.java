/*
 * Wraps two private SharedPreferences files: one for login details and one for app settings such
 * as the log folder path, the UAT flag and the QR value range. Every instance reads and writes the
 * same stored data, because both files are opened by name, and getInstance only caches the first
 * instance it builds. Writes use apply(), which saves asynchronously while later reads see the new
 * value at once.
 */
package com.fenvivio.qrscanner.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsManager {

    static SharedPrefsManager prefsManager;
    private final String PREFS_NAME = "QRSCANNER_PREFS";
    private final String LOGIN_PREFS_NAME = "QRSCANNER_LOGIN_PREFS";

    private SharedPreferences preferences;
    private SharedPreferences loginPreference;

    private final Context mContext;
    private final String KEY_ERROR_FILE_PATH="_errorfilepath";

    /**
     * The cached instance keeps the Context from the first call for as long as the static field
     * lives; contexts passed to later calls are ignored.
     */
    public static SharedPrefsManager getInstance(Context context){

        if(prefsManager==null){
            prefsManager = new SharedPrefsManager(context);
        }

        return prefsManager;
    }

    public SharedPrefsManager(Context context) {
        this.mContext = context;
        preferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        loginPreference = mContext.getSharedPreferences(LOGIN_PREFS_NAME,Context.MODE_PRIVATE);
    }

    public void saveLoginDetails(String token, String market, String userId,String mobNo) {

        SharedPreferences.Editor editor = loginPreference.edit();
        editor.putString("token", token);
        editor.putString("market", market);
        editor.putString("userid", userId);
        editor.putString("mobNo", mobNo);
        editor.apply();
    }

    /**
     * Returns null until a path has been stored; attacheErrorLogFile treats null as no files to
     * send.
     */
    public String getErrorLogFilePath() {
        return preferences.getString(KEY_ERROR_FILE_PATH, null);
    }

    public void setErrorLogFilePath(String path) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_ERROR_FILE_PATH, path);
        editor.apply();
    }

    /**
     * Login values read as an empty string when they were never saved or after clearLoginDetails.
     */
    public String getToken() {
        return loginPreference.getString("token","");
    }

    public String getMobileNo(){
        return loginPreference.getString("mobNo","");
    }

    public String getMarket(){
        return loginPreference.getString("market","");
    }

    public void setUatConnected(boolean isConnected){

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isUAT",isConnected);
        editor.apply();
    }

    public boolean getUatConnected(){
        return preferences.getBoolean("isUAT",false);
    }

    /**
     * Clears only the login file; the log path, the UAT flag and the QR range stay.
     */
    public void clearLoginDetails() {
        if(loginPreference != null){
            loginPreference.edit().clear().apply();
        }

    }

    public void setQrMinValue(int qrMinValue){

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("qr_min_value",qrMinValue);
        editor.apply();

    }

    public void setQrMaxValue(int qrMaxValue){

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("qr_max_value",qrMaxValue);
        editor.apply();

    }

    /**
     * Both bounds read 0 until they are set, and the two are stored independently of each other.
     */
    public int getQrMinValue(){
        return preferences.getInt("qr_min_value",0);
    }

    public int getQrMaxValue(){
        return preferences.getInt("qr_max_value",0);
    }
}
