/*
 * Builds and shows a PopupWindow that dims its host Activity while it is open. Builder setters
 * write into one PopupParams object. create() then constructs the popup, whose MyPopupController
 * holds the Activity's Window, the popup and those params, and PopupParams.apply inflates the
 * layout and copies every setting onto the popup. The show variants that dim the Activity set its
 * window alpha to mAlpha and store those window attributes in mLayoutParams. The default dismiss
 * listener reads that same mLayoutParams to set alpha back to 1.0.
 */
package com.melmerio.assessment.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.support.v4.widget.PopupWindowCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.melmerio.assessment.R;
import com.melmerio.assessment.util.DensityUtil;

public class MyPopupWindow extends PopupWindow {

    private MyPopupController mController;

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException here. The
     * controller keeps that Activity's Window for the later alpha changes.
     */
    private MyPopupWindow(Context context, PopupParams P) {
        mController = new MyPopupController(((Activity) context).getWindow(), this, P);
    }

    /**
     * The view is set by PopupParams.apply during Builder.create, so on a built popup this is the
     * inflated layout root.
     */
    public View getView() {
        return mController != null ? mController.getView() : null;
    }

    //居中显示
    public MyPopupWindow show() {
        // mParent must be set through Builder(Context, View) or setParent, because showAtLocation
        // reads the window token from that view. Gravity and offsets come from the Builder.
        PopupParams popupParams = mController.getParams();
        mController.getPopupWindow().showAtLocation(popupParams.mParent, popupParams.mGravity, popupParams.mOffsetX, popupParams.mOffsetY);
        // Dims the host window: with the default mAlpha of 0.7 the Activity behind the popup is
        // drawn at 70% opacity. Saving the attributes in mLayoutParams lets the default dismiss
        // listener restore alpha to 1.0.
        popupParams.mLayoutParams = mController.getWindow().getAttributes();
        popupParams.mLayoutParams.alpha = popupParams.mAlpha;
        mController.getWindow().setAttributes(popupParams.mLayoutParams);
        return mController.getPopupWindow();
    }

    //指定位置显示
    public MyPopupWindow show(int x, int y) {
        // Same as show(), except that x and y replace the stored offsets. Gravity still comes from
        // the params, so with the default Gravity.CENTER, show(0, 100) places the popup 100 px
        // down from the centered position.
        PopupParams popupParams = mController.getParams();
        mController.getPopupWindow().showAtLocation(popupParams.mParent, popupParams.mGravity, x, y);
        popupParams.mLayoutParams = mController.getWindow().getAttributes();
        popupParams.mLayoutParams.alpha = popupParams.mAlpha;
        mController.getWindow().setAttributes(popupParams.mLayoutParams);
        return mController.getPopupWindow();
    }

    //anchor底部居中显示
    public MyPopupWindow showAsDropDownCompat() {
        PopupParams popupParams = mController.getParams();
        MyPopupWindow anchorPopupWindow = mController.getPopupWindow();
        // Shows the popup below mParent, which acts as the anchor here. mGravity sets how the
        // popup is aligned against that anchor, and the stored offsets shift it.
        PopupWindowCompat.showAsDropDown(anchorPopupWindow, popupParams.mParent, popupParams.mOffsetX, popupParams.mOffsetY, popupParams.mGravity);
        popupParams.mLayoutParams = mController.getWindow().getAttributes();
        popupParams.mLayoutParams.alpha = popupParams.mAlpha;
        // The host window's gravity is set to CENTER_HORIZONTAL along with the alpha. The default
        // dismiss listener resets only alpha, so this gravity stays in the Activity's attributes
        // after dismissal.
        popupParams.mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mController.getWindow().setAttributes(popupParams.mLayoutParams);
        return anchorPopupWindow;
    }

