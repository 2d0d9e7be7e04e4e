/*
 * Stores key-value pairs in preference files opened through PreferenceManager and reads them back.
 * Typed getters return the caller's default when the key is absent, the stored text is empty or
 * parsing throws. Writes go through commit, which blocks until the change is written and returns
 * only afterwards. An empty file name maps to a file named after the package.
 */
package com.melmerio.assessment.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenvolin.lib.analysis.log.Logger2;
import com.fenvolin.lib.analysis.log.LoggerFactory;
import com.fenvolin.lib.preference.PreferenceManager;

/**
 * 使用ShareedPrefeences-fangxin来存储key-value
 */
public class PreferenceUtil {

    /**
     * All values are stored as strings in the "melmerio" file, and the typed getters parse them
     * back, so putInt and getLong can read each other's keys.
     */
    private static Logger2 logger = LoggerFactory.getLogger("PreferenceUtil");

    /**
     * putValueInFile drops a null value, leaving any earlier value in place; remove is the way to
     * clear a key.
     */
    public static void putString(String k, String v) {

        putValueInFile(DEFAULT_PREFERENCE, k, v);
    }

    public static String getString(String key, String def) {
        try {
            String v = getStringFromFile(DEFAULT_PREFERENCE, key, def);

            // An empty stored string is treated like a missing one and replaced by def.
            if (TextUtils.isEmpty(v)) {
                v = def;
            }
            return v;
        } catch (Exception e) {
            logger.error(e);
        }

        return def;
    }

    public static void putInt(String k, int v) {
        putValueInFile(DEFAULT_PREFERENCE, k, Integer.toString(v));
    }

    /**
     * Example: stored "12" gives 12. Stored "abc" throws NumberFormatException inside the try, is
     * logged, and def is returned.
     */
    public static int getInt(String key, int def) {

        try {
            String v = getStringFromFile(DEFAULT_PREFERENCE, key, Integer.toString(def));

            if (!TextUtils.isEmpty(v)) {
                def = Integer.parseInt(v);
            }

        } catch (Exception e) {
            logger.error(e);
        }

        return def;

    }

    public static void putLong(String k, long v) {
        putValueInFile(DEFAULT_PREFERENCE, k, Long.toString(v));
    }

    /**
     * A stored value that is not a whole number in long range is logged and gives def.
     */
    public static long getLong(String key, long def) {

        try {
            String v = getStringFromFile(DEFAULT_PREFERENCE, key, Long.toString(def));

            if (!TextUtils.isEmpty(v)) {
                def = Long.parseLong(v);
            }

        } catch (Exception e) {
            logger.error(e);
        }

        return def;

    }

    public static void putBoolean(String k, boolean v) {
        putValueInFile(DEFAULT_PREFERENCE, k, String.valueOf(v));
    }

    /**
     * Boolean.parseBoolean does not throw: any text other than a case-insensitive "true", such as
     * "1", reads as false instead of def.
     */
    public static boolean getBoolean(String key, boolean def) {

        try {
            String v = getStringFromFile(DEFAULT_PREFERENCE, key, Boolean.toString(def));

            if (!TextUtils.isEmpty(v)) {
                def = Boolean.parseBoolean(v);
            }
        } catch (Exception e) {
            logger.error(e);
        }

        return def;
    }

    /**
     * Same effect as putValueInFile on the default file: an empty key or null value is ignored,
     * and anything else is stored as its String.valueOf text.
     */
    public static void putValue(String k, Object v) {
        if (TextUtils.isEmpty(k) || v == null) {
            return;
        }

        SharedPreferences sp = getSharedPreferences(AppUtil.getAppContext(), DEFAULT_PREFERENCE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(k, String.valueOf(v));
        editor.commit();
    }

    public static void remove(String k) {
        SharedPreferences sp = getSharedPreferences(AppUtil.getAppContext(), DEFAULT_PREFERENCE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(k);
        editor.commit();
    }

    /**
     * The file behind every typed getter and setter; putValueInFile can target other files.
     */
    private static final String DEFAULT_PREFERENCE = "melmerio";

    /**
     * 将k-v存储在指定文件中,当文件名为空时，存储在以包名命名的文件中
     *
     * @param preferenceFile 文件名
     */
    public static void putValueInFile(String preferenceFile, String k, Object v) {
        if (TextUtils.isEmpty(k) || v == null) {
            return;
        }
        SharedPreferences sp = getSharedPreferences(AppUtil.getAppContext(), preferenceFile);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(k, String.valueOf(v));
        editor.commit();
    }

    private static String getStringFromFile(String preferenceFile, String key, String def) {
        SharedPreferences sp = getSharedPreferences(AppUtil.getAppContext(), preferenceFile);
        return sp.getString(key, def);
    }

    /**
     * Each call asks PreferenceManager for the file again; no SharedPreferences is held in this
     * class.
     */
    private static SharedPreferences getSharedPreferences(Context context, String preferenceFile) {
        if (TextUtils.isEmpty(preferenceFile)) {
            preferenceFile = context.getPackageName();
        }
        return PreferenceManager.getInstance().openPreferences(context, preferenceFile, Context.MODE_PRIVATE, true);
    }
}
