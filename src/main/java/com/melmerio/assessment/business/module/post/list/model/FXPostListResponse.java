/*
 * Gson response body for one page of posts: index and article_list are filled from JSON keys of
 * the same names, and the annotation routes parsing through ApiGsonParser.
 */
package com.melmerio.assessment.business.module.post.list.model;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

import java.util.List;

@HttpResponseParser(parser = ApiGsonParser.class)
public class FXPostListResponse implements IProguardModel {
  @Expose
  public String index;
  @Expose
  public List<FXPostModel> article_list;
}
