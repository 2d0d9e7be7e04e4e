/*
 * Adds a query parameter to http or https URLs and drops any earlier occurrences of the same key.
 * Other URLs, or an empty key or value, come back unchanged. Existing pairs keep their encoded
 * form, and the new pair is encoded and appended last.
 */
package com.melmerio.assessment.util;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

public class UrlUtil {

    public static String appendQueryFromPair(String url, String pairQueryString) {
        if (URLUtil.isNetworkUrl(url) && !TextUtils.isEmpty(pairQueryString)) {
            // Only input that splits into exactly two parts is used: "a=b" works, while "a", "a="
            // and "a=b=c" leave the url unchanged.
            String[] pair = pairQueryString.split("=");
            if (pair.length == 2) {
                url = appendOrReplaceQuery(url, pair[0], pair[1]);
            }
        }
        return url;
    }

    public static String appendOrReplaceQuery(String url, String key, String value) {
        if (URLUtil.isNetworkUrl(url) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            Uri uri = Uri.parse(url);
            String queryStr = uri.getEncodedQuery();
            Uri.Builder builder = uri.buildUpon();
            // Without an existing query, the pair is simply appended.
            if (TextUtils.isEmpty(queryStr)) {
                url = builder.appendQueryParameter(key, value).build().toString();
            } else {
                builder.clearQuery();
                StringBuilder kept = new StringBuilder();
                // A bare key with no '=' is kept as key=, and pairs whose decoded key equals key
                // are dropped. Example: ?a=1&b=2&a=3 with key a and value 9 becomes ?b=2&a=9.
                String[] kvPairs = queryStr.split("&");
                for (String pair : kvPairs) {
                    if (!TextUtils.isEmpty(pair)) {
                        int index = pair.indexOf("=");
                        if (index < 0) {
                            kept.append(kept.length() > 0 ? "&" : "").append(pair).append("=");
                        } else {
                            String _key, _value;
                            _key = pair.substring(0, index);
                            // A pair ending in '=' keeps an empty value.
                            _value = index == pair.length() - 1 ? "" : pair.substring(index + 1);
                            if (!key.equals(Uri.decode(_key))) {
                                kept.append(kept.length() > 0 ? "&" : "").append(_key).append("=").append(_value);
                            }
                        }
                    }
                }
                // encodedQuery puts the kept pairs back unchanged; appendQueryParameter then
                // encodes the new key and value and adds them at the end.
                builder.encodedQuery(kept.toString());
                builder.appendQueryParameter(key, value);
                url = builder.toString();
            }
        }
        return url;
    }
}
