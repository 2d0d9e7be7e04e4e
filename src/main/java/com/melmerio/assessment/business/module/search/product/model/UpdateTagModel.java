/*
 * Holds a tag id and tag type pair read from or written to JSON.
 */
package com.melmerio.assessment.business.module.search.product.model;

import com.google.gson.annotations.Expose;

public class UpdateTagModel {

    @Expose
    public int tag_id;

    @Expose
    public int tag_type;
}
