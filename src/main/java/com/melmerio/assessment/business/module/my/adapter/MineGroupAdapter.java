/*
 * A list adapter that fills each row with one group's name, member count and image. The image is
 * loaded with rounded corners whose radius is converted from density-independent units. The row
 * layout comes from the constructor, and each bind looks up the row's views again.
 */
package com.melmerio.assessment.business.module.my.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.my.model.MineModel;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.ImageUtil;

public class MineGroupAdapter extends BaseQuickAdapter<MineModel.MineResponse.GroupInfo, BaseViewHolder>{

    private ImageView groupImage;

    private TextView groupNameView;

    private TextView attentionCountView;

    private Context context;


    /**
     * The layout passed in must contain the group_image, group_name and group_attenton_count ids
     * that bindGroupInfo looks up.
     */
    public MineGroupAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MineModel.MineResponse.GroupInfo item) {
        bindGroupInfo(helper,item);
    }


    protected void bindGroupInfo(BaseViewHolder helper,MineModel.MineResponse.GroupInfo item){
        groupImage = helper.getView(R.id.group_image);
        groupNameView = helper.getView(R.id.group_name);
        attentionCountView = helper.getView(R.id.group_attenton_count);
        groupNameView.setText(item.name);
        // The member count is joined with a fixed suffix, so 12 members shows as 12 followed by
        // that text.
        attentionCountView.setText(item.member_num + "人关注");
        // The 1dp radius is converted to pixels so the corner looks the same on every screen
        // density.
        ImageUtil.loadWithRadius(this.context,item.image_url,groupImage, DensityUtil.dip2px(1f));
    };
}
