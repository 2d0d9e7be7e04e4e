/*
 * Contract for one push channel: open and close its connection, add and remove tags, and report
 * its registered tags, its PushType and how its messages arrive.
 */
package com.fenvolin.lib.push;

import android.content.Context;

import com.qualator.framework.annotation.Export;

import java.util.List;

@Export
public interface IPushChannel {

    enum NotifyType {
        TYPE_PAYLOAD,
        TYPE_NOTIFICATION
    }

    void open(Context context);

    void close(Context context);

    void setTags(Context context, List<String> tags);

    void deleteTags(Context context, List<String> tags);

    List<String> getRegisterTags(Context context);

    PushConstants.PushType getPushType();

    NotifyType getNotifyType();
}
