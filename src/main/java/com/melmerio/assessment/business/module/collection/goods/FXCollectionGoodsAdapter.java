/*
 * Shows favorited goods in a RecyclerView as rows of two types: view type 0 inflates a divider and
 * type 1 a goods body holder. Binding fills a body row from the GoodsItem at its position, loading
 * the image with ImageHunter or falling back to the placeholder. A click on a body row looks its
 * GoodsItem up again and passes its detail URL and status to the ItemClickListener set by the
 * owner. getBodyCount counts only type-1 rows, so dividers don't affect paging.
 */
package com.melmerio.assessment.business.module.collection.goods;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.view.BaseListAdapter;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.List;
import java.util.Locale;

/**
 * 收藏的商品Adapter
 */
public class FXCollectionGoodsAdapter extends BaseListAdapter<DividerItem> {

    //列表Item事件
    interface ItemClickListener {

        /**
         * Receives the clicked goods' detail URL and its status, where FXCollectionGoodsModel
         * marks 1 as listed.
         */
        void onItemClick(String detailUrl,int status);
    }

    /**
     * Null until setItemClickListener is called, and clicks are ignored while it is null.
     */
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener listener){
        this.itemClickListener = listener;
    }

    public FXCollectionGoodsAdapter(Context context, List<DividerItem> dataList) {
        super(context, dataList);
    }

    /**
     * Counts type-1 rows only, so three goods and their three dividers give 3, not 6. A null or
     * empty result from getItemsByType gives 0.
     */
    public int getBodyCount(){
        List<DividerItem> data = getItemsByType(1);
        return (data == null || data.isEmpty())?0:data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0: {
                View dividerLayout = inflater.inflate(R.layout.fx_item_collection_goods_divider, parent, false);
                vh = new DividerViewHolder(dividerLayout);
                break;
            }
            case 1: {
                View bodyLayout = inflater.inflate(R.layout.fx_item_collection_goods_body, parent, false);
                vh = new VHBody(bodyLayout);
                break;
            }
            default: {
                // Only types 0 and 1 are built, so any other type in the item list fails here.
                throw new RuntimeException("wrong viewType");
            }
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // Divider holders carry no data, so only body holders are filled. The cast below expects
        // the item at a body position to be a GoodsItem.
        if (vh instanceof VHBody) {
            // 显示基础数据
            GoodsItem item = (GoodsItem) getItem(position);
            VHBody vhBody = (VHBody) vh;
            // 显示商品图片
            if (!TextUtils.isEmpty(item.imageUrl)) {
                ImageHunter.with(getContext())
                        .placeholder(R.drawable.fx_image_placeholder_small)
                        .error(R.drawable.fx_image_placeholder_small)
                        .load(item.imageUrl)
                        .into(vhBody.image);
            } else {
                // Set explicitly because a recycled holder could otherwise keep the previous row's
                // image.
                vhBody.image.setImageResource(R.drawable.fx_image_placeholder_small);
            }
            vhBody.name.setText(item.name);
            vhBody.price.setText(item.price);
            vhBody.spec.setText(String.format(Locale.getDefault(), "规格: %s", item.spec));
        }
    }

    class VHBody extends RecyclerView.ViewHolder implements View.OnClickListener{
        @BindView(R.id.view_image)
        ImageView image;
        @BindView(R.id.view_name)
        TextView name;
        @BindView(R.id.view_price)
        TextView price;
        @BindView(R.id.view_spec)
        TextView spec;

        VHBody(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(itemClickListener!=null){
                // getAdapterPosition is -1 (RecyclerView.NO_POSITION) while the holder has no
                // position, for example during a removal.
                int postion = getAdapterPosition();
                if(postion!=-1){
                    // Any exception from the lookup is printed and the click is dropped instead of
                    // crashing.
                    try{
                        if(getItem(postion) instanceof GoodsItem){
                            GoodsItem goodsItem = (GoodsItem)getItem(postion);
                            itemClickListener.onItemClick(goodsItem.detailUrl,goodsItem.status);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private class DividerViewHolder extends RecyclerView.ViewHolder {

        DividerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
