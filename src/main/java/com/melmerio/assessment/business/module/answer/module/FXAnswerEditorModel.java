/*
 * Receives the answer detail response that FXAnswerEditorActivity requests in edit mode, with the
 * same fields as the detail model: question data, counts, status, creating user, creation time and
 * the answer body. The editor reads only content, which it turns into editor items.
 */
package com.melmerio.assessment.business.module.answer.module;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

import java.util.List;

@HttpResponseParser(parser = ApiGsonParser.class)
public class FXAnswerEditorModel implements IProguardModel {
    @Expose
    public int question_id;
    @Expose
    public String question_title;
    @Expose
    public String question_summary;
    @Expose
    public String question_detail;
    @Expose
    public int focus_status;
    @Expose
    public String imag_url;
    @Expose
    public int agree_num;
    @Expose
    public int oppose_num;
    @Expose
    public UserModel create_user;
    @Expose
    public String create_time;
    /**
     * List order becomes the order of items in the editor; a null or empty list leaves the editor
     * without items and shows the error toast.
     */
    @Expose
    public List<FXAnswerContentModel> content;
    @Expose
    public int status;

    /**
     * Nested record for create_user with the user id, member id, nickname and image url.
     */
    public static class UserModel implements IProguardModel {
        @Expose
        public String user_id;
        @Expose
        public int member_id;
        @Expose
        public String nick_name;
        @Expose
        public String image_url;
    }
}
