/*
 * Rewrites the links already in a TextView's spanned text so that http and https links open
 * through the app's page router instead of the default URLSpan handling. linkifyUrls builds a copy
 * of the text, swaps each matching URLSpan for a UrlClickSpan over the same range, and sets the
 * copy back on the view. A UrlClickSpan click passes its URL in a Bundle under "url" to the
 * "FXWebView" route.
 */
package com.melmerio.assessment.business.module.trend;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.base.router.PageRouter;

public class UrlSpanHelper {

    /**
     * Does nothing when the text is not Spannable or holds no URLSpan, so text set without
     * auto-linking is left unchanged.
     */
    public static void linkifyUrls(Context context, TextView text) {
        CharSequence content = text.getText();
        if (content instanceof Spannable) {
            int end = content.length();
            // wrap every http(s) URLSpan in a span that opens the in-app web view
            Spannable sp = (Spannable) text.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            if (urls.length == 0) {
                return;
            }

            // The builder copies the text together with its spans, so each http(s) URLSpan is
            // removed from it when its replacement is added.
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            for (URLSpan span : urls) {
                String url = span.getURL();
                if (url.indexOf("https://") == 0 || url.indexOf("http://") == 0) {
                    UrlClickSpan webViewUrlClickSpan = new UrlClickSpan(context, url);
                    // Start and end are read from the view's text and applied unchanged to the
                    // builder, since both hold the same characters.
                    style.setSpan(webViewUrlClickSpan, sp.getSpanStart(span), sp.getSpanEnd(span),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    style.removeSpan(span);
                }
            }
            text.setText(style);
        }
    }

    static class UrlClickSpan extends ClickableSpan {

        private String url;

        private Context context;

        public UrlClickSpan(Context context, String url) {
            super();
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // A null or empty URL makes the click do nothing, so no page is opened.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            PageRouter.getInstance().open(context, "FXWebView", bundle);
        }
    }

}
