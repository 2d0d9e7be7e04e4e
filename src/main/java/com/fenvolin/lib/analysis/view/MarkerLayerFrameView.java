/*
 * Overlays a frame on every clickable, visible view under a given root that has a content
 * description, drawing a dashed border and the description text for each. Taps and long presses
 * are mapped back to the description of the region under the finger. The ViewGroup constructor
 * records the root's on-screen top, walks the hierarchy once to store region rectangles relative
 * to that top, and then prepares the paints; nothing else collects regions. Touch handling keeps
 * its own pressed bit in flags and runs the click, long-press and press-reset steps as posted
 * Runnables. onTouchEvent consumes events only after one of the two listener setters has been
 * called.
 */
package com.fenvolin.lib.analysis.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewDebug;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MarkerLayerFrameView extends View
{

    private List<MarkedRegion> regions = new ArrayList<MarkedRegion>();
    private Paint borderPaint;
    private Paint textPaint;
    private Paint backgroundPaint;
    private Rect textBounds;
    private int offsetTop;

    /**
     * On this path the paints stay unset and the region list stays empty, so onDraw draws nothing
     * that needs them.
     */
    public MarkerLayerFrameView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MarkerLayerFrameView(Context context, ViewGroup rootView)
    {
        super(context);
        Rect activityRect = new Rect();
        rootView.getGlobalVisibleRect(activityRect);
        // getVisibleBounds shifts every region up by this amount, so the rectangles line up with
        // an overlay that starts at the root's top.
        offsetTop = activityRect.top;
        // Must run after offsetTop is assigned, because each collected rectangle is offset by it.
        collectRegions(rootView);
        initPaints();
    }

    public interface ClickListener
    {
        public void onRegionClick(String spm);
    }

    public interface LongClickListener
    {
        public void onRegionLongClick(String spm);
    }

    /**
     * Setting a click listener turns on touch consumption. The empty OnClickListener only makes
     * the view clickable, since setOnClickListener does that; region clicks reach the listener
     * through handleClick instead.
     */
    public void setFrameViewOnclickListener(ClickListener listener)
    {
        this.clickListener = listener;
        clickEnabled = true;
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
    }

    public void setFrameViewOnLongClickListener(LongClickListener listener)
    {
        this.longClickListener = listener;
        longClickEnabled = true;
        // The placeholder long-click listener returns false, so performLongClick reports the press
        // as unhandled; region long presses are delivered by LongPressTask instead.
        setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                return false;
            }
        });
    }

    private void initPaints()
    {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.argb(180, 3, 127, 255));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
        borderPaint.setAntiAlias(true);
        // Dashes are 4 px drawn and 6 px gap, starting 6 px into the pattern.
        final DashPathEffect effect = new DashPathEffect(new float[]{4f, 6f, 4f, 6f}, 6f);
        borderPaint.setPathEffect(effect);


        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text size is in pixels; textBounds is a reused scratch rectangle for measuring labels in
        // onDraw.
        textPaint.setTextSize(34f);
        textPaint.setColor(Color.WHITE);
        textBounds = new Rect();

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.argb(180, 3, 127, 255));
        backgroundPaint.setStyle(Paint.Style.FILL);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void collectRegions(ViewGroup rootView)
    {
        for (int i = 0; i < rootView.getChildCount(); i++)
        {
            final View child = rootView.getChildAt(i);
            final CharSequence d = child.getContentDescription();
            // Descendants are collected before the group itself. A nested region therefore comes
            // before its enclosing region in the list, and regionAt, which returns the first
            // match, picks the innermost one.
            if (child instanceof ViewGroup)
            {
                collectRegions((ViewGroup) child);
                if (!TextUtils.isEmpty(d) && child.isClickable() && child.getVisibility() == View.VISIBLE)
                {
                    addRegion(child);
                }
                // ViewGroups never reach the leaf check below.
                continue;
            }

            if (!TextUtils.isEmpty(d))
            {
                if (child.isClickable() && child.getVisibility() == View.VISIBLE)
                {
                    addRegion(child);
                }
            }
        }
    }

    private void addRegion(View view)
    {
        MarkedRegion region = new MarkedRegion();
        Rect rect = getVisibleBounds(view);
        CharSequence label = view.getContentDescription();
        // A view rejected by getVisibleBounds gets no region, even if it passed the checks in
        // collectRegions.
        if (TextUtils.isEmpty(label) || rect == null)
        {
            return;
        }

        region.label = label.toString();
        region.bounds = rect;
        regions.add(region);
    }

    private Rect getVisibleBounds(View v)
    {
        if (v.getVisibility() != View.VISIBLE)
        {
            return null;
        }

        float alpha = v.getAlpha();
        if (alpha == 0.0f)
        {
            return null;
        }


        Rect visibleRect = new Rect();
        v.getLocalVisibleRect(visibleRect);

        // A non-zero local top means the view is clipped at its top edge, so views partly scrolled
        // off the top are skipped.
        if (visibleRect.top != 0)
        {
            return null;
        }

        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        // Converts screen coordinates to coordinates relative to the root's visible top; for
        // example, a view at screen top 300 under a root at top 75 gets top 225.
        rect.offset(0, -offsetTop);
        if (rect.width() == 0 || rect.height() == 0)
        {
            return null;
        }
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        for (MarkedRegion r : regions)
        {
            final Rect bounds = r.bounds;
            // The label baseline sits on the region's bottom-left corner. textBounds is refilled
            // for each label before the background rect uses its size; the label is drawn last,
            // over its background.
            textPaint.getTextBounds(r.label, 0, r.label.length(), textBounds);
            canvas.drawRoundRect(new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom), 2f, 2f, borderPaint);
            canvas.drawRect(bounds.left, bounds.bottom - textBounds.height(), bounds.left + textBounds.width(), bounds.bottom, backgroundPaint);
            canvas.drawText(r.label, bounds.left, bounds.bottom, textPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

    private boolean handledTouch;

    private boolean longPressTriggered;
    private boolean longClickEnabled = false;
    private LongClickListener longClickListener;
    private boolean clickEnabled = false;
    private ClickListener clickListener;

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        final float x = event.getX();
        final float y = event.getY();
        final int action = event.getAction();
        // With neither listener set, every event is declined.
        boolean clickable = clickEnabled || longClickEnabled;
        if (clickable)
        {
            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                    longPressTriggered = false;
                    // A secondary mouse-button press sets no pressed state and schedules no long
                    // press.
                    if (onSecondaryButton(event))//ignore the secondary button click
                    {
                    }
                    else
                    {
                        // The overridden setPressed records the pressed bit in flags, which
                        // isPressed and LongPressTask read; super.setPressed updates the
                        // framework's own pressed state as well.
                        setPressed(true);
                        super.setPressed(true);
                        scheduleLongPress(x, y, 0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    final boolean prepressed = (flags & 0x02000000) != 0;
                    final boolean pressedOrPrepressed = (flags & 0x00004000) != 0 || prepressed;
                    if (pressedOrPrepressed)
                    {

                        boolean focusTaken = false;
                        // If this tap gives the view focus, the click steps below are skipped for
                        // this tap.
                        if (isFocusable() && isFocusableInTouchMode() && !isFocused())
                        {
                            focusTaken = requestFocus();
                        }

                        if (prepressed)
                        {
                            setPressed(true);
                            super.setPressed(true);
                        }

                        // A long press that has already fired suppresses the click on release.
                        if (!longPressTriggered && !handledTouch)
                        {
                            cancelLongPress();
                            if (!focusTaken)
                            {
                                if (clickTask == null)
                                {
                                    clickTask = new ClickTask();
                                }
                                // post returns false when the view is not attached to a window,
                                // and performClick then runs immediately instead.
                                if (!post(clickTask))
                                {
                                    performClick();
                                }

                                // The region click is reported synchronously with the release
                                // coordinates, separately from the posted performClick.
                                handleClick(x, y);
                            }
                        }

                        if (pressResetTask == null)
                        {
                            pressResetTask = new ResetPressTask();
                        }
                        // The pressed state is cleared after the pressed-state duration for a
                        // prepressed tap; otherwise it is cleared on a posted pass, or at once if
                        // posting fails.
                        if (prepressed)
                        {
                            postDelayed(pressResetTask,
                                    ViewConfiguration.getPressedStateDuration());
                        }
                        else if (!post(pressResetTask))
                        {
                            pressResetTask.run();
                        }

                    }
                    handledTouch = false;
                    break;
                // Clears the pressed state and any pending long press, so a cancelled gesture
                // reports nothing.
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    super.setPressed(false);
                    cancelLongPress();
                    longPressTriggered = false;
                    handledTouch = false;
                    break;
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Only a mouse tool holding the secondary button qualifies; all other input returns false.
     */
    protected boolean onSecondaryButton(MotionEvent event)
    {
        final int toolType = event.getToolType(0);
        final int buttonState = event.getButtonState();
        if (toolType == MotionEvent.TOOL_TYPE_MOUSE
                && (buttonState & MotionEvent.BUTTON_SECONDARY) != 0)
        {
            flags |= 0x04000000;
            return true;
        }
        return false;
    }

    private void scheduleLongPress(float x, float y,
                                   int additionalDelay)
    {
        if (longPressTask == null)
        {
            longPressTask = new LongPressTask();
        }
        longPressTask.setDownPoint(x, y);
        // Fires after the system long-press timeout minus additionalDelay; the only caller passes
        // 0.
        postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout() - additionalDelay);
    }

    @Override
    public void cancelLongPress()
    {
        // Also removes this view's own pending LongPressTask, which the framework does not track.
        super.cancelLongPress();
        if (longPressTask != null)
        {
            removeCallbacks(longPressTask);
        }
    }

    @Override
    public void setPressed(boolean pressed)
    {
        // Drawable state is refreshed only when the pressed bit changes, but dispatchSetPressed
        // runs every time.
        final boolean needsRefresh = pressed != ((flags & 0x4000) == 0x4000);
        if (pressed)
        {
            flags |= 0x4000;
        }
        else
        {
            flags &= ~0x4000;
        }

        if (needsRefresh)
        {
            refreshDrawableState();
        }

        dispatchSetPressed(pressed);
    }

    @Override
    @ViewDebug.ExportedProperty
    public boolean isPressed()
    {
        return (flags & 0x4000) == 0x4000;
    }

    private boolean handleClick(float x, float y)
    {
        if (clickListener == null)
        {
            return false;
        }
        else
        {
            // A release outside every region calls no callback but still returns true; the lookup
            // runs once to test and again to pass the label.
            if (!TextUtils.isEmpty(regionAt(x, y)))
            {
                clickListener.onRegionClick(regionAt(x, y));
            }
            return true;
        }
    }

    private ClickTask clickTask;
    private LongPressTask longPressTask;
    private ResetPressTask pressResetTask;
    private int flags;

    //--------------------inner class--------------------

    private final class ClickTask implements Runnable
    {
        @Override
        public void run()
        {
            performClick();
        }
    }

    private final class LongPressTask implements Runnable
    {
        private float downX, downY;

        public void setDownPoint(float x, float y)
        {
            downX = x;
            downY = y;
        }

        @Override
        public void run()
        {
            // Acts only if the press is still held when the timeout expires.
            if (isPressed())
            {
                // 对于长按按钮，调用内部传递的回调或外部的回调
                performLongClick();
                // Set so that the coming ACTION_UP skips the click.
                longPressTriggered = true;
                if (longClickListener != null)
                {
                    // Uses the down point rather than the current finger position; the label is
                    // null when the press started outside every region.
                    String label = regionAt(downX, downY);
                    longClickListener.onRegionLongClick(label);
                }
            }
        }
    }

    private final class ResetPressTask implements Runnable
    {
        @Override
        public void run()
        {
            setPressed(false);
        }
    }

    //--------------------helpers------------------------

    private String regionAt(float x, float y)
    {
        // The strict comparisons exclude points on a region's edges, and the first region in list
        // order that contains the point wins.
        for (MarkedRegion region : regions)
        {
            Rect bounds = region.bounds;
            if (x > bounds.left)
            {
                if (x < bounds.right)
                {
                    if (y > bounds.top)
                    {
                        if (y < bounds.bottom)
                        {
                            return region.label;
                        }
                    }
                }
            }
        }
        return null;
    }

    static class MarkedRegion
    {
        public String label;
        public Rect bounds;
    }

    /**
     * Empties and drops the region list, cancels any pending long press and detaches the view from
     * its parent; any exception is swallowed.
     */
    public void release()
    {
        try
        {
            if (regions != null)
            {
                regions.clear();
                regions = null;
            }
            cancelLongPress();
            ViewGroup viewGroup = (ViewGroup) getParent();
            if (viewGroup != null)
            {
                viewGroup.removeView(this);
            }
        }
        catch (UnsupportedOperationException ex)
        {
        }
        catch (Throwable ex)
        {
        }
    }

}
