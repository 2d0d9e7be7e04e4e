/*
 * Lazily creates one shared configuration object through the nested holder class; its enabled flag
 * starts true and nothing here changes it.
 */
package com.qualator.hybrid.core;

public final class HybridConfig {

    public static final class HybridConfigHolder {
        public static final HybridConfig INSTANCE = new HybridConfig();
    }

    public static HybridConfig getInstance() {
        return HybridConfigHolder.INSTANCE;
    }

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }
}
