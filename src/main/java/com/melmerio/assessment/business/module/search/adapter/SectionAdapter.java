/*
 * Renders a SelectedTagModel row as a horizontal LinearLayout of DeleteableTagView chips and sends
 * deletions back to the owning SearchAdapter. Each bind rebuilds the chips from the model's tag
 * list. Deleting a chip builds a new list without that tag and passes it, with the holder's
 * position at tap time, to parent.setSelectedTags. The parent also supplies the Context used to
 * create every chip.
 */
package com.melmerio.assessment.business.module.search.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.AdapterItemBinder;
import com.melmerio.assessment.business.module.search.adapter.model.SelectedTagModel;
import com.melmerio.assessment.business.module.search.model.SceneGroup;
import com.melmerio.assessment.business.module.search.result.view.DeleteableTagView;
import com.melmerio.assessment.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the selected scene tags row, view type 6, as removable chips. Removing a chip reports the
 * remaining tags with action 4, so the list reloads with them.
 */
public class SectionAdapter implements AdapterItemBinder<MultiItemEntity, BaseViewHolder> {

    /**
     * The owning adapter, used both as the Context source for new chips and as the receiver of the
     * shortened tag list.
     */
    private SearchAdapter parent;

    public SectionAdapter(SearchAdapter parent) {
        this.parent = parent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fx_item_selected_tags;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return null;
    }

    @Override
    public void bindViewHolder(final BaseViewHolder viewHolder, MultiItemEntity item) {
        // Items of any other type are skipped, so the layout keeps whatever it last showed.
        if (item instanceof SelectedTagModel) {
            final List<SceneGroup.Tag> tags = ((SelectedTagModel) item).selectedTags;
            LinearLayout layout = viewHolder.getView(R.id.layout_selected_tags);
            // Holders are recycled, so without this clear the chips from a previously bound row
            // would stay in front of the new ones.
            layout.removeAllViews();
            for (final SceneGroup.Tag tag : tags) {
                DeleteableTagView tagView = new DeleteableTagView(parent.getContext());
                tagView.setTagId(tag.id);
                tagView.setText(tag.name);
                tagView.setOnDeleteListener(new DeleteableTagView.OnDeleteListener() {
                    @Override
                    public void onDelete(DeleteableTagView view) {
                        // The copy leaves the model's own list untouched; remove(tag) drops only
                        // the first element equal to this tag, so a duplicate entry loses one
                        // copy.
                        List<SceneGroup.Tag> remaining = new ArrayList<>(tags);
                        remaining.remove(tag);
                        // The position is read when the chip is tapped rather than when it was
                        // bound, so it follows any moves of the row since binding.
                        parent.setSelectedTags(viewHolder.getAdapterPosition(), remaining);
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each chip gets a 25 dp gap on its right, converted to pixels by DensityUtil.
                params.rightMargin = DensityUtil.dp2px(25.0F);
                layout.addView(tagView, params);
            }
        }
    }
}
