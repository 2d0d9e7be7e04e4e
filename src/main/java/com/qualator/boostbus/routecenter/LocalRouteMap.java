/*
 * Builds the route table from bundled assets. loadRouteMap lists the asset root on the
 * GlobalParams task executor and parses every file ending in .map as JSON into this map through
 * RouteMapParser. It then records the outcome on the main thread. isFinishPrepareMap marks that
 * the attempt ended, whatever the result. isLoadRouteMapSuccess tells whether the listing and
 * every parse finished without an I/O or JSON error. init does nothing in this subclass.
 */
package com.qualator.boostbus.routecenter;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.qualator.boostbus.BoostBusLogger;
import com.qualator.boostbus.FileUtil;
import com.qualator.boostbus.GlobalParams;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Description : 本地路由表配置集合
 */
public class LocalRouteMap extends RouteMap {

    public LocalRouteMap() {
        super();
    }

    @Override
    void init() throws IllegalStateException {
    }

    /**
     * 加载本地路由表信息
     */
    @Override
    void loadRouteMap() {
        new AsyncTask<String, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {
                boolean result = false;

                try {
                    BoostBusLogger.getInstance().debug("BoostBus", "start load local route table");
                    AssetManager assetManager = GlobalParams.getInstance().getContext().getAssets();
                    // Listing "" returns only the top-level asset entries, so .map files in
                    // subfolders are not found.
                    String[] fileNames = assetManager.list("");

                    if (fileNames != null) {
                        for (String fileName : fileNames) {
                            BoostBusLogger.getInstance().debug("BoostBus", fileName);
                            if (!TextUtils.isEmpty(fileName) && fileName.endsWith(".map")) {
                                BoostBusLogger.getInstance().debug("BoostBus", "map file is " + fileName);
                                // An exception in any file ends the whole loop, so later files are
                                // skipped and result stays false, while entries parsed from
                                // earlier files remain in the map.
                                readAndParseMapFile(fileName);
                            }
                        }
                        // True even when no .map file exists; only a null listing or an exception
                        // leaves it false.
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
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // Set regardless of the result, so it means the attempt has ended, not that it
                // succeeded.
                LocalRouteMap.this.isFinishPrepareMap = true;
                if (aBoolean != null) {
                    LocalRouteMap.this.isLoadRouteMapSuccess = aBoolean;
                }
                BoostBusLogger.getInstance().debug("BoostBus", "finish load local route table,result is " + isLoadRouteMapSuccess);
            }

        }.executeOnExecutor(GlobalParams.getInstance().getTaskExecutor(), ".map");
    }

    private void readAndParseMapFile(String fileName) throws IOException, JSONException {
        String mapDataStr = FileUtil.readAssetFile2Str(GlobalParams.getInstance().getContext(), fileName);
        BoostBusLogger.getInstance().debug("BoostBus", mapDataStr);
        RouteMapParser.parse(this, new JSONObject(mapDataStr));
    }
}
