/*
 * Shows a search entry row as a group holder: it inflates fx_cover_search_item, keeps the
 * cover_search_layout view found in onViewCreated, and on each bind attaches a click that reports
 * an event and starts FXSearchActivity. The group key and children are never read, so the row
 * looks the same for every group.
 */
package com.melmerio.assessment.holder.groupholder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.melmerio.assessment.R;
import com.melmerio.assessment.model.CoverModel;
import com.melmerio.assessment.ui.activity.FXSearchActivity;
import com.melmerio.assessment.view.recycler.holders.GroupViewHolder;
import com.fenvolin.lib.analysis.AnalysisAgent;

import java.util.List;

public class SearchGroupHolder extends GroupViewHolder<Integer, CoverModel> {

    /**
     * Clickable area found in onViewCreated; onBindViewHolder dereferences it, so it has to be set
     * before the first bind.
     */
    private View view;
    private Context context;

    public SearchGroupHolder(Context context, @Nullable RecyclerView parent) {
        super(context, parent, LayoutInflater.from(context).inflate(R.layout.fx_cover_search_item, null));
        this.context = context;
    }

    @Override
    protected void onViewCreated(View view) {
        this.view = view.findViewById(R.id.cover_search_layout);
    }

    @Override
    protected void onBindViewHolder(int groupIdx, int childIdx, Integer key, List<CoverModel> children) {
        // The listener is replaced on every bind, so a recycled holder never keeps a stale one.
        // The click passes the fixed ids "2101" and "cover_search_layout" to AnalysisAgent.sendEvent, then opens the
        // search screen.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisAgent.sendEvent(getContext(), "2101", "cover_search_layout");

                Intent intent = new Intent(getContext(), FXSearchActivity.class);
                // The Intent and the event use getContext(), but the activity is started from the
                // Context given to the constructor.
                context.startActivity(intent);
            }
        });
    }

}
