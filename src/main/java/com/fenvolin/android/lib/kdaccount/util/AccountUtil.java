/*
 * Gathers device facts (screen sides, serial, storage and RAM sizes, process name), hashes
 * strings, shows or hides the soft keyboard, and moves login cookies between the stored login info
 * and the WebView cookie store. Screen sides are measured once and cached in static fields, while
 * the other helpers recompute on each call. Cookie traffic runs saveCookies, then clearCookies,
 * then syncCookies; restoreCookies calls syncCookies alone. Both paths keep the login info held by
 * AccountStore in step and notify its page event interface. The cookie and process helpers take
 * their context from ACConfig rather than from a parameter.
 */
package com.fenvolin.android.lib.kdaccount.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.fenvolin.android.lib.kdaccount.model.ACLoginInfo;
import com.fenvolin.android.lib.kdaccount.outward.ACConfig;
import com.fenvolin.android.lib.kdaccount.outward.ACPageEventInterface;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountUtil {

    public static Context getAppContext() {
        return ACConfig.appContext;
    }

    /**
     * Cached long screen side in pixels; 0 means not yet measured, so the first getLongSide call
     * fills it and later calls reuse that value even if the display size changes.
     */
    private static int longSide = 0;

    private static int shortSide = 0;

    public static int getShortSide(Context context) {
        // Taking the smaller of height and width makes the result independent of orientation: a
        // 1080x2340 display gives 1080 whichever way it is held.
        if (shortSide <= 0) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            if (display.getHeight() < display.getWidth()) {
                shortSide = display.getHeight();
            } else {
                shortSide = display.getWidth();
            }
        }
        return shortSide;
    }

    public static int getLongSide(Context context) {
        // Same measure-once caching as getShortSide, but keeping the larger side, so the same
        // 1080x2340 display gives 2340.
        if (longSide <= 0) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            if (display.getHeight() < display.getWidth()) {
                longSide = display.getWidth();
            } else {
                longSide = display.getHeight();
            }
        }
        return longSide;
    }

    @SuppressLint("NewApi")
    public static final String getSerialNumber() {
        String serial = "unknown";
        // Build.SERIAL exists only from API 9, so older devices report the literal "unknown".
        if (Build.VERSION.SDK_INT >= 9) {
            serial = Build.SERIAL;
        }
        return serial;
    }

    public static String getTotalStorage() {
        String str = "";
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // The total size of the data partition is block size times block count; both are held as
        // long, so the product does not overflow int on large partitions.
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        str = formatSize(blockSize * totalBlocks);
        return str;
    }

    /**
     * Divides by 1024 at most twice, with integer truncation, and appends no unit: 500 stays 500
     * (bytes), 2048 becomes 2 (KiB), and 68719476736 (64 GiB) becomes 65536 (MiB).
     */
    private static String formatSize(long size) {
        long kb = size;
        if (kb >= 1024) {
            kb = kb / 1024;
            if (kb >= 1024) {
                kb = kb / 1024;
            }
        }
        return "" + kb;
    }

    public static String getTotalRam() {
        String path = "/proc/meminfo";
        String firstLine = null;
        int totalRam = 0;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader, 8192);
            // The first line of /proc/meminfo holds total memory in kB, as in "MemTotal: 3882124
            // kB"; splitting on whitespace leaves the number at index 1.
            firstLine = br.readLine().split("\\s+")[1];
            br.close();
        } catch (Exception e) {
            getLogger().errorWithThrowable("ACUtil getTotalRam error", e);
        }
        // Rounds kB up to whole GiB and reports that times 1024: 3882124 / 1048576 ≈ 3.70, ceil
        // gives 4, so "4096" is returned; a failed read leaves firstLine null and gives "0".
        if (firstLine != null) {
            totalRam = (int) Math.ceil((new Float(
                    Float.valueOf(firstLine) / (1024 * 1024)).doubleValue()));
        }

        return "" + (totalRam * 1024);
    }

    public static String md5Hex(final String cleartext) {
        MessageDigest digester = null;
        try {
            digester = MessageDigest.getInstance("MD5");
            digester.reset();
            // Hashes the UTF-8 bytes of the input; a missing MD5 provider ends the process through
            // System.exit(-1).
            digester.update(cleartext.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            getLogger().errorWithThrowable("ACUtil getMD5Str error", e);
            System.exit(-1);
        } catch (UnsupportedEncodingException e1) {
            getLogger().errorWithThrowable("ACUtil getMD5Str error", e1);
        }
        byte[] output = digester.digest();
        StringBuffer buf = new StringBuffer();
        // Each byte is masked to 0-255 and written as two lowercase hex digits, with a leading 0
        // when toHexString yields one digit (0x0a gives "0a"), so a 16-byte digest becomes 32
        // characters.
        for (int i = 0; i < output.length; i++) {
            if (Integer.toHexString(0xFF & output[i]).length() == 1)
                buf.append("0").append(Integer.toHexString(0xFF & output[i]));
            else
                buf.append(Integer.toHexString(0xFF & output[i]));
        }
        return buf.toString();
    }

    /**
     * Shared logger that every helper here uses; ZoneCodeTable reaches it through getLogger.
     */
    private static Logger2 logger = LoggerFactory.getLoggerForName("kdaccount");

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable task) {
        // A zero delay still queues the task on the main looper, so a caller already on the main
        // thread sees it run after the current message rather than inline.
        mainHandler.postDelayed(task, 0);
    }

    public static void hideInputMethod(Context context, View editText) {
        // Null arguments do nothing; HIDE_NOT_ALWAYS hides the keyboard unless it was shown with
        // SHOW_FORCED, and any failure is only logged.
        if (context != null && editText != null) {
            try {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }catch (Exception e){
                getLogger().errorWithThrowable("ACUtil hideInputMethod error", e);
            }
        }
    }

    // Shifts each encoded char by its index mod 3, appends the flag and hashes the result with MD5
    public static String signValue(String oriValue){
        String str = oriValue;
        // Null or empty input is returned unchanged, without hashing.
        if(oriValue == null || oriValue.length() == 0){
            return str;
        }
        StringBuilder builder = new StringBuilder();
        String baseStr = StringCodec.encode(oriValue);
        int length = baseStr.length();
        for(int i = 0; i < length; i++){
            // Adds 0, 1, 2, 0, 1, 2, and so on to successive chars, so an encoded "abcd" becomes
            // "aced".
            builder.append((char)(baseStr.charAt(i) + (i%3)));
        }
        // The flag is appended after the shifting loop, so it goes into the hash unshifted.
        builder.append(UrlConfig.successFlag);
        String md5 = md5Hex(builder.toString());
        if(md5 != null){
            str = md5;
        }
        return str;
    }

    public static Logger2 getLogger(){
        return logger;
    }

    public static void saveCookies(String cookies){
        // Empty input returns before anything is cleared, so the existing cookies survive.
        if (TextUtils.isEmpty(cookies)) {
            return;
        }
        // Clearing first drops every WebView cookie and blanks the stored cookie, so only the new
        // set remains and listeners get onCookiesHasClear before onCookiesHasSet; the raw JSON
        // string is then stored in the login info for restoreCookies to replay.
        clearCookies();
        syncCookies(cookies);
        if(AccountStore.INSTANCE.getLoginInfo() != null){
            ACLoginInfo loginInfo = AccountStore.INSTANCE.getLoginInfo();
            loginInfo.setCookie(cookies);
            AccountStore.INSTANCE.setLoginInfo(loginInfo);
        }
    }

    public static  void restoreCookies(){
        // Replays the stored JSON string into the WebView cookie store without clearing first;
        // with no login info, nothing runs and no event fires.
        if(AccountStore.INSTANCE.getLoginInfo() != null){
            syncCookies(AccountStore.INSTANCE.getLoginInfo().getCookie());
        }
    }

    private static void syncCookies(String cookieStr){
        getLogger().info("ACUtil setCookies");
        if(!TextUtils.isEmpty(cookieStr)){
            try {
                // Expects a JSON array of cookie objects and writes each one to CookieManager as a
                // Set-Cookie style string, keyed by that object's domain.
                JSONArray  cookies =  new JSONArray(cookieStr);
                if(cookies != null){
                    CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getAppContext());
                    cookieSyncManager.startSync();

                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    for(int i = 0 ; i < cookies.length(); i++){
                        JSONObject jsobj = cookies.getJSONObject(i);
                        if(jsobj != null){
                            // Each field is accepted in lower-case or capitalized form; when both
                            // are absent, optString yields the empty string.
                            String domain = jsobj.optString("domain");
                            if (TextUtils.isEmpty(domain)) {
                                domain = jsobj.optString("Domain");
                            }
                            String name = jsobj.optString("name");
                            if (TextUtils.isEmpty(name)) {
                                name = jsobj.optString("Name");
                            }

                            String value = jsobj.optString("value");
                            if (TextUtils.isEmpty(value)) {
                                value = jsobj.optString("Value");
                            }
                            StringBuilder cookieBuilder = new StringBuilder();
                            cookieBuilder.append(name).append("=").append(value);
                            // Every key other than name and value (in any case) becomes an
                            // attribute, including domain itself:
                            // {"name":"sid","value":"x","path":"/","maxAge":3600} gives
                            // "sid=x;Path=/;Max-Age=3600", with attributes in the object's key
                            // iteration order.
                            Iterator<String> it = jsobj.keys();
                            while(it.hasNext()){
                                String key = it.next();
                                if(!TextUtils.isEmpty(key) && !key.equalsIgnoreCase("name") && !key.equalsIgnoreCase("value")){
                                    String keyvalue = jsobj.optString(key);
                                    if(key.equalsIgnoreCase("maxAge")){
                                        key = "Max-Age";
                                    }
                                    // Capitalizes the first letter, so "path" becomes "Path"; a
                                    // key already renamed to Max-Age is unchanged.
                                    key = key.substring(0,1).toUpperCase() + key.substring(1);
                                    // HttpOnly is written only when its value is "true" in any
                                    // case; any other value drops it, since the attribute's
                                    // presence alone marks a cookie HttpOnly.
                                    if (key.equalsIgnoreCase("HttpOnly")) {
                                        getLogger().debug("ACUtil HttpOnlyName=" + name + "####HttpOnlyNameValue=" + keyvalue);
                                        if("true".equalsIgnoreCase(keyvalue)) {
                                            cookieBuilder.append(";").append(key).append("=").append(keyvalue);
                                        }
                                    } else {
                                        cookieBuilder.append(";").append(key).append("=").append(keyvalue);
                                    }
                                }
                            }
                            getLogger().debug("ACUtil url=" + domain);
                            // The domain string serves as the URL the cookie is set for.
                            cookieManager.setCookie(domain, cookieBuilder.toString());
                        }
                    }
                    // flush persists cookies to storage on API 21+, and the CookieSyncManager sync
                    // covers older devices.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cookieManager.flush();
                    }
                    CookieSyncManager.getInstance().sync();
                }
            } catch (JSONException e) {
                getLogger().errorWithThrowable("ACUtil setAppCookies error", e);
            } catch (Exception e) {
                getLogger().errorWithThrowable("ACUtil setAppCookies error", e);
            }
        }
        // The set event fires even when the string was empty or failed to parse.
        ACPageEventInterface eventInterface = AccountStore.INSTANCE.getPageEventInterface();
        if(eventInterface != null){
            eventInterface.onCookiesHasSet();
        }
    }

    public static void clearCookies(){
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getAppContext());
        cookieSyncManager.startSync();
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21+ removal runs with no callback, so callers are not told when it
                // finishes.
                cookieManager.removeAllCookies(null);
            } else {
                cookieManager.removeAllCookie();
            }
            cookieSyncManager.sync();
            // Blanking the stored cookie and firing onCookiesHasClear sit in the same try, so an
            // earlier failure skips both.
            if(AccountStore.INSTANCE.getLoginInfo() != null){
                ACLoginInfo loginInfo = AccountStore.INSTANCE.getLoginInfo();
                loginInfo.setCookie("");
                AccountStore.INSTANCE.setLoginInfo(loginInfo);
            }
            ACPageEventInterface eventInterface = AccountStore.INSTANCE.getPageEventInterface();
            if(eventInterface != null){
                eventInterface.onCookiesHasClear();
            }
        }catch(Exception e){
            getLogger().errorWithThrowable("ACUtil clearAppCookies error", e);
        }
    }

    public static boolean showInputMethod(Context context, View editText) {
        boolean flag = false;
        // Returns false for null arguments, a missing manager or any exception; otherwise it
        // returns what showSoftInput reports.
        if (context != null && editText != null) {
            try {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(inputManager != null) {
                    flag = inputManager.showSoftInput(editText, 0);
                }
            } catch (Exception e) {
                getLogger().debugWithThrowable("ACUtil showInputMethod error",e);
            }
        }
        return flag;
    }
    public static String getProcessName(int p) {
        int pid = p;
        String processName = "";
        if (getAppContext() == null) {
            return processName;
        } else {
            ActivityManager am = (ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Scans every running process entry for the pid; the last match wins, and no match or
            // no app context yields the empty string.
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    processName = info.processName;
                }
            }
        }
        return processName;
    }
}
