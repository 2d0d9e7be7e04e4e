/*
 * Holds the share payload read by all the share managers. parserShareInfo fills only fields marked
 * @Expose, so image, bigImageMode, onlyTextMode and ifr have to be set in code rather than from
 * JSON.
 */
package com.melmerio.assessment.lib.share;

import android.graphics.Bitmap;

import com.melmerio.assessment.base.model.IProguardModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.json.JSONObject;

public class ShareInfo implements IProguardModel, Serializable {


    /**
     * 分享标题
     */
    @Expose
    public String title;
    /**
     * 分享内容
     */
    @Expose
    public String content;
    /**
     * 分享图片
     */
    @Expose
    public String img_url;
    /**
     * 点击之后的落地页
     */
    @Expose
    public String share_url;
    /**
     * 自定义分享图片
     */
    @Expose
    public String default_img_url;

    /**
     * Mini-program target, filled from JSON like the other exposed fields.
     */
    @Expose
    public MiniProgram mini_program;

    @Expose
    public boolean cancel = false;

    /**
     * A ready bitmap; when set, the Weibo share uses it and skips downloading img_url.
     */
    public Bitmap image;

    public boolean bigImageMode;

    public boolean onlyTextMode;
    /**
     * When non-empty, added to or replaced in the shared link as the ifr query parameter.
     */
    public String ifr;

    public ShareInfo() {}


    /**
     * Copies only the five text fields; mini_program, cancel, image, the mode flags and ifr keep
     * their defaults.
     */
    public ShareInfo(ShareInfo shareInfo) {
        this.title = shareInfo.title;
        this.content = shareInfo.content;
        this.img_url = shareInfo.img_url;
        this.share_url = shareInfo.share_url;
        this.default_img_url = shareInfo.default_img_url;
    }

    /**
     * Turns the JSONObject back into text and lets Gson read it; a new Gson instance is built on
     * each call.
     */
    public static ShareInfo parserShareInfo(JSONObject json) {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        return gson.fromJson(json.toString(), ShareInfo.class);
    }

    @Override
    public String toString() {
        // Lists only the five text fields.
        return "ShareInfo{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", img_url='" + img_url + '\'' +
                ", share_url='" + share_url + '\'' +
                ", default_img_url='" + default_img_url + '\'' +
                '}';
    }

    /**
     * 小程序端的实体
     */
    public static class MiniProgram implements IProguardModel {

        /**
         * 小程序原始id
         */
        @Expose
        public String mini_program_id;
        /**
         * 跳转页面路径
         */
        @Expose
        public String mini_program_path;

    }
}
