/*
 * Front end for one editable field in the web editor that holds back its content until the page
 * reports the field ready. After that it forwards the content and all later commands to a
 * FieldScript bound to the same field id. Before markReady, setHtml, setPlainText and
 * setPlaceholder only store their value, while formatting, editing and image calls go straight to
 * the script.
 */
package com.fenvolin.android.lib.WDAndroidEditor;

/**
 * 此类为可编辑区域
 */
public class FieldEditor {
    private String fieldId;
    private String html;
    private boolean htmlIsPlainText = false;
    private String placeholder;
    /**
     * False until markReady; decides whether content setters buffer or send.
     */
    private boolean ready = false;
    private WDEditor editor;
    private FieldScript script;
    // ----------- Init -------------------------
    public FieldEditor(String fieldId, WDEditor editor) {
        this.fieldId = fieldId;
        this.editor  = editor;
        this.script  = new FieldScript(fieldId, editor);
    }

    public String getFieldId() {
        return fieldId;
    }

    /**
     * The flag is set first so the flush calls below send rather than buffer again. If nothing was
     * queued, empty HTML and an empty placeholder are sent.
     */
    public void markReady() {
        ready = true;

        flushHtml();
        flushPlaceholder();
    }

    /**
     * setPlainText and setHtml share one pending slot, so only the last of them before markReady
     * is sent; the slot is cleared afterwards.
     */
    private void flushHtml() {
        if (htmlIsPlainText) {
            setPlainText(html);
        } else {
            setHtml(html);
        }
        html = null;
        htmlIsPlainText = false;
    }

    private void flushPlaceholder() {
        setPlaceholder(placeholder);
        placeholder = null;
    }

    // 是否是多行
    public void setMultiline(boolean multiline) {
        script.setMultiline(multiline);
    }

    // 提示文字
    public void setPlaceholder(String text) {
        if (!ready) {
            placeholder = text;
        } else {
            script.setPlaceholder(text == null ? "" : text);
        }
    }

    // 文字
    public void setPlainText(String text) {
        if (!ready) {
            html = text;
            htmlIsPlainText = true;
        } else {
            script.setPlainText(text);
        }
    }

    // html
    public void setHtml(String html) {
        if (!ready) {
            this.html = html;
            htmlIsPlainText = false;
        } else {
            // Null becomes an empty string; other HTML goes through AssetLoader.escapeHtml because
            // FieldScript.setHtml embeds it without escaping.
            script.setHtml(html != null ? AssetLoader.escapeHtml(html) : "");
        }
    }
    //使可编辑区域可编辑
    public void enableEditing() {
        script.enableEditing();
    }
    //加粗
    public void setBold() {
        script.setBold();
    }
    //倾斜
    public void setItalic() {
        script.setItalic();
    }
    //下划线
    public void setUnderline() {
        script.setUnderline();
    }
    //左对齐
    public void setJustifyLeft() {
        script.setJustifyLeft();
    }
    //居中
    public void setJustifyCenter() {
        script.setJustifyCenter();
    }
    //右对齐
    public void setJustifyRight() {
        script.setJustifyRight();
    }
    //添加本地图片
    public void insertLocalImage(String imageId, String localURL) {
        script.insertLocalImage(imageId, localURL);
    }
    //设置图片进度
    public void setImageProgress(final String imageId, final double progress) {
        // Posted to the editor view so the script runs on its UI thread; this and
        // replaceLocalImage may therefore be called from other threads.
        editor.post(new Runnable() {
            @Override
            public void run() {
                script.setImageProgress(imageId, progress);
            }
        });
    }
    //用远程图片替换本地图片
    public void replaceLocalImage(final String imageId, final String remoteURL, final String clickURL) {
        editor.post(new Runnable() {
            @Override
            public void run() {
                script.replaceLocalImage(imageId, remoteURL, clickURL);
            }
        });
    }


}
