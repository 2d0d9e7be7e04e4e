/*
 * JSON response handler that turns raw responses into success or error callbacks. processBody
 * decrypts and gunzips the bytes according to response headers. Parsed objects are then checked
 * for an embedded status code, and parsed arrays for a code field. Nonzero codes, parse failures,
 * empty bodies and transport errors all lead to notifyError, which logs the body and calls
 * onError. Clean results reach the overridable onSuccess or onJsonArray.
 */
package com.fenvolin.lib.analysis.response;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import com.fenvolin.lib.analysis.log.LogConfig;
import com.fenvolin.lib.analysis.codec.EncryptedRequest;
import com.fenvolin.lib.analysis.codec.Request2;
import com.fenvolin.lib.analysis.exception.EmptyResponseException;
import com.fenvolin.lib.analysis.exception.JsonParseException;
import com.fenvolin.lib.statistics.util.CipherUtil;

public class JsonResponseHandler2 extends JsonResponseHandler3{

    /**
     * Override to receive JSON objects whose summed status code is zero.
     */
    public void onSuccess(Request2 request, Header[] headers, JSONObject jsonObject) {
    }

    /**
     * Override to receive JSON arrays whose first element has no code field.
     */
    public void onJsonArray(Request2 request, Header[] headers, JSONArray jsonArray) {
    }

    private void handleJsonArray(Request2 request, Header[] headers, JSONArray result) {
        // Success bodies are logged only when LogConfig is enabled; notifyError logs errors
        // regardless.
        if (LogConfig.isEnabled()) {
            logResponse(request.buildUrl(), result == null ? "" : result.toString(), false);
        }
        onJsonArray(request, headers, result);
    }

    private void handleJsonObject(Request2 request, Header[] headers, JSONObject response) {
        if (LogConfig.isEnabled()) {
            logResponse(request.buildUrl(), response == null ? "" : response.toString(), false);
        }
        onSuccess(request, headers, response);
    }

	public void onError(Request2 request,
						Header[] headers, ResponseError2 error) {

	}

	public final void notifyError(Request2 request,
			Header[] headers, String body, ResponseError2 error) {
        // An empty body falls back to the error's summary, so an error line is always logged.
        String ret = TextUtils.isEmpty(body) ? error.getSummary() : body;
		logResponse(request.buildUrl(), ret, true);
		onError(request, headers, error);
	}

    @Override
	public final void onFailure(Request2 request,
			int statusCode, Header[] headers, String responseBody,
			Throwable error) {
        // The exception type chooses the code: EmptyResponseException gives 31, JsonParseException
        // gives 30, and anything else keeps the HTTP status code with the throwable attached.
        if (error != null && error instanceof EmptyResponseException) {
        	ResponseError2 errorData = new ResponseError2(request, 31, error == null ? "Request was successful, but parse the response data returned empty" : error.getMessage());
        	notifyError(request, headers, responseBody,errorData);
        	return;
        }
        if (error != null && error instanceof JsonParseException) {
			ResponseError2 errData =  new ResponseError2(request, 30, error == null ? "Response cannot be parsed as JSON data" : error.getMessage());
			notifyError(request, headers, responseBody,errData);
			return;
		}
		ResponseError2 data = new ResponseError2(request, statusCode, error);
		notifyError(request, headers, responseBody, data);
	}

	/**
	 * 判断返回结果是否加密
	 * @param headers
	 * @return
	 */
	private boolean isEncrypted(Header[] headers){
		// True only when the encryStatus header value is "1".
		String encryPara = getHeaderValue(headers, "encryStatus");
		if(!TextUtils.isEmpty(encryPara) && "1".equalsIgnoreCase(encryPara)){
			return true;
		}
		return false;
	}

	@Override
	public byte[] processBody(Request2 request, Header[] headers, byte[] responseBody) throws Exception{
		// The body is decrypted first and only then checked for gzip, so both steps can apply to
		// one response.
		if(isEncrypted(headers)){
			// Decryption requires an EncryptedRequest with a non-empty kid; any other request
			// type, or an empty kid, raises a RuntimeException.
			String key = (request instanceof EncryptedRequest) ? ((EncryptedRequest) request).getKid() : null;
			if (TextUtils.isEmpty(key)) {
				throw new RuntimeException("kid must be empty");
			}
			responseBody = CipherUtil.decrypt(responseBody, "AES_KEY_PLACEHOLDER");
		}
		//结果解压
		if (isGzipped(headers)) {
			// gunzip returns null for empty input or a corrupt stream, and that null is passed on
			// unchanged.
			return gunzip(responseBody);
		} else {
			return responseBody;
		}
	}

