/*
 * Builds the follow-up request for an HTTP redirect from the response's Location header, carries
 * over any cookie the response set, and caps redirects at five.
 */
package com.fenvolin.lib.analysis.response;

import android.text.TextUtils;

import com.fenvolin.lib.analysis.codec.BaseRequest;
import com.fenvolin.lib.analysis.codec.Request2;

import org.apache.http.HttpResponse;

public class RedirectResponseHandler implements RedirectHandler {

	private static final int MAX_REDIRECTS = 5;


	@Override
	public Request2 getRedirectRequest(HttpResponse response) {
		BaseRequest redirectRequest = null;
		// Returns null when Location is missing or empty, which means no redirect.
		if(response.containsHeader("Location")){
            String strLocation = response.getFirstHeader("Location").getValue();
            if(!TextUtils.isEmpty(strLocation)){
                redirectRequest = new BaseRequest(null, strLocation);
                // Only the first Set-Cookie header's value is copied into the new Cookie header.
                if(response.containsHeader("Set-Cookie")){
                	redirectRequest.addHeader("Cookie", response.getFirstHeader("Set-Cookie").getValue());//重定向时带上主请求的cookie
                }
            }
		}
        return redirectRequest;
	}

	@Override
	public int getMaxRedirects() {
		return MAX_REDIRECTS;
	}
}
