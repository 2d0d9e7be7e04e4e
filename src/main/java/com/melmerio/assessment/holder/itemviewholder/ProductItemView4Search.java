/*
 * Binds one ProductModel into a recycled product row for search results, choosing between a scored
 * layout and a zero-score layout. onViewCreated looks up the row's child views once into fields,
 * and onBindViewHolder fills them on every bind. Because the views are reused across items, each
 * bind resets visibility, clears chips left by the previous bind and removes the extra tag child
 * from the score detail layout. getTextView and createTextView build the tag chips; tapping a chip
 * that has a title logs an analytics event and shows a TagDetailDialogFragment. Tapping the row
 * logs an event and opens FXWebViewActivity on the product's detail URL.
 */
package com.melmerio.assessment.holder.itemviewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.model.ProductModel;
import com.melmerio.assessment.ui.activity.FXWebViewActivity;
import com.melmerio.assessment.view.ScaleImageView;
import com.melmerio.assessment.view.businessview.ProductListItemScoreView;
import com.melmerio.assessment.view.dialog.TagDetailDialogFragment;
import com.melmerio.assessment.view.recycler.holders.ItemViewHolder;
import com.melmerio.assessment.view.widget.FlowLayout;
import com.fenvolin.lib.analysis.AnalysisAgent;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.HashMap;
import java.util.Map;

public class ProductItemView4Search extends ItemViewHolder<ProductModel> {
    private ScaleImageView mProductImage;
    private TextView mProductName;
    private TextView mProductScore;
    private FlowLayout mProductLabel;
    /**
     * Three fixed slots for the per-property score views, filled in order by onViewCreated; slot i
     * shows base_properties.get(i) and is hidden when there is no such entry.
     */
    private ProductListItemScoreView[] mProductListItemScoreViews = new ProductListItemScoreView[3];
    private View mProductScroeLayout;
    private View mZeroV;
    private LinearLayout mProductScoreDetailLayout;
    private ImageView mProductRankIV;
    private View mProductScoreDigitLoyout;
    private View mIcon;

    private boolean mIsShowDialog = false;

    /**
     * Passes the fx_fragment_product_list_item layout id to the ItemViewHolder base constructor;
     * recyclerView may be null.
     */
    public ProductItemView4Search(Context context, @Nullable RecyclerView recyclerView) {
        super(context, recyclerView, R.layout.fx_fragment_product_list_item);
    }

