/*
 * WebView that hosts a JavaScript rich-text editor page and turns the page's signals into Java
 * calls. Every URL the page tries to load is handed to a CallbackDispatcher, which calls back into
 * this view's EditorCallback methods. Those methods create the title and content FieldEditor
 * objects, track which one has focus and forward events to the registered EditorListener. The page
 * must report both fields through onFieldCreated before onDomLoaded or onFocusIn arrive, since
 * those use both fields without null checks. A listener must also be set before the input, format,
 * image or message callbacks arrive, because they call it unconditionally.
 */
package com.fenvolin.android.lib.WDAndroidEditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The rich text editor view, backed by a WebView. Forwards the editor's JavaScript
 * callbacks to an {@link EditorListener}.
 */
public class WDEditor extends WebView implements CallbackDispatcher.EditorCallback {

    private static final String TAG = WDEditor.class.getName();
    /**
     * Created when the page reports the id eidtor_title; null until then.
     */
    private FieldEditor titleField;
    private FieldEditor contentField;
    private CallbackDispatcher jsBridge;
    private EditorListener listener;
    /**
     * Null until the first recognized onFocusIn and not cleared afterwards, because onFocusOut
     * does nothing.
     */
    private FieldEditor focusedField;

    public interface EditorListener {
        void onEditorLoaded();

        void onFieldReady(FieldEditor fieldEditor);

        void onRemoteImageReceived(String tempId);

        void onFormatsChanged(List<String> formats);

        void onJsMessage(Map<String, String> message);

        void onTitleChanged();

        void onFocusedFieldChanged(FieldEditor fieldEditor);

        void onContentChanged();
    }

    public void setEditorListener(EditorListener listener) {
        this.listener = listener;
    }

    public FieldEditor getTitleField() {
        return titleField;
    }

    public FieldEditor getContentField() {
        return contentField;
    }

    public FieldEditor getCurrentFocusField() {
        return focusedField;
    }

    /***
     * 通过 TagName 创建view
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public WDEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bridge must exist before configureWebView installs the client that calls it.
        initJsBridge();
        configureWebView();
    }

    private void initJsBridge() {
        jsBridge = new CallbackDispatcher(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");

        setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isDispatch = false;
                try {
                    jsBridge.dispatch(url);
                    isDispatch = true;
                } catch (UnsupportedEncodingException e) {
                }
                return isDispatch;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "the error is " + description);
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                //send console message to logcat
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    Log.e(TAG, consoleMessage.message() + "from line : " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
                } else {
                    Log.d(TAG, consoleMessage.message() + "from line: " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
                }

                //ignore console message
                return true;
            }

            // Confirming the JsResult lets the page's alert call return, and returning true
            // suppresses the WebView's own dialog, so alert text reaches only the log.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.i(TAG, "On JavaScript Alert message is :" + message);
                result.confirm();
                return true;
            }
        });
    }


    /**
     * Reporting a text editor lets the input method framework attach a soft keyboard to this view,
     * which WDEditorFragment requests once loading finishes.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    /**
     * Ids other than the two known ones create nothing and trigger no listener call. The title
     * field is made single-line and the content field multiline.
     */
    @Override
    public void onFieldCreated(String fieldId) {
        FieldEditor fieldEditor = null;
        if (fieldId.equals("eidtor_title")) {
            titleField = new FieldEditor(fieldId, this);
            titleField.setMultiline(false);
            fieldEditor = titleField;
        } else if (fieldId.equals("editor_content")) {
            contentField = new FieldEditor(fieldId, this);
            contentField.setMultiline(true);
            fieldEditor = contentField;
        }
        if (fieldEditor != null && listener != null) {
            listener.onFieldReady(fieldEditor);
        }
    }

    /**
     * Both fields must already exist; they are marked ready before the listener is told that the
     * editor has loaded.
     */
    @Override
    public void onDomLoaded() {
        titleField.markReady();
        contentField.markReady();
        if (listener != null) {
            listener.onEditorLoaded();
        }
    }

    /**
     * An unrecognized id keeps the previous focusedField, and the listener is then notified about
     * that same field again.
     */
    @Override
    public void onFocusIn(String fieldId) {
        if (fieldId.equals(titleField.getFieldId())) {
            focusedField = titleField;
        } else if (fieldId.equals(contentField.getFieldId())) {
            focusedField = contentField;
        }
        if (focusedField != null && listener != null) {
            listener.onFocusedFieldChanged(focusedField);
        }
    }

    @Override
    public void onFocusOut() {

    }

    /**
     * Fires onTitleChanged or onContentChanged according to the field id; the coordinates are not
     * used.
     */
    @Override
    public void onInput(float X, float Y, String fieldId) {
        if (fieldId != null && fieldId.length() > 0) {
            if (fieldId.equals("eidtor_title")) {
                listener.onTitleChanged();
            }
            if (fieldId.equals("editor_content")) {
                listener.onContentChanged();
            }
        }
    }

    @Override
    public void onSelectionChanged(float X, float Y) {

    }

    /**
     * Wraps the page's array in a fixed-size list; a null array would throw NullPointerException
     * in Arrays.asList.
     */
    @Override
    public void onSelectionStyleSync(String[] formats) {
        listener.onFormatsChanged(Arrays.asList(formats));
    }

    @Override
    public void onImageReplaced(String imageId) {
        listener.onRemoteImageReceived(imageId);
    }

    @Override
    public void onResponseString(Map<String, String> message) {
        listener.onJsMessage(message);
    }


    /**
     * Turns editing on in both fields, so it may be called only after onFieldCreated has run for
     * each of them.
     */
    public void markClean() {
        titleField.enableEditing();
        contentField.enableEditing();
    }

    public void refreshViewportSize() {
        // The script's own try/catch logs a failure to the console, and onConsoleMessage then
        // copies it to logcat.
        String jsCode = "try {WDRichTextEditor.refreshVisibleViewportSize();} catch (e) {console.log(e)}";
        evaluateJavascript(jsCode, null);
    }

    /**
     * Passes no result callback; the fragment's onJsMessage handles the message whose function is
     * getTitleAndContentForCallback.
     */
    public void getTitleAndContentAsync() {
        evaluateJavascript("WDRichTextEditor.getTitleAndContentForCallback();", null);
    }
}
