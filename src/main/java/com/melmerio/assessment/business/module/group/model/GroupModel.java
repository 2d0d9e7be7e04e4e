/*
 * Pairs a header tag with the GroupInfo rows rendered beneath it.
 */
package com.melmerio.assessment.business.module.group.model;

import com.melmerio.assessment.business.module.cover.model.GroupListModel;

import java.util.List;

/**
 * 小组数据
 */
public class GroupModel {
    public String group_tag;
    public List<GroupListModel.Response.GroupInfo> childs;
}
