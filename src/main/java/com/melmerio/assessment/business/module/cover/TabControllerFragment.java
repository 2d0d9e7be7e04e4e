/*
 * Hosts a TabController that swaps child fragments inside this fragment's container. The
 * controller is created in onViewCreated, where it restores any saved state and is then handed to
 * the listener. Its state is saved along with the fragment's own. A listener set after the view
 * exists is never called, and getController returns null before onViewCreated.
 */
package com.melmerio.assessment.business.module.cover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmerio.assessment.R;
import com.lorbebex.library.controller.TabController;

public class TabControllerFragment extends Fragment {
    private TabController controller;
    /**
     * The listener is consulted only once, in onViewCreated.
     */
    private ControllerReadyListener listener;

    interface ControllerReadyListener {
        void onControllerReady(TabController controller);
    }

    public void setListener(ControllerReadyListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_cover_fragment_tab_controller, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Using the child fragment manager keeps the tab fragments scoped to this fragment.
        controller = new TabController(getChildFragmentManager(), R.id.container);
        // State is restored before the listener is notified, so it sees the restored tabs.
        if (savedInstanceState != null) {
            controller.restoreState(savedInstanceState);
        }
        if (listener != null) {
            listener.onControllerReady(controller);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved state comes back as savedInstanceState in onViewCreated.
        controller.saveState(outState);
    }

    public TabController getController() {
        return controller;
    }
}
