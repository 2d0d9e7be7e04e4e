/*
 * Reads and writes the account module's values through one SharedPreferences file, "KDAccount",
 * opened via PreferenceManager with the app context from AccountUtil. putValue writes every value
 * as a string, and the typed getters parse it back, logging any failure and returning the caller's
 * default. When no app context is available the preferences are null, so writes are dropped and
 * reads yield defaults. getObject instead reads a Base64 string of a Java-serialized object.
 */
package com.fenvolin.android.lib.kdaccount.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

import com.fenvolin.lib.preference.PreferenceManager;

public class PreferenceUtil {

    public static void putString(String key, String value) {
        putValue("KDAccount", key, value);
    }

    /**
     * A stored empty string counts as absent, so getString("k", "x") returns "x" whether k is
     * missing or holds "". Exceptions, such as the key holding a non-string type, are logged and
     * the default is returned.
     */
    public static String getString(String key, String def) {
        String value = def;
        try {
            value = readString("KDAccount", key, def);
            if (TextUtils.isEmpty(value)) {
                value = def;
            }
        } catch (Exception e) {
            AccountUtil.getLogger().errorWithThrowable("ACPrefereUtil loadString error", e);
        }

        return value;
    }

    public static void putLong(String key, long value) {
        String strValue = value + "";
        putValue("KDAccount", key, strValue);
    }

    /**
     * A stored value that isn't a valid long, e.g. "abc", makes parseLong throw, and the catch
     * returns def.
     */
    public static long getLong(String key, long def) {
        long value = def;
        try {
            String defStr = def + "";
            String valueStr = readString("KDAccount", key, defStr);
            if (!TextUtils.isEmpty(valueStr)) {
                value = Long.parseLong(valueStr);
            } else {
                value = def;
            }
        } catch (Exception e) {
            AccountUtil.getLogger().errorWithThrowable("ACPrefereUtil loadLong error", e);
        }
        return value;
    }

    /**
     * parseBoolean never throws: only "true", in any case, gives true, so a stored "yes" reads as
     * false, not as def.
     */
    public static boolean getBoolean(String key, boolean def) {
        boolean value = def;
        try {
            String defStr = def + "";
            String valueStr = readString("KDAccount", key, defStr);
            if (!TextUtils.isEmpty(valueStr)) {
                value = Boolean.parseBoolean(valueStr);
            } else {
                value = def;
            }
        } catch (Exception e) {
            AccountUtil.getLogger().errorWithThrowable("ACPrefereUtil loadBoolean error", e);
        }

        return value;
    }

    /**
     * Opens an editor only when the key exists; commit writes synchronously.
     */
    public static void remove(String key) {
        SharedPreferences prefs = getPreferences(AccountUtil.getAppContext(), "KDAccount");
        if ((prefs != null) && (prefs.contains(key))) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.remove(key);
            prefsEditor.commit();
        }
    }

    /**
     * Empty keys and null values are skipped, so writing null can't clear a key; use remove
     * instead.
     */
    public static void putValue(String module, String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            SharedPreferences pref = getPreferences(AccountUtil.getAppContext(), module);
            if (pref != null) {
                SharedPreferences.Editor editor = pref.edit();
                String strValue = String.valueOf(value);
                editor.putString(key, strValue);
                editor.commit();
            }
        }
    }

    private static String readString(String module, String key, String def) {
        SharedPreferences pref = getPreferences(AccountUtil.getAppContext(), module);
        String rs = def;
        if (pref != null) {
            rs = pref.getString(key, def);
        }
        return rs;
    }

    /**
     * An empty module name falls back to the app's package name.
     */
    private static SharedPreferences getPreferences(Context context, String module) {
        if (null == context) {
            return null;
        }
        if (TextUtils.isEmpty(module)) {
            module = context.getPackageName();
        }

        return PreferenceManager.getInstance().openPreferences(context, module, 0, true);
    }

    /**
     * Returns null when there is no context, when the key is absent or empty, or when decoding or
     * deserializing fails. The cast to T is unchecked, so an object of another class isn't caught
     * here; it fails where the caller assigns it.
     */
    public static <T> T getObject(String key, Class<T> clazz) {
        T t = null;
        SharedPreferences prefs = getPreferences(AccountUtil.getAppContext(), "KDAccount");
        if (prefs == null) {
            return t;
        }
        if ((prefs != null) && (prefs.contains(key))) {
            String strValue = prefs.getString(key, "");
            if (TextUtils.isEmpty(strValue)) {
                AccountUtil.getLogger().debug("Object is null");
                return t;
            }
            ByteArrayInputStream bais = null;
            ObjectInputStream ois = null;
            try {
                byte[] decodeBase64 = Base64.decode(strValue, Base64.DEFAULT);
                bais = new ByteArrayInputStream(decodeBase64);
                ois = new ObjectInputStream(bais);
                t = (T) ois.readObject();
            } catch (Throwable e) {
                AccountUtil.getLogger().errorWithThrowable("ACPrefereUtil getObject error", e);
            } finally {
                try {
                    if (bais != null) {
                        bais.close();
                    }
                    if (ois != null) {
                        ois.close();
                    }
                } catch (Throwable ex) {
                    AccountUtil.getLogger().errorWithThrowable("ACPrefereUtil getObject error", ex);
                }
            }
        } else {
            AccountUtil.getLogger().debug("Object is null");
        }
        return t;
    }
}
