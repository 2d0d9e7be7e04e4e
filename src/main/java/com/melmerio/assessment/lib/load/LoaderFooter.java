/*
 * Footer callbacks that a page loader calls as its load state changes.
 */
package com.melmerio.assessment.lib.load;

public interface LoaderFooter {

    void setPageLoader(PageLoader loader);

    void onLoadingIdle();

    void onLoading();

    void onLoadingEnd();

    void onLoadingFail();

    void hideFooterTip();
}
