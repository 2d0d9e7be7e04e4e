/*
 * One block of an answer's body as parsed from the server response: type 1 is text carried in
 * text, type 2 is an image given by url with its width and height. convertToPublishItems in the
 * editor reads these fields.
 */
package com.melmerio.assessment.business.module.answer.module;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

@HttpResponseParser(parser = ApiGsonParser.class)
public class FXAnswerContentModel implements IProguardModel {
    @Expose
    public int type;// 1文字, 2图片
    @Expose
    public String text;
    @Expose
    public String url;
    @Expose
    public float image_width;
    @Expose
    public float image_height;
}
