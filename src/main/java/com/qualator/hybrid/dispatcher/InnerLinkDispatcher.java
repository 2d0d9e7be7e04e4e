/*
 * Keeps an ordered chain of link handlers. dispatchLink gives the URL to the first handler whose
 * canHandle accepts it and reports whether any handler did.
 */
package com.qualator.hybrid.dispatcher;

import com.qualator.hybrid.interfaces.IInnerLinkHandler;

import java.util.ArrayList;
import java.util.List;

public class InnerLinkDispatcher {
    private List<IInnerLinkHandler> handlers;

    public InnerLinkDispatcher(){
        handlers = new ArrayList<>();
    }

    public void addHandler(IInnerLinkHandler handler) {
        if (handler != null) {
            // Inserting at index 0 lets the most recently added handler take precedence over older
            // ones. Adding the same handler twice lists it twice.
            handlers.add(0, handler);
        }

    }

    public void removeHandler(IInnerLinkHandler handler) {
        if (handler != null) {
            handlers.remove(handler);
        }
    }

    public void clearHandlers() {
        handlers.clear();
    }

    public boolean dispatchLink(String url) {
        boolean handled = false;
        for (IInnerLinkHandler handler : handlers) {
            if (handler.canHandle(url)) {
                handler.handle(url);
                handled = true;
                break;
            }
        }
        return handled;
    }
}
