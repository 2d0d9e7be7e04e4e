/*
 * Describes a user's comment on a product together with the product's display data: image, name,
 * link, purpose and category. Tags reuse CommentModel.Tag.
 */
package com.melmerio.assessment.business.module.search.mark.model;

import com.melmerio.assessment.base.model.IProguardModel;
import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;

import java.util.List;

/**
 * Parsed by ApiGsonParser. is_had, hearts_num and type are primitives, so they read false or 0
 * when missing from the JSON.
 */
@HttpResponseParser(parser = ApiGsonParser.class)
public class CommentFromWeb implements IProguardModel {


    /**
     * 评论id
     */
    public String comment_id;
    /**
     * 评论内容
     */
    public String content;
    /**
     * 产品id
     */
    public String itemId;
    /**
     * 产品展示图url
     */
    public String itemImg;
    /**
     * 产品名字
     */
    public String itemName;
    /**
     * 产品链接
     */
    public String link;
    /**
     * 商品目的
     */
    public String purpose;
    /**
     * 商品分类
     */
    public String categoryId;
    /**
     * 是否有评论
     */
    public boolean is_had;
    /**
     * 心数
     */
    public int hearts_num;
    /**
     * 心数描述
     */
    public String hearts_desc;
    /**
     * 评论标签
     */
    public List<CommentModel.Tag> tags;
    /**
     * 评论状态
     */
    public int type;
    /**
     * 评论更新时间
     */
    public String update_time;
}