    /**
     * Calls PopupWindow.showAsDropDown(View) with mParent as the anchor. Offsets and gravity from
     * the params are not passed, and the host window is neither dimmed nor stored in
     * mLayoutParams.
     */
    public MyPopupWindow showAsDropDown() {
        PopupParams popupParams = mController.getParams();
        MyPopupWindow anchorPopupWindow = mController.getPopupWindow();
        showAsDropDown(popupParams.mParent);
        return anchorPopupWindow;
    }

    /**
     * Shares state between apply and the show methods: the Activity Window to dim, the popup, its
     * params and the inflated view.
     */
    class MyPopupController {
        private PopupParams P;
        private MyPopupWindow mPopupWindow;
        private Window mWindow;
        private View mView;

        public MyPopupController(Window window, MyPopupWindow popupWindow, PopupParams p) {
            mWindow = window;
            P = p;
            mPopupWindow = popupWindow;
        }

        public View getView() {
            return mView;
        }

        public void setView(View view) {
            mView = view;
        }

        public Window getWindow() {
            return mWindow;
        }

        public PopupParams getParams() {
            return P;
        }

        public MyPopupWindow getPopupWindow() {
            return mPopupWindow;
        }
    }

    /**
     * Collects settings in a fresh PopupParams; no popup exists until create() or show(). Repeated
     * create() calls build new popups that share this same params object.
     */
    public static class Builder {
        private PopupParams P;
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
            P = new PopupParams(mContext);
        }

        public Builder(Context context, View parent) {
            mContext = context;
            P = new PopupParams(mContext);
            P.mParent = parent;
        }

        public Builder setLayout(@LayoutRes int layoutId) {
            P.mLayoutId = layoutId;
            return this;
        }

        public Builder setBackground(Drawable background) {
            P.mBackground = background;
            return this;
        }

        public Builder setAnimationStyle(@StyleRes int animationStyle) {
            P.mAnimationStyle = animationStyle;
            P.hasAnimationStyle = true;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            P.mFocusable = focusable;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            P.mOutsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setTouchable(boolean touchable) {
            P.mTouchable = touchable;
            return this;
        }

        public Builder setTouchInterceptor(View.OnTouchListener touchListener) {
            P.mTouchListener = touchListener;
            return this;
        }

        public Builder setSoftInputMode(int softInputMode) {
            P.mSoftInputMode = softInputMode;
            return this;
        }

        /**
         * Values other than WRAP_CONTENT (-2) and MATCH_PARENT (-1) are treated as dp and
         * converted by DensityUtil.dp2px. For example, setWidth(200) stores the pixel value for
         * 200 dp, not 200.
         */
        public Builder setWidth(int width) {
            if (width == WindowManager.LayoutParams.WRAP_CONTENT || width == WindowManager.LayoutParams.MATCH_PARENT) {
                P.mWidth = width;
            } else {
                P.mWidth = DensityUtil.dp2px(width);
            }
            return this;
        }

        /**
         * Uses the same rule as setWidth: the two special constants pass through unchanged, and
         * other values are converted from dp.
         */
        public Builder setHeight(int height) {
            if (height == WindowManager.LayoutParams.WRAP_CONTENT || height == WindowManager.LayoutParams.MATCH_PARENT) {
                P.mHeight = height;
            } else {
                P.mHeight = DensityUtil.dp2px(height);
            }
            return this;
        }

        public Builder setParent(View parent) {
            P.mParent = parent;
            return this;
        }

        public Builder setGravity(int gravity) {
            P.mGravity = gravity;
            return this;
        }

        public Builder setOffsetX(int offsetX) {
            P.mOffsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            P.mOffsetY = offsetY;
            return this;
        }

        public Builder setLayoutParams(WindowManager.LayoutParams layoutParams) {
            P.mLayoutParams = layoutParams;
            return this;
        }

        public Builder setAlpha(float alpha) {
            P.mAlpha = alpha;
            return this;
        }

        public Builder setOnDismissListener(MyPopupWindow.OnDismissListener dismissListener) {
            P.mOnDismissListener = dismissListener;
            return this;
        }

        /**
         * apply inflates mLayoutId, so setLayout must have been called; the default 0 is not a
         * valid layout resource.
         */
        public MyPopupWindow create() {
            MyPopupWindow popupWindow = new MyPopupWindow(mContext, P);
            P.apply(popupWindow.mController);
            return popupWindow;
        }

        /**
         * Creates and displays the popup in one step, like create() followed by
         * MyPopupWindow.show(). It reaches the Activity window through mContext, which must be an
         * Activity for the casts.
         */
        public MyPopupWindow show() {
            MyPopupWindow popupWindow = create();
            popupWindow.showAtLocation(P.mParent, P.mGravity, P.mOffsetX, P.mOffsetY);
            P.mLayoutParams = ((Activity) mContext).getWindow().getAttributes();
            P.mLayoutParams.alpha = P.mAlpha;
            ((Activity) mContext).getWindow().setAttributes(P.mLayoutParams);
            return popupWindow;
        }

    }

