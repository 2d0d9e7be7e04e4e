package com.fenvolin.lib.hwpush;

import android.content.Context;

/**
 * Remembers whether Huawei has handed out a token, so HWPushChannel asks for one only until then.
 */
class HWPushConfig {

    private static final String KEY_TOKEN_RECEIVED = "key_token_received";

    static boolean needRequestToken(Context context) {
        return !context.getSharedPreferences("hwpush", Context.MODE_PRIVATE).getBoolean(KEY_TOKEN_RECEIVED, false);
    }

    static void onTokenReceived(Context context) {
        context.getSharedPreferences("hwpush", Context.MODE_PRIVATE).edit().putBoolean(KEY_TOKEN_RECEIVED, true).apply();
    }
}
