/*
 * Fragment that embeds the WDEditor page, a toolbar of formatting toggles and an image button, and
 * relays between the editor and its host activity. The host activity must implement
 * WDEditorFragmentListener; it is captured in onAttach and then called without null checks from
 * onCreateView and from several editor events. onCreateView inflates the view once, loads
 * index.html from assets and starts with the toolbar disabled, which is enabled only while the
 * content field has focus. Title and content set before the editor is ready are buffered and
 * pushed into the fields by onFieldReady. fetchTitleAndContent triggers a script whose answer
 * returns through onJsMessage.
 */
package com.fenvolin.android.lib.WDAndroidEditor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ToggleButton;

import com.qualator.WDAndroidEditor.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class WDEditorFragment extends Fragment implements View.OnClickListener, WDEditor.EditorListener {


    private static final String TAG = WDEditorFragment.class.getName();
    private View rootView;
    private WDEditor editor;
    private String titlePlaceholder;
    private String contentPlaceholder;
    /**
     * Buffered raw title, pushed into the title field by onFieldReady, or directly by setTitle
     * once editorReady is true; onJsMessage overwrites it when titleLatch is set.
     */
    private String title = "";
    private String content = "";
    /**
     * Set to true by onEditorLoaded and never reset in this class.
     */
    private boolean editorReady = false;
    private WDEditorFragmentListener listener;
    /**
     * Flag from the latest fetchTitleAndContent call, handed back with the result; overlapping
     * fetches all report the flag that was set last.
     */
    private boolean notifyOnComplete = false;
    /**
     * Keyed by format-tag string resources, but the lookups elsewhere use each button's view tag
     * rather than these keys.
     */
    private final Map<String, ToggleButton> formatButtons = new HashMap<>();
    /**
     * onJsMessage stores the page's title and counts this latch down only when it is non-null.
     */
    private CountDownLatch titleLatch;
    private CountDownLatch contentLatch;
    private Button imageButton;

    /**
     * Factory method meant to be used to intialize this fragment.
     *
     * @return An instance of WDEditorFragment
     */
    public static WDEditorFragment newInstance() {
        WDEditorFragment fragment = new WDEditorFragment();
        return fragment;
    }

    /**
     * Sets the raw post title; updates the display if the editor is ready,
     * otherwise the settings will be take into account when the editor is loaded later.
     *
     * @param newTitle Raw post title
     */
    public void setTitle(String newTitle) {
        title = newTitle;
        if (editorReady) {
            // The title is set as plain text, while setContent passes HTML.
            editor.getTitleField().setPlainText(newTitle);
        }
    }

    /**
     * Sets the raw post content; updates the display if the editor is ready,
     * otherwise the settings will be take into account when the editor is loaded later.
     *
     * @param newContent Raw post content
     */
    public void setContent(String newContent) {
        content = newContent;
        if (editorReady) {
            editor.getContentField().setHtml(content);
        }
    }

    /***
     * Get post's title and content from webview, we only trigger the asynchronous js function and return immediately.
     * Developer need to catch the callback from webview then.
     *
     * @param isLastProcess Flag handed back to the listener together with the result
     */
    public void fetchTitleAndContent(boolean isLastProcess) {
        // Kept for onJsMessage to return with the result. The editor must already exist, so this
        // may be called only after onCreateView.
        notifyOnComplete = isLastProcess;
        editor.getTitleAndContentAsync();
    }

    public void setTitlePlaceholder(String placeholderText) {
        this.titlePlaceholder = placeholderText;
    }

    public void setContentPlaceholder(String placeholderText) {
        this.contentPlaceholder = placeholderText;
    }

    public WDEditor getEditor() {
        return editor;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Caching rootView makes later calls return the same view without reloading the page or
        // binding the buttons again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_editor, container, false);
            editor = (WDEditor) rootView.findViewById(R.id.rich_webview_editor);
            // The listener was captured in onAttach, which runs before onCreateView.
            listener.onEditorFragmentCreated();
            setupEditor();
            // The buttons must be bound before disableToolbar, which walks formatButtons and uses
            // imageButton.
            bindFormatButtons(rootView);
            disableToolbar();
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            attachListener((Activity) context);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 on, this overload skips the capture and leaves it to onAttach(Context);
        // below that, both overloads may assign the same activity, which is harmless.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            attachListener(activity);
        }
    }

    /**
     * Rethrows the failed cast as a ClassCastException whose message names the activity.
     */
    private void attachListener(Activity activity) {
        try {
            listener = (WDEditorFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must imlements the WDEditorFragmentListener.");
        }
    }

    private void setupEditor() {
        editor.setEditorListener(this);
        editor.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Posting runs the viewport refresh after the current layout pass instead of
                // inside the layout callback.
                editor.post(new Runnable() {
                    @Override
                    public void run() {
                        editor.refreshViewportSize();
                    }
                });
            }
        });
        // The asset base URL lets relative paths in index.html resolve against the app's assets
        // folder.
        editor.loadDataWithBaseURL("file:///android_asset/",
                AssetLoader.readAsset(getActivity(), "index.html"),
                "text/html", "utf-8", "");

        // WebView contents debugging is switched on only in debuggable builds, and the setting
        // applies to every WebView in the process.
        if ((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    private void bindFormatButtons(View rootView) {
        ToggleButton boldButton = (ToggleButton) rootView.findViewById(R.id.format_bar_button_bold);
        formatButtons.put(getString(R.string.format_bar_tag_bold), boldButton);
        ToggleButton italicButton = (ToggleButton) rootView.findViewById(R.id.format_bar_button_italic);
        formatButtons.put(getString(R.string.format_bar_tag_italic), italicButton);
        ToggleButton underlineButton = (ToggleButton) rootView.findViewById(R.id.format_bar_button_underline);
        formatButtons.put(getString(R.string.format_bar_tag_underline), underlineButton);
        ToggleButton justifyLeftButton = (ToggleButton) rootView.findViewById(R.id.format_bar_button_justify_left);
        formatButtons.put(getString(R.string.format_bar_tag_justify_left), justifyLeftButton);
        ToggleButton justifyCenterButton = (ToggleButton) rootView.findViewById(R.id.format_bar_button_justify_center);
        formatButtons.put(getString(R.string.format_bar_tag_justify_center), justifyCenterButton);
        ToggleButton justifyRightButton = (ToggleButton) rootView.findViewById(R.id.format_bar_button_justify_right);
        formatButtons.put(getString(R.string.format_bar_tag_justify_right), justifyRightButton);

        // The image button is not in this map, so it is wired separately below and format syncing
        // never touches it.
        for (ToggleButton toggleButton : formatButtons.values()) {
            toggleButton.setOnClickListener(this);
        }

        imageButton = (Button) rootView.findViewById(R.id.format_bar_button_image);
        imageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        applyFormat(v);
    }

    private void applyFormat(View view) {
        // Dispatches on the view's tag, so each button's tag must equal one of these strings; a
        // view without a tag throws NullPointerException.
        String tag = view.getTag().toString();
        if (tag.equals("bold")) {
            // getCurrentFocusField is null until a field gains focus. The toolbar starts disabled
            // and is enabled only when content gains focus, so clicks normally act on the content
            // field.
            editor.getCurrentFocusField().setBold();
        } else if (tag.equals("italic")) {
            editor.getCurrentFocusField().setItalic();
        } else if (tag.equals("underline")) {
            editor.getCurrentFocusField().setUnderline();
        } else if (tag.equals("justifyLeft")) {
            editor.getCurrentFocusField().setJustifyLeft();
        } else if (tag.equals("justifyCenter")) {
            editor.getCurrentFocusField().setJustifyCenter();
        } else if (tag.equals("justifyRight")) {
            editor.getCurrentFocusField().setJustifyRight();
        } else if (tag.equals("pickerImage") && listener != null) {
            listener.onEditorFragmentInsertImage();
        }

    }

    /**
     * Clears both enabled and clickable; onFormatsChanged also treats disabled toggles as
     * unchecked.
     */
    private void disableToolbar() {
        for (ToggleButton toggleButton : formatButtons.values()) {
            toggleButton.setEnabled(false);
            toggleButton.setClickable(false);
        }
        imageButton.setClickable(false);
        imageButton.setEnabled(false);
    }

    private void enableToolbar() {
        for (ToggleButton toggleButton : formatButtons.values()) {
            toggleButton.setEnabled(true);
            toggleButton.setClickable(true);
        }
        imageButton.setClickable(true);
        imageButton.setEnabled(true);
    }

    /**
     * Fields are told apart by identity with the editor's own instances: the placeholder is set
     * first, then the buffered value.
     */
    @Override
    public void onFieldReady(FieldEditor fieldEditor) {
        if (fieldEditor == editor.getTitleField()) {
            fieldEditor.setPlaceholder(titlePlaceholder);
            fieldEditor.setPlainText(title);
        } else if (fieldEditor == editor.getContentField()) {
            fieldEditor.setPlaceholder(contentPlaceholder);
            fieldEditor.setHtml(content);
        }
    }

    @Override
    public void onEditorLoaded() {
        // From this point, setTitle and setContent write into the fields directly.
        editorReady = true;
        editor.markClean();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // This works because WDEditor reports itself as a text editor.
        imm.showSoftInput(editor, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Focus on the title field disables the toolbar and focus on the content field enables it; any
     * other field leaves the toolbar unchanged.
     */
    @Override
    public void onFocusedFieldChanged(FieldEditor fieldEditor) {
        if (fieldEditor == editor.getTitleField()) {
            disableToolbar();
        } else if (fieldEditor == editor.getContentField()) {
            enableToolbar();
        }
    }

    @Override
    public void onTitleChanged() {
        listener.onEditorFragmentTitleDidChange();
    }

    @Override
    public void onContentChanged() {
        listener.onEditorFragmentContentDidChange();
    }

    /**
     * A toggle is checked only if its tag is in formats and it is enabled. For example, with
     * formats [bold, italic] while content has focus, the bold and italic toggles are checked and
     * the rest are cleared; while the title has focus, all are cleared.
     */
    @Override
    public void onFormatsChanged(List<String> formats) {
        for (ToggleButton toggleButton : formatButtons.values()) {
            if (formats.contains(toggleButton.getTag().toString()) && toggleButton.isEnabled()) {
                toggleButton.setChecked(true);
            } else {
                toggleButton.setChecked(false);
            }
        }
    }

    @Override
    public void onRemoteImageReceived(String tempId) {
        listener.onRemoteImageReplaceWithImageId(tempId);
    }

    @Override
    public void onJsMessage(Map<String, String> message) {
        // The message must contain a function entry: a missing one throws at isEmpty, and an empty
        // one is ignored.
        String function = message.get("function");

        if (function.isEmpty()) {
            return;
        }

        if (function.equals("getHTMLForCallback")) {
            String fieldId = message.get("fieldId");
            String str = message.get("contents");

            // The fieldId entry must be present; unknown ids match no case and are ignored.
            switch (fieldId) {
                case "eidtor_title":
                    // Strips a single trailing "&nbsp;", for example "Hello&nbsp;" becomes
                    // "Hello"; the "contents" entry must be present.
                    str = StringUtils.nullToEmpty(str.replaceAll("&nbsp;$", ""));
                    if (titleLatch != null) {
                        title = str;
                        titleLatch.countDown();
                    }
                    break;
                case "editor_content":
                    // Maps a missing contents entry to an empty string.
                    str = StringUtils.nullToEmpty(str);
                    if (contentLatch != null) {
                        content = str;
                        contentLatch.countDown();
                    }
                    break;
            }
        } else if (function.equals("getTitleAndContentForCallback")) {
            // Absent entries come through as null and are passed on unchanged, together with the
            // flag from the latest fetchTitleAndContent.
            String titleText = message.get("title");
            String contentText = message.get("content");
            if (listener != null) {
                listener.onGetTitleContentAsymcCompleted(titleText, contentText, notifyOnComplete);
            }
        }
    }

    /**
     * Callbacks the host activity must implement. onEditorFragmentCreated is called from
     * onCreateView, before the page has loaded.
     */
    public interface WDEditorFragmentListener {
        void onEditorFragmentCreated();

        void onEditorFragmentInsertImage();

        void onEditorFragmentTitleDidChange();

        void onEditorFragmentContentDidChange();

        void onRemoteImageReplaceWithImageId(String imageId);

        void onGetTitleContentAsymcCompleted(String title, String content, boolean notifyOnComplete);
    }


}
