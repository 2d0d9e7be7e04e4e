/*
 * Binds the type-4 top bar row by handing its TopbarModel to a ToplistTopBarView. It turns the
 * view's tab actions into adapter action codes: 1 for TAB_ALL, 2 for TAB_WEEK and 3 for RULE_TIP.
 */
package com.melmerio.assessment.business.module.test.toplist.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.AdapterItemBinder;
import com.melmerio.assessment.business.module.test.toplist.ToplistTopBarAction;
import com.melmerio.assessment.business.module.test.toplist.model.TopbarModel;
import com.melmerio.assessment.business.module.test.toplist.view.ToplistTopBarView;

public class TopbarProvider implements AdapterItemBinder<MultiItemEntity, BaseViewHolder> {

    @Override
    public int getLayoutId() {
        return R.layout.fx_toplist_item_topbar;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return null;
    }

    @Override
    public void bindViewHolder(final BaseViewHolder holder, final MultiItemEntity data) {
        if (!(data instanceof TopbarModel)) {
            return;
        }

        final TopbarModel model = (TopbarModel) data;

        final ToplistTopBarView topbar = holder.getView(R.id.topbar);
        topbar.setModel(model);
        // Each bind replaces the previous handler with one that captures this row's model and
        // holder.
        topbar.setOnClickHandler(new ToplistTopBarView.OnTabActionListener() {
            @Override
            public void onTabAction(View view, ToplistTopBarAction action) {
                // The view's selected tab is copied into the model before dispatching, so the
                // receiver of the model sees the tab that is current now, not the one set at bind
                // time.
                model.pageTab = topbar.getCurrentPageTab();
                switch (action) {
                    case TAB_ALL:
                        adapter.dispatchItemAction(1, holder.getAdapterPosition(), model);
                        break;
                    case TAB_WEEK:
                        adapter.dispatchItemAction(2, holder.getAdapterPosition(), model);
                        break;
                    case RULE_TIP:
                        adapter.dispatchItemAction(3, holder.getAdapterPosition(), model);
                        break;
                    // Any other action value is dropped without dispatching.
                    default:
                        break;
                }
            }
        });
    }

    private ToplistAdapter adapter;

    public TopbarProvider(ToplistAdapter adapter) {
        this.adapter = adapter;
    }
}
