/*
 * Keeps the user's zoom apart from the fit: applyZoom builds a matrix that centers and fits the
 * drawable in the view, applies the zoom matrix after it, and sets the result as the image matrix.
 * Pinch scales zoom about the focus, a drag pans it only when already zoomed, and a double tap or
 * a new drawable resets it to identity. onTouchEvent feeds both detectors and, while zoomed, asks
 * the parent not to intercept.
 */
package com.melmerio.assessment.view.photeview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows its image fitted to the view; pinch zooms, a drag pans the zoomed image, a double tap
 * fits it again and a single tap is a click.
 */
public class PhotoView extends ImageView {
    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        super(context);
        // MATRIX makes the view draw with setImageMatrix, which applyZoom relies on.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the fingers' focus; for example factor 1.1 at (200, 300) keeps that
                // point fixed while the image grows 10 percent around it.
                zoom.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At identity the image is simply fitted, so a drag returns false and does not
                // pan.
                if (zoom.isIdentity()) {
                    return false;
                }
                // The distances run opposite to the finger's movement, so they are negated to move
                // the image with the finger.
                zoom.postTranslate(-distanceX, -distanceY);
                applyZoom();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once the double-tap timeout has passed, so a double tap does not also
                // click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoom.reset();
                applyZoom();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image starts fitted, dropping any zoom left from the old one.
        zoom.reset();
        applyZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits to the new size, since the fit part depends on the view's width and height.
        applyZoom();
    }

    private void applyZoom() {
        Drawable drawable = getDrawable();
        // Waits for a drawable and a laid-out width; onSizeChanged runs it again once the view has
        // a size.
        if (drawable == null || getWidth() == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // postConcat applies zoom after the fit, so zoom works in view coordinates, matching the
        // focus points and scroll distances it is fed.
        matrix.postConcat(zoom);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the pager must not take the drag.
        getParent().requestDisallowInterceptTouchEvent(!zoom.isIdentity());
        // Always consumes the event so both detectors keep receiving the whole gesture.
        return true;
    }
}
