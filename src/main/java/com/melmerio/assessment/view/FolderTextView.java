/*
 * Folds long text to a set number of lines with a clickable tail label, and unfolds it on click.
 * The public setText keeps the full text and extra spans. Whenever the drawn state is stale,
 * onDraw calls resetText, which rebuilds the shown text for the current state and sets it through
 * updateText. The tail span flips mIsFold and clears mHasDrawn, so the next draw rebuilds, while
 * onMeasure cuts the height to the fold line as long as the text is folded.
 */
package com.melmerio.assessment.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.group.widget.comment.ColorClickableSpan;
import com.melmerio.assessment.business.module.trend.UrlSpanHelper;

public class FolderTextView extends TextView {

    // 自定义属性默认值
    private final static String TAG = FolderTextView.class.getSimpleName();
    private final static String DEFAULT_FOLD_TEXT = "收起";
    private final static String DEFAULT_UNFOLD_TEXT = "更多";
    private final static String DEFAULT_ELLIPSIZE = "...";
    /**
     * With Integer.MAX_VALUE as the fold line no text can exceed it, so nothing folds unless the
     * attribute or setFoldLine lowers it.
     */
    private final static int DEFAULT_FOLD_LINE = Integer.MAX_VALUE;
    private final static int DEFAULT_TAIL_TEXT_COLOR = R.color.fx_link_text_color;
    private final static boolean DEFAULT_CAN_FOLD_AGAIN = false;
    // 自定义属性变量
    private String mFoldText;              // 收起文字
    private String mUnFoldText;            // 更多文字
    private int mFoldLine;                 // 折叠行数
    private ColorClickableSpan mClickSpan; // 后缀文字点击事件
    private int mTailColor;                // 后缀文字的颜色
    private boolean mCanFoldAgain = false; // 是否可以再次折叠
    // 状态变量
    private boolean mIsFold = false;       // 是否已展开
    /**
     * Cleared whenever the shown text must be rebuilt; onDraw rebuilds once and sets it again.
     */
    private boolean mHasDrawn = false;
    /**
     * True from updateText until the next onDraw. While it is set and a full text exists, the
     * public setText keeps the stored full text.
     */
    private boolean mIsInner = false;
    private View.OnClickListener mClickListener;
    private Spannable mFullText;
    /**
     * Stored by setLineSpacing so that the layouts built for measuring break lines the same way
     * the view does.
     */
    private float mLineSpacingMultiplier = 1.0F;
    private float mLineSpacingExtra = 0.0F;
    private int mLinkMask;
    private int mCountBinary = 0;
    private int mCountBackUp = 0;
    private int mCountOnDraw = 0;
    /**
     * Extra spans put back onto every rebuilt text at their positions in the full text.
     */
    private Object[] mSpans;


    public FolderTextView(Context context) {
        this(context, null);
    }


