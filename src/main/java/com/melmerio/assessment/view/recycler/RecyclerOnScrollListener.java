/*
 * Turns RecyclerView scroll-state changes into three callbacks on an IRecyclerState: idle, touch
 * drag or fling. When the callback is an FXBaseActivity or FXBaseFragment, the event is dropped if
 * that host is finishing, destroyed, detached or has no activity. Any other implementation
 * receives every event.
 */
package com.melmerio.assessment.view.recycler;

import android.os.Build;
import android.support.v7.widget.RecyclerView;

import com.melmerio.assessment.ui.activity.FXBaseActivity;
import com.melmerio.assessment.ui.fragment.FXBaseFragment;

public class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private IRecyclerState mIRecyclerState;

    public RecyclerOnScrollListener(IRecyclerState iRecyclerStateI){
        mIRecyclerState = iRecyclerStateI;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // A null callback makes the listener do nothing.
        if (mIRecyclerState != null){

            if (mIRecyclerState instanceof FXBaseActivity){
                FXBaseActivity activity = (FXBaseActivity)mIRecyclerState;
                // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so the version check
                // guards the call, and older devices rely on isFinishing alone.
                if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        && activity.isDestroyed())){
                    return;
                }
            }else if (mIRecyclerState instanceof FXBaseFragment){
                FXBaseFragment fragment = (FXBaseFragment)mIRecyclerState;
                // A null activity means the fragment is not attached to a host.
                if (fragment.getActivity() == null || fragment.isDetached()){
                    return;
                }
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                mIRecyclerState.onIdle();
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
                mIRecyclerState.onTouchScroll();
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                mIRecyclerState.onFling();
            }
        }
    }
    /**
     * Implemented by the scrolling host; each method matches one RecyclerView scroll state.
     */
    public interface IRecyclerState {
        void onIdle();

        void onTouchScroll();

        void onFling();
    }
}
