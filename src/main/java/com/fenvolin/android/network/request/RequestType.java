/*
 * Names, at runtime, the BaseRequest subclass that RequestFactory instantiates for the annotated
 * class.
 */
package com.fenvolin.android.network.request;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestType {
    Class<? extends BaseRequest> value();
}
