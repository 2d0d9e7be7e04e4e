/*
 * Base type whose subclasses each consume one parsed JSON reply object.
 */
package com.fenvolin.android.lib.kdaccount.handler;

import org.json.JSONObject;

public abstract class ResponseHandler {

    public abstract void handle(JSONObject result);

}
