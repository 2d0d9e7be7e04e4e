/*
 * Downloads an update APK on a background thread to update.apk in the update directory, checks its
 * MD5, and reports start, progress and end both to an optional DownloadListener2 and as Messages
 * to an optional Messenger. start runs the checks on the calling thread and adds the URL to a
 * static set shared by all instances, so a second request for that URL is refused until an end
 * notification removes it. Message codes are 0 for start, 1 for progress with the percent in arg1,
 * and 2 for end with status 200 or 500 in arg1 and the path under "path".
 */
package com.fenvolin.lib.update;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Messenger;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.net.HttpExecManager;
import com.fenvolin.net.request.DefaultRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class ApkDownloader {
    protected static final Logger2 logger = LoggerFactory.getLoggerForName("download");
    protected Context context;
    private String url;
    private String expectedMd5;
    private Messenger messenger;
    /**
     * A URL stays here from start until a success or failure notification.
     */
    private static Set<String> downloadingUrls = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Optional; its callbacks run on the download thread, not the main thread.
     */
    private DownloadListener2 downloadListener;

    /**
     * An empty expectedMd5 lets the checksum comparison pass without checking.
     */
    public ApkDownloader(Context context, String downloadUrl, String expectedMd5) {
        this.context = context;
        this.url = downloadUrl;
        this.expectedMd5 = expectedMd5;
    }

    public void setMessenger(Messenger messenger) {
        this.messenger = messenger;
    }

    /**
     * Toast needs a Looper on the calling thread; when a check fails only its toast is shown and
     * no thread starts.
     */
    public void start() {
        if (checkPreconditions()) {
            downloadingUrls.add(url);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(url);
                }
            }).start();
            Toast.makeText(context, "新版本下载中，请稍候...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when the URL is non-empty and not already downloading, storage is mounted,
     * and at least 5 MB is free; each failing case shows its own toast.
     */
    private boolean checkPreconditions() {
        if (TextUtils.isEmpty(url)) {
            showToast("下载链接无效，升级失败……");
        } else if (downloadingUrls.contains(url)) {
            showToast("升级文件正在下载……");
        } else if (isExternalStorageRequired() && !UpdateUtils.isSdCardMounted()) {
            showToast("SD卡未准备好，请插入SD卡后重试");
        } else {
            File f = new File(getDownloadDir(context));
            if (!f.exists()) {
                f.mkdirs();
            }
            if (isStorageLow(context)) {
                showToast("磁盘空间不足，请删除部分文件后重试");
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * Streams the body in reads of up to 8192 bytes, writing each to update.apk, then compares the
     * file MD5. Returns true only for status 200 with a matching or uncheckable hash; a null
     * entity, another status or any exception sends the failure notification.
     */
    private boolean downloadFile(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return false;
        }
        logger.debug("start to download file，url[" + downloadUrl + "]");
        File file = new File(getDownloadDir(context), "update.apk");
        // Deleted first so bytes of an earlier download do not mix with the chunks written below.
        if (file.exists()) {
            file.delete();
        }
        notifyDownloadStart();

        InputStream is = null;

        ByteArrayOutputStream baos = null;

        try {
            DefaultRequest request = new DefaultRequest(context,
                    downloadUrl);

            HttpResponse response = HttpExecManager.sendRequest(request);

            HttpEntity entity = response.getEntity();

            if (entity == null) {
                logger.error("http entity is null, request:" + downloadUrl);
                notifyDownloadFailed();
            } else if (response.getStatusLine().getStatusCode() == 200) {

                is = response.getEntity().getContent();

                // Negative when the length is unknown, which makes the percent below negative; a
                // length of 0 makes the float division infinite and the int cast yields
                // Integer.MAX_VALUE.
                long total = entity.getContentLength();

                byte[] buff = new byte[8192];

                baos = new ByteArrayOutputStream();

                int x;

                long process = 0;

                int time = 0;

                int curProcess = 0;

                while ((x = is.read(buff)) != -1) {

                    baos.write(buff, 0, x);

                    // Each read is written at once and the buffer replaced, so baos never holds
                    // more than one read and is empty after the loop.
                    UpdateUtils.saveToFile(getDownloadDir(context),
                            "update.apk", baos.toByteArray(), true);

                    baos.close();

                    baos = new ByteArrayOutputStream();

                    process += x;

                    // progress is only reported on every 50th chunk, starting with the first
                    if ((time++ % 50) != 0) {
                        continue;
                    }

                    // Example: with total 1,000,000 and full 8192-byte reads, the 51st read is
                    // reported next, with process 417,792 and percent 41.
                    int curPro = (int) (process * 100.0f / total);

                    if (curPro != curProcess) {

                        curProcess = curPro;

                        notifyProgress(curProcess);
                    }
                }

                byte[] bytes = baos.toByteArray();
                if (bytes.length > 0) {
                    UpdateUtils.saveToFile(getDownloadDir(context),
                            "update.apk", bytes, true);
                }

                String md5 = UpdateUtils.getFileMd5(new File(getDownloadDir(
                        context), "update.apk"));
                // A mismatch needs both hashes non-empty and ignores case; the toast is posted to
                // the main thread since this runs on the worker, and the exception leads to the
                // catch block.
                if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(expectedMd5)
                        && !md5.equalsIgnoreCase(expectedMd5)) {

                    UpdateUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("文件损坏，请稍候重新下载");
                        }
                    });
                    throw new Exception("File download failed");
                }
                notifyDownloadComplete();
                UpdateUtils.saveUpdateFileMd5(context, md5);
                return true;
            } else {
                notifyDownloadFailed();
                logger.error("download apk[" + downloadUrl
                        + "] error，response code："
                        + response.getStatusLine().getStatusCode());
            }
        } catch (Exception e) {
            // Covers request, read and write errors and the MD5 mismatch; the partial file is
            // removed so no half-written update.apk remains.
            logger.errorWithThrowable("download apk file error", e);
            File apkFile = new File(getDownloadDir(context), "update.apk");
            if (apkFile.exists()) {
                apkFile.delete();
            }
            notifyDownloadFailed();
            UpdateUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showToast("升级失败，请稍候重试");
                }
            });
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    // just ignore
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    // just ignore
                }
            }
        }
        return false;
    }

    private void notifyDownloadStart() {
        if (downloadListener != null) {
            downloadListener.onDownloadStart();
        }

        Message m = new Message();
        m.what = 0;
        sendMessage(m);
    }

    private void notifyProgress(int progress) {
        if (downloadListener != null) {
            downloadListener.onDownloadUpdate(progress);
        }

        Message m = new Message();
        m.what = 1;
        m.arg1 = progress;
        sendMessage(m);
    }

    /**
     * Sends status 200 and the path to the listener and, in a Bundle under "path", to the
     * Messenger, then frees the URL for a new download.
     */
    private void notifyDownloadComplete() {
        if (downloadListener != null) {
            downloadListener.onDownloadEnd(200,
                    getDownloadDir(context) + File.separator + "update.apk");
        }

        Message m = new Message();
        m.what = 2;
        m.arg1 = 200;
        Bundle bundle = new Bundle();
        bundle.putString("path", getDownloadDir(context) + File.separator
                + "update.apk");
        m.setData(bundle);
        sendMessage(m);
        downloadingUrls.remove(url);
        logger.debug("download complete，url：" + url);
    }

    /**
     * Same as on success but with status 500; the path is sent even when the file was deleted.
     */
    private void notifyDownloadFailed() {
        if (downloadListener != null) {
            downloadListener.onDownloadEnd(500,
                    getDownloadDir(context) + File.separator + "update.apk");
        }

        Message m = new Message();
        m.what = 2;
        m.arg1 = 500;
        Bundle bundle = new Bundle();
        bundle.putString("path", getDownloadDir(context) + File.separator
                + "update.apk");
        m.setData(bundle);
        sendMessage(m);
        downloadingUrls.remove(url);
        logger.debug("download complete，url：" + url);
    }

    /**
     * Messenger.send throws RemoteException when the receiver is gone; errors are logged and
     * swallowed so they do not abort the download.
     */
    private void sendMessage(Message msg) {
        try {
            if (messenger != null && msg != null) {
                messenger.send(msg);
            }
        } catch (Exception e) {
            logger.errorWithThrowable("send remote message error", e);
        }
    }

    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Measures the external storage root; e.g. 1,000 free blocks of 4096 bytes give 4,096,000
     * bytes, under 5,242,880, so this returns true.
     */
    private boolean isStorageLow(Context context) {
        StatFs statfs = new StatFs(Environment
                .getExternalStorageDirectory().getPath());
        long blockSize = statfs.getBlockSize();
        return statfs.getAvailableBlocks() * blockSize < 5 * 1024 * 1024L;
    }

    /**
     * Fixed to true, so checkPreconditions always requires mounted storage.
     */
    private boolean isExternalStorageRequired() {
        return true;
    }

    private String getDownloadDir(Context context) {
        return UpdateUtils.getApkDir(context);
    }

}
