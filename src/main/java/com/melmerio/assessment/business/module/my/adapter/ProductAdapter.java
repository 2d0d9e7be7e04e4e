/*
 * A list adapter that binds each ProductModel into a row: image, name, optional price and unit
 * lines, and a score area. A positive score shows the score, up to three property views and every
 * tag in a flow layout. A score of zero or less turns the score area grey, hides the score parts
 * and appends only the first tag to the score detail layout as a fourth child. Rows are recycled,
 * so both branches first remove any child at index 3 before binding. Tag views are built by
 * createItemTagView and createTagTextView; a tag with a title opens a detail dialog fragment when
 * tapped.
 */
package com.melmerio.assessment.business.module.my.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.search.product.model.ProductModel;
import com.melmerio.assessment.business.module.search.product.view.ProductListItemScoreView;
import com.melmerio.assessment.business.module.search.view.TagDetailDialogFragment;
import com.melmerio.assessment.view.ScaleImageView;
import com.melmerio.assessment.view.widget.FlowLayout;
import com.fenvolin.lib.analysis.AnalysisAgent;
import com.qualator.lib.imagehunter.ImageHunter;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class ProductAdapter extends BaseQuickAdapter<ProductModel, BaseViewHolder> {

    private Context context;

    public ProductAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductModel item) {
        bindProductItem(helper,item);
    }

    protected void bindProductItem(BaseViewHolder helper, ProductModel item) {
        // The layout has three fixed property views; the array lets the branches below show, hide
        // and bind them by index.
        final ProductListItemScoreView[] productScoreView = new ProductListItemScoreView[3];
        final LinearLayout layout_production_score_detail = helper.getView(R.id.product_score_detail_layout);
        final View product_score_layout = helper.getView(R.id.product_score_layout);
        final ScaleImageView iv_product_photo = (ScaleImageView) helper.getView(R.id.product_image);
        final TextView product_name = (TextView) helper.getView(R.id.product_name);
        final TextView product_score = (TextView) helper.getView(R.id.product_score);
        final FlowLayout layout_item_tag = (FlowLayout) helper.getView(R.id.product_label);
        final View tv_score_zero = helper.getView(R.id.product_score_zero);
        final ImageView iv_rank = helper.getView(R.id.product_rank);
        final View fxIcon = helper.getView(R.id.fx_icon);
        final View layout_detail_digit = helper.getView(R.id.product_score_digit_layout);
        final TextView product_price = helper.getView(R.id.product_price);
        final TextView product_format = helper.getView(R.id.product_format);
        productScoreView[0] = helper.getView(R.id.product_score_detail1);
        productScoreView[1] = helper.getView(R.id.product_score_detail2);
        productScoreView[2] = helper.getView(R.id.product_score_detail3);

        // The placeholder is shown while the image loads and stays if loading fails.
        int placeHolderResId = R.drawable.fx_image_placholder_scale;
        ImageHunter.with(context)
                .placeholder(placeHolderResId)
                .load(item.image_url)
                .into(iv_product_photo);

        product_name.setText(item.name);

        // The price appears only when it is positive; the "#.#" pattern keeps at most one decimal,
        // so 3.14 shows as 3.1 and 12.0 as 12.
        if (item.current_price > 0) {
            DecimalFormat format = new DecimalFormat("#.#");
            product_price.setVisibility(View.VISIBLE);
            product_price.setText("参考价：约" + format.format(item.current_price) + "元");
        } else {
            product_price.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty is true for both null and empty units, and either case hides the line.
        if (!TextUtils.isEmpty(item.current_unit)) {
            product_format.setVisibility(View.VISIBLE);
            product_format.setText("规格：" + item.current_unit);
        } else {
            product_format.setVisibility(View.GONE);
        }

        // Only a score above zero takes this branch; zero and negative scores use the grey
        // unscored layout below.
        if (item.score > 0) {
            fxIcon.setVisibility(View.VISIBLE);
            tv_score_zero.setVisibility(View.GONE);
            product_score_layout.setBackgroundResource(R.drawable.fx_bg_score_rectangle_selector);
            layout_detail_digit.setVisibility(View.VISIBLE);
            product_score.setText(String.valueOf(item.score));
            // remove the tag view appended after the three score views for an unscored item
            if (layout_production_score_detail.getChildCount() > 3) {
                layout_production_score_detail.removeViewAt(3);
            }
            // The property count sets how many views are shown. One property shows the first view,
            // two show two, and three or more show three. With a null or empty list, the three
            // views keep the visibility they already had.
            if (item.base_properties != null && !item.base_properties.isEmpty()) {
                if (item.base_properties.size() == 1) {
                    productScoreView[0].setVisibility(View.VISIBLE);
                    productScoreView[0].bindScoreProperty(item.base_properties.get(0));
                    productScoreView[1].setVisibility(View.GONE);
                    productScoreView[2].setVisibility(View.GONE);

                } else if (item.base_properties.size() == 2) {
                    productScoreView[0].setVisibility(View.VISIBLE);
                    productScoreView[1].setVisibility(View.VISIBLE);
                    productScoreView[0].bindScoreProperty(item.base_properties.get(0));
                    productScoreView[1].bindScoreProperty(item.base_properties.get(1));
                    productScoreView[2].setVisibility(View.GONE);
                } else {
                    productScoreView[0].setVisibility(View.VISIBLE);
                    productScoreView[1].setVisibility(View.VISIBLE);
                    productScoreView[2].setVisibility(View.VISIBLE);
                    productScoreView[0].bindScoreProperty(item.base_properties.get(0));
                    productScoreView[1].bindScoreProperty(item.base_properties.get(1));
                    productScoreView[2].bindScoreProperty(item.base_properties.get(2));
                }

            }

            // Cleared before refilling because a recycled row may still hold another product's
            // tags.
            layout_item_tag.removeAllViews();
            if (item.item_tags == null || item.item_tags.isEmpty()) {
                layout_item_tag.setVisibility(View.GONE);
            } else {
                layout_item_tag.setVisibility(View.VISIBLE);
                int size = item.item_tags.size();
                for (int i = 0; i < size; i++) {
                    layout_item_tag.addView(createItemTagView(item.item_tags.get(i)));
                }
            }

        } else {
            // Unscored path: every score part is hidden, and tags move into the score detail
            // layout.
            tv_score_zero.setVisibility(View.VISIBLE);
            fxIcon.setVisibility(View.GONE);
            // A fixed grey color replaces the selector background that the scored branch sets.
            product_score_layout.setBackgroundColor(Color.parseColor("#999999"));
            layout_detail_digit.setVisibility(View.GONE);
            layout_item_tag.removeAllViews();
            layout_item_tag.setVisibility(View.GONE);
            productScoreView[0].setVisibility(View.GONE);
            productScoreView[1].setVisibility(View.GONE);
            productScoreView[2].setVisibility(View.GONE);

            // Removes any tag appended by an earlier bind, so the layout never holds more than one
            // extra child.
            if (layout_production_score_detail.getChildCount() > 3) {
                layout_production_score_detail.removeViewAt(3);
            }
            // Only the first tag is appended; it lands at index 3, which is the index both
            // branches remove on the next bind.
            if (item.item_tags != null && !item.item_tags.isEmpty()) {
                layout_production_score_detail.addView(createItemTagView(item.item_tags.get(0)));
            }
        }
    }

    @NonNull
    private TextView createItemTagView(final ProductModel.ItemTag tag){
        final boolean titleFlag = !TextUtils.isEmpty(tag.title);
        final TextView tagText = createTagTextView(tag.tag_type.code,titleFlag);
        tagText.setText(tag.name);
        tagText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(titleFlag && context instanceof FragmentActivity) {
                    Map<String, String> map = new HashMap<>();
                    // Records the tag's title and desc with the analytics event before showing the
                    // dialog.
                    map.put("title",tag.title);
                    map.put("decs",tag.desc);
                    AnalysisAgent.sendEvent(context, "2101", map);
                    // Skips showing a fragment when the activity is already finishing.
                    if(context != null
                            && context instanceof FragmentActivity
                            && !((FragmentActivity) context).isFinishing()) {
                        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        // Any earlier dialog under the same tag is removed in the same
                        // transaction, so only one tag dialog is ever shown.
                        Fragment prev = manager.findFragmentByTag("tagdialog");
                        if (prev != null) {
                            transaction.remove(prev);
                        }

                        TagDetailDialogFragment.newInstance(tag.title,tag.desc).show(transaction, "tagdialog");
                    }
                }
            }
        });
        return tagText;
    }

    @NonNull
    private TextView createTagTextView(int type,boolean needTitle){
        final TextView tag = new TextView(context);
        if(type == 1){
            tag.setTextColor(Color.parseColor("#E2001E"));
            if(needTitle){
                tag.setBackgroundResource(R.drawable.fx_bg_red_tag_full_rectangle_selector);
            }else {
                tag.setBackgroundResource(R.drawable.fx_bg_red_tag_rectangle_selector);
            }
        }else {
            tag.setTextColor(Color.parseColor("#666666"));
            if(needTitle){
                tag.setBackgroundResource(R.drawable.fx_bg_tag_full_rectangle_selector);
            }else {
                tag.setBackgroundResource(R.drawable.fx_bg_tag_rectangle_selector);
            }
        }
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        tag.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.fx_font_11));
        tag.setGravity(Gravity.CENTER);
        tag.setMaxLines(1);
        // Filters apply when createItemTagView later calls setText, so a tag name longer than 10
        // characters is cut to 10.
        tag.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        return tag;
    }
}
