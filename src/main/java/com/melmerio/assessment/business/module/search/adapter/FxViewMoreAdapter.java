/*
 * Binds the expand/fold toggle row for a FxViewMoreModel. Its isExpand flag and label text live on
 * the model, so the state survives view recycling. Each click first reports an action to the
 * parent based on the state before the toggle. It then flips the state and redraws the label and
 * arrow.
 */
package com.melmerio.assessment.business.module.search.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.AdapterItemBinder;
import com.melmerio.assessment.business.module.search.adapter.model.FxViewMoreModel;

public class FxViewMoreAdapter implements AdapterItemBinder<MultiItemEntity, BaseViewHolder> {

    private SearchAdapter parent;

    public FxViewMoreAdapter(SearchAdapter parent) {
        this.parent = parent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fx_item_fx_view_more;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return null;
    }

    @Override
    public void bindViewHolder(final BaseViewHolder viewHolder, final MultiItemEntity item) {
        if (item instanceof FxViewMoreModel) {
            final FxViewMoreModel model = (FxViewMoreModel) item;
            final TextView textView = (TextView) viewHolder.getView(R.id.text_expand_fold);
            bindView(textView, model);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The choice uses the state before the click. An expanded row reports
                    // showExtraSection (action 6); a folded row reports showFilterBar (action 5).
                    if (model.isExpand) {
                        parent.showExtraSection();
                    } else {
                        parent.showFilterBar();
                    }
                    model.isExpand = !model.isExpand;
                    model.text = model.isExpand ? "收起" : "展开全部";
                    bindView(textView, model);
                }
            });
        }
    }

    /**
     * The arrow points up when expanded and down when folded. Passing 0 for the other sides clears
     * any other compound drawables.
     */
    private void bindView(TextView view, FxViewMoreModel model){
        view.setText(model.text);
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, model.isExpand ?
                R.drawable.fx_ic_arrow_up_999 : R.drawable.fx_ic_arrow_down_999, 0);
    }
}
