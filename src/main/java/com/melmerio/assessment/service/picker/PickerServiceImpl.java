/*
 * Reads picked image paths from a result Intent and builds the option Bundle for launching the
 * picker. A new PickerBuilder starts in image mode with the camera on and a max count taken from
 * AppConfigService's config, and build() writes the three options under the keys mode, max and
 * camera. register() publishes the single instance through ServiceHolder.setUserService.
 */
package com.melmerio.assessment.service.picker;

import android.content.Intent;
import android.os.Bundle;

import com.melmerio.assessment.config.AppConfig2;
import com.melmerio.assessment.service.ServiceLocator;

import java.util.List;

public class PickerServiceImpl implements PickerService {

    private PickerServiceImpl() {
    }

    public static void register() {
        if (instance == null) {
            synchronized (lock) {
                instance = new PickerServiceImpl();
            }
        }
        ServiceLocator.ServiceHolder.setUserService(instance);
    }

    private static PickerServiceImpl instance;
    private final static Object      lock     = new Object();

    /**
     * Public, static and mutable: the fallback limit read when a builder is created, so changing
     * it affects only builders made afterwards.
     */
    public static int maxCount = 30;

    @Override
    public List<String> getImagePaths(Intent data) {
        // A null Intent or a missing imgs extra gives null.
        if (data != null && data.hasExtra("imgs")) {
            return data.getStringArrayListExtra("imgs");
        }
        return null;
    }

    @Override
    public PickerBuilder newBuilder() {
        return new PickerBuilder();
    }


    public static class PickerBuilder {

        private boolean imageMode = true;
        /**
         * This initializer runs first, but the constructor overwrites it with defaultMaxCount().
         */
        int             maxCount = PickerServiceImpl.maxCount;
        private boolean cameraEnabled;

        /**
         * Private, so builders come only from newBuilder().
         */
        private PickerBuilder() {
            maxCount = defaultMaxCount();
            cameraEnabled = true;
        }


        public PickerBuilder setImageMode(boolean imageMode) {
            this.imageMode = imageMode;
            return this;

        }

        public PickerBuilder setCameraEnabled(boolean cameraEnabled) {
            this.cameraEnabled = cameraEnabled;
            return this;
        }

        public PickerBuilder setShowCamera(boolean cameraEnabled) {
            return setCameraEnabled(cameraEnabled);
        }

        /**
         * The multi-select aliases set imageMode, which build() writes as mode 1 when true and 0
         * when false.
         */
        public PickerBuilder setMultiSelect(boolean multiSelect) {
            return setImageMode(multiSelect);
        }

        public PickerBuilder setMultiple(boolean multiple) {
            return setImageMode(multiple);
        }

        public PickerBuilder multiSelect(boolean multiSelect) {
            return setImageMode(multiSelect);
        }

        public PickerBuilder showCamera(boolean cameraEnabled) {
            return setCameraEnabled(cameraEnabled);
        }

        public PickerBuilder maxCount(int c) {
            return setMaxCount(c);
        }

        /**
         * No range check: zero or negative values go into the Bundle as given.
         */
        public PickerBuilder setMaxCount(int c) {
            maxCount = c;
            return this;
        }

        public Bundle build() {
            final Bundle bundle = new Bundle();
            bundle.putInt("mode", imageMode ? 1 : 0);
            bundle.putInt("max", maxCount);
            bundle.putBoolean("camera", cameraEnabled);
            return bundle;
        }


        private int defaultMaxCount() {
            final AppConfig2 config = ServiceLocator.getAppConfigService().getConfig();
            if (config == null) {
                return PickerServiceImpl.maxCount;
            }
            if (config.pickerConfig == null) {
                return PickerServiceImpl.maxCount;
            }
            // e.g. pickerConfig.maxCount 9 gives 9, while 0 or a negative value falls back to the
            // static maxCount, 30 unless it has been changed.
            return config.pickerConfig.maxCount > 0 ? config.pickerConfig.maxCount : PickerServiceImpl.maxCount;
        }
    }

}
