/*
 * Names the thread on which EventBus runs a handler; EventBus.deliver acts on each value.
 */
package com.qualator.boostbus.annotation;

public enum ThreadMode {
    POSTING, MAIN, BACKGROUND, ASYNC
}
