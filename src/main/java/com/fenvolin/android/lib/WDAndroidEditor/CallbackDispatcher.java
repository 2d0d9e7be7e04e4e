package com.fenvolin.android.lib.WDAndroidEditor;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class CallbackDispatcher {

    private static final String TAG = CallbackDispatcher.class.getName();

    private final EditorCallback callback;

    /**
     * Takes a WDEditor, so WDEditor must implement EditorCallback for this assignment to compile;
     * the editor itself then receives the events.
     */
    public CallbackDispatcher(WDEditor callback) {
        this.callback = callback;
    }

    public boolean dispatch(String uri) throws UnsupportedEncodingException {
        boolean result = false;

        if (isEditorUri(uri)) {
            String name = getCallbackName(uri);
            Map<String, String> params = parseParams(uri);

            if (name.equals("callback-log-info")) {
                logInfo(params);
                result = true;
            } else if (name.equals("callback-log-error")) {
                logError(params);
                result = true;
            } else if (name.equals("callback-field-created")) {
                onFieldCreated(params);
                result = true;
            } else if (name.equals("callback-dom-loaded")) {
                onDomLoaded();
                result = true;
            } else if (name.equals("callback-focus-in")) {
                onFocusIn(params);
                result = true;
            } else if (name.equals("callback-focus-out")) {
                onFocusOut(params);
                result = true;
            } else if (name.equals("callback-input")) {
                onInput(params);
                result = true;
            } else if (name.equals("callback-selection-changed")) {
                onSelectionChanged(params);
                result = true;
            } else if (name.equals("callback-selection-style-sync")) {
                onSelectionStyleSync(params);
                result = true;
            } else if (name.equals("callback-image-replaced")) {
                onImageReplaced(params);
                result = true;
                //点击图片
            }else if (name.equals("callback-image-tap")) {
                onImageTap(params);
                result = true;
            }else if (name.equals("callback-response-string")) {
                onResponseString(params);
                result = true;
            }

        }

        return result;
    }

    // ---------- Log ------------------------------
    private void logInfo(Map<String, String> params) {
        Log.i(TAG, "WebEditor log info ---> " + params);
    }

    private void logError(Map<String, String> params) {
        Log.e(TAG, "WebEditor log error ---> " + params);
    }

    // ---------- Callbacks ------------------------
    private void onFieldCreated(Map<String, String> params) {
        Log.d(TAG, "WebField created with params: " + params);

        String fieldId = params.get("fieldId");
        callback.onFieldCreated(fieldId);
    }

    private void onDomLoaded() {
        Log.d(TAG, "WebEditor Dom Loaded.");
        callback.onDomLoaded();
    }

    private void onFocusIn(Map<String, String> params) {
        String fieldId = params.get("fieldId");
        callback.onFocusIn(fieldId);
    }

    /**
     * The focus-out event carries no field id, so any parameters are ignored.
     */
    private void onFocusOut(Map<String, String> params) {
        callback.onFocusOut();
    }

    /**
     * yOffset and height arrive as decimal strings; a missing or non-numeric value makes
     * Float.parseFloat throw, and the exception leaves dispatch.
     */
    private void onInput(Map<String, String> params) {
        float yOffset = Float.parseFloat(params.get("yOffset"));
        float height = Float.parseFloat(params.get("height"));
        String fieldId = params.get("fieldId");
        callback.onInput(yOffset, height, fieldId);
    }

    private void onSelectionChanged(Map<String, String> params) {

        float yOffset = Float.parseFloat(params.get("yOffset"));
        float height = Float.parseFloat(params.get("height"));
        callback.onSelectionChanged(yOffset, height);
    }

    /**
     * styles is a comma-separated list, e.g. "bold,italic" becomes {"bold", "italic"}; a map
     * without a styles key makes the split throw.
     */
    private void onSelectionStyleSync(Map<String, String> params) {
        if (params != null && params.size() != 0) {
            String[] styles = params.get("styles").split(",");
            if (styles.length != 0) {
                callback.onSelectionStyleSync(styles);
            }
        }
    }

    private void onImageReplaced(Map<String, String> params) {
        String id = params.get("id");
        callback.onImageReplaced(id);
    }

    /**
     * Only logs the parameters; no EditorCallback method is called for a tap.
     */
    private void onImageTap(Map<String, String> params) {
        Log.i(TAG,"the image tapped result params is"+params);
    }

    private void onResponseString(Map<String, String> params) {
        callback.onResponseString(params);
    }


    // ---------- Util ----------------------------
    private boolean isEditorUri(String uri) {
        boolean result = false;

        URI uriValue;

        try {
            uriValue = new URI(uri);
        } catch (URISyntaxException e) {
            return result;
        }

        String scheme = uriValue.getScheme();
        String host = uriValue.getHost();

        if (scheme.equals("wd-hybrid") && host.equals("editor")) {
            result = true;
        }

        return result;
    }

    /**
     * Uses the last path segment, so /callback-input and /x/callback-input both give
     * callback-input; an unparsable URI gives null.
     */
    private String getCallbackName(String uri) {
        String name = null;
        URI u;

        try {
            u = new URI(uri);
        } catch (URISyntaxException e) {
            return name;
        }

        String path = u.getPath();
        name = path.substring(path.lastIndexOf('/') + 1);

        return name;
    }

    /**
     * Returns an insertion-ordered map, or null when the URI cannot be parsed or its query is
     * missing or empty.
     */
    private Map<String, String> parseParams(String uri) {
        Map<String, String> paramsMap = new LinkedHashMap<String, String>();
        URI u;

        try {
            u = new URI(uri);
        } catch (URISyntaxException e) {
            return null;
        }

        String query = u.getQuery();

        if (query == null || query.isEmpty()) {
            return null;
        }

        // The entities &amp; and &nbsp; contain '&', so they are swapped for tokens before the
        // split and restored after it. Without the swap they would cut a value in two. Example:
        // a=x&amp;y&b=1 splits into a=x{-}y and b=1, giving a -> x&y and b -> 1.
        query = query.replace("&amp;", "{-}");
        query = query.replace("&nbsp;", "{|}");

        String[] pairs = query.split("&");

        try {
            for (String pair : pairs) {
                // Splits at the first '=', so a value may itself contain '='. URLDecoder also
                // turns '+' into a space.
                int idx = pair.indexOf("=");
                String key = URLDecoder.decode(pair.substring(0, idx), "UTF-8");
                key = key.replace("{-}", "&");
                key = key.replace("{|}", "&nbsp;");

                String value = URLDecoder.decode(pair.substring(idx + 1), "UTF-8");
                value = value.replace("{-}", "&");
                value = value.replace("{|}", "&nbsp;");

                // A repeated key keeps its first position but takes the last value.
                paramsMap.put(key, value);
            }

        } catch (UnsupportedEncodingException e) {
            return null;
        }

        return paramsMap;
    }


    /**
     * Events the web editor reports, each fired by dispatch for one callback name: dom-loaded,
     * selection-changed, input, field-created, response-string, selection-style-sync, focus-out,
     * focus-in and image-replaced. Implementations run synchronously on the thread that calls
     * dispatch.
     */
    public interface EditorCallback {

        void onDomLoaded();

        void onSelectionChanged(float yOffset, float height);

        void onInput(float yOffset, float height, String fieldId);

        void onFieldCreated(String fieldId);

        void onResponseString(Map<String, String> params);

        void onSelectionStyleSync(String[] styles);

        void onFocusOut();

        void onFocusIn(String fieldId);

        void onImageReplaced(String id);
    }
}
