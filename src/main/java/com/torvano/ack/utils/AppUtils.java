/*
 * Static helpers that share one state: language, set by ActivityHelper, makes each localized
 * getter pick the Arabic field or the default one. The last-seen ids are kept as strings in one
 * private preferences file and read back as "0" when absent. changeLanguage saves the choice and
 * hands it to the activity. The social openers build a page address and start a view intent on it.
 */
package com.torvano.ack.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvano.ack.activities.BaseActivity;

import java.util.Map;

/**
 * Shared helpers: the language-dependent field getters, the last-seen ids kept in the
 * "com.torvano.ack" preferences, the language switch and the social links.
 */
public class AppUtils {

    public static final String TAG = "ACK";
    /**
     * The same file the test harness reads through prefs().
     */
    static final String PREFS = "com.torvano.ack";
    static final String CAMPUS_ACCOUNT = "campuslive";

    /** The language of the current screen, set by ActivityHelper. */
    static String language = "en";

    static boolean isArabic() {
        // Constant first, so a null language counts as not Arabic.
        return "ar".equals(language);
    }

    public static String getLocalizedValue(Map<String, String> item, String key, String arabicKey) {
        // A missing key gives null from the map; there is no fallback to the other language.
        return item.get(isArabic() ? arabicKey : key);
    }

    public static String getLocalizedName(String name, String arabicName) {
        // No fallback either: a null Arabic name is returned as is.
        return isArabic() ? arabicName : name;
    }

    public static String getLocalizedName(JsonObject item, String key, String arabicKey) {
        JsonElement value = item.get(isArabic() ? arabicKey : key);
        // Both an absent member and a JSON null come back as "", so callers never get null here.
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A text size in px, given back in sp. */
    public static float pxToSp(float px, Context context) {
        // scaledDensity includes the user's font scale: 42 px at 3.0 gives 14 sp.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    static String getId(Context context, String key) {
        // A "0" default means a first launch asks the server for everything newer than id 0.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "0");
    }

    static void saveId(Context context, String key, String id) {
        // apply updates the in-memory values at once and writes to disk later.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, id).apply();
    }

    public static String getLastNewsId(Context context) {
        return getId(context, "LastNewsId");
    }

    public static void setLastNewsId(Context context, String id) {
        saveId(context, "LastNewsId", id);
    }

    /** The last announcement (promotion) id seen. */
    public static String getLastSeenId(Context context) {
        return getId(context, "LastSeenId");
    }

    public static void saveLastSeenId(Context context, String id) {
        saveId(context, "LastSeenId", id);
    }

    public static String getStudentLifeId(Context context) {
        return getId(context, "StudentLifeId");
    }

    public static void saveStudentLifeId(Context context, String id) {
        saveId(context, "StudentLifeId", id);
    }

    public static String getNotificationId(Context context) {
        return getId(context, "NotificationId");
    }

    public static void saveNotificationId(Context context, String id) {
        saveId(context, "NotificationId", id);
    }

    /** Stores lang as the default language and applies it to the screen. */
    public static void changeLanguage(BaseActivity activity, String lang) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("LanguageDefault", lang);
        // commit writes synchronously, so the choice is stored before setLanguage runs.
        editor.commit();
        activity.setLanguage(lang);
    }

    static void openPage(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openInstagram(Context context) {
        openPage(context, "https://www.instagram.com/" + CAMPUS_ACCOUNT);
    }

    public static void openFacebook(Context context) {
        openPage(context, "https://www.facebook.com/" + CAMPUS_ACCOUNT);
    }

    public static void openTwitter(Context context) {
        openPage(context, "https://twitter.com/" + CAMPUS_ACCOUNT);
    }

    /**
     * Takes the account from the caller instead of the shared constant the other openers use.
     */
    public static void openSnapchat(Context context, String user) {
        openPage(context, "https://www.snapchat.com/add/" + user);
    }
}
