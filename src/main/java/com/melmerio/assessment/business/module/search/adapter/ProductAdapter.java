/*
 * Binds a TestingProductInfoModel: ImageUtil loads the product's cover with a placeholder, the
 * name and status text are set, and a row tap opens the FXWebView page with the product's
 * detail_info_url under the key "url".
 */
package com.melmerio.assessment.business.module.search.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.AdapterItemBinder;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.search.adapter.model.TestingProductInfoModel;
import com.melmerio.assessment.business.module.search.product.model.ProductModel;
import com.melmerio.assessment.util.ImageUtil;

/**
 * Binds a product still under evaluation, view type 8: cover, name and status text. A tap opens
 * its detail page.
 */
public class ProductAdapter implements AdapterItemBinder<MultiItemEntity, BaseViewHolder> {

    /**
     * Gives the context for image loading and page opening.
     */
    private SearchAdapter parent;

    public ProductAdapter(SearchAdapter parent) {
        this.parent = parent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fx_search_item_product_testing;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return null;
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, MultiItemEntity item) {
        // Other item kinds are left as they are.
        if (item instanceof TestingProductInfoModel) {
            // Final so the click handler keeps this bind's product.
            final ProductModel product = ((TestingProductInfoModel) item).product;
            ImageUtil.loadWithPlaceholder(parent.getContext(), product.image_url, R.drawable.fx_image_placeholder_medium,
                    (ImageView) viewHolder.getView(R.id.image_cover));
            viewHolder.setText(R.id.product_name, product.name);
            viewHolder.setText(R.id.product_status, product.item_status_text);
            // Set on every bind, replacing the listener from a holder's earlier product, so a
            // recycled row opens its current one.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bundle is built at tap time from the captured product.
                    Bundle bundle = new Bundle();
                    bundle.putString("url", product.detail_info_url);
                    PageRouter.getInstance().open(parent.getContext(), "FXWebView", bundle);
                }
            });
        }
    }
}
