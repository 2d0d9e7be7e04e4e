/*
 * Keeps one AppConfig2 in memory for the process; register() creates the single instance and
 * publishes it through ServiceHolder.setMediaService, and getConfig returns null until setConfig
 * has been called.
 */
package com.melmerio.assessment.service.config;

import com.melmerio.assessment.config.AppConfig2;
import com.melmerio.assessment.service.ServiceLocator;

public class AppConfigServiceImpl implements AppConfigService {

    private AppConfigServiceImpl() {
    }

    public static void register() {
        if (instance == null) {
            synchronized (lock) {
                instance = new AppConfigServiceImpl();
            }
        }
        ServiceLocator.ServiceHolder.setMediaService(instance);
    }

    private static AppConfigServiceImpl instance;
    private final static Object         lock     = new Object();

    /**
     * A plain field with no synchronization; PickerBuilder treats a null value as having no
     * config.
     */
    private AppConfig2 config;

    @Override
    public AppConfig2 getConfig() {
        return config;
    }

    @Override
    public void setConfig(AppConfig2 config) {
        this.config = config;
    }
}
