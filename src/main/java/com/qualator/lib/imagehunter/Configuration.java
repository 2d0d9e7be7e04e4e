/*
 * Holds the process-wide image settings: the factory that builds loaders, the image-service host
 * list, the image type, and the data used to pick a width/height query for a requested size.
 * initDisplayMetrics caches the screen size. getRightWHQuery then uses that size, together with
 * the JSON passed to setUrlWHQueryConfig, to round a requested size up to the first listed width
 * or square size that fits. Until the screen size is known, or when no matching list is found, the
 * requested size comes back unchanged.
 */
package com.qualator.lib.imagehunter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.qualator.framework.annotation.Export;
import com.qualator.lib.imagehunter.interfaces.IHunterFactory;

import org.json.JSONArray;
import org.json.JSONObject;

@Export
public class Configuration {

    private IHunterFactory mHunterFactory;
    /**
     * Default host list, kept until setImageServiceHosts supplies a non-empty array.
     */
    private String[] mImageServiceHosts = new String[] {"cdn1.imagecdn.example","cdn2.imagecdn.example","cdn3.imagecdn.example","cdn4.imagecdn.example","cdn1-test.imagecdn.example","cdn3-test.imagecdn.example"};

    public IHunterFactory getHunterFactory() {
        return mHunterFactory;
    }

    public void setHunterFactory(IHunterFactory hunterFactory) {
        mHunterFactory = hunterFactory;
    }

    public String[] getImageServiceHosts() {
        return mImageServiceHosts;
    }

    public void setImageServiceHosts(String[] imageServiceHosts) {
        // Null or empty input is ignored, so the host list never becomes empty through this
        // setter.
        if (imageServiceHosts != null && imageServiceHosts.length > 0) {
            mImageServiceHosts = imageServiceHosts;
        }
    }

    private ImageType mImageType = null;
    private boolean mImageTypeEnable = false;
    /**
     * mWHQueryConfig holds the raw JSON from setUrlWHQueryConfig. mWHQueryArray caches the format
     * list that parseWHQueryData picked from it.
     */
    private JSONObject mWHQueryConfig = null;
    private JSONArray mWHQueryArray = null;
    private DisplayMetrics mDisplayMetrics;


    public ImageType getImageType() {
        return mImageType;
    }

    public void setImageType(ImageType imageType) {
        mImageType = imageType;
    }

    public boolean isImageTypeEnable() {
        return mImageTypeEnable;
    }

    public void setImageTypeEnable(boolean imageTypeEnable) {
        mImageTypeEnable = imageTypeEnable;
    }


    public void setUrlWHQueryConfig(JSONObject json) {
        mWHQueryConfig = json;
    }


    /*
   *  init screenWidth, screenHeight and density
   * */
    public void initDisplayMetrics(Context context) {
        // The lookup is skipped only when a usable size is already cached. If an earlier attempt
        // failed after the DisplayMetrics was created, width and height are still zero, so the
        // next call tries again.
        if (mDisplayMetrics != null &&
                mDisplayMetrics.widthPixels > 0 && mDisplayMetrics.heightPixels > 0) {
            /* already init */
            return;
        }

        try {
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            mDisplayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        } catch (Exception e) {
            // A failure is only logged. getRightWHQuery then sees no usable metrics and returns
            // the requested size as is.
            Log.e("ImageHunter","init Resolution config exception");
        }
    }

    /**
     * Returns {width, height}. Without screen metrics both are scaleSize. Otherwise the height
     * follows the screen aspect ratio, or equals the width when isSquare is set. Then the first
     * listed entry that is at least scaleSize replaces both values. Example: screen 1080x1920,
     * scaleSize 300, list ["320","640"], not square. The start is 300x533 (300*1920/1080 with
     * integer division). 320 is the first entry that fits, giving 320x568.
     */
    public int[] getRightWHQuery(int scaleSize, boolean isSquare) {
        int[] result = new int[2];
        result[0] = scaleSize;
        result[1] = scaleSize;
        if (mDisplayMetrics == null ||
                mDisplayMetrics.widthPixels <= 0 || mDisplayMetrics.heightPixels <= 0) {
            return result;
        }

        int screenWidth = mDisplayMetrics.widthPixels;
        int screenHeight = mDisplayMetrics.heightPixels;
        if (isSquare){
            result[1] = scaleSize;
        }else {
            result[1] = scaleSize * screenHeight / screenWidth;
        }
        // The screen width selects which resolution bucket of the config applies.
        mWHQueryArray = parseWHQueryData(screenWidth, mWHQueryConfig);
        if (mWHQueryArray == null || mWHQueryArray.length() == 0) {
            return result;
        }

        int length = mWHQueryArray.length();
        for (int i = 0; i < length; i++) {
            String value = mWHQueryArray.optString(i);
            if (value == null || value.length() == 0) {
                continue;
            }

            // Square lists hold entries such as 640x640. Only the part before x is read, and it is
            // used for both sides. Width lists hold bare numbers. Entries of the other kind are
            // skipped, so a mixed list serves both modes.
            if (isSquare){
                /* square value e.g.640x640 */
                if (!value.contains("x")) {
                    continue;
                }
                String[] strArray = value.split("x");
                if (strArray.length != 2){
                    continue;
                }
                int size = Integer.parseInt(strArray[0]);
                if (scaleSize <= size){
                    result[0] = size;
                    result[1] = size;
                    break;
                }
            }else {
                /* width value e.g.320 */
                if (value.contains("x")) {
                    continue;
                }
                int width = Integer.parseInt(value);
                if (scaleSize <= width) {
                    result[0] = width;
                    result[1] = width * screenHeight / screenWidth;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Picks the format list from the android.data array: the first entry whose resolution width
     * (the text before x) is at least the screen width and whose format array is non-empty.
     * Example: screen width 1080 with resolutions 720x1280 and 1080x1920 picks the second entry. A
     * list already cached in mWHQueryArray is returned first. So once a list is found, later calls
     * read neither a newer config nor a different width.
     */
    private JSONArray parseWHQueryData(int screenWidth, JSONObject whConfigObject) {
        JSONArray resultDataArray = null;

        if (mWHQueryArray != null && mWHQueryArray.length() > 0) {
            resultDataArray = mWHQueryArray;
        } else if (whConfigObject != null) {
            JSONObject androidConfigObject = whConfigObject.optJSONObject("android");
            if (androidConfigObject != null) {
                JSONArray dataArray = androidConfigObject.optJSONArray("data");
                if (dataArray != null && dataArray.length() != 0) {
                    final int length = dataArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject object = dataArray.optJSONObject(i);
                        if (object != null) {
                            String res = object.optString("resolution");
                            if (res != null && res.length() != 0) {
                                if (res.contains("x")) {
                                    String[] values = res.split("x");
                                    if (screenWidth <= Integer.parseInt(values[0])) {
                                        JSONArray dataQueryArray = object.optJSONArray("format");
                                        if (dataQueryArray != null && dataQueryArray.length() > 0) {
                                            resultDataArray = dataQueryArray;
                                            break;
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
        return resultDataArray;
    }

}
