/*
 * Base Glide target for the ImageView adapters. It shows placeholder and error drawables on the
 * view, keeps the Glide request in the view's tag, and works out the decode size. getSize answers
 * at once when both requested dimensions are positive. Otherwise it hands the callback to
 * SizeResolver, which uses the laid-out size or the layout params minus padding, and waits on a
 * pre-draw listener until they become usable. Clearing the load or removing a callback drops any
 * pending size callbacks.
 */
package com.qualator.lib.imagehunter.glidehunter.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.qualator.lib.imagehunter.impl.BaseViewTarget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ImageTarget<T extends ImageView, Z> extends BaseTarget<Z> {

    protected BaseViewTarget<T, Z> target;
    /**
     * Null when the wrapped target has no view. In that case there is no resolver, the request is
     * kept in BaseTarget, and all view updates are skipped.
     */
    private final T view;
    private final SizeResolver resolver;
    private final int requestedWidth;
    private final int requestedHeight;


    public ImageTarget(BaseViewTarget<T, Z> target, int requestedWidth, int requestedHeight) {
        this.target = target;
        view = target.getView();
        if (view != null) {
            resolver = new SizeResolver(view);
        } else {
            resolver = null;
        }

        // A size is kept only if both parts are positive. For example, 200 by 0 becomes
        // SIZE_ORIGINAL for both, so the view is measured instead.
        if (requestedWidth > 0 && requestedHeight > 0) {
            this.requestedWidth = requestedWidth;
            this.requestedHeight = requestedHeight;
        } else {
            this.requestedWidth = Target.SIZE_ORIGINAL;
            this.requestedHeight = Target.SIZE_ORIGINAL;
        }
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // An explicit size is answered at once. Otherwise the view is measured. Without a view,
        // Glide gets SIZE_ORIGINAL, which asks for the source's full size.
        if (requestedWidth > 0 && requestedWidth != Target.SIZE_ORIGINAL && requestedHeight > 0 && requestedHeight != Target.SIZE_ORIGINAL) {
            cb.onSizeReady(requestedWidth, requestedHeight);

        } else if (view != null && resolver != null) {
            resolver.getSize(cb);
        } else {
            cb.onSizeReady(requestedWidth, requestedHeight);
        }
    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {
        // Removing the callback stops the pre-draw listener from later reporting a size to a
        // request that was cancelled.
        if (resolver != null) {
            resolver.callbacks.remove(cb);
        }
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        super.onLoadStarted(placeholder);
        // The old image is cleared before the placeholder is set; a null placeholder leaves the
        // view empty.
        if (view != null) {
            view.setImageBitmap(null);
            view.setImageDrawable(placeholder);
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);

        if (view != null) {
            view.setImageBitmap(null);
            view.setImageDrawable(errorDrawable);
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        super.onLoadCleared(placeholder);
        if (view != null) {
            view.setImageBitmap(null);
            view.setImageDrawable(placeholder);
        }
        // Clearing the resolver removes its listener and pending callbacks, so no size reaches the
        // cleared request after layout.
        if (resolver != null) {
            resolver.clear();
        }
    }

    @Override
    public void setRequest(@Nullable Request request) {
        // The request is stored on the view rather than on this object. Any other target for the
        // same ImageView therefore reads the same request through getRequest.
        if (view != null) {
            view.setTag(request);
        } else {
            super.setRequest(request);
        }
    }

    @Override
    @Nullable
    public Request getRequest() {
        if (view != null) {
            Object tag = view.getTag();

            Request request = null;
            // A null tag means no request yet. Any tag that is not a Request throws, so the view's
            // tag must be left to this class.
            if (tag != null) {
                if (tag instanceof Request) {
                    request = (Request) tag;
                } else {
                    throw new IllegalArgumentException("You must not call setTag() on a view GlideHunter is targeting");
                }
            }
            return request;
        } else {
            return super.getRequest();
        }
    }

    @Override
    public String toString() {
        return "Target for: " + (view != null ? view : this);
    }

    /**
     * Resolves the decode size from the view, either at once or after layout. It holds the waiting
     * callbacks and a single pre-draw listener shared by them. Both are released by clear(), which
     * runs after a successful notification or when the load is cleared.
     */
    private static class SizeResolver {

        private final View view;
        private final List<SizeReadyCallback> callbacks = new ArrayList<>();
        @Nullable
        private ViewTreeObserver.OnPreDrawListener preDrawListener;
        @Nullable
        private Point maxDisplaySize;

        public SizeResolver(View view) {
            this.view = view;
        }

        private void notifyCallbacks(int width, int height) {
            for (SizeReadyCallback cb : callbacks) {
                cb.onSizeReady(width, height);
            }
        }

        /**
         * Runs on every pre-draw while callbacks wait. It reports only once both sizes are valid,
         * then clears so the listener stops firing.
         */
        private void notifyIfReady() {
            if (!callbacks.isEmpty()) {
                int currentWidth = getTargetWidth();
                int currentHeight = getTargetHeight();

                // Padding comes off each side. For example, a width of 300 with 16 start and 16
                // end padding is reported as 268.
                if (isValidDimension(currentWidth) && isValidDimension(currentHeight)) {
                    if (currentWidth != ViewGroup.LayoutParams.WRAP_CONTENT) {
                        currentWidth -= (ViewCompat.getPaddingStart(view) + ViewCompat.getPaddingEnd(view));
                    }
                    if (currentHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
                        currentHeight -= (view.getPaddingTop() + view.getPaddingBottom());
                    }
                    notifyCallbacks(currentWidth, currentHeight);
                    clear();
                }
            }
        }

        /**
         * Uses the same check and padding as notifyIfReady, but for one callback, and registers
         * nothing when the view already has a usable size.
         */
        void getSize(SizeReadyCallback cb) {
            int currentWidth = getTargetWidth();
            int currentHeight = getTargetHeight();
            if (isValidDimension(currentWidth) && isValidDimension(currentHeight)) {
                if (currentWidth != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    currentWidth -= (ViewCompat.getPaddingStart(view) + ViewCompat.getPaddingEnd(view));
                }
                if (currentHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    currentHeight -= (view.getPaddingTop() + view.getPaddingBottom());
                }
                cb.onSizeReady(currentWidth, currentHeight);
                return;
            }

            // The contains check stops a callback from being notified twice when getSize is called
            // again before layout; only one listener is ever added.
            if (!callbacks.contains(cb)) {
                callbacks.add(cb);
            }
            if (preDrawListener == null) {
                final ViewTreeObserver observer = view.getViewTreeObserver();
                preDrawListener = new ImageTarget.SizeResolver.PreDrawListener(this);
                observer.addOnPreDrawListener(preDrawListener);
            }
        }

        void clear() {
            final ViewTreeObserver observer = view.getViewTreeObserver();
            // A dead observer can't be used, so removal is skipped. The fields are reset either
            // way, so a later getSize adds a fresh listener.
            if (observer.isAlive()) {
                observer.removeOnPreDrawListener(preDrawListener);
            }
            preDrawListener = null;
            callbacks.clear();
        }

        private int getTargetHeight() {
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            // The laid-out height wins. Before layout, the layout params are used. MATCH_PARENT
            // (-1) is returned unchanged and is invalid, and missing params give 0, so the caller
            // waits for layout.
            if (isValidDimension(view.getHeight())) {
                return view.getHeight();
            } else if (params != null) {
                return resolveDimension(params.height, true);
            } else {
                return 0;
            }
        }

        private int getTargetWidth() {
            int targetWidth = 0;
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Follows the same order as getTargetHeight: the laid-out width, then the layout
            // params, else 0, which is invalid and makes the caller wait.
            if (isValidDimension(view.getWidth())) {
                targetWidth = view.getWidth();
            } else if (layoutParams != null) {
                targetWidth = resolveDimension(layoutParams.width, false);
            }
            return targetWidth;
        }


        private int resolveDimension(int layoutParam, boolean isHeight) {
            int result = layoutParam;
            // WRAP_CONTENT becomes the display size; for example, a width becomes 1080 on a
            // display 1080 pixels wide. Other values pass through unchanged.
            if (result == ViewGroup.LayoutParams.WRAP_CONTENT) {
                Point maxDisplaySize = getDisplaySize();

                result = isHeight ? maxDisplaySize.y : maxDisplaySize.x;
            }
            return result;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
        private Point getDisplaySize() {
            // The display size is read once per resolver and cached.
            if (maxDisplaySize != null) {
                return maxDisplaySize;
            }

            final Display display =
                    ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay();

            // Display.getSize exists from API 13; older releases fall back to the display's width
            // and height getters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                maxDisplaySize = new Point();
                display.getSize(maxDisplaySize);
            } else {
                maxDisplaySize = new Point(display.getWidth(), display.getHeight());
            }

            return maxDisplaySize;
        }

        private boolean isValidDimension(int dimen) {
            // 0 and MATCH_PARENT are invalid. WRAP_CONTENT is accepted because resolveDimension
            // turns it into the display size.
            return dimen > 0 || dimen == ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        private static class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

            /**
             * Held weakly, so the view's observer does not keep the resolver, and through it
             * Glide's callbacks, alive.
             */
            private final WeakReference<ImageTarget.SizeResolver> resolverRef;

            public PreDrawListener(ImageTarget.SizeResolver resolver) {
                resolverRef = new WeakReference<>(resolver);
            }

            @Override
            public boolean onPreDraw() {
                if (Log.isLoggable("BaseViewTargetWrapper", Log.VERBOSE)) {
                    Log.v("BaseViewTargetWrapper", "OnGlobalLayoutListener called listener=" + this);
                }

                final ImageTarget.SizeResolver sizeResolver = resolverRef.get();
                if (sizeResolver != null) {
                    sizeResolver.notifyIfReady();
                }
                // Returning true lets the draw go ahead; the listener only observes.
                return true;
            }
        }
    }

}
