/*
 * Parses an API response body as a JSON object, takes its "result" field as text and maps that
 * text to the requested type with Gson. When there is no result, it returns null.
 */
package com.melmerio.assessment.base.network.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 对API接口的返回数据解析.
 */
public class ApiGsonParser extends JsonObjectParser {

	@Override
	public Object parse(Type type, String json) throws Throwable {
        JSONObject object = (JSONObject) super.parse(type, json);
		// For {"result":{"id":1}}, optString returns the nested object's JSON text, {"id":1},
		// which Gson then parses. A missing key gives an empty string, so the parser returns null.
		String resultJson = extractResult(object);
		Object result;
		if (TextUtils.isEmpty(resultJson)) {
			result = null;
		} else {
		    GsonBuilder builder = new GsonBuilder();
		    // Only fields marked @Expose in the target type are filled. A new Gson is built on
		    // every call.
		    builder.excludeFieldsWithoutExposeAnnotation();
		    Gson gson = builder.create();
			result = gson.fromJson(resultJson, type);
		}
		return result;
	}
	
    /**
     * Subclasses can override this to read the payload from another field; whatever it returns
     * takes the same null and Gson path.
     */
    protected String extractResult(JSONObject object) throws Throwable {
		return object.optString("result");
	}

}
