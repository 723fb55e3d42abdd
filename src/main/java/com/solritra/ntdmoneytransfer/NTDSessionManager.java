/*
 * Keeps the current sender's details in a private SharedPreferences file whose name and keys all
 * begin with the application name from CommonSettingGeSe. setSenderDetail writes eight values in
 * one editor batch, and the typed getters read any key back with a default chosen by the caller.
 * Some key constants are public or package-visible so other classes can pass them to the getters.
 */
package com.solritra.ntdmoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalia.BeansLib.CommonSettingGeSe;

public class NTDSessionManager
{

    // Shared Preferences
    private SharedPreferences settings;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    // Sharedpref file name for Token
    private static final String PREFS_NAME = CommonSettingGeSe.getAppName()+"_isSendToken";

    // All Shared Preferences Keys
    private static final String PREFS_Sender_No_KEY = CommonSettingGeSe.getAppName() + "_Sender_No_KEY";
    public static final String PREFS_Sender_Mob_No_KEY = CommonSettingGeSe.getAppName() + "_Sender_Mob_No_KEY";

    private static final String PREFS_Sender_Name_KEY = CommonSettingGeSe.getAppName() + "_Sender_Name_KEY";
    private static final String PREFS_Sender_Limit_KEY = CommonSettingGeSe.getAppName() + "_Sender_Limit_KEY";
    static final String PREFS_Verify_Charge_KEY = CommonSettingGeSe.getAppName() + "_Verify_Charge_KEY";
    static final String PREFS_IMPS_Status_KEY = CommonSettingGeSe.getAppName() + "_IMPS_Status_KEY";
    static final String PREFS_NEFT_Status_KEY = CommonSettingGeSe.getAppName() + "_NEFT_Status_KEY";
    static final String PREFS_LOCATION_Enable_KEY = CommonSettingGeSe.getAppName() + "_LOCATION_Enable_KEY";


    /**
     * Leaves settings unset; only the Context constructor prepares an instance for the read and
     * write methods.
     */
    public NTDSessionManager()
    {

    }

    // Constructor
    public NTDSessionManager(Context context)
    {
        // MODE_PRIVATE keeps the file readable only by this app.
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    }

    /**
     * Stores the sender details
     */
    public void setSenderDetail(int SNo, String SMob, String SName, String sLimit, String VCharge,int IMPSS,int NEFTS,int location)
    {
        // A fresh editor on each call; apply updates the in-memory values at once and writes to
        // disk in the background, so reads right after this call see the new values.
        editor = settings.edit();

        editor.putInt(PREFS_Sender_No_KEY, SNo);
        editor.putString(PREFS_Sender_Mob_No_KEY, SMob);
        editor.putString(PREFS_Sender_Name_KEY, SName);
        editor.putString(PREFS_Sender_Limit_KEY, sLimit);
        editor.putString(PREFS_Verify_Charge_KEY, VCharge);
        editor.putInt(PREFS_IMPS_Status_KEY, IMPSS);
        editor.putInt(PREFS_NEFT_Status_KEY, NEFTS);
        editor.putInt(PREFS_LOCATION_Enable_KEY, location);

        editor.apply();
    }

    /**
     * Reading a key with a type other than the stored one, such as getBoolean on an int key,
     * throws ClassCastException.
     */
    public boolean getBoolean(String requiredTag, boolean defaultValue)
    {
        return settings.getBoolean(requiredTag, defaultValue);
    }

    public String getString(String requiredTag, String defaultValue)
    {
        return settings.getString(requiredTag, defaultValue);
    }

    /**
     * Package-private, unlike the other getters, so only classes in this package can read int
     * values such as the sender number and the status flags.
     */
    int getInt(String requiredTag, int defaultValue)
    {
        return settings.getInt(requiredTag, defaultValue);
    }

}
