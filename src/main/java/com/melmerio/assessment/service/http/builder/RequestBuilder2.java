/*
 * Turns an HttpRequest annotation into a full URL; HttpServiceImpl creates implementations
 * reflectively per request.
 */
package com.melmerio.assessment.service.http.builder;

import com.melmerio.assessment.service.http.annotation.HttpRequest;

public interface RequestBuilder2 {

    String buildUrl(HttpRequest requestModel);

}
