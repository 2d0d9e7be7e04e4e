/*
 * Turns field operations into JavaScript of the form
 * WDRichTextEditor.getField('<id>').<method>(<args>); and runs it in the given WebView with no
 * result callback. Return values and script errors are therefore not seen here. String arguments
 * are escaped for single-quoted literals, except the HTML passed to setHtml.
 */
package com.fenvolin.android.lib.WDAndroidEditor;

import android.webkit.WebView;

public class FieldScript {
    private String fieldId;
    private WebView webView;

    /**
     * The WebView must be the one whose page defines WDRichTextEditor; FieldEditor passes its
     * WDEditor here.
     */
    FieldScript(String fieldId, WebView webView) {
        this.fieldId = fieldId;
        this.webView = webView;
    }

    public void setMultiline(boolean multiline) {
        String m = multiline ? "true" : "false";
        String js = getFieldRef() + ".setMultiline(" + m + ");";
        webView.evaluateJavascript(js, null);
    }

    public void setPlaceholder(String text) {
        String js = getFieldRef() + ".setPlaceholderText('" + escapeJs(text) + "');";
        webView.evaluateJavascript(js, null);
    }

    public void setPlainText(String text) {
        String js = getFieldRef() + ".setPlainText('" + escapeJs(text) + "');";
        webView.evaluateJavascript(js, null);
    }
    /**
     * The html is inserted as is, so the caller must already have made it fit inside a
     * single-quoted literal; FieldEditor does this with AssetLoader.escapeHtml.
     */
    public void setHtml(String html) {
        String js = getFieldRef() + ".setHTML('" + html + "');";
        webView.evaluateJavascript(js, null);
    }
    public void enableEditing() {
        String js = getFieldRef() + ".enableEditing();";
        webView.evaluateJavascript(js, null);
    }
    public void insertLocalImage(String imageId, String localURL) {
        String js = getFieldRef() + ".insertLocalImage('" + escapeJs(imageId) + "', '" + escapeJs(localURL) + "');";
        webView.evaluateJavascript(js, null);
    }
    public void setImageProgress(String imageId, double progress) {
        // The double is written in Java's default form and quoted, so 0.5 arrives as the string
        // '0.5'.
        String js = getFieldRef() + ".setProgressOnImage('" + escapeJs(imageId) + "', '" + progress + "');";
        webView.evaluateJavascript(js, null);
    }
    public void replaceLocalImage(String imageId, String remoteURL, String clickURL) {
        // The script receives clickURL before remoteURL, the reverse of this method's parameter
        // order.
        String js = getFieldRef() + ".replaceLocalImageWithRemoteImage('" + escapeJs(imageId) + "', '" + escapeJs(clickURL) + "', '" + escapeJs(remoteURL) + "');";
        webView.evaluateJavascript(js, null);
    }
    public void setBold() {
        String js = getFieldRef() + ".setBold();";
        webView.evaluateJavascript(js, null);

    }
    public void setItalic() {
        String js = getFieldRef() + ".setItalic();";
        webView.evaluateJavascript(js, null);
    }
    public void setUnderline() {
        String js = getFieldRef() + ".setUnderline();";
        webView.evaluateJavascript(js, null);
    }
    public void setJustifyLeft() {
        String js = getFieldRef() + ".setJustifyLeft();";
        webView.evaluateJavascript(js, null);
    }
    public void setJustifyCenter() {
        String js = getFieldRef() + ".setJustifyCenter();";
        webView.evaluateJavascript(js, null);
    }
    public void setJustifyRight() {
        String js = getFieldRef() + ".setJustifyRight();";
        webView.evaluateJavascript(js, null);
    }

    private String getFieldRef() {
        return "WDRichTextEditor.getField('" + escapeJs(fieldId) + "')";
    }

    /**
     * Escapes backslash, both quote kinds, CR, LF and U+2028/U+2029, which end a line in
     * JavaScript, so a value stays inside a quoted literal. Example: it's becomes it\'s.
     * String.valueOf turns null into the text null.
     */
    private static String escapeJs(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
