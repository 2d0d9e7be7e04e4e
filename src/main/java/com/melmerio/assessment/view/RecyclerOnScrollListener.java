/*
 * Forwards RecyclerView scroll-state changes and scroll deltas to an IRecyclerState callback.
 * State changes are dropped when the callback is an FXBaseActivity that is finishing or destroyed,
 * or an FXBaseFragment that has no Activity or is detached. onScrolled forwards dy without that
 * check.
 */
package com.melmerio.assessment.view;

import android.os.Build;
import android.support.v7.widget.RecyclerView;

import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.business.base.FXBaseFragment;

public class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private IRecyclerState mIRecyclerState;

    public RecyclerOnScrollListener(IRecyclerState mIRecyclerState) {
        this.mIRecyclerState = mIRecyclerState;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // With a null callback, state changes do nothing.
        if (mIRecyclerState == null) return;
        //页面是否销毁
        if (mIRecyclerState instanceof FXBaseActivity) {
            if (((FXBaseActivity) mIRecyclerState).isFinishing()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                    (((FXBaseActivity) mIRecyclerState).isDestroyed()))) {
                return;
            }
        } else if (mIRecyclerState instanceof FXBaseFragment) {
            if (((FXBaseFragment) mIRecyclerState).getActivity() == null || ((FXBaseFragment) mIRecyclerState).isDetached()) {
                return;
            }
        }
        // Each of the three RecyclerView scroll states maps to one callback; any other value is
        // ignored.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            mIRecyclerState.onIdle();
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            mIRecyclerState.onTouchScroll();
        } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            mIRecyclerState.onFling();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // dy is this step's vertical change, positive while scrolling toward later items.
        mIRecyclerState.onScrolled(dy);
    }

    public interface IRecyclerState {
        void onIdle();

        void onTouchScroll();

        void onFling();

        void onScrolled(int dy);
    }
}
