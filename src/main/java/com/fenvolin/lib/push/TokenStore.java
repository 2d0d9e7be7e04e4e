/*
 * Keeps one token per push channel in PushPreferences under "key_token_" plus the channel's name,
 * and rebuilds the full list of tokens on demand.
 */
package com.fenvolin.lib.push;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class TokenStore {

    private static final String KEY_TOKEN = "key_token_";

    static String getToken(Context context, PushConstants.PushType pushType) {
        return PushPreferences.getString(context, KEY_TOKEN + pushType.getPushName());
    }

    static void saveToken(Context context, PushConstants.PushType pushType, String token) {
        // Saving null or "" makes getTokens leave this channel out.
        PushPreferences.putString(context, KEY_TOKEN + pushType.getPushName(), token);
    }

    /**
     * The stored tokens in PushType order, so two reads of the same tokens compare equal.
     */
    static List<TokenInfo> getTokens(Context context) {
        List<TokenInfo> tokens = new ArrayList<TokenInfo>();
        for (PushConstants.PushType pushType : PushConstants.PushType.values()) {
            String token = getToken(context, pushType);
            // Channels with a missing or empty token are skipped, so the result can be empty but
            // is never null.
            if (!TextUtils.isEmpty(token)) {
                tokens.add(new TokenInfo(pushType, token));
            }
        }
        return tokens;
    }
}
