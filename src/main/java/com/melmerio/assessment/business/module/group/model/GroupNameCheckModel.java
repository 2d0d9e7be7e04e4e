/*
 * One flag telling whether a group name duplicates an existing one.
 */
package com.melmerio.assessment.business.module.group.model;

public class GroupNameCheckModel {

    public boolean duplicate_status;

}
