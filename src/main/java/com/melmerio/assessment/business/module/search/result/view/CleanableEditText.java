/*
 * Provides an edit text that shows a 14dp clear icon on its right while it holds text, and empties
 * itself when a touch is released over that icon. One internal TextWatcher forwards each before,
 * on and after change to an optional CleanableTextWatcher. After each change it also re-evaluates
 * whether the icon is shown. A tap on the icon calls setText(""), which runs the watcher path
 * again and hides the icon, and then notifies the optional OnClearListener. The touch still goes
 * on to the normal EditText handling.
 */
package com.melmerio.assessment.business.module.search.result.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melmerio.assessment.R;

public class CleanableEditText extends AppCompatEditText{

    private Context context;
    private Drawable clearIcon;
    private CleanableTextWatcher textWatcher;
    private OnClearListener clearListener;

    public CleanableEditText(Context context) {
        super(context);
        this.context  = context;
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context  = context;
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context  = context;
        init();
    }

    private void init(){
        // The icon is loaded once and reused. Its bounds must be set here because
        // setCompoundDrawables draws it at whatever bounds it already has. Bounds are skipped in
        // the layout editor preview (isInEditMode).
        clearIcon = getResources().getDrawable(R.drawable.fx_ic_close_gray_round);
        if (!isInEditMode())
            clearIcon.setBounds(0, 0, dpToPx(14), dpToPx(14));
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(textWatcher != null){
                    textWatcher.onChange();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(textWatcher != null){
                    textWatcher.onBeforeChange();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon is updated before the external after-change callback, so that callback
                // sees the icon state for the new text.
                updateClearIcon();
                if(textWatcher != null){
                    textWatcher.onAfterChange();
                }
            }
        });
        // Runs once at construction so that text set from XML gets the right icon state. That text
        // is applied by the super constructor before this watcher is attached.
        updateClearIcon();
    }

    public void setCleanableTextWatcher(CleanableTextWatcher cleanableTextWatcher){
        this.textWatcher = cleanableTextWatcher;
    }

    public void setClearWatcher(OnClearListener listener){
        this.clearListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(clearIcon != null && event.getAction() == MotionEvent.ACTION_UP){
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            Rect rect = new Rect();
            getGlobalVisibleRect(rect);
            // The hit area is the visible rect's full height, from its right edge back across the
            // right padding plus the icon's 14dp width.
            rect.left = rect.right - dpToPx(14) - getPaddingRight();
            // Example: at density 2 with 20px right padding and a visible rect whose right edge is
            // 700, the left edge becomes 700-28-20 = 652. A release anywhere from x 652 to 700,
            // within the rect's height, clears the text.
            if(rect.contains(x, y)){
                setText("");
                if (this.clearListener != null) {
                    this.clearListener.onClear();
                }
            }
        }
        // The event is always passed on, so cursor placement and focus still happen on the same
        // tap.
        return super.onTouchEvent(event);
    }

    private void updateClearIcon(){
        // With text, the icon with its preset bounds goes on the right; when the field is empty,
        // all four compound drawables are removed.
        if(length()>0){
            setCompoundDrawables(null, null, clearIcon, null);
        }else{
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Rounds half up before truncating: 14dp at density 2.625 gives 36.75 + 0.5 = 37.25, which
     * becomes 37.
     */
    public int dpToPx(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 编辑区文字变化
     */
    public interface CleanableTextWatcher {
        void onBeforeChange();
        void onChange();
        void onAfterChange();
    }

    /**
     * 点击清除按钮
     */
    public interface OnClearListener {
        void onClear();
    }
}
