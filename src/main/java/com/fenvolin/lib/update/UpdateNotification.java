/*
 * Mirrors download progress in one status-bar notification and, once the download ends, starts the
 * installer. The constructor builds a single builder. Each callback changes it and reposts it
 * under the same id, so every post replaces the previous one.
 */
package com.fenvolin.lib.update;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class UpdateNotification implements DownloadListener2 {

    private Context context;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private int notificationId;

    public UpdateNotification(Context context) {
        this.context = context;
        // The id comes from the package name's hash, so each host app gets one stable id for its
        // update notification.
        notificationId = context.getPackageName().hashCode();
        notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(getTitle());
        builder.setContentText("0%");
        builder.setAutoCancel(true);
        Intent resultIntent = new Intent();
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 点击notification时对应的响应
        builder.setContentIntent(intent);
        builder.setSmallIcon(context.getApplicationInfo().icon);
    }

    @Override
    public void onDownloadStart() {
        // A maximum of 100 means progress values are expected as percentages from 0 to 100.
        builder.setProgress(100, 0, false);
        notificationManager.notify(notificationId, builder.build());
    }

    @Override
    public void onDownloadUpdate(int progress) {
        // For example, progress 42 draws the bar at 42 of 100 and sets the text to "42%".
        builder.setProgress(100, progress, false);
        builder.setContentText(String.valueOf(progress) + "%");
        notificationManager.notify(notificationId, builder.build());
    }

    @Override
    public void onDownloadEnd(int code, final String path) {
        // Code 500 removes the notification. Any other code is handled as completion.
        if (code == 500) {
            notificationManager.cancel(notificationId);
        } else {
            builder.setContentText("下载完成");
            // Passing zeros removes the progress bar so only the completion text remains.
            builder.setProgress(0, 0, false);
            notificationManager.notify(notificationId, builder.build());
            // Cancelling and installing are posted to the main looper, so they run after this
            // callback returns. The path is captured as a final variable for the Runnable.
            UpdateUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    notificationManager.cancel(notificationId);
                    UpdateUtils.installApk(context, path);
                }
            });
        }
    }

    private String getTitle() {
        return context.getResources().getString(R.string.LibUpdateToast_IsUpdating);
    }

}
