/*
 * Renders one group entry beneath a header and handles taps on it. onViewCreated caches the avatar
 * and two text views. onBindViewHolder fills them from the child GroupInfo: its name, its member
 * and topic counts, and a thumbnail. onItemClick sends an analytics event, then opens the group
 * detail page, or shows a toast when no network is available.
 */
package com.melmerio.assessment.business.module.group.holder;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.recycler.holders.ChildViewHolder;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.cover.model.GroupListModel;
import com.melmerio.assessment.business.module.group.model.GroupModel;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.ImageUtil;
import com.melmerio.assessment.util.ResourceUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.fenvolin.lib.analysis.AnalysisAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 小组信息
 */
public class GroupInfoHolder extends ChildViewHolder<GroupModel, GroupListModel.Response.GroupInfo> {

    private ImageView image_avatar;
    private TextView text_group_name;
    private TextView text_statistical;

    public GroupInfoHolder(Context context, @Nullable RecyclerView recyclerView) {
        super(context, recyclerView, R.layout.fx_item_child_holder_groupinfo);
    }

    @Override
    protected void onBindViewHolder(int groupPosition, int groupStartTag, GroupModel parent, int childIndex, GroupListModel.Response.GroupInfo child) {
        text_group_name.setText(child.name);
        // Builds the stats line from two counts, so member_num 12 and topic_num 5 give "12组员 ·
        // 5动态".
        text_statistical.setText(String.valueOf(child.member_num) + "组员 · " + child.topic_num + "动态");
        ImageUtil.loadThumbnail(getContext(), child.image_url, image_avatar);
    }

    @Override
    protected void onViewCreated(View itemView) {
        image_avatar = (ImageView) itemView.findViewById(R.id.image_avatar);
        text_group_name = (TextView) itemView.findViewById(R.id.text_group_name);
        text_statistical = (TextView) itemView.findViewById(R.id.text_statistical);
    }

    @Override
    protected void onItemClick(int groupPosition, int groupStartTag, GroupModel parent,
                               int childIndex, GroupListModel.Response.GroupInfo child) {
        // Base click handling runs first, and everything below runs only when child is non-null.
        super.onItemClick(groupPosition, groupStartTag, parent, childIndex, child);

        if (child != null) {
            Map<String, String> map = new HashMap<>();
            map.put("action_name", "小分队-查看我的小分队");
            map.put("groupid", child.group_id);
            // Records the header's group position, not the child index within that group.
            map.put("position", Integer.toString(groupPosition));
            // "mine" only when the parent tag equals "我的小组" exactly; any other tag, including
            // null, gives "sug".
            map.put("grouptype", "我的小组".equals(parent.group_tag) ? "mine" : "sug");
            AnalysisAgent.sendEvent(getContext(),"2101", map);

            // Navigation depends on connectivity, but the analytics event above has already been
            // sent either way.
            if(AppUtil.isNetworkAvailable(getContext())){
                Bundle extra = new Bundle();
                // The detail page receives the group id under the key "extra_group_id".
                extra.putString("extra_group_id",child.group_id);
                PageRouter.getInstance().open(getContext(), "FXGroupDetail", extra);
            }
            else {
                ToastUtil.show(ResourceUtil.getString(R.string.fx_default_network_disable_tip));
            }
        }
    }
}
