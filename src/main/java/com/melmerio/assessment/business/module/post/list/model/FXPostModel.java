/*
 * Gson model of one post in a list response; field names are the JSON keys, so renaming a field
 * breaks parsing, and int fields stay zero when their key is absent.
 */
package com.melmerio.assessment.business.module.post.list.model;

import com.melmerio.assessment.base.model.IProguardModel;
import com.google.gson.annotations.Expose;

public class FXPostModel implements IProguardModel {
  @Expose
  public String article_abstract;
  @Expose
  public int type;
  @Expose
  public int like_num;
  @Expose
  public int id;
  @Expose
  public int comment_num;
  @Expose
  public int category_id;
  @Expose
  public int status;
  @Expose
  public String title;
  @Expose
  public String image_url;
  @Expose
  public String author;
  @Expose
  public String head_img;
  @Expose
  public String detail_url;
}
