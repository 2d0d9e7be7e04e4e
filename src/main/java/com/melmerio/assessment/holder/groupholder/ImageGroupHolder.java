/*
 * Shows a group header by inflating the fx_cover_header_image layout for a group keyed by an
 * Integer with CoverModel children; onViewCreated and onBindViewHolder are both empty, so the
 * header shows only its static layout and never reads the group data.
 */
package com.melmerio.assessment.holder.groupholder;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.melmerio.assessment.R;
import com.melmerio.assessment.model.CoverModel;
import com.melmerio.assessment.view.recycler.holders.GroupViewHolder;

import java.util.List;

public class ImageGroupHolder extends GroupViewHolder<Integer, CoverModel> {

    private Context context;

    public ImageGroupHolder(Context context, @Nullable RecyclerView parent) {
        // Because the root passed to inflate is null, the layout's root layout parameters are not
        // applied when it is inflated.
        super(context, parent, LayoutInflater.from(context).inflate(R.layout.fx_cover_header_image, null));
        this.context = context;
    }

    @Override
    protected void onViewCreated(View view) {

    }

    @Override
    protected void onBindViewHolder(int groupIdx, int childIdx, Integer key, List<CoverModel> children) {
    }

}
