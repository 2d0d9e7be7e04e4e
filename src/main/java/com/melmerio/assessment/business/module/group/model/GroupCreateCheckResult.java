/*
 * Holds a group-creation check result, a boolean status and the point_per_group int, both mapped
 * by ApiGsonParser through @Expose.
 */
package com.melmerio.assessment.business.module.group.model;

import com.melmerio.assessment.base.network.contract.HttpResponseParser;
import com.melmerio.assessment.base.network.parser.ApiGsonParser;
import com.google.gson.annotations.Expose;

@HttpResponseParser(parser = ApiGsonParser.class)
public class GroupCreateCheckResult {
    @Expose
    public boolean check_status;
    @Expose
    public int point_per_group;
}
