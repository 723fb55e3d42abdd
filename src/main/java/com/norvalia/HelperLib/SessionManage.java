/*
 * Wraps SharedPreferences in two ways. Instances store a token, and a flag for whether it was
 * sent, in one private file. Static methods record, for each permission, whether asking would be
 * the first time, in a second file. Every file and key name is prefixed with
 * CommonSettingGeSe.getAppName(), which is read once when the class initializes.
 */
package com.norvalia.HelperLib;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalia.BeansLib.CommonSettingGeSe;

public class SessionManage {
    /**
     * These names are fixed at class initialization, so the app name must be set before
     * SessionManage is first used.
     */
    private static final String PREFS_NAME = CommonSettingGeSe.getAppName() + "_isSendToken";
    private static final String PREFS_KEY = CommonSettingGeSe.getAppName() + "_TokenStatus";
    private static final String PREFS_TOKEN_KEY = CommonSettingGeSe.getAppName() + "_TokenKey";
    private static final String PREFS_Permission_Status = CommonSettingGeSe.getAppName() + "_Permission";
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    /**
     * Leaves settings null, so the token methods work only on instances built with a Context.
     */
    public SessionManage(){

    }
    public SessionManage(Context context){
        settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
    }

    public void setTokenStatus(boolean isSendToken){
        editor = settings.edit();
        editor.putBoolean(PREFS_KEY,isSendToken);
        editor.apply();
    }

    public boolean getTokenStatus(){
        // Defaults to false when no status has been saved.
        return settings.getBoolean(PREFS_KEY,false);
    }
    public void setToken(String token){
        editor = settings.edit();
        editor.putString(PREFS_TOKEN_KEY,token);
        editor.apply();
    }

    public String getToken(){
        // Returns "" when no token has been saved.
        return settings.getString(PREFS_TOKEN_KEY,"");
    }



    public static void firstTimeAskingPermission(Context context, String permission, boolean isFirstTime){
        SharedPreferences sharedPreference = context.getSharedPreferences(PREFS_Permission_Status, Context.MODE_PRIVATE);
        // The permission string itself is the key, and apply writes in the background.
        sharedPreference.edit().putBoolean(permission, isFirstTime).apply();
    }
    public static boolean isFirstTimeAskingPermission(Context context, String permission){
        // Defaults to true, so a permission that was never recorded counts as a first ask.
        return context.getSharedPreferences(PREFS_Permission_Status, Context.MODE_PRIVATE).getBoolean(permission, true);
    }

}