    /**
     * Holds every popup setting with its defaults: wrap-content size, centered gravity, zero
     * offsets, focusable, touchable and outside-touchable, and 0.7 dim alpha.
     */
    static class PopupParams {
        public Drawable mBackground;
        public int mLayoutId;
        /**
         * Tells "no style chosen" apart from a chosen style id. The AppCompat drop-down animation
         * in apply is used only while this stays false.
         */
        public boolean hasAnimationStyle = false;
        public int mAnimationStyle;
        public boolean mFocusable = true;
        public boolean mOutsideTouchable = true;
        public boolean mTouchable = true;
        public View.OnTouchListener mTouchListener;
        public int mSoftInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
        public View mParent;
        public int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int mGravity = Gravity.CENTER;
        public int mOffsetX = 0;
        public int mOffsetY = 0;
        /**
         * Written by the dimming show methods or by setLayoutParams, and read by the default
         * dismiss listener. While it is null, dismissing leaves the host window alpha unchanged.
         */
        public WindowManager.LayoutParams mLayoutParams;
        public float mAlpha = 0.7f;
        public MyPopupWindow.OnDismissListener mOnDismissListener;
        public Context mContext;

        public PopupParams(Context context) {
            mContext = context;
        }

        /**
         * Inflates mLayoutId with no parent view and records it in the controller. Then, in one
         * pass, it sets content, size, background, focus, touch handling, soft-input mode,
         * animation and dismiss listener.
         */
        public void apply(MyPopupController controller) {
            // 找到PopupWindow的Controller进行赋值
            MyPopupWindow popupWindow = controller.getPopupWindow();
            View view = View.inflate(mContext, mLayoutId, null);
            controller.setView(view);
            popupWindow.setContentView(view);
            popupWindow.setWidth(this.mWidth);
            popupWindow.setHeight(this.mHeight);
            popupWindow.setBackgroundDrawable(this.mBackground);
            popupWindow.setFocusable(this.mFocusable);
            popupWindow.setOutsideTouchable(this.mOutsideTouchable);
            popupWindow.setTouchable(this.mTouchable);
            popupWindow.setTouchInterceptor(this.mTouchListener);
            popupWindow.setSoftInputMode(this.mSoftInputMode);
            if (this.hasAnimationStyle) {
                popupWindow.setAnimationStyle(this.mAnimationStyle);
            } else {
                popupWindow.setAnimationStyle(R.style.Animation_AppCompat_DropDownUp); // 默认动画
            }
            // A caller-supplied dismiss listener fully replaces the default, so that listener must
            // restore the host window alpha itself or the Activity stays dimmed.
            MyPopupWindow.OnDismissListener onDismissListener = mOnDismissListener != null ? mOnDismissListener : new MyPopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mLayoutParams != null) {
                        mLayoutParams.alpha = 1.0f;
                        ((Activity) mContext).getWindow().setAttributes(mLayoutParams);
                    }
                }
            };
            popupWindow.setOnDismissListener(onDismissListener);
        }

    }

}
