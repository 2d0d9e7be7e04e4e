/*
 * Fetches the splash ad in the background: onHandleIntent posts SplashRequest, and when the answer
 * holds a splash ad with an image url, a new thread streams that image to a file named after the
 * ad id in the app's files dir. saveAd writes to a .tmp sibling and renames it into place, then
 * stores the ad's begin and end times, show limit, target url and file path in preferences. A
 * changed file path resets the stored show count to 0.
 */
package com.melmerio.assessment.business.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.business.module.ad.FXAdModule;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.service.http.annotation.HttpRequest;
import com.melmerio.assessment.util.PreferenceUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台服务: fetches the splash ad and downloads its image into the app's files, then stores the
 * start_image_* settings that the ad page reads on the next start.
 */
public class FXIntentService extends IntentService {

    @HttpRequest(path = "fxx/home/splash")
    static class SplashRequest {
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, FXIntentService.class);
    }

    public FXIntentService() {
        super("FXIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Read before the request so the callback and the download thread can build the target
        // file from it.
        final File dir = getFilesDir();
        ServiceLocator.getHttpService().postRequest(new SplashRequest(), new Callback.EmptyCallback<FXAdModule>() {
            @Override
            public void onSuccess(FXAdModule result) {
                final FXAdModule.Item ad = result.splash;
                // A missing ad or an empty image url leaves every stored setting as it was.
                if (ad == null || TextUtils.isEmpty(ad.image_url)) {
                    return;
                }
                // The answer arrives on the main thread; the image is fetched off it.
                new Thread() {
                    @Override
                    public void run() {
                        saveAd(ad, new File(dir, "splash_" + ad.id));
                    }
                }.start();
            }
        });
    }

    static void saveAd(FXAdModule.Item ad, File file) {
        // Writing to a temp file first means a half-downloaded image never sits at the final path;
        // only a finished copy is renamed in.
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(ad.image_url).openConnection();
            in = connection.getInputStream();
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Closed and nulled before the rename so the data is written out and the finally block
            // does not close it a second time.
            out.close();
            out = null;
            // If the rename fails, the temp file is removed and no settings change.
            if (!tmp.renameTo(file)) {
                tmp.delete();
                return;
            }
        } catch (Exception e) {
            // Any failure while connecting, reading or writing drops the partial temp file and
            // returns before the preferences are touched, so they still describe the earlier file.
            tmp.delete();
            return;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
        // A new ad starts its show count again.
        if (!file.getPath().equals(PreferenceUtil.getString("start_image_file_name", null))) {
            PreferenceUtil.putInt("start_image_current_show", 0);
        }
        PreferenceUtil.putLong("start_image_begin_time", ad.begin_time);
        PreferenceUtil.putLong("start_image_end_time", ad.end_time);
        PreferenceUtil.putInt("start_image_limit_show", ad.limit_show);
        PreferenceUtil.putString("start_image_target", ad.detail_url);
        // The path is written last, after the check above compared against the old value; a repeat
        // of the same ad id gives the same path, so its show count is kept.
        PreferenceUtil.putString("start_image_file_name", file.getPath());
    }

    /**
     * Closes c when it is not null and swallows IOException, so a close error in the finally block
     * cannot replace the outcome of the download.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
