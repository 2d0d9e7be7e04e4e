/*
 * Module call interface: takes Bundle parameters and returns a typed result.
 */
package com.qualator.boostbus.routecenter;

import android.os.Bundle;

/**
 *
 * Description : module的通信接口
 */
public interface IModuleInterface<T> {
    T call(Bundle params);
}
