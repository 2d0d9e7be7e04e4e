/*
 * Holds the app-wide AppConfig2 that other services read, such as the picker's default limit.
 */
package com.melmerio.assessment.service.config;

import com.melmerio.assessment.config.AppConfig2;

public interface AppConfigService {

    AppConfig2 getConfig();

    void setConfig(AppConfig2 config);

}
