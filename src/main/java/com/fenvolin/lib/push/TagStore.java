/*
 * Stores push tags as JSON array strings through PushPreferences, with one shared list and, for
 * each channel, a list whose key ends in that channel's name. Every call reads or rewrites the
 * whole list and nothing is cached, so each read returns a new mutable list that callers may
 * change without affecting what is stored.
 */
package com.fenvolin.lib.push;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags are stored as JSON arrays: the tags last set, and per channel the tags it failed to
 * delete.
 */
class TagStore {

    private static final String KEY_TAGS = "key_tags";
    /**
     * Prefix only; the key is this text followed by PushType.getPushName() of the channel.
     */
    private static final String KEY_FAIL_TAGS = "key_fail_tags_";

    /**
     * The tags the channel reports as registered, or the stored tags when it reports none.
     */
    static List<String> getChannelTags(Context context, IPushChannel pushChannel) {
        List<String> tags = pushChannel.getRegisterTags(context);
        // A null or empty list from the channel both fall back to the stored list, so this never
        // returns null as long as the channel's list is non-null or the fallback is used.
        return tags == null || tags.size() == 0 ? getTags(context) : tags;
    }

    static void saveTags(Context context, List<String> tags) {
        putList(context, KEY_TAGS, tags);
    }

    static List<String> getTags(Context context) {
        return getList(context, KEY_TAGS);
    }

    static void putFailTag(Context context, PushConstants.PushType pushType, String tag) {
        List<String> tags = getFailTags(context, pushType);
        // Skips tags that are already present, so the stored list stays free of duplicates in
        // insertion order; the file is written only when a tag was added.
        if (!tags.contains(tag)) {
            tags.add(tag);
            putList(context, KEY_FAIL_TAGS + pushType.getPushName(), tags);
        }
    }

    static void removeFailTag(Context context, PushConstants.PushType pushType, String tag) {
        List<String> tags = getFailTags(context, pushType);
        // remove drops only the first match, which is enough because putFailTag keeps entries
        // unique; the file is written only if something was removed.
        if (tags.remove(tag)) {
            putList(context, KEY_FAIL_TAGS + pushType.getPushName(), tags);
        }
    }

    static List<String> getFailTags(Context context, PushConstants.PushType pushType) {
        return getList(context, KEY_FAIL_TAGS + pushType.getPushName());
    }

    private static void putList(Context context, String key, List<String> list) {
        // A list of a and b is stored as the text ["a","b"].
        PushPreferences.putString(context, key, new JSONArray(list).toString());
    }

    private static List<String> getList(Context context, String key) {
        List<String> list = new ArrayList<String>();
        String value = PushPreferences.getString(context, key);
        // A missing or empty value gives an empty list, never null.
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONArray array = new JSONArray(value);
                for (int i = 0; i < array.length(); i++) {
                    // getString turns entries that are not strings into text.
                    list.add(array.getString(i));
                }
            } catch (JSONException e) {
            }
        }
        // If the stored text is not a valid JSON array, the exception is swallowed and an empty
        // list comes back.
        return list;
    }
}
