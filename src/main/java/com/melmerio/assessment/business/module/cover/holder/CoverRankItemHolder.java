/*
 * Shows a ranking card for one category: its name, its top three ranked items and a "see all"
 * link. onViewCreated looks up the name, link and time views and puts three CoverRankView slots
 * into a fixed array. onBindViewHolder fills the slots from the model's item list and attaches
 * click handlers. Item clicks go through onclickImage, which sends analytics event "2101" and
 * opens "FXWebView" with sharing flags. The see-all link sends the same event id and opens the
 * product list for the category.
 */
package com.melmerio.assessment.business.module.cover.holder;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.base.adapter.recycler.holders.ItemViewHolder;
import com.melmerio.assessment.business.module.cover.model.CoverModel;
import com.melmerio.assessment.business.module.cover.model.RankModel;
import com.melmerio.assessment.business.module.cover.view.CoverRankView;
import com.melmerio.assessment.business.module.search.product.ProductListRequestBuilder;
import com.fenvolin.lib.analysis.AnalysisAgent;

import java.util.HashMap;
import java.util.Map;

public class CoverRankItemHolder extends ItemViewHolder<CoverModel> {

    private TextView rankBrankName;
    private View gotoLayout;
    /**
     * Exactly three slots, matching the three views looked up in onViewCreated; slot i shows
     * item_infos entry i.
     */
    private CoverRankView[] coverRankViews = new CoverRankView[3];
    private View mTopSpaceV;
    private TextView mTime;

    public CoverRankItemHolder(Context context, @Nullable RecyclerView recyclerView) {
        super(context, recyclerView, R.layout.fx_cover_rank_item);
    }

    /**
     * Written on each bind and read later inside the see-all click, so a click always reports the
     * position from this holder's most recent bind.
     */
    private int mPosition;

    @Override
    protected void onBindViewHolder(int position, CoverModel model) {
        // A null model skips the whole bind, and the views keep whatever an earlier bind put in
        // them.
        if (model == null) {
            return;
        }

        final RankModel rankModel = model.rankModel;

        rankBrankName.setText(rankModel.category_name);

        // The slots are filled only when there are at least three items. With two items, for
        // example, none of the slots are rebound and they keep their earlier content and
        // listeners.
        if (rankModel.item_infos != null && rankModel.item_infos.size() >= 3) {

            // bindItem gets the 0-based slot index, while onclickImage gets a 1-based rank, so
            // slot 0 reports position "1".
            coverRankViews[0].bindItem(getContext(), rankModel.item_infos.get(0), 0);
            coverRankViews[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onclickImage(rankModel.item_infos.get(0).detail_info_url, rankModel.item_infos.get(0), 1);
                }
            });

            coverRankViews[1].bindItem(getContext(), rankModel.item_infos.get(1), 1);
            coverRankViews[1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onclickImage(rankModel.item_infos.get(1).detail_info_url, rankModel.item_infos.get(1), 2);
                }
            });

            coverRankViews[2].bindItem(getContext(), rankModel.item_infos.get(2), 2);
            coverRankViews[2].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onclickImage(rankModel.item_infos.get(2).detail_info_url, rankModel.item_infos.get(2), 3);
                }
            });
        }


        mPosition = position;
        // The listener captures this bind's rankModel, so the category id it logs and navigates
        // with matches the current card.
        gotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put("categoryID", rankModel.category_id);
                stringMap.put("title", rankModel.category_name);
                stringMap.put("position", Integer.toString(mPosition));
                stringMap.put("action_name", "首页-查看全部");
                AnalysisAgent.sendEvent(getContext(), "2101", stringMap);

                new ProductListRequestBuilder(getContext()).setCategoryId(rankModel.category_id).navigate();
            }
        });
        mTime.setText("2017-09-02");
    }

    @Override
    protected void onViewCreated(View itemView) {
        this.rankBrankName = (TextView) itemView.findViewById(R.id.cover_rank_brand_name);
        this.gotoLayout = itemView.findViewById(R.id.cover_rank_goto_all_layout);
        coverRankViews[0] = (CoverRankView) itemView.findViewById(R.id.cover_rank_layout_top);
        coverRankViews[1] = (CoverRankView) itemView.findViewById(R.id.cover_rank_layout_second);
        coverRankViews[2] = (CoverRankView) itemView.findViewById(R.id.cover_rank_layout_third);
        mTopSpaceV = itemView.findViewById(R.id.top_space);
        mTime = (TextView) itemView.findViewById(R.id.view_time);

    }

    /**
     * Sends the click event with the item's id, name and 1-based rank. It then opens the detail
     * URL with sharing enabled, passing the item id again as extra_analysis_id for the opened
     * page.
     */
    private void onclickImage(String url, RankModel.RankItemModel item_info, int position) {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("itemID", Integer.toString(item_info.item_id));
        stringMap.put("title", item_info.name);
        stringMap.put("position", Integer.toString(position));
        stringMap.put("action_name", "首页-查看商品");
        AnalysisAgent.sendEvent(getContext(), "2101", stringMap);

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("share_ifr", "itemdetail");
        bundle.putBoolean("is_need_share", true);
        bundle.putString("extra_analysis_id", Integer.toString(item_info.item_id));
        PageRouter.getInstance().open(getContext(), "FXWebView", bundle);
    }
}
