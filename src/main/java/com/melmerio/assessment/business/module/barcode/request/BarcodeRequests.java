/*
 * Builds the parameter maps for the two barcode calls and hands them to the shared ApiExecutor.
 * Each call returns its RequestHandle so the caller can cancel, and the reply reaches the given
 * callback.
 */
package com.melmerio.assessment.business.module.barcode.request;

import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.business.module.barcode.model.FXBarcodeModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Server calls of the scan result page.
 */
public class BarcodeRequests {

    public static RequestHandle searchBarcode(String barcode, Callback.CommonCallback<FXBarcodeModel.Response> callback) {
        Map<String, String> params = new HashMap<>();
        // The only parameter; FXScannerResultActivity passes the value of its "extra_barcode"
        // extra.
        params.put("barcode", barcode);
        return ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/barcode/search"), params, callback);
    }

    /**
     * Asks for the product to be tested. The reply's result.detail_url shows the request.
     */
    public static RequestHandle submitBarcodeSurvey(String brandName, String name, String importance, String imageUrl,
                                                    Callback.CommonCallback<JSONObject> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("brand_name", brandName);
        params.put("name", name);
        // The importance string, for example "3" from ScannerResultHeaderView's star rating.
        params.put("importance", importance);
        params.put("image_url", imageUrl);
        // Unlike searchBarcode, the reply comes back as a raw JSONObject rather than a parsed
        // model.
        return ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/barcode/submit"), params, callback);
    }
}
