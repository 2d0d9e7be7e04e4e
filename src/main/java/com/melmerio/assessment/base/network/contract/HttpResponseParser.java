/*
 * Marks a type with the IResponseParser class that ResponseParserFactory instantiates when a
 * callback's result type, or one of its type arguments, is that type.
 */
package com.melmerio.assessment.base.network.contract;

import com.melmerio.assessment.base.network.parser.IResponseParser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({  ElementType.TYPE })
public @interface HttpResponseParser {
    // The class needs a public no-argument constructor, because the factory creates it with
    // newInstance; otherwise the annotation is skipped.
    Class<? extends IResponseParser> parser();
}
