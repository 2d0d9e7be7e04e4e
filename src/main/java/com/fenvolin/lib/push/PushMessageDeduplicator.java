package com.fenvolin.lib.push;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Remembers the "PushId" of the last MAX_SIZE messages, kept in PushPreferences so that a message
 * sent again through another channel or after a restart is seen as a repeat. Messages without a
 * PushId are never repeats.
 */
class PushMessageDeduplicator {

    private static final String KEY_MESSAGE_IDS = "key_message_ids";
    private static final int MAX_SIZE = 50;

    private static PushMessageDeduplicator sInstance;

    private final List<String> mMessageIds = new ArrayList<String>();

    private PushMessageDeduplicator(Context context) {
        String ids = PushPreferences.getString(context, KEY_MESSAGE_IDS);
        if (!TextUtils.isEmpty(ids)) {
            mMessageIds.addAll(Arrays.asList(ids.split(",")));
        }
    }

    static synchronized PushMessageDeduplicator getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushMessageDeduplicator(context);
        }
        return sInstance;
    }

    synchronized boolean isRepeatMessage(Context context, JSONObject message) {
        String id = message.optString("PushId");
        return !TextUtils.isEmpty(id) && mMessageIds.contains(id);
    }

    synchronized void recordMessage(Context context, JSONObject message) {
        String id = message.optString("PushId");
        if (TextUtils.isEmpty(id) || mMessageIds.contains(id)) {
            return;
        }
        mMessageIds.add(id);
        if (mMessageIds.size() > MAX_SIZE) {
            mMessageIds.remove(0);
        }
        PushPreferences.putString(context, KEY_MESSAGE_IDS, TextUtils.join(",", mMessageIds));
    }
}
