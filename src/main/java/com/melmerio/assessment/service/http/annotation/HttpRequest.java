/*
 * Marks a request class for HttpServiceImpl's object-based path; it is read by reflection at
 * runtime, hence RUNTIME retention and a TYPE target, and only path has no default.
 */
package com.melmerio.assessment.service.http.annotation;

import com.melmerio.assessment.config.URLConfig;
import com.melmerio.assessment.service.http.builder.DefaultRequestBuilder;
import com.melmerio.assessment.service.http.builder.RequestBuilder2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpRequest {

    URLConfig urlConfig() default URLConfig.BUSINESS;

    String path();

    Class<? extends RequestBuilder2> builder() default DefaultRequestBuilder.class;

    boolean encrypted() default true;

    // Sent through ApiRequest.setVersion; separate from the API version that DefaultRequestBuilder
    // puts into the URL path.
    String version() default "3.0.1";
}
