/*
 * Renders one ProductModel as a list item: image, name, a rank badge for ranks 1 to 3, and a score
 * block that switches between two layouts. A positive score shows the digits, the icon, up to
 * three ProductListItemScoreViews fed from base_properties, and every item tag as a chip in the
 * FlowLayout; a score of zero or less hides all of that and appends only the first tag to the
 * score detail row. Tag chips come from getTextView, styled by createTextView, and a chip with a
 * title opens TagDetailDialogFragment on click.
 */
package com.melmerio.assessment.holder.itemviewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

public class ProductItemView extends ItemViewHolder<ProductModel> {

    private ScaleImageView mProductImage;
    private TextView mProductName;
    private FlowLayout mProductLabel;
    /**
     * Three fixed detail slots, matched by index to the first three base_properties.
     */
    private ProductListItemScoreView[] mProductListItemScoreViews = new ProductListItemScoreView[3];
    private TextView mProductScore;
    private View mProductScroeLayout;
    private View mZeroV;
    private LinearLayout mProductScoreDetailLayout;
    private ImageView mProductRankIV;
    private View mProductScoreDigitLoyout, mIcon;
    private boolean mIsShowDialog = false;

    public ProductItemView(Context context, @Nullable RecyclerView parent) {
        super(context, parent, R.layout.fx_fragment_product_list_item);
    }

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

    @Override
    protected void onBindViewHolder(int position, ProductModel value) {
        ImageHunter.with(getContext()).placeholder(R.drawable.fx_image_placholder_scale).load(value.image_url).into(mProductImage);
        mProductName.setText(value.name);
        // Ranks 1, 2 and 3 each pick their own badge drawable; any other rank, including 0, hides
        // the badge, so a recycled row does not show a stale one.
        if (value.rank == 1) {
            mProductRankIV.setVisibility(View.VISIBLE);
            mProductRankIV.setImageResource(R.drawable.fx_prduct_list_top);
        } else if (value.rank == 2) {
            mProductRankIV.setVisibility(View.VISIBLE);
            mProductRankIV.setImageResource(R.drawable.fx_prduct_list_second);
        } else if (value.rank == 3) {
            mProductRankIV.setVisibility(View.VISIBLE);
            mProductRankIV.setImageResource(R.drawable.fx_prduct_list_third);
        } else {
            mProductRankIV.setVisibility(View.GONE);
        }
        // The score > 0 test picks the layout; a score of 0 takes the else branch and shows mZeroV
        // instead of digits.
        if (value.score > 0) {
            mProductScroeLayout.setBackgroundResource(R.drawable.fx_bg_score_rectangle_selector);
            mZeroV.setVisibility(View.GONE);
            mProductScoreDigitLoyout.setVisibility(View.VISIBLE);
            mIcon.setVisibility(View.VISIBLE);
            mProductScore.setText(Integer.toString(value.score));
            // Removing index 3 drops a chip the zero-score branch may have appended at the end
            // during an earlier bind; because that branch also clears index 3 before appending at
            // most one chip, a single removal is enough.
            if (mProductScoreDetailLayout.getChildCount() > 3) {
                mProductScoreDetailLayout.removeViewAt(3);
            }
            if (value.base_properties != null && !value.base_properties.isEmpty()) {
                // The list size decides how many slots show: 1 shows slot 0, 2 shows slots 0 and
                // 1, and 3 or more shows all three, ignoring properties past the third; each shown
                // slot gets the property at its own index.
                if (value.base_properties.size() == 1) {
                    mProductListItemScoreViews[0].setVisibility(View.VISIBLE);
                    mProductListItemScoreViews[0].updateView(getContext(), value.base_properties.get(0));
                    mProductListItemScoreViews[1].setVisibility(View.GONE);
                    mProductListItemScoreViews[2].setVisibility(View.GONE);
                } else if (value.base_properties.size() == 2) {
                    mProductListItemScoreViews[0].setVisibility(View.VISIBLE);
                    mProductListItemScoreViews[1].setVisibility(View.VISIBLE);
                    mProductListItemScoreViews[0].updateView(getContext(), value.base_properties.get(0));
                    mProductListItemScoreViews[1].updateView(getContext(), value.base_properties.get(1));
                    mProductListItemScoreViews[2].setVisibility(View.GONE);
                } else {
                    mProductListItemScoreViews[0].setVisibility(View.VISIBLE);
                    mProductListItemScoreViews[1].setVisibility(View.VISIBLE);
                    mProductListItemScoreViews[2].setVisibility(View.VISIBLE);
                    mProductListItemScoreViews[0].updateView(getContext(), value.base_properties.get(0));
                    mProductListItemScoreViews[1].updateView(getContext(), value.base_properties.get(1));
                    mProductListItemScoreViews[2].updateView(getContext(), value.base_properties.get(2));
                }
            }
            // Chips are rebuilt from scratch on every bind; with no tags the FlowLayout is hidden
            // rather than left empty.
            mProductLabel.removeAllViews();
            if (value.item_tags != null && !value.item_tags.isEmpty()) {
                mProductLabel.setVisibility(View.VISIBLE);
                int size = value.item_tags.size();
                for (int i = 0; i < size; i++) {
                    TextView textView = getTextView(value.item_tags.get(i));
                    mProductLabel.addView(textView);
                }
            } else {
                mProductLabel.setVisibility(View.GONE);
            }
        } else {
            // A fixed color replaces the selector background used for scored items, which is why
            // the scored branch sets the selector back on each bind.
            mProductScroeLayout.setBackgroundColor(Color.parseColor("#999999"));
            mZeroV.setVisibility(View.VISIBLE);
            mProductScoreDigitLoyout.setVisibility(View.GONE);
            mIcon.setVisibility(View.GONE);
            mProductLabel.removeAllViews();
            mProductLabel.setVisibility(View.GONE);
            mProductListItemScoreViews[0].setVisibility(View.GONE);
            mProductListItemScoreViews[1].setVisibility(View.GONE);
            mProductListItemScoreViews[2].setVisibility(View.GONE);
            if (mProductScoreDetailLayout.getChildCount() > 3) {
                mProductScoreDetailLayout.removeViewAt(3);
            }
            // Only the first tag is shown here, appended after the detail row's existing children;
            // for tags [A, B] the row gets a chip for A alone.
            if (value.item_tags != null && value.item_tags.size() > 0) {
                TextView textView = getTextView(value.item_tags.get(0));
                mProductScoreDetailLayout.addView(textView);
            }
        }
    }

