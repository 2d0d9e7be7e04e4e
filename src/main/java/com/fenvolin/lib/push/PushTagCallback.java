/*
 * Answers a tag request with either the tag list or an error message.
 */
package com.fenvolin.lib.push;

import com.qualator.framework.annotation.Export;

import java.util.List;

@Export
public interface PushTagCallback {

    void onObtainSuccess(List<String> tagList);

    void onObtainFailure(String errorMessage);
}