    @Override
    protected void onBindViewHolder(int position, ProductModel item) {
        // The placeholder drawable stays in mProductImage until ImageHunter delivers the image
        // from image_url.
        ImageHunter.with(getContext()).placeholder(R.drawable.fx_image_placholder_scale).load(item.image_url).into(mProductImage);
        mProductName.setText(item.name);
        // The rank image is hidden on every bind, whatever value item.rank holds.
        mProductRankIV.setVisibility(View.GONE);

        // Only a positive score takes the scored layout. A score of 0 or below goes to the else
        // branch, which shows mZeroV instead of the digits and hides all three score views.
        if (item.score > 0) {
            mProductScroeLayout.setBackgroundResource(R.drawable.fx_bg_score_rectangle_selector);
            mZeroV.setVisibility(View.GONE);
            mProductScoreDigitLoyout.setVisibility(View.VISIBLE);
            mIcon.setVisibility(View.VISIBLE);
            mProductScore.setText(Integer.toString(item.score));
            // Removes the single tag that an earlier zero-score bind appended at child index 3,
            // since this holder may be reused from such an item.
            if (mProductScoreDetailLayout.getChildCount() > 3) {
                mProductScoreDetailLayout.removeViewAt(3);
            }
            if (item.base_properties != null && !item.base_properties.isEmpty()) {
                // Shows as many score slots as there are properties, capped at three. For example,
                // 2 properties show slots 0 and 1 and hide slot 2, while 5 properties fill slots 0
                // to 2 with entries 0 to 2 and leave entries 3 and 4 unshown.
                if (item.base_properties.size() == 1) {
                    mProductListItemScoreViews[0].setVisibility(View.VISIBLE);
                    mProductListItemScoreViews[1].setVisibility(View.GONE);
                    mProductListItemScoreViews[2].setVisibility(View.GONE);
                    mProductListItemScoreViews[0].updateView(getContext(), item.base_properties.get(0));
                } else if (item.base_properties.size() == 2) {
                    mProductListItemScoreViews[0].setVisibility(View.VISIBLE);
                    mProductListItemScoreViews[1].setVisibility(View.VISIBLE);
                    mProductListItemScoreViews[2].setVisibility(View.GONE);
                    mProductListItemScoreViews[0].updateView(getContext(), item.base_properties.get(0));
                    mProductListItemScoreViews[1].updateView(getContext(), item.base_properties.get(1));
                } else {
                    mProductListItemScoreViews[0].setVisibility(View.VISIBLE);
                    mProductListItemScoreViews[1].setVisibility(View.VISIBLE);
                    mProductListItemScoreViews[2].setVisibility(View.VISIBLE);
                    mProductListItemScoreViews[0].updateView(getContext(), item.base_properties.get(0));
                    mProductListItemScoreViews[1].updateView(getContext(), item.base_properties.get(1));
                    mProductListItemScoreViews[2].updateView(getContext(), item.base_properties.get(2));
                }
            }

            //评分>0时添加TAG
            mProductLabel.removeAllViews();
            // The removeAllViews call runs before this check, so a row reused from a tagged item
            // keeps no old chips. Each tag then becomes one chip, in list order.
            if (item.item_tags != null && !item.item_tags.isEmpty()) {
                mProductLabel.setVisibility(View.VISIBLE);
                for (int i = 0; i < item.item_tags.size(); i++) {
                    TextView tv = getTextView(item.item_tags.get(i));
                    mProductLabel.addView(tv);
                }
            } else {
                mProductLabel.setVisibility(View.GONE);
            }
        } else {
            mIcon.setVisibility(View.GONE);
            mProductScroeLayout.setBackgroundColor(Color.parseColor("#999999"));
            mZeroV.setVisibility(View.VISIBLE);
            mProductScoreDigitLoyout.setVisibility(View.GONE);
            // Unscored rows show no chips in the flow layout; at most one tag is shown for them,
            // appended to the score detail layout below.
            mProductLabel.removeAllViews();
            mProductLabel.setVisibility(View.GONE);
            mProductListItemScoreViews[0].setVisibility(View.GONE);
            mProductListItemScoreViews[1].setVisibility(View.GONE);
            mProductListItemScoreViews[2].setVisibility(View.GONE);

            // 给不评分的产品添加tag
            // 如果mProductScoreDetailLayout大于3个childview 意味着已经添加过一次
            if (mProductScoreDetailLayout.getChildCount() > 3) {
                mProductScoreDetailLayout.removeViewAt(3);
            }
            // Only the first tag is used. A list of 4 tags still adds just one chip, which becomes
            // child index 3 and is removed again at the start of the next bind.
            if (item.item_tags != null && item.item_tags.size() > 0) {
                TextView tv = getTextView(item.item_tags.get(0));
                mProductScoreDetailLayout.addView(tv);
            }
        }
    }

