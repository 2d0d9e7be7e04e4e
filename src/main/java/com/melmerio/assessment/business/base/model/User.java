/*
 * Gson-mapped user record embedded in Comment and in LikeModel's reply; being Serializable keeps
 * Comment serializable too.
 */
package com.melmerio.assessment.business.base.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 昵称，头像，member_id , user_id
 */

public class User implements Serializable {
    @Expose
    public String user_id;
    @Expose
    public String image_url;
    @Expose
    public String member_id;
    @Expose
    public String nick_name;
}
