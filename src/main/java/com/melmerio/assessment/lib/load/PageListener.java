/*
 * Receives refresh requests and the page number the loader wants next.
 */
package com.melmerio.assessment.lib.load;

public interface PageListener {

    void onRefresh();

    void onLoad(int page);
}
