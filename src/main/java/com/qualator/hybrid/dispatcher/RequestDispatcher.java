/*
 * Routes JS bridge requests, named by module and feature, to the first registered IRequestHandler
 * that supports them. Handlers are kept newest-first, so a later registration overrides an earlier
 * one for the same feature. canHandleFeature runs the same support check as dispatchRequest but
 * invokes no handler.
 */
package com.qualator.hybrid.dispatcher;

import com.qualator.lib.jsbridge.core.JSBridgeResultHandler;
import com.qualator.lib.jsbridge.interfaces.IRequestHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RequestDispatcher {
    private List<IRequestHandler> handlers;

    public RequestDispatcher() {
        handlers = new ArrayList<>();
    }

    public void addHandler(IRequestHandler handler) {
        if (handler != null) {
            // Inserting at index 0 gives new handlers priority; a null handler is ignored.
            handlers.add(0, handler);
        }
    }

    public void removeHandler(IRequestHandler handler) {
        if (handler != null) {
            handlers.remove(handler);
        }
    }

    public void clearHandlers() {
        handlers.clear();
    }

    public boolean canHandleFeature(String module, String feature) {
        boolean canHandle = false;
        for (IRequestHandler handler : handlers) {
            if (handler.isSupportFeature(module, feature)) {
                canHandle = true;
                break;
            }
        }
        return canHandle;
    }

    /**
     * Returns false when no handler matches, and in that case resultHandler is not called here.
     */
    public boolean dispatchRequest(String module, String feature, JSONObject params, JSBridgeResultHandler resultHandler) {
        boolean handled = false;
        for (IRequestHandler handler : handlers) {
            if (handler.isSupportFeature(module, feature)) {
                handler.handleRequest(module, feature, params, resultHandler);
                handled = true;
                break;
            }
        }
        return handled;
    }
}
