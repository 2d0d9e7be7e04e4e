/*
 * Shows a ranking card from a CoverModel's rankModel: the category name, the first three
 * item_infos in three CoverRankView slots, and a link to the full category. Each slot click goes
 * through onclickImage to open that item's detail_info_url in FXWebViewActivity, with no analytics
 * event. The link click reports the category to AnalysisAgent and opens FXCategoryListActivity.
 */
package com.melmerio.assessment.holder.itemviewholder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.model.CoverModel;
import com.melmerio.assessment.model.RankModel;
import com.melmerio.assessment.ui.activity.FXCategoryListActivity;
import com.melmerio.assessment.ui.activity.FXWebViewActivity;
import com.melmerio.assessment.view.businessview.CoverRankView;
import com.melmerio.assessment.view.recycler.holders.ChildViewHolder;
import com.fenvolin.lib.analysis.AnalysisAgent;

import java.util.HashMap;
import java.util.Map;

public class CoverRankItemHolder extends ChildViewHolder<Integer, CoverModel> {

    /**
     * Three fixed slots, filled in onViewCreated as top, second and third; slot i shows
     * item_infos.get(i) and passes i to updateView as its rank index.
     */
    private CoverRankView[] coverRankViews = new CoverRankView[3];
    private TextView rankBrankName;
    private View gotoLayout;

    public CoverRankItemHolder(Context context, @Nullable RecyclerView parent) {
        super(context, parent, R.layout.fx_cover_rank_item);
    }

    @Override
    protected void onViewCreated(View view) {
        rankBrankName = (TextView) view.findViewById(R.id.cover_rank_brand_name);
        gotoLayout = view.findViewById(R.id.cover_rank_goto_all_layout);
        coverRankViews[0] = (CoverRankView) view.findViewById(R.id.cover_rank_layout_top);
        coverRankViews[1] = (CoverRankView) view.findViewById(R.id.cover_rank_layout_second);
        coverRankViews[2] = (CoverRankView) view.findViewById(R.id.cover_rank_layout_third);
    }

    @Override
    protected void onBindViewHolder(int groupIdx, int childIdx, Integer key, int position, CoverModel value) {
        // A null model returns at once, leaving the card and its listeners as the previous bind
        // set them.
        if (value == null) {
            return;
        }
        final RankModel rankModel = value.rankModel;
        // The name is set before the size check, so it updates even when the slots do not.
        rankBrankName.setText(rankModel.category_name);
        // Slots are filled only when at least three items exist; with two items, say, none of the
        // slots is touched. Items past the third are ignored.
        if (rankModel.item_infos != null && rankModel.item_infos.size() >= 3) {
            coverRankViews[0].updateView(getContext(), rankModel.item_infos.get(0), 0);
            coverRankViews[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up from the captured final rankModel when the click
                    // happens, not at bind time.
                    onclickImage(rankModel.item_infos.get(0).detail_info_url);
                }
            });
            coverRankViews[1].updateView(getContext(), rankModel.item_infos.get(1), 1);
            coverRankViews[1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onclickImage(rankModel.item_infos.get(1).detail_info_url);
                }
            });
            coverRankViews[2].updateView(getContext(), rankModel.item_infos.get(2), 2);
            coverRankViews[2].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onclickImage(rankModel.item_infos.get(2).detail_info_url);
                }
            });
        }
        // category_id is passed on unchanged as a String, both in the intent and in the map given
        // to AnalysisAgent.sendEvent.
        gotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FXCategoryListActivity.class);
                intent.putExtra("category_id", rankModel.category_id);
                intent.putExtra("title", rankModel.category_name);
                Map<String, String> map = new HashMap<>();
                map.put("category_id", rankModel.category_id);
                map.put("title", rankModel.category_name);
                AnalysisAgent.sendEvent(getContext(), "2101", map);

                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Opens a URL in FXWebViewActivity; unlike the other clicks in this file it sends no
     * AnalysisAgent event.
     */
    private void onclickImage(String url) {
        Intent intent = new Intent(getContext(), FXWebViewActivity.class);
        intent.putExtra("url", url);
        getContext().startActivity(intent);
    }

}
