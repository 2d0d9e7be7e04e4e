/*
 * Keeps the server-delivered route table as an encrypted file and loads it into this route map.
 * init must run first, because it sets the directory that every file path here is built from.
 * loadRouteMap reads and decrypts the file on a background task, clears the map, refills it
 * through RouteMapParser, and then sets the prepare and success flags on the main thread.
 * downloadAndSaveRouteTable asks the delegate for a newer table using the stored version, writes
 * it encrypted under both an in-process lock and an OS file lock, and reloads the map once the
 * write succeeds. The version itself is kept in GlobalParams rather than in this object.
 */
package com.qualator.boostbus.routecenter;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.qualator.boostbus.BoostBusLogger;
import com.qualator.boostbus.CipherUtils;
import com.qualator.boostbus.FileUtil;
import com.qualator.boostbus.GlobalParams;
import com.qualator.boostbus.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.Charset;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerRouteMap extends RouteMap {

    /**
     * Serialises the read in loadRouteMap with the write in downloadAndSaveRouteTable for this
     * instance, so a reader never sees a file that is being truncated and rewritten.
     */
    private Lock routeTableLock = new ReentrantLock();
    /**
     * 8 h × 60 min × 60 s × 1000 ms = 28,800,000 ms; the product fits in an int before it is
     * widened to long.
     */
    private static long MIN_INTERVAL = 8 * 60 * 60 * 1000; //最小更新间隔8小时
    /**
     * Absolute path of the route directory, assigned only by createRouteMapDir.
     */
    private String serverRouteMapDir;

    /**
     * Performs the network download; while it is null, downloadAndSaveRouteTable returns without
     * doing anything.
     */
    private IRouteTableDownloadDelegate delegate;

    void setDelegate(IRouteTableDownloadDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setVersion(String version) {
        // The version lives in GlobalParams, so it is shared with anything else that reads it
        // there; getVersion's value is sent with each download request.
        GlobalParams.getInstance().setRouteVersion(version);
    }

    @Override
    public String getVersion() {
        return GlobalParams.getInstance().getRouteVersion();
    }

    /**
     * Resolves "route" under the app's private files directory and creates it with any parents
     * when absent; if mkdirs fails, the exception leaves serverRouteMapDir unassigned.
     */
    private void createRouteMapDir() throws IllegalStateException {
        File routeMapDir = new File(GlobalParams.getInstance().getContext().getFilesDir(), "route");
        if (!routeMapDir.exists()) {
            if (!routeMapDir.mkdirs()) {
                throw new IllegalStateException("create route dir failed");
            }
            serverRouteMapDir = routeMapDir.getAbsolutePath();
        } else {
            serverRouteMapDir = routeMapDir.getAbsolutePath();
        }
    }

    private boolean checkMapFileExist() {
        File file = new File(serverRouteMapDir + File.separator + "server_map.map");
        return file.exists();
    }

    /**
     * The boolean returned by delete is discarded, so an absent file passes without any signal.
     */
    private void deleteMapFileExist() {
        File file = new File(serverRouteMapDir + File.separator + "server_map.map");
        file.delete();
    }

    @Override
    void init() throws IllegalStateException {
        // Only prepares the directory; the map stays empty until loadRouteMap finishes.
        createRouteMapDir();
    }

    @Override
    void loadRouteMap() {
        // With no stored file, no task is scheduled, so isFinishPrepareMap and
        // isLoadRouteMapSuccess keep their previous values.
        if (!checkMapFileExist()) {
            return;
        }

        // Runs on the shared task executor; the file name is passed in as fileNames[0].
        new AsyncTask<String, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(String... fileNames) {
                boolean result = false;
                try {
                    String content;
                    try {
                        // The lock covers only the read, so decryption and parsing do not hold up
                        // a concurrent write.
                        routeTableLock.lock();
                        content = FileUtil.readFile2Str(serverRouteMapDir, fileNames[0]);
                    } finally {
                        routeTableLock.unlock();
                    }
                    // The download stores the table encrypted, so it is decrypted before parsing.
                    content = CipherUtils.decrypt(content);
                    BoostBusLogger.getInstance().debug("BoostBus", content);
                    JSONObject json = new JSONObject(content);
                    // The map is cleared right before parsing so entries from an earlier load are
                    // not mixed in; if the JSONObject constructor throws first, clearMap is never
                    // reached and the old entries stay.
                    clearMap();
                    // The result becomes true only when the parser reports success; IO and JSON
                    // errors are printed and leave it false.
                    boolean parseResult = RouteMapParser.parse(ServerRouteMap.this, json);
                    if (parseResult) {
                        result = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // Runs on the main thread and marks preparation finished even after a failure, so
                // callers can tell a completed failed load from one still pending.
                isFinishPrepareMap = true;
                if (result != null) {
                    isLoadRouteMapSuccess = result;
                }
            }
        }.executeOnExecutor(GlobalParams.getInstance().getTaskExecutor(), "server_map.map");
    }


    /**
     * Returns silently when there is no delegate or no network connection; otherwise it requests
     * the table from an endpoint chosen by the debug flag, passing the method name and the current
     * version.
     */
    public void downloadAndSaveRouteTable() {
        if (delegate == null) {
            return;
        }

        if (!Utils.testNetworkConnection(GlobalParams.getInstance().getContext())) {
            return;
        }

        String url = "";
        if (GlobalParams.getInstance().isDebug()) {
            url = "https://test-api.example/proxy/router.do?rmethod=";
        } else {
            url = "https://api.example/router.do?rmethod=";
        }

        delegate.downloadRouteTable(url, "proxy_cmn_update_getAppComponent", getVersion(),
                new DownloadRouteTableCallback() {
                    @Override
                    public void onSuccess(String routeTable) {
                        // execute uses AsyncTask's default executor, not the GlobalParams task
                        // executor that loadRouteMap uses.
                        new AsyncTask<String, Void, Boolean>() {
                            @Override
                            protected Boolean doInBackground(String... strings) {
                                String content = strings[0];
                                // A null or empty table leaves the stored file untouched and
                                // returns false, so no reload follows.
                                if(TextUtils.isEmpty(content)) {
                                    return false;
                                }
                                FileLock lock = null;
                                RandomAccessFile randomAccessFile = null;
                                FileChannel wChannelOut = null;
                                boolean result = false;

                                File routeFile = new File(serverRouteMapDir + File.separator + "server_map.map");
                                try {
                                    // Held across creation, truncation and writing so loadRouteMap
                                    // in this instance cannot read a half-written table.
                                    routeTableLock.lock();
                                    if (!routeFile.exists()) {
                                        routeFile.createNewFile();
                                    }
                                    // Encrypted here to match the decrypt step in loadRouteMap.
                                    String encryptedContent = CipherUtils.encrypt(content);
                                    randomAccessFile = new RandomAccessFile(routeFile, "rw");
                                    // The bytes use the platform default charset.
                                    ByteBuffer byteBuffer = Charset.defaultCharset().encode(encryptedContent);
                                    wChannelOut = randomAccessFile.getChannel();
                                    // Blocks until an exclusive lock on the whole file is granted,
                                    // which keeps other processes from writing it at the same
                                    // time.
                                    lock = wChannelOut.lock();
                                    // drop any longer previous content before writing the new table
                                    wChannelOut.truncate(0);
                                    wChannelOut.write(byteBuffer);
                                    result = true;
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Release runs in this order: in-process lock, file lock,
                                    // channel, then file; each close error is only printed and
                                    // does not stop the next step.
                                    routeTableLock.unlock();
                                    if (lock != null) {
                                        try {
                                            lock.release();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (wChannelOut != null) {
                                        try {
                                            wChannelOut.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (randomAccessFile != null) {
                                        try {
                                            randomAccessFile.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // After any failure the file is deleted so a partial write is
                                    // not loaded later; this also discards the previously saved
                                    // table.
                                    if (!result) {
                                        if (routeFile.exists()) {
                                            routeFile.delete();
                                        }
                                    }
                                }
                                return result;
                            }

                            @Override
                            protected void onPostExecute(Boolean result) {
                                // A successful write triggers a fresh parse from disk through
                                // loadRouteMap.
                                if (result) {
                                    loadRouteMap();
                                }
                            }
                        }.execute(routeTable);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // Failure is only logged; the stored file and version stay as they were,
                        // and nothing is retried.
                        BoostBusLogger.getInstance().error("BoostBus", errorMsg);
                    }
                });
    }

}
