/*
 * Keeps, for each message type, the ids of the notifications PushHelper2 has shown, so that all
 * notifications of one type can later be cancelled together. Only the types like, comment and
 * system are tracked; any other type is ignored when adding and when clearing.
 */
package com.melmerio.assessment.push;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

class NotificationIdStore {
    private static final Set<Integer> likeNotificationIds = new HashSet<>();
    private static final Set<Integer> commentNotificationIds = new HashSet<>();
    private static final Set<Integer> systemNotificationIds = new HashSet<>();

    static void addNotificationId(int id, String msgType) {
        if (!TextUtils.isEmpty(msgType)) {
            switch (msgType) {
                case "like":
                    likeNotificationIds.add(id);
                    break;
                case "comment":
                    commentNotificationIds.add(id);
                    break;
                case "system":
                    systemNotificationIds.add(id);
                    break;
            }
        }
    }

    static void clearNotificationIds(String type) {
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "like":
                    likeNotificationIds.clear();
                    break;
                case "comment":
                    commentNotificationIds.clear();
                    break;
                case "system":
                    systemNotificationIds.clear();
                    break;
            }
        }
    }

    /**
     * Returns the stored set itself rather than a copy, and null for an untracked type; type must
     * be non-null because switching on a null String throws, which cancelNotifications guards
     * against with its empty check.
     */
    static Set<Integer> getNotificationIds(String type) {
        switch (type) {
            case "like":
                return likeNotificationIds;
            case "comment":
                return commentNotificationIds;
            case "system":
                return systemNotificationIds;

            default:
                return null;
        }
    }
}
