package com.melmerio.assessment.business.module.group;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host has no EGL (its native library): an EGL that reports no configs, so image sizes fall back to their floor. */
@Implements(EGLContext.class)
public class ShadowEGLContext {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static EGL getEGL() {
        return (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[]{EGL10.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null);
    }
}
