package com.melmerio.assessment.config;

import android.net.Uri;

import com.melmerio.assessment.RequestConstants;

/**
 * Hosts that @HttpRequest models are sent to.
 */
public enum URLConfig {
    BUSINESS;

    /**
     * The API host of the current environment, as RequestConstants gives it.
     */
    public Uri toUri() {
        return Uri.parse(RequestConstants.getBaseUrl());
    }
}
