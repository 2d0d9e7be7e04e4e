/*
 * Receives callbacks from the Meizu push SDK and forwards them to PushHelper tagged with the MZ
 * push type: raw messages, registration push ids, and notification arrived, clicked and deleted
 * events. It also reconciles the tags the server reports against the static tag list held by
 * MeizuPushChannel. When a tag-status callback carries code "200", server tags missing from that
 * list are unsubscribed first. Only when there are none to remove are the list's missing tags
 * subscribed. Both tag calls read appId, appKey and the tag list from MeizuPushChannel statics,
 * which are filled by its open and setTags methods.
 */
package com.fenvolin.lib.push.meizu;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.push.PushConstants;
import com.fenvolin.lib.push.PushHelper;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.util.ArrayList;
import java.util.List;

public class MZPushMsgReceiver extends MzPushMessageReceiver {

    private static final Logger2 logger = LoggerFactory.getLoggerForName("mzpush");

    @Override
    public void onMessage(Context context, String s) {
        // The false flag marks this as a raw message; the click path passes true for the same kind
        // of data.
        PushHelper.onReceivePushData(context, PushConstants.PushType.MZ, s, false);
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {

    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // An empty push id is dropped, so PushHelper only receives non-empty tokens from this
        // callback.
        String pushId = registerStatus.getPushId();
        if(!TextUtils.isEmpty(pushId)){
            PushHelper.onReceivePushToken(context, PushConstants.PushType.MZ, pushId);
        }
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

        // getTagNames never returns null, so the log line and the diff below always get a list,
        // possibly empty.
        List<String> tagList = getTagNames(subTagsStatus);
        logger.debug("[MZ]onSubTagsStatus-" + subTagsStatus.getMessage() + "-"
            + tagList.toString());

        String code = subTagsStatus.getCode();
        // Reconciliation runs only on code "200"; any other or missing code is just logged as a
        // failure.
        if (!TextUtils.isEmpty(code) && "200".equals(code)) {
            // Example: server tags [a, b] and local list [b, c] give [a], so a is unsubscribed and
            // c waits for a later callback. With server tags [b], the exclusion is empty and
            // newTags gives [c], which is subscribed.
            List<String> unsubscribeTags = excludeTags(tagList, MeizuPushChannel.tags);
            if (unsubscribeTags != null && unsubscribeTags.size() > 0) {
                 unsubscribeTags(context, unsubscribeTags);
            } else {
                subscribeTags(context, newTags(tagList, MeizuPushChannel.tags));
            }
        } else {
            logger.error("Tag registration failed-" + subTagsStatus.getMessage());
        }
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }

    @Override
    public void onNotificationArrived(Context context, String title, String content, String extra) {
        logger.debug("[MZ]receive push message, title:" + title + ",content:" + content);
        PushHelper.onPushMessageShown(context, PushConstants.PushType.MZ, extra);
    }

    @Override
    public void onNotificationClicked(Context context, String title, String content, String extra) {
        logger.debug("[MZ]click push message, title:" + title + ",content:" + content);
        PushHelper.onPushMessageClicked(context, PushConstants.PushType.MZ, extra);
        // After the click is reported, the notification's extra is delivered as push data with the
        // click flag set to true.
        PushHelper.onReceivePushData(context, PushConstants.PushType.MZ, extra, true);
    }

    @Override
    public void onNotificationDeleted(Context context, String title, String content, String extra) {
        logger.debug("[MZ]delete push message, title:" + title + ",content:" + content);
        PushHelper.onPushMessageDeleted(context, PushConstants.PushType.MZ, extra);
    }

    @Override
    @Deprecated
    public void onRegister(Context context, String s) {
    }

    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean b) {

    }


    /**
     * Joins the non-empty tags with commas, so [x, y] becomes "x,y". The SDK call then receives
     * one string.
     */
    private void subscribeTags(Context context, List<String> tags) {
        if (tags != null && tags.size() != 0) {
            StringBuffer tag_sb = new StringBuffer();
            for (int i = 0; i < tags.size(); i++) {
                String tag = tags.get(i);
                if (!TextUtils.isEmpty(tag)) {
                    tag_sb.append(tag);
                    if (i < (tags.size() - 1)) {
                        tag_sb.append(",");
                    }
                }
            }

            String tag_param = tag_sb.toString();
            // A joined string of 20 or more characters falls back to a single tag. The loop
            // overwrites tag_param with each non-empty tag shorter than 20 characters, so the last
            // one wins. Example: [abcdefghij, klmnopqrstu] joins to 22 characters and ends as
            // "klmnopqrstu".
            if (tag_param.length() >= 20) {
                for (String tag : tags) {
                    if (TextUtils.isEmpty(tag) || tag.length() >= 20) {
                        continue;
                    }
                    tag_param = tag;
                }
            }
            logger.debug("register tag[" + tag_param + "]");
            // If no tag qualified, tag_param is still the long joined string and nothing is
            // subscribed.
            if (tag_param.length() < 20) {
                PushManager.subScribeTags(context, MeizuPushChannel.appId, MeizuPushChannel.appKey,
                        PushManager.getPushId(context), tag_param);
            }
        }
    }

    /**
     * Uses the same comma join as subscribeTags, but no length limit is applied before
     * unsubscribing.
     */
    private void unsubscribeTags(Context context, List<String> tags) {
        if (tags != null && tags.size() != 0) {
            StringBuffer tag_sb = new StringBuffer();
            for (int i = 0; i < tags.size(); i++) {
                String tag = tags.get(i);
                if (!TextUtils.isEmpty(tag)) {
                    tag_sb.append(tag);
                    if (i < (tags.size() - 1)) {
                        tag_sb.append(",");
                    }
                }
            }

            String tag_param = tag_sb.toString();
            PushManager.unSubScribeTags(context, MeizuPushChannel.appId, MeizuPushChannel.appKey,
                    PushManager.getPushId(context), tag_param);
        }
    }

    /**
     * Returns a copy of old_tags with every element equal to one in new_tags removed, or null if
     * either list is null. The inputs are not modified.
     */
    private List<String> excludeTags(List<String> old_tags, List<String> new_tags){
        List<String> exclude_list = null;
        if(old_tags != null && new_tags != null){
            List<String> yes = new ArrayList<>(old_tags);
            List<String> no = new ArrayList<>(new_tags);
            yes.removeAll(no);
            exclude_list = yes;
        }
        return exclude_list;
    }

    /**
     * Works in the reverse direction: it returns the entries of new_tags that are absent from
     * old_tags, and keeps duplicates of those entries.
     */
    private List<String> newTags(List<String> old_tags, List<String> new_tags){
        List<String> new_item = null;
        if(old_tags != null && new_tags != null){
            List<String> yes = new ArrayList<>(old_tags);
            List<String> no = new ArrayList<>(new_tags);
            no.removeAll(yes);
            new_item = no;
        }
        return new_item;
    }

    /**
     * Collects only the tag names; a null or empty tag list from the SDK yields an empty list.
     */
    private List<String> getTagNames(SubTagsStatus subTagsStatus){
        List<String> tag_names = new ArrayList<>();
        List<SubTagsStatus.Tag> tagList = subTagsStatus.getTagList();
        if (tagList != null && tagList.size() > 0) {
            for (SubTagsStatus.Tag tag : tagList) {
                tag_names.add(tag.getTagName());
            }
        }
        return tag_names;
    }
}
