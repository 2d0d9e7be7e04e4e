/*
 * Push message parsed from JSON by PushHelper2; it reads PushId, title, description and push_data,
 * and toString shows only the first three.
 */
package com.melmerio.assessment.push.model;

public class FXPushBean {
    public String date;
    public String PushId;
    public String title;
    public String description;
    /** 自定义内容 */
    public String push_data;
    /** 是否震动 */
    public String viberate;
    /** 是否有声音 */
    public String sound;

    public String appId;

    @Override
    public String toString() {
        return "[pushId: " + PushId + ", title: " + title + ", description: " + description + "]";
    }

}
