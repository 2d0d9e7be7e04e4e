/*
 * Module entry point, given a Context when the module is initialized.
 */
package com.qualator.boostbus.routecenter;

import android.content.Context;

/**
 *
 * Description : module初始化类
 */
public interface IModuleInit {
    void init(Context context);
}