    /**
     * Builds one chip for a tag. A non-empty title makes the chip use the "full" background and
     * open the detail dialog on click, while a null or empty title gives the plain background and
     * a click does nothing. tag_type is read without a null check, so it must be present.
     */
    @NonNull
    private TextView getTextView(final ProductModel.ItemTag itemTag) {
        final boolean showDialog = !TextUtils.isEmpty(itemTag.title);
        TextView textView = createTextView(itemTag.tag_type.code, showDialog);
        textView.setText(itemTag.name);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog needs the support FragmentManager of a FragmentActivity, so clicks
                // from any other Context are ignored.
                if (showDialog && getContext() instanceof FragmentActivity) {
                    Map<String, String> map = new HashMap<>();
                    map.put("title", itemTag.title);
                    map.put("decs", itemTag.desc);
                    AnalysisAgent.onEvent(getContext(), "2101", map);
                    FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // Removing an existing "tagdialog" fragment in the same transaction that shows
                    // the new one keeps at most one tag dialog attached; show(ft, tag) commits ft.
                    if (fm.findFragmentByTag("tagdialog") != null) {
                        ft.remove(fm.findFragmentByTag("tagdialog"));
                    }
                    TagDetailDialogFragment.newInstance(itemTag.title, itemTag.desc).show(ft, "tagdialog");
                    mIsShowDialog = true;
                }
            }
        });
        return textView;
    }

    /**
     * A tagType of 1 selects the text color and the fx_bg_red_* backgrounds; every other code,
     * including 0, uses the second pair. showDialog then picks the full or the plain variant
     * within that pair.
     */
    @NonNull
    private TextView createTextView(int tagType, boolean showDialog) {
        TextView textView = new TextView(getContext());
        if (tagType == 1) {
            textView.setTextColor(Color.parseColor("#E2001E"));
            if (showDialog) {
                textView.setBackgroundResource(R.drawable.fx_bg_red_tag_full_rectangle_selector);
            } else {
                textView.setBackgroundResource(R.drawable.fx_bg_red_tag_rectangle_selector);
            }
        } else {
            textView.setTextColor(Color.parseColor("#666666"));
            if (showDialog) {
                textView.setBackgroundResource(R.drawable.fx_bg_tag_full_rectangle_selector);
            } else {
                textView.setBackgroundResource(R.drawable.fx_bg_tag_rectangle_selector);
            }
        }
        // getDimension already returns pixels for the current density, so the size is given in
        // COMPLEX_UNIT_PX to avoid scaling it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.fx_font_11));
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        return textView;
    }

    /**
     * Logs detail_info_url under the same event id that tag clicks use, then starts
     * FXWebViewActivity with that URL in the "url" extra; a null URL is passed to both unchanged.
     */
    @Override
    protected void onItemClick(int position, ProductModel item) {
        //添加统计 BI
        Map<String, String> map = new HashMap<>();
        map.put("url", item.detail_info_url);
        AnalysisAgent.onEvent(getContext(), "2101", map);

        Intent intent = new Intent(getContext(), FXWebViewActivity.class);
        intent.putExtra("url", item.detail_info_url);
        getContext().startActivity(intent);
    }

    /**
     * Looks up every child view once. onBindViewHolder uses these fields without null checks, so
     * this must run on the inflated row before any bind. The three score-view ids fill
     * mProductListItemScoreViews in index order.
     */
    @Override
    protected void onViewCreated(View view) {
        mProductImage = (ScaleImageView) view.findViewById(R.id.product_image);
        mProductName = (TextView) view.findViewById(R.id.product_name);
        mProductScore = (TextView) view.findViewById(R.id.product_score);
        mProductLabel = (FlowLayout) view.findViewById(R.id.product_label);
        mProductListItemScoreViews[0] = (ProductListItemScoreView) view.findViewById(R.id.product_score_detail1);
        mProductListItemScoreViews[1] = (ProductListItemScoreView) view.findViewById(R.id.product_score_detail2);
        mProductListItemScoreViews[2] = (ProductListItemScoreView) view.findViewById(R.id.product_score_detail3);
        mProductScroeLayout = view.findViewById(R.id.product_score_layout);
        mZeroV = view.findViewById(R.id.product_score_zero);
        mProductScoreDetailLayout = (LinearLayout) view.findViewById(R.id.product_score_detail_layout);
        mProductRankIV = (ImageView) view.findViewById(R.id.product_rank);
        mProductScoreDigitLoyout = view.findViewById(R.id.product_score_digit_layout);
        mIcon = view.findViewById(R.id.fx_icon);
    }
}
