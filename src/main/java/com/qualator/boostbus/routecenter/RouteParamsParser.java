/*
 * Turns a JSON parameter string into an Android Bundle. An object becomes a Bundle with one entry
 * per key, with nested objects as Bundles and arrays as Bundle arrays; a top-level array is stored
 * under the key params. Malformed JSON is logged and rethrown as ParamsParseException.
 */
package com.qualator.boostbus.routecenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.qualator.boostbus.BoostBusLogger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RouteParamsParser {
	public static Bundle parse (String paramsStr) throws ParamsParseException{
		// Starts empty, so null or empty input, or a top-level value that is neither object nor
		// array, such as 5, returns an empty Bundle rather than null.
		Bundle params = new Bundle();
		try {
			if (!TextUtils.isEmpty(paramsStr)) {
				// nextValue reads only the first JSON value, so text after it is not examined.
				Object json = new JSONTokener(paramsStr).nextValue();
				if (json instanceof JSONObject) {
					params = parseJsonObject((JSONObject) json);
				} else if (json instanceof JSONArray) {
					params.putParcelableArray("params", parseJsonArray((JSONArray) json));
				}
			}
		} catch (JSONException e) {
			BoostBusLogger.getInstance().error("BoostBus", "params parse error," + paramsStr);
			throw new ParamsParseException(e.getMessage());
		}
		return params;
	}
	
	private static Bundle parseJsonObject (JSONObject data) throws JSONException {
		Bundle result = new Bundle();
		Iterator<String> iterator = data.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			// Values with no matching branch, such as JSONObject.NULL, are dropped without error.
			Object value = data.get(key);
			if (value instanceof JSONObject) {
				result.putBundle(key, parseJsonObject((JSONObject) value));
			} else if (value instanceof JSONArray) {
				result.putParcelableArray(key, parseJsonArray((JSONArray) value));
			} else if (value instanceof Integer) {
				result.putInt(key, (Integer) value);
			} else if (value instanceof String) {
				result.putString(key, (String) value);
			} else if (value instanceof Boolean) {
				result.putBoolean(key, (Boolean) value);
			} else if (value instanceof Double) {
				result.putDouble(key, (Double) value);
			} else if (value instanceof Long) {
				result.putLong(key, (Long) value);
			}
		}
		return result;
	}
	
	private static Bundle[] parseJsonArray (JSONArray array) throws JSONException {
		Bundle[] result = new Bundle[array.length()];
		for (int i = 0; i < array.length(); i++) {
			// getJSONObject throws for elements that are not objects, so an array like [1,2] makes
			// parse throw ParamsParseException rather than skipping them.
			JSONObject json = array.getJSONObject(i);
			result[i] = parseJsonObject(json);
		}
		return result;
	}
}