    @Override
	public final void onSuccess(Request2 request,
			int statusCode, Header[] headers, JSONArray jsonArray) {
        try {
            // Only the first element is inspected; an empty or null array throws inside the try
            // and is reported as error code 200.
            JSONObject array = jsonArray.getJSONObject(0);

            // The presence of code marks an error whatever its value; message becomes the
            // description.
            if (array.has("code")) {
                int code = array.optInt("code");
                String description = array.optString("message");
                notifyError(request, headers, jsonArray.toString(), new ResponseError2(request, code, description));
            } else {
                handleJsonArray(request, headers, jsonArray);
            }
        } catch (Exception e) {
            notifyError(request, headers, jsonArray == null ? "" : jsonArray.toString(), new ResponseError2(request, 200, e));
        }
    }

	@Override
	public final void onSuccess(Request2 request,
			int statusCode, Header[] headers, JSONObject response) {
		try {
			// A missing status object is treated as success by substituting code 0.
			JSONObject status = response.optJSONObject("status");
			if (status == null) {
                logger.debug("Format is not correct, there is no status field\uff0curl\uff1a["+request.buildUrl()+"]");
                status = new JSONObject();
				status.put("code", 0);
			}
			// Both naming schemes are summed; for example, code 0 with status_code 5 gives 5,
			// which is an error. description and status_reason are concatenated in the same way.
			int code = status.optInt("code") + status.optInt("status_code");
			String description = status.optString("description") + status.optString("status_reason");

			if (code != 0) {
				ResponseError2 error = new ResponseError2(request, code, description);
                // responseJson 原始串
                notifyError(request, headers, response.toString(), error );
			} else {
				handleJsonObject(request, headers, response);
			}
		} catch (Exception e) {
            // Any exception during the check, such as a null response, is reported with code 200.
            notifyError(request, headers, response == null ? "" : response.toString(), new ResponseError2(request, 200, e));
		}
	}
	
	/**
	 * 判断返回结果是否压缩
	 * @param headers
	 * @return
	 */
	private boolean isGzipped(Header[] headers){
		// Same rule as isEncrypted, applied to the gzipType header.
		String gzipPara = getHeaderValue(headers, "gzipType");
		if(!TextUtils.isEmpty(gzipPara) && "1".equalsIgnoreCase(gzipPara)){
			return true;
		}
		return false;
	}
	/**
	 * 取返回结果中相应参数。
	 * @param headers
	 * @param headerName
	 * @return
	 */
	private String getHeaderValue(Header[] headers, String headerName){
		// The name match is case-insensitive and the first matching header wins; a null header
		// array or an empty name gives null.
		if(headers == null || TextUtils.isEmpty(headerName)){
			return null;
		}
		for (int i = 0; i < headers.length; i++) {
			if (headers[i].getName().equalsIgnoreCase(headerName)) {
				return headers[i].getValue();
			}
		}
		return null;
	}
	
	/**
	 * 返回结果的解压缩。
	 * @param bytes
	 * @return
	 */
	private static byte[] gunzip(byte[] bytes) {
	       
        // Null or empty input yields null rather than an empty array.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        
        ByteArrayOutputStream out = null;
        ByteArrayInputStream in = null;
        GZIPInputStream ungzip = null;
        try {
            // 结果解压
            out = new ByteArrayOutputStream();
        	in = new ByteArrayInputStream(bytes);
            ungzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            while ((n = ungzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();

        } catch (IOException e) {
            logger.debug("uncompress error", e);
            return null;
        } finally {
        	// Errors while closing are ignored, because the decompressed bytes have already been
        	// copied out.
        	try {
        		if (ungzip != null) {
        			ungzip.close();
        		}
        		if (out != null) {
        			out.close();
        		}
        		if (in != null) {
        			in.close();
        		}
			} catch (Exception e) {
			}
		}
       

	}

	private void logResponse(String url, String content, boolean error) {
		// Content is logged in 3072-character slices, with the URL only on the first; for example,
		// 7000 characters give slices 0 to 3072, 3072 to 6144, and 6144 to 7000.
		int MAX_CHAR = 3072;
		if (!TextUtils.isEmpty(content)) {
			int start = 0;
			int end = MAX_CHAR;
			int size =0;
			// size is the slice end clamped to the content length; the loop ends once start
			// reaches or passes it.
			while (start < (size = (end > content.length() ? content.length() : end))) {
				String str = content.substring(start, size);
				if (start == 0) {
					if (error) {
                        logger.debug("request[" + url + "] response=" + str);
					} else {
                        logger.debug("request[" + url + "] response=" + str);
					}
				} else {
					if (error) {
                        logger.debug(str);
					} else {
                        logger.debug(str);
					}
				}
				start += MAX_CHAR;
				end += MAX_CHAR;
			}
		} else {
            // Empty content still logs the URL with an empty response marker.
            logger.debug("request[" + url + "] response=[]");
		}
	}
}
