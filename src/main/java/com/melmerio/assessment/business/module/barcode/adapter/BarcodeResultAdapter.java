/*
 * Binds each related project of a scan result to a picture-and-name cell, loading the picture with
 * a small placeholder. A tap opens the product list of that project's category.
 */
package com.melmerio.assessment.business.module.barcode.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.barcode.model.FXBarcodeModel;
import com.melmerio.assessment.business.module.search.product.ProductListRequestBuilder;
import com.melmerio.assessment.util.ImageUtil;

/**
 * Related projects of a scanned product; a tap opens the project's product list.
 */
public class BarcodeResultAdapter extends BaseQuickAdapter<FXBarcodeModel.Project, BaseViewHolder> {

    /**
     * Kept for image loading and for building the product-list navigation.
     */
    private Context context;

    public BarcodeResultAdapter(Context context) {
        super(R.layout.fx_item_category_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FXBarcodeModel.Project item) {
        ImageUtil.loadWithPlaceholder(context, item.image_url, R.drawable.fx_image_placeholder_small,
                (ImageView) helper.getView(R.id.view_image));
        helper.setText(R.id.view_text, item.category_name);
        // Reattached on every bind, so a recycled cell opens the category of the item it now
        // shows.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the category id is passed on; the name and picture are not.
                new ProductListRequestBuilder(context).setCategoryId(item.category_id).navigate();
            }
        });
    }
}
