package com.qualator.lib.imagehunter.interfaces;

import com.qualator.framework.annotation.Export;

/**
 * Load result callbacks. Returning true stops the target from getting the same event.
 */
@Export
public interface IListener {
    boolean onLoadFailed(Exception e, Object model, boolean isFirstResource);

    boolean onLoadCompleted(Object resource, Object model, boolean isFirstResource);
}
