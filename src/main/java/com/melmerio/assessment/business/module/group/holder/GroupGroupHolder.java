/*
 * Renders the header row of the grouped list by writing the parent GroupModel's group_tag into a
 * single TextView. Binding relies on onViewCreated having run first, because text_group is only
 * assigned there and stays null until then.
 */
package com.melmerio.assessment.business.module.group.holder;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.recycler.holders.GroupViewHolder;
import com.melmerio.assessment.business.module.cover.model.GroupListModel;
import com.melmerio.assessment.business.module.group.model.GroupModel;

import java.util.List;

/**
 * 分类头
 */
public class GroupGroupHolder extends GroupViewHolder<GroupModel, GroupListModel.Response.GroupInfo> {

    private TextView text_group;

    public GroupGroupHolder(Context context, @Nullable RecyclerView recyclerView) {
        super(context, recyclerView, R.layout.fx_item_group_holder_group);
    }

    @Override
    protected void onBindViewHolder(int groupPosition, int groupStartTag, GroupModel parent, List<GroupListModel.Response.GroupInfo> childInfos) {
        // Only the tag is shown; the child list and the position arguments passed in are not used
        // by this header.
        text_group.setText(parent.group_tag);
    }

    @Override
    protected void onViewCreated(View itemView) {
        text_group = (TextView) itemView.findViewById(R.id.text_group_name);
    }
}
