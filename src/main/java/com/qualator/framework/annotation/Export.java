/*
 * Marker annotation with no members. Having the default CLASS retention, it cannot be seen through
 * reflection at run time.
 */
package com.qualator.framework.annotation;

public @interface Export {
}
