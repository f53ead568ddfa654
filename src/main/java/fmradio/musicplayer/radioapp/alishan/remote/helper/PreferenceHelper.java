/*
 * Stores small app settings and the last played station in the default SharedPreferences. Each
 * setting has a typed getter that supplies a fallback when the key is absent, and a setter that
 * writes with apply. apply updates the in-memory copy at once and writes to disk in the
 * background, so a get right after a set sees the new value. A setting's getter and setter use the
 * same key literal, which must stay identical on both sides or reads keep returning the fallback.
 */
package fmradio.musicplayer.radioapp.alishan.remote.helper;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceHelper {

    /**
     * Key names shared by the alarm getters and setters.
     */
    public static String STATION_ID_ALARM = "station_id_alarm";
    public static String ALARM_ID = "alarm_id";

    /**
     * Returns 0 when no alarm id has been saved.
     */
    public static int getAlarmId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(ALARM_ID, 0);
    }

    /**
     * Returns the sort option index, 0 until a setter stores one. The country list and the
     * per-country station list keep separate keys.
     */
    public static int getCountrySortPref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_country_sort_option", 0);
    }

    public static int getCountryStationSortPref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_country_station_sort_option", 0);
    }

    /**
     * Falls back to the literal default, which DomainHelper compares with
     * PREFERENCE_DEFAULT_DOMAIN to detect that no domain has been chosen yet.
     */
    public static String getDefaultDomain(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("this_domain", "default");
    }

    public static boolean getIsNightMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_night_mode", false);
    }

    /**
     * The five last-played getters fall back to one built-in station's genre, id, image, name and
     * stream, so together they form a consistent record before anything is saved. The setters
     * write each field on its own, so a new station replaces the whole record only when all five
     * setters are called.
     */
    public static String getPrefLastPlayStationGenre(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("stationGenre", "World Music,Indian Music,Bollywood");
    }

    public static String getPrefLastPlayStationId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("stationId", "3");
    }

    public static String getPrefLastPlayStationImage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("stationImage", "http://203.0.113.10/radio/images/3.png");
    }

    public static String getPrefLastPlayStationName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("stationName", "Bollywood Radio and Beyond");
    }

    public static String getPrefLastPlayStationStream(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("stationStream", "http://203.0.113.20:8084");
    }

    /**
     * Returns 0 until setPrefSessionCount stores a value. Counting a session means reading, adding
     * one and writing back, so 0 becomes 1.
     */
    public static int getPrefSessionCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_session_count", 0);
    }

    /**
     * Reads the int stored under rate_app, or 0 when it is absent.
     */
    public static int getRateAppPref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("rate_app", 0);
    }

    /**
     * Falls back to the same literal default as the domain getter when no alarm station has been
     * stored.
     */
    public static String getStationIdAlarm(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(STATION_ID_ALARM, "default");
    }

    /**
     * Returns an empty string until setUserFCMId stores an id.
     */
    public static String getUserFCMId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("user_gcm_for_push_notification", "");
    }

    /**
     * Takes the value first and the context second, unlike most setters here. setStationIdAlarm
     * uses the same order.
     */
    public static void setAlarmId(int alarmId, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(ALARM_ID, alarmId).apply();
    }

    public static void setCountrySortPref(Context context, int pref) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_country_sort_option", pref).apply();
    }

    public static void setCountryStationSortPref(Context context, int pref) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_country_station_sort_option", pref).apply();
    }

    /**
     * DomainHelper calls this whenever it picks or switches a domain.
     */
    public static void setDefaultDomain(Context context, String string) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("this_domain", string).apply();
    }

    public static void setPrefLastPlayStationGenre(Context context, String string) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("stationGenre", string).apply();
    }

    public static void setPrefLastPlayStationId(Context context, String string) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("stationId", string).apply();
    }

    public static void setPrefLastPlayStationImage(Context context, String string) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("stationImage", string).apply();
    }

    public static void setPrefLastPlayStationName(Context context, String string) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("stationName", string).apply();
    }

    public static void setPrefLastPlayStationStream(Context context, String string) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("stationStream", string).apply();
    }

    public static void setPrefSessionCount(Context context, int count) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("pref_session_count", count).apply();
    }

    public static void setStationIdAlarm(String stationId, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(STATION_ID_ALARM, stationId).apply();
    }

    public static void setUserFCMId(Context context, String fcmId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_gcm_for_push_notification", fcmId).apply();
    }
}
