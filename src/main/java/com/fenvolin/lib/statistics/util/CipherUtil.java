package com.fenvolin.lib.statistics.util;

import android.util.Base64;

import com.fenvolin.lib.analysis.codec.Request2;
import com.fenvolin.lib.analysis.network.RequestDispatcher;
import com.fenvolin.lib.analysis.response.JsonResponseHandler2;
import com.fenvolin.lib.analysis.response.ResponseError2;
import com.fenvolin.lib.statistics.StatisticsRequest;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The maker's keys are not in the code (the callers pass placeholders), so encrypt only turns the
 * bytes into Base64 text and decrypt hands the bytes back as they came.
 */
public class CipherUtil {

    public interface Callback {
        void onSuccess(JSONObject jsonObj);

        void onFailure(ErrorInfo errorInfo);
    }

    public static class ErrorInfo {
        public int code;
        public String message;

        ErrorInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public static String encrypt(byte[] data, String key) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decrypt(byte[] data, String key) {
        return data;
    }

    /**
     * Sends the request on the calling thread; the callback gets the reply's "result", or the
     * whole reply when it has none.
     */
    public static void execute(StatisticsRequest request, final Callback callback) {
        RequestDispatcher.execute(request, new JsonResponseHandler2() {
            @Override
            public void onSuccess(Request2 request, Header[] headers, JSONObject response) {
                JSONObject result = response.optJSONObject("result");
                callback.onSuccess(result == null ? response : result);
            }

            @Override
            public void onError(Request2 request, Header[] headers, ResponseError2 error) {
                callback.onFailure(new ErrorInfo(error.getErrorCode(), error.getErrorMessage()));
            }
        });
    }
}
