/*
 * Holds app-wide settings in static fields with paired setters and getters, so every caller reads
 * the last value that was set. Strings start empty and ints start at zero.
 */
package com.norvalia.BeansLib;

public class CommonSettingGeSe
{
    /**
     * Also used as the name of the folder where ImageDownload saves PDF receipts.
     */
    private static String app_name ="";
    private static String db_name ="";
    private static String db_path ="";
    /**
     * ImageDownload appends service.asmx to this value directly, so the stored base needs its own
     * trailing slash.
     */
    private static String app_url ="";
    private static String app_version="";
    private static String app_id ="";
    /**
     * Holds a resource id as an int and stays zero until setAppIcon is called.
     */
    private static int app_icon;
    private static int db_version;

    public static void setAppName(String AppName) {
        app_name = AppName;
    }

    public static String getAppName() {
        return app_name;
    }

    public static void setURL(String App_url) {
        app_url = App_url;
    }

    public static String getURL() {
        return app_url;
    }

    public static void setAppIcon(int Image) {
        app_icon = Image;
    }

    public static int getAppIcon() {
        return app_icon;
    }

    public static void setDatabaseName(String DBName) {
        db_name = DBName;
    }

    public static String getDatabaseName() {
        return db_name;
    }

    public static void setDatabasePath(String DBpath) {
        db_path = DBpath;
    }

    public static String getDatabasePath() {
        return db_path;
    }

    public static String getVersion()
    {
        return app_version;
    }

    public static void setVersion(String APvers)
    {
        app_version=APvers;
    }

    public static void setDatabaseVersion(int DBversion) {
        db_version = DBversion;
    }

    public static int getDatabaseVersion() {
        return db_version;
    }

    public static void setApplicationID(String ID) {
        app_id = ID;
    }

    public static String getApplicationID() {
        return app_id;
    }
}
