/*
 * Builds a key from "context_" plus the context's simple class name, so an instance of a class
 * named MainActivity gives "context_MainActivity".
 */
package com.fenvolin.lib.analysis.network;

import android.content.Context;

public class ContextKeys {
	public static String buildContextKey(Context c){
		return "context_" + c.getClass().getSimpleName();
	}
}
