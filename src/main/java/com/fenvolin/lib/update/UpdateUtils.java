/*
 * Static helpers for the update flow: storage paths, byte saving, the expected MD5 kept in
 * preferences named "<package>.update", APK verification, choosing how to update, and launching
 * the installer. isUpdateFileReady needs both the file at getUpdateApkFile and a matching MD5
 * stored by saveUpdateFileMd5. A download therefore only counts as ready once its MD5 has been
 * saved.
 */
package com.fenvolin.lib.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class UpdateUtils {

    private static final Logger2 logger = LoggerFactory.getLoggerForName("update");

    public static void makeDirs(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Returns null when external storage is not mounted.
     */
    public static String getExternalStorageDir() {
        String path = null;
        if (isSdCardMounted()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return path;
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns true only when opening, writing and flushing all succeed. An empty dir or file name
     * is logged and returns false. append chooses between extending the file and replacing it.
     */
    public static boolean saveToFile(String dir, String fileName, byte[] data, boolean append) {
        boolean ret = false;
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            logger.error("can't save data to file，filename or dir is null，please check， dir["
                    + dir + "]-filename[" + fileName + "]");
        } else {
            makeDirs(dir);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(new File(dir, fileName), append);
                fileOutputStream.write(data);
                fileOutputStream.flush();
                ret = true;
            } catch (Exception e) {
                logger.errorWithThrowable("save data to file error", e);
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return ret;
    }

    /**
     * An empty MD5 is ignored, so a previously stored value is kept. commit writes synchronously.
     */
    public static void saveUpdateFileMd5(Context context, String newVersionMD5) {
        if (!TextUtils.isEmpty(newVersionMD5)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    getPrefsName(context), 0);
            sharedPreferences.edit().putString("updateFileMD5", newVersionMD5).commit();
            logger.verbose("save update file md5:[" + newVersionMD5 + "]");
        }
    }

    private static String getPrefsName(Context context) {
        return context.getPackageName() + ".update";
    }

    /**
     * Ready requires three checks in order: the file exists, the stored MD5 equals the expected
     * one, and the file's computed MD5 matches it.
     */
    public static boolean isUpdateFileReady(Context context, String newVersionMD5) {
        boolean ret = false;
        File apkFile = getUpdateApkFile(context);
        if (apkFile != null && apkFile.exists()) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    getPrefsName(context), 0);
            String localMD5 = sharedPreferences.getString("updateFileMD5", "");
            logger.verbose("update file has exist, file md5:[" + localMD5 + "], new version md5:["
                    + newVersionMD5 + "]");
            // An empty expected MD5 is never ready. The stored value is compared case-sensitively,
            // while the computed hash is compared ignoring case.
            if (!TextUtils.isEmpty(newVersionMD5) && localMD5.equals(newVersionMD5)) {
                String fileMD5 = "";
                // A read failure leaves fileMD5 empty, which fails the comparison below, so an
                // unreadable file is reported as not ready.
                try {
                    fileMD5 = getFileMd5(apkFile);
                } catch (Exception e) {
                    logger.errorWithThrowable("compute update file md5 error", e);
                }
                if (newVersionMD5.equalsIgnoreCase(fileMD5)) {
                    ret = true;
                } else {
                    logger.verbose("update file md5 mismatch, file md5:[" + fileMD5 + "]");
                }
            }
        } else {
            logger.verbose("update file does not exist should download");
        }
        return ret;
    }

    public static File getUpdateApkFile(Context context) {
        // A fixed file name means each download targets the same file.
        return new File(getApkDir(context), "update.apk");
    }

    /**
     * 获取MD5字串
     */
    public static String getFileMd5(File file) throws Exception {
        String ret = "";
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int i;
            byte[] buffer = new byte[1024];
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // Reads in 1024-byte chunks; a 2500-byte file is hashed as 1024, 1024 and 452 bytes.
            // Failure to open propagates to the caller.
            while ((i = in.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, i);
            }
            byte[] out = messageDigest.digest();
            ret = bytesToHex(out);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return ret;
    }

    private static char[] HEX_DIGITS = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    private static String bytesToHex(byte[] bytes) throws Exception {
        String result = "";
        if (bytes != null && bytes.length > 0) {
            StringBuilder sb = new StringBuilder();
            // Sixteen bytes is the MD5 digest length, giving 32 lowercase hex characters.
            for (int i = 0; i < 16; i++) {
                byte bt = bytes[i];
                // The mask is needed because byte values are sign-extended; byte -1 gives high
                // nibble 15 and low nibble 15, which is "ff".
                sb.append(HEX_DIGITS[(bt >>> 4) & 0x0F]);
                sb.append(HEX_DIGITS[bt & 0x0F]);
            }
            result = sb.toString();
        }
        return result;
    }

    static void startUpdate(Context context, UpdateInfo updateInfo, Messenger messenger) {
        // Order matters: a verified local file is installed first. Otherwise downloadType "view"
        // opens the URL externally, and anything else downloads in-app.
        if (UpdateUtils.isUpdateFileReady(context, updateInfo.updateFileMD5)) {
            // 已经下载，直接调起安装界面
            installApk(context, getUpdateApkFile(context).getAbsolutePath());
        } else if ("view".equals(updateInfo.downloadType)) {
            // 跳到浏览器下载
            Uri uri = Uri.parse(updateInfo.url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } else {
            // 应用内下载
            ApkDownloader downloader = new ApkDownloader(context,
                    updateInfo.url, updateInfo.updateFileMD5);
            downloader.setMessenger(messenger);
            downloader.start();
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        // A new main-looper Handler is made per call. post returns at once and the Runnable runs
        // later on the main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    static String getApkDir(Context context) {
        // Builds "<external storage>/<package>/apk".
        return getExternalStorageDir() +
                File.separator +
                context.getPackageName() +
                File.separator +
                "apk";
    }

    /**
     * 安装apk
     */
    public static void installApk(Context context, String path) {
        File apkfile = new File(path);
        if (apkfile != null && apkfile.exists()) {
            Uri uri = Uri.fromFile(apkfile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required when starting an activity from a non-Activity Context, such as
            // the notification callback.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            logger.verbose("install app, file path:" + path);
        } else {
            // A missing file shows a short toast instead of starting the installer.
            Toast.makeText(context, "文件下载失败，请稍候重试", Toast.LENGTH_SHORT).show();
        }
    }

}
