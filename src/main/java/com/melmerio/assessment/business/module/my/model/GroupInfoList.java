/*
 * Wraps a list of MineModel.MineResponse.GroupInfo, not the same-named class in the top-level
 * MineResponse.
 */
package com.melmerio.assessment.business.module.my.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class GroupInfoList {
    @Expose
    public List<MineModel.MineResponse.GroupInfo> list;
}