    @Override
    protected void onItemClick(int position, ProductModel value) {
        // The same detail_info_url goes into the analytics map and the intent extra, so the event
        // names the page that opens.
        Map<String, String> map = new HashMap<>();
        map.put("url", value.detail_info_url);
        AnalysisAgent.sendEvent(getContext(), "2101", map);
        Intent intent = new Intent(getContext(), FXWebViewActivity.class);
        intent.putExtra("url", value.detail_info_url);
        getContext().startActivity(intent);
    }

    @NonNull
    private TextView getTextView(final ProductModel.ItemTag itemTag) {
        // A tag counts as having a title only when title is non-null and non-empty; that flag
        // drives both the chip's full background and whether a click opens the dialog.
        boolean hasTitle;
        if (TextUtils.isEmpty(itemTag.title)) {
            hasTitle = false;
        } else {
            hasTitle = true;
        }
        TextView textView = createTextView(itemTag.tag_type.code, hasTitle);
        textView.setText(itemTag.name);

        // Copied to a final local so the anonymous listener can capture it.
        final boolean showDialog = hasTitle;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog needs a FragmentActivity's support FragmentManager, so a chip in any
                // other Context, or one without a title, ignores the click and sends no event.
                if (showDialog && getContext() instanceof FragmentActivity) {
                    Map<String, String> map = new HashMap<>();
                    map.put("title", itemTag.title);
                    map.put("decs", itemTag.desc);
                    AnalysisAgent.sendEvent(getContext(), "2101", map);

                    FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // Create and show the dialog.
                    Fragment prev = fm.findFragmentByTag("tagdialog");
                    // Any fragment already held under "tagdialog" is removed in the same
                    // transaction that show commits, so the new dialog replaces it rather than
                    // adding a second one.
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    TagDetailDialogFragment newFragment = TagDetailDialogFragment.newInstance(itemTag.title, itemTag.desc);

                    newFragment.show(ft, "tagdialog");
                    mIsShowDialog = true;
                }
            }
        });
        return textView;
    }

    @NonNull
    private TextView createTextView(int tagCode, boolean showDialog) {
        TextView view = new TextView(getContext());
        // Tag code 1 gets its own text color and pair of backgrounds; every other code shares the
        // second style. Within each, a titled tag uses the full drawable and an untitled tag the
        // plain one.
        if (tagCode == 1) {
            view.setTextColor(Color.parseColor("#E2001E"));
            if (showDialog) {
                view.setBackgroundResource(R.drawable.fx_bg_red_tag_full_rectangle_selector);
            } else {
                view.setBackgroundResource(R.drawable.fx_bg_red_tag_rectangle_selector);
            }
        } else {
            view.setTextColor(Color.parseColor("#666666"));
            if (showDialog) {
                view.setBackgroundResource(R.drawable.fx_bg_tag_full_rectangle_selector);
            } else {
                view.setBackgroundResource(R.drawable.fx_bg_tag_rectangle_selector);
            }
        }
        // getDimension returns pixels, hence COMPLEX_UNIT_PX, so the size is not scaled a second
        // time.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.fx_font_11));
        view.setGravity(Gravity.CENTER);
        view.setMaxLines(1);
        return view;
    }
}
