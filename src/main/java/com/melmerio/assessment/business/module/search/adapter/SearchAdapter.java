/*
 * The search result list adapter: one MultiItemAdapter that hands each view type to a binder
 * constructed with this instance as its parent. The binders call back into the public show and add
 * methods, which turn clicks into numbered dispatches from the base adapter. They also read the
 * Context through getContext. Binders are registered only in the constructor, so adding a row type
 * means adding a binder and its register call there.
 */
package com.melmerio.assessment.business.module.search.adapter;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.base.adapter.MultiItemAdapter;
import com.melmerio.assessment.business.base.DividerItemProvider;
import com.melmerio.assessment.business.base.model.DividerModel;
import com.melmerio.assessment.business.module.search.adapter.model.SelectedTagModel;
import com.melmerio.assessment.business.module.search.model.SceneGroup;

import java.util.List;

public class SearchAdapter extends MultiItemAdapter<MultiItemEntity> {

    private Context context;

    private HeaderAdapter headerAdapter;
    private FxViewAdapter fxViewAdapter;
    private FxViewItemAdapter fxViewItemAdapter;
    private FxViewMoreAdapter fxViewMoreAdapter;
    private ArticleSummaryAdapter articleSummaryAdapter;
    private FilterBarAdapter filterBarAdapter;
    private SectionAdapter sectionAdapter;
    private ProductInfoAdapter productInfoAdapter;
    private ProductAdapter productAdapter;
    private EmptyAdapter emptyAdapter;
    private DividerItemProvider dividerAdapter;

    public SearchAdapter(Context context) {
        super(null);
        this.context = context;

        // Each binder is registered under its view type
        headerAdapter = new HeaderAdapter(this);
        // Each view type number must match the item type its model reports through
        // MultiItemEntity, or rows bind with the wrong binder.
        addAdapter(0, headerAdapter);

        fxViewAdapter = new FxViewAdapter(this);
        addAdapter(1, fxViewAdapter);

        fxViewItemAdapter = new FxViewItemAdapter(this);
        addAdapter(2, fxViewItemAdapter);

        fxViewMoreAdapter = new FxViewMoreAdapter(this);
        addAdapter(3, fxViewMoreAdapter);

        articleSummaryAdapter = new ArticleSummaryAdapter(this);
        addAdapter(4, articleSummaryAdapter);

        filterBarAdapter = new FilterBarAdapter(this);
        addAdapter(5, filterBarAdapter);

        sectionAdapter = new SectionAdapter(this);
        addAdapter(6, sectionAdapter);

        productInfoAdapter = new ProductInfoAdapter(this);
        addAdapter(7, productInfoAdapter);

        productAdapter = new ProductAdapter(this);
        addAdapter(8, productAdapter);

        emptyAdapter = new EmptyAdapter(this);
        addAdapter(9, emptyAdapter);

        dividerAdapter = new DividerItemProvider();
        // The divider is keyed by its model's own type constant rather than a number in the 0 to 9
        // range.
        addAdapter(DividerModel.TYPE_DIVIDER, dividerAdapter);
    }

    /**
     * Each show method reports one action to the item action listener.
     */
    public void showFxView() {
        dispatchAction(1);
    }

    /**
     * Reports action 2 with the item at the given adapter position.
     */
    public void addFxViewItem(MultiItemEntity item, int position) {
        // The caller supplies the position; FilterBarAdapter passes the holder's adapter position
        // as read at click time.
        dispatchItemAction(2, position, item);
    }

    public void showFxViewMore() {
        dispatchAction(3);
    }

    public void showFilterBar() {
        dispatchAction(5);
    }

    public void showExtraSection() {
        dispatchAction(6);
    }

    /**
     * Wraps the tag list in a SelectedTagModel and reports it with action 4.
     */
    public void setSelectedTags(int position, List<SceneGroup.Tag> tagList) {
        // A new model is built per call, and it holds the caller's list object itself, since the
        // field is assigned by reference.
        SelectedTagModel model = new SelectedTagModel();
        model.selectedTags = tagList;
        dispatchItemAction(4, position, model);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Only the ProductInfoAdapter binder receives the flag, and rows already bound keep their
     * badge state until rebound.
     */
    public void setShowRecommend(boolean show) {
        productInfoAdapter.setShowRecommend(show);
    }
}
