package com.melmerio.assessment.business.module.search.result;

/**
 * Lets a pager fragment report its tab type and match a requested type.
 */
public interface TypedFragment {
    public String getType();
    public boolean isType(String type);
}
