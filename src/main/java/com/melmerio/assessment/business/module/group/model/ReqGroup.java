/*
 * Group fields plus tag changes: tags to add are names, tags to delete are integer ids.
 */
package com.melmerio.assessment.business.module.group.model;

import java.util.List;

public class ReqGroup {
    public String id;
    public String name;
    public String image_url;
    public String desc;
    public List<String> add_tags;
    public List<Integer> delete_tags;
}
