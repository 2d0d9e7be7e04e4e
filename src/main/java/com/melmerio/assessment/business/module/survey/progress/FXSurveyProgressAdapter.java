/*
 * Adapts ProgressItem rows to the survey progress layout, filling in text and image, setting the
 * follow button and cycling each row's comments in a vertical banner. Each view holder builds its
 * own banner adapter once and reuses it, so a bind only swaps the data and restarts the banner.
 * Row taps and follow taps go to the ItemActionListener set by the activity. replaceItems runs a
 * DiffUtil pass, so only changed rows are redrawn.
 */
package com.melmerio.assessment.business.module.survey.progress;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.view.BaseListAdapter;
import com.melmerio.assessment.util.CollectionUtil;
import com.ralvivan.library.widget.common.FollowableView;
import com.ralvivan.library.widget.common.banner.BaseBannerAdapter;
import com.ralvivan.library.widget.common.banner.VerticalBannerView;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.List;
import java.util.Locale;

/**
 * 评测列表适配器
 */

public class FXSurveyProgressAdapter extends BaseListAdapter<ProgressItem>{
    private static final String TAG = FXSurveyProgressAdapter.class.getSimpleName();

    /**
     * Set by the activity after construction; row clicks are dropped while it is null.
     */
    private ItemActionListener listener;

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public FXSurveyProgressAdapter(Context context,List<ProgressItem> items){
        super(context,items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_item_survey_progress,parent,false);
        return new VHItem(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ProgressItem item = getItem(position);
        VHItem vh = (VHItem) holder;
        // An empty URL sets the placeholder directly instead of loading.
        if(!TextUtils.isEmpty(item.imageUrl)){
            ImageHunter.with(getContext()).placeholder(R.drawable.fx_image_placeholder_small)
                    .error(R.drawable.fx_image_placeholder_small)
                    .load(item.imageUrl)
                    .into(vh.image);
        }else{
            vh.image.setImageResource(R.drawable.fx_image_placeholder_small);
        }
        vh.name.setText(item.name);
        vh.des.setText(item.desc);
        // Shows the count with a suffix, so 12 gives "12人关注".
        vh.focus.setText(String.format(Locale.getDefault(),"%d人关注",item.followedNum));
        // FollowableView gets 2 for followed and 1 for not followed.
        vh.follow.setFollowed(item.followed?2:1);
        final VHItem finalVh = vh;
        // A new listener is set on every bind, so the tap carries the item now in this row and not
        // the one first bound to this holder.
        vh.follow.setOnFollowClickListener(new FollowableView.OnFollowClickListener() {
            @Override
            public void onFollowClick(int status) {
               finalVh.notifyFollow(item);
            }
        });
        VHItem vhItem = (VHItem) holder;
        // The banner is stopped first because holders are reused; without this, a row that now has
        // no comments would keep cycling the previous row's list.
        vhItem.view_banner.stop();
        if(CollectionUtil.isEmpty(item.comments)){
            vhItem.layout_banner.setVisibility(View.GONE);
            Log.d(TAG,"banners为空，stop");
        }else{
            vhItem.layout_banner.setVisibility(View.VISIBLE);
            vhItem.getBannerAdapter().setData(item.comments);
            vhItem.view_banner.start();
            Log.d(TAG,"item.banners size=" + item.comments.size() + ", start");
        }
    }

    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.view_name)
        TextView name;
        @BindView(R.id.view_des)
        TextView des;
        @BindView(R.id.view_image)
        ImageView image;
        @BindView(R.id.view_focus)
        TextView focus;
        @BindView(R.id.view_follow)
        FollowableView follow;
        @BindView(R.id.layout_banner)
        View layout_banner;
        @BindView(R.id.view_banner)
        VerticalBannerView view_banner;

        private BaseBannerAdapter<SurveyProgressComment> bannerAdapter;
        /**
         * ButterKnife.bind must run first, since view_banner is null until it fills the fields.
         */
        VHItem(View itemView){
            super(itemView);
            ButterKnife.bind(this,itemView);
            Log.d(TAG,"新建 bannerAdapter "+view_banner);
            itemView.setOnClickListener(this);
            bannerAdapter = createBannerAdapter();
            view_banner.setAdapter(bannerAdapter);
        }

        public BaseBannerAdapter<SurveyProgressComment> getBannerAdapter() {
            return bannerAdapter;
        }

        @Override
        public void onClick(View view) {
            if(listener!=null){
                int position = getAdapterPosition();
                // getAdapterPosition returns -1 when the holder has no bound position, such as
                // during removal; such taps are ignored.
                if(position==-1)
                    return;
                ProgressItem item = getItem(position);
                if(item!=null){
                    listener.onItemClick(item);
                }
            }
        }

        public void notifyFollow(ProgressItem progressItem){
            listener.onFollowClick(progressItem);
        }
    }

    public interface ItemActionListener{
        void onItemClick(ProgressItem item);
        void onFollowClick(ProgressItem item);
    }

    /**
     * 评论轮播的适配器
     */
    private BaseBannerAdapter<SurveyProgressComment> createBannerAdapter() {
        return new BaseBannerAdapter<SurveyProgressComment>() {
            @Override
            public View onCreateView(VerticalBannerView banner) {
                // Inflated with no parent, so layout params from the layout's root are not
                // applied.
                return LayoutInflater.from(FXSurveyProgressAdapter.this.getContext()).inflate(R.layout.fx_item_survey_comment_banner, null);
            }

            @Override
            public void onBindView(View view, SurveyProgressComment item) {
                TextView tvNick = (TextView) view.findViewById(R.id.text_nick);
                TextView tvContent = (TextView) view.findViewById(R.id.text_content);
                tvNick.setText(item.nickName);
                tvContent.setText(item.content);
            }
        };
    }

    @Override
    public void replaceItems(List<ProgressItem> items) {
        // Every replace goes through the diff instead of a full reset.
        updateData(items);
    }

    private void updateData(final List<ProgressItem> newList) {
        // The callback keeps a reference to oldList, so the diff has to be calculated before clear
        // and addAll change that list. Afterwards the list holds the new rows, and
        // dispatchUpdatesTo sends the inserts, removals and changes.
        final List<ProgressItem> oldList = getItems();
        final ProgressItemDiffCallback diffCallback = new ProgressItemDiffCallback(oldList,newList);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        oldList.clear();
        oldList.addAll(newList);
        diffResult.dispatchUpdatesTo(this);
    }
}
