/*
 * Declares one method through which an object supplies a text string.
 */
package com.melmerio.assessment.business.module.search.view;

public interface TextProvider {
    public String getText();
}
