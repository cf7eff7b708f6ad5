/*
 * Preference keys shared by the receivers and activities through the default SharedPreferences,
 * plus the app id and base URL that the activities join with country and format parameters to
 * build ad feed addresses.
 */
package com.cyronor.flashnotification;

public class Constant {
    public static final String ON = "SERVICE_ON";
    public static final String INCOMING_CALL = "INCOMING_CALL";
    public static final String INCOMING_SMS = "INCOMING_SMS";
    public static final String MODE_SILENT = "MODE_SILENT";
    public static final String MODE_VIBRATE = "MODE_VIBRATE";
    public static final String MODE_NORMAL = "MODE_NORMAL";
    public static final String BLINK_TIMES = "BLINK_TIMES";
    public static final String INSTALL_FIRSTTIME = "INSTALL_FIRSTTIME";

    public static final String HeraappId="YOUR_HERA_APP_ID";
    public static final String heraurl="http://appsdk.hera.pe/offer/feed?appid=";
}
