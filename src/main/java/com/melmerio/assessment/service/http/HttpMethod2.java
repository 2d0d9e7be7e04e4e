/*
 * Lists the two request verbs; HttpServiceImpl only ever passes POST.
 */
package com.melmerio.assessment.service.http;

public enum HttpMethod2 {
    GET, POST
}
