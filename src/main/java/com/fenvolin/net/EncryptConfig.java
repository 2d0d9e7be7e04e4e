/*
 * Keeps one process-wide ICustomerHeaderCreator in a static field. Each set replaces the earlier
 * creator, and the getter returns null until one has been set.
 */
package com.fenvolin.net;

import java.util.Map;

public class EncryptConfig {
    public interface ICustomerHeaderCreator{
        Map<String,String> createCustomerHeader();
    }

    private static ICustomerHeaderCreator mHeaderCreator ;

    public static void setCustomerHeaderCreator(ICustomerHeaderCreator creator){
        mHeaderCreator = creator;
    }

    public static ICustomerHeaderCreator getCustomerHeadeerCreator(){
        return mHeaderCreator;
    }
}
