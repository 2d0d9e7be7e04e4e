/*
 * Draws one scene tag as a centered text cell whose color and background follow the tag's
 * isSelected flag. bind stores the tag, sets its name through setTextAuto and picks the selected
 * or normal style. setTextAuto starts at 13sp and, once the text has been laid out, drops to 10sp
 * if it wraps to more than one line. getTag is overridden to return the bound model.
 */
package com.melmerio.assessment.business.module.search.result.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.search.model.SceneGroup;

public class SceneTagView extends TextView {

    private SceneGroup.Tag tag;
    private int selectedColor = Color.rgb(224, 0, 18); //#e00012
    private int normalColor = Color.rgb(70, 70, 70); //#464646
    private int textSizeSp = 13;
    private int autoShrinkSizeSp = 10;

    public SceneTagView(Context context) {
        super(context);
        init();
    }

    public SceneTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SceneTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    }

    public void bind(SceneGroup.Tag tag) {
        this.tag = tag;
        setTextAuto(tag.name);
        if (tag.isSelected) {
            setTextColor(selectedColor);
            setBackgroundResource(R.drawable.fx_search_bg_scene_tag_selected);
        } else {
            setTextColor(normalColor);
            setBackgroundResource(R.drawable.fx_search_bg_scene_tag_normal);
        }
    }

    public void setTextAuto(CharSequence text) {
        // Resetting to 13sp first matters when a cell is rebound; otherwise a short name would
        // keep the smaller size left by a longer one.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        setText(text);
        // 多于一行时自动缩小字号
        post(new Runnable() {
            @Override
            public void run() {
                // The check runs from a posted Runnable so that it sees the laid-out text. A null
                // layout skips the shrink.
                Layout layout = getLayout();
                if (layout != null && layout.getLineCount() > 1) {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, autoShrinkSizeSp);
                }
            }
        });
    }

    @Override
    public SceneGroup.Tag getTag() {
        return tag;
    }
}