    public FolderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public FolderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.FolderTextView);
        // Attribute indexes 0 to 4 are the fold label, unfold label, fold line, tail colour and
        // can-fold-again; a missing label falls back to its default.
        mFoldText = a.getString(0);
        if (mFoldText == null) mFoldText = DEFAULT_FOLD_TEXT;
        mUnFoldText = a.getString(1);
        if (mUnFoldText == null) mUnFoldText = DEFAULT_UNFOLD_TEXT;
        mFoldLine = a.getInt(2, DEFAULT_FOLD_LINE);
        // A fold line below 1 would make the line index used in onMeasure negative, so it is
        // rejected here.
        if (mFoldLine < 1) throw new RuntimeException("foldLine must not less than 1");
        mTailColor = a.getColor(3,
                getResources().getColor(DEFAULT_TAIL_TEXT_COLOR));
        mCanFoldAgain = a.getBoolean(4,
                DEFAULT_CAN_FOLD_AGAIN);
        a.recycle();

        // The default tail span toggles the state and forces a rebuild on the next draw;
        // setClickSpan can replace it.
        mClickSpan = new ColorClickableSpan(mTailColor) {
            @Override
            public void onClick(View widget) {
                mIsFold = !mIsFold;
                mHasDrawn = false;
                invalidate();
            }
        };
    }


    /**
     * Takes the new full text only if none is stored or the last text did not come from a rebuild,
     * and then clears mHasDrawn so the next draw rebuilds. Auto-link is switched off here and
     * applied again with mLinkMask by the rebuild.
     */
    public void setText(Spannable fullText, Object[] spans) {
        mSpans = spans;
        if (TextUtils.isEmpty(mFullText) || !mIsInner) {
            mHasDrawn = false;
            mFullText = fullText;
        }
        setAutoLinkMask(0);
        setText(mFullText);
    }


    @Override
    public void setLineSpacing(float add, float mult) {
        mLineSpacingExtra = add;
        mLineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }


    @Override
    public void invalidate() {
        super.invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 未展开时, 高度只取到折叠行为止
        if (!mIsFold) {
            Layout layout = getLayout();
            if (getFoldLine() < layout.getLineCount()) {
                int lineEnd = layout.getLineEnd(getFoldLine() - 1);
                if (lineEnd > 0) {
                    String strWhichHasExactlyFoldLine =
                            getText().subSequence(0, lineEnd)
                                    .toString();
                    Log.d(TAG, "strWhichHasExactlyFoldLine" + "-->" + strWhichHasExactlyFoldLine);
                    Layout layoutWhichHasExactlyFoldLine =
                            makeTextLayout(strWhichHasExactlyFoldLine);

                    setMeasuredDimension(getMeasuredWidth(),
                            layoutWhichHasExactlyFoldLine.getHeight() + getPaddingTop() +
                                    getPaddingBottom());
                }
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Log.d(TAG, "onDraw() " + mCountOnDraw++ + ", getMeasuredHeight() " + getMeasuredHeight());
        // The rebuild runs before super.onDraw so that the new text is what gets drawn. Clearing
        // mIsInner afterwards lets the next public setText replace the full text.
        if (!mHasDrawn) {
            // 绘制前按当前状态重建显示的text
            resetText();
        }
        super.onDraw(canvas);
        mHasDrawn = true;
        mIsInner = false;
    }


    /**
     * 获取"收起"
     */
    @SuppressWarnings("unused")
    public String getFoldText() {
        return mFoldText;
    }


    /**
     * 设置"收起"
     */
    @SuppressWarnings("unused")
    public void setFoldText(String foldText) {
        this.mFoldText = foldText;
        invalidate();
    }


    /**
     * 获取"展开"
     */
    @SuppressWarnings("unused")
    public String getUnFoldText() {
        return mUnFoldText;
    }


    /**
     * 设置"展开"
     */
    @SuppressWarnings("unused")
    public void setUnFoldText(String unFoldText) {
        this.mUnFoldText = unFoldText;
        invalidate();
    }


    /**
     * 获取折叠行数
     */
    @SuppressWarnings("unused")
    public int getFoldLine() {
        return mFoldLine;
    }


    /**
     * 设置折叠行数
     */
    @SuppressWarnings("unused")
    public void setFoldLine(int foldLine) {
        // Also caps the TextView's own line count at the fold line; expanding lifts the cap again
        // in resetText.
        this.mFoldLine = foldLine;
        setMaxLines(mFoldLine);
    }


    /**
     * 设置自动链接掩码
     */
    public void setLinkMask(int mask) {
        // Only stored here; it takes effect when the text is next reset or rebuilt.
        mLinkMask = mask;
    }


    /**
     * 获取后缀文字颜色
     */
    @SuppressWarnings("unused")
    public int getTailColor() {
        return mTailColor;
    }


    /**
     * 设置后缀文字颜色
     */
    public void setTailColor(int tailColor) {
        this.mTailColor = tailColor;
        invalidate();
    }


    /**
     * 是否可以再次折叠
     */
    public boolean isCanFoldAgain() {
        return mCanFoldAgain;
    }


    /**
     * 获取完整text
     */
    @SuppressWarnings("unused")
    public Spannable getFullText() {
        return mFullText;
    }


    /**
     * 设置是否可以再次折叠
     */
    @SuppressWarnings("unused")
    public void setCanFoldAgain(boolean canFoldAgain) {
        this.mCanFoldAgain = canFoldAgain;
        invalidate();
    }


    /**
     * Uses the view's paint, its measured width minus horizontal padding and the stored spacing,
     * so the layout breaks lines as the view does once measured.
     */
    private Layout makeTextLayout(String strWhichHasExactlyFoldLine) {
        return new StaticLayout(strWhichHasExactlyFoldLine, getPaint(),
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL,
                mLineSpacingMultiplier, mLineSpacingExtra, true);
    }


    /**
     * 初始化text,添加后缀文字
     */
    private void resetText() {
        // 如果没大于折叠行数, 则直接显示全部text
        Layout layout = makeTextLayout(String.valueOf(mFullText));
        if (layout.getLineCount() <= getFoldLine()) {
            setAutoLinkMask(mLinkMask);
            setText(mFullText);
            // URL spans are added on a posted run, after the text set here is in place.
            if (mLinkMask != 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        UrlSpanHelper.linkifyUrls(getContext(), FolderTextView.this);
                    }
                });
            }
            return;
        }
        // 已展开: 可再次折叠时追加收起标签, 否则显示全部text
        // 未展开: 显示截断后的text和更多标签
        SpannableString str = new SpannableString(mFullText);
        if (mIsFold) {
            // Expanded: lift any line cap that setFoldLine set.
            setMaxLines(Integer.MAX_VALUE);
            if (mCanFoldAgain) {
                str = createFoldSpan(String.valueOf(mFullText));
            }
        } else {
            str = createUnFoldSpan(String.valueOf(mFullText));
        }
        Object[] spans = mSpans;
        if (spans != null) {
            // Spans are copied by their positions in mFullText. A span that starts at or ends
            // beyond the shortened length is skipped, and the spans after it are still copied.
            for (Object span : spans) {
                int spanStart = mFullText.getSpanStart(span);
                int spanEnd = mFullText.getSpanEnd(span);
                if (spanStart >= str.length() || spanEnd > str.length()
                        || spanStart < 0 || spanEnd < 0) {
                    continue;
                }
                str.setSpan(span, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        updateText(str);
        // Needed so that clicks on the tail span and on copied spans reach their handlers.
        setMovementMethod(LinkMovementMethod.getInstance());
    }


    private void updateText(CharSequence str) {
        // 只有折叠或展开时,设置text才走这个地方
        // 需要下次走onDraw()中的super.onDraw(canvas)
        // 否则文字会尝试折叠或展开
        mIsInner = true;
        setAutoLinkMask(mLinkMask);
        setText(str);
        if (mLinkMask != 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    UrlSpanHelper.linkifyUrls(getContext(), FolderTextView.this);
                }
            });
        }
    }


    /**
     * Only rebuilds that follow use the new span; text already shown keeps the old one.
     */
    public void setClickSpan(@NonNull ColorClickableSpan clickSpan) {
        this.mClickSpan = clickSpan;
    }


    public boolean isFold() {
        return mIsFold;
    }


    /**
     * 处理折叠
     */
    private SpannableString createFoldSpan(String str) {
        // 1.原文+收起标签
        str += mFoldText;
        // 2.设置标签点击
        int s = str.length() - mFoldText.length();
        int e = str.length();
        SpannableString spannableStr = new SpannableString(str);
        // The span covers exactly the appended fold label; for example, 100 characters of text and
        // a 2-character label give 100 to 102.
        spannableStr.setSpan(mClickSpan, s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStr;
    }


    /**
     * 处理展开
     */
    private SpannableString createUnFoldSpan(String str) {
        // 1.创建截断后到文字(index: 0-fold_line)
        long timeNow = System.currentTimeMillis();
        // blockText reads the view's current layout, so the full text must have been set and laid
        // out first.
        String shortText = blockText(str);
        long timeAfter = System.currentTimeMillis();
        Log.d(TAG, (timeAfter - timeNow) + "ms");

        // 2.设置标签点击
        int s = shortText.length() - mUnFoldText.length();
        int e = shortText.length();
        SpannableString spannableStr = new SpannableString(shortText);
        spannableStr.setSpan(mClickSpan, s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStr;
    }


    /**
     * 缩短文字
     * return-value::0-fold_line, 标签
     */
    private String blockText(String text) {
        int end = getLayout().getLineEnd(mFoldLine - 2);
        return text.substring(0, end) + DEFAULT_ELLIPSIZE + mUnFoldText;
    }


    /**
     * 缩短文字[弃用]
     *
     * @param text
     * @return 0-fold_line, 标签
     */
    private String tailorTextBackUp(String text) {
        // Lays out the text plus ellipsis and label. If that overflows, it cuts at the fold line's
        // end (never past the text) minus one character and hands the rest to tailorText, which
        // calls back here when it finds no exact fit.
        Log.d(TAG, "使用备用方法: tailorTextBackUp()" + " " + mCountBackUp++);
        // 1. 全文+标签
        String str = text + DEFAULT_ELLIPSIZE + mUnFoldText;
        Layout layout = makeTextLayout(str);
        if (layout.getLineCount() > getFoldLine()) {// 大于折叠行数,需要减少摄入量
            int endPos = layout.getLineEnd(getFoldLine() - 1);
            if (text.length() < endPos) { // 如果全文字数小于截断位置
                endPos = text.length();
            }
            // With at most one character left, only the ellipsis and label remain.
            if (endPos <= 1) str = DEFAULT_ELLIPSIZE + mUnFoldText;
            else str = tailorText(text.substring(0, endPos - 1));
        } else { // 小于设定折叠行数,显示全文加标签
            str = text + DEFAULT_ELLIPSIZE + mUnFoldText;
        }
        return str;
    }


    /**
     * Binary search for the prefix length whose ellipsis-and-label version exactly fills the fold
     * lines, with finPos as the comparison. Example: 101 characters start at top 0, end 100, mid
     * 50; an overflow moves end to 49 and mid to 24. If the range closes without an exact fit, it
     * falls back to tailorTextBackUp.
     */
    private String tailorText(String str) {
        // top     zero     mid     end
        // ---------|--------|-------|
        int top = 0;
        int end = str.length() - 1;
        int mid = (top + end) / 2;
        int flag = finPos(str, mid);
        while (flag != 0 && end > top) {
            Log.d(TAG, "使用二分法: tailorText()" + " " + mCountBinary++);
            if (flag > 0) { // 数据超过折叠范围
                end = mid - 1;
            } else { // 折叠行数没用完
                top = mid + 1;
            }
            mid = (top + end) / 2;
            flag = finPos(str, mid);
        }
        Log.d(TAG, "mid is: " + mid);
        return flag == 0 ? str.substring(0, mid) + DEFAULT_ELLIPSIZE + mUnFoldText :
                tailorTextBackUp(str);
    }


    /**
     * boundaries
     * 1. 超过折叠行
     * 2. 没达到折叠行
     * 3. == 折叠行, 判断下一串文字是否换行
     */
    private int finPos(String str, int endPos) {
        // 添加后缀
        String prefix = str.substring(0, endPos);
        String tailorStr = prefix + DEFAULT_ELLIPSIZE + mUnFoldText;
        Layout layout = makeTextLayout(tailorStr);
        // 检测是否刚好等于折叠行数
        Layout layoutPlus = makeTextLayout(tailorStr + "A");
        // 判断
        int lineCount = layout.getLineCount();
        int lineCountPlus = layoutPlus.getLineCount();
        // 0 means the prefix plus tail takes exactly the fold lines and one more character would
        // open a new line, so the last line is full. 1 means it overflows, and -1 means room is
        // left. Each probe builds two layouts.
        if (lineCount == getFoldLine() && lineCountPlus == (getFoldLine() + 1)) {
            // 刚好等于折叠行, 测试下一串文字是否换行
            return 0;
        } else if (lineCount > getFoldLine()) {
            // 大于折叠行, 往前裁剪
            return 1;
        } else {
            // 小于折叠行, 往后裁剪
            return -1;
        }
    }
}
