package com.melmerio.assessment.business.module.answer;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host has no EGL: an EGL that finds no configs, so the editor's image rows take the default texture size. */
@Implements(EGLContext.class)
public class ShadowEGLContext {

    public static void __staticInitializer__() {
    }

    @Implementation
    protected static EGL getEGL() {
        return (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[]{EGL10.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }
}
