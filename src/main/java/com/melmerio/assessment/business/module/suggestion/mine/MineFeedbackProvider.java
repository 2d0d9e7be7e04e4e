/*
 * Binds one of the user's own feedback entries: a name-prefixed text, a date and a grid of
 * attached images. One NineGridAdapter is built in the constructor and attached to every row's
 * grid. It loads each URL through ImageHunter with a shared flat-colour placeholder.
 */
package com.melmerio.assessment.business.module.suggestion.mine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.AdapterItemBinder;
import com.melmerio.assessment.business.module.group.widget.ninegrid.NineGridAdapter;
import com.melmerio.assessment.business.module.group.widget.ninegrid.NineGridImageView;
import com.melmerio.assessment.business.module.suggestion.mine.model.FXMyFeedbackModel;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.DensityUtil;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.List;

public class MineFeedbackProvider implements AdapterItemBinder<MultiItemEntity, BaseViewHolder> {
    private Context context;
    /**
     * Shared by every bound row; it holds no per-row state, only how each URL is loaded.
     */
    NineGridAdapter<String> imageGrid;
    private ColorDrawable placeholder;

    public MineFeedbackProvider(Context context) {
        this.context = context;
        placeholder = new ColorDrawable(Color.parseColor("#f5f5f5"));
        imageGrid = new NineGridAdapter<String>() {

            @Override
            protected void bindItemImage(Context context, ImageView imageView, String url, int imageWidth, int imageHeight) {
                // Passes the cell width to query only when both cell dimensions are known; if
                // either is zero, the URL is loaded as is.
                if (imageWidth != 0 && imageHeight != 0) {
                    ImageHunter.with(context).load(url)
                            .query(imageWidth, true)
                            .placeholder(placeholder)
                            .into(imageView);
                } else {
                    ImageHunter.with(context).load(url)
                            .placeholder(placeholder)
                            .into(imageView);
                }
            }

            @Override
            protected void loadImages(Context context, ImageView imageView, int imageWidth,
                                      List<String> uriList) {
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.fx_feedback_item_mine;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return null;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, MultiItemEntity item) {
        // Ignores entities of any other type and leaves the row as it was.
        if (item instanceof FXMyFeedbackModel.MineModel) {
            FXMyFeedbackModel.MineModel model = (FXMyFeedbackModel.MineModel) item;
            NineGridImageView grid = holder.getView(R.id.image_grid);
            TextView feedback = holder.getView(R.id.text_my_feedback);
            TextView date = holder.getView(R.id.text_date);
            if (!TextUtils.isEmpty(model.name)) {
                String text = model.name + ": " + model.content;
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                builder.clearSpans();
                // Bolds the name plus the two-character separator; for the name Ann the span runs
                // from 0 to 5, covering the colon and its space.
                builder.setSpan(new StyleSpan(Typeface.BOLD), 0, model.name.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                feedback.setText(builder);
            } else {
                feedback.setText(model.content);
            }
            date.setText(model.date);
            // 设置图片数据
            grid.setAdapter(imageGrid);
            grid.setGap(DensityUtil.dipToPx(10.0F));
            List<String> imageList = model.imgs;
            // Visibility is set in both branches because rows are recycled, so a grid hidden for
            // one entry does not stay hidden for a later entry with images.
            if (CollectionUtil.isEmpty(imageList)) {
                grid.setVisibility(View.GONE);
            } else {
                grid.setShowStyle(2);
                // Rounds up to whole rows of four: 5 images give (5+3)/4 = 2 rows, and 4 images
                // give 1.
                grid.setCustomRowCount(((imageList.size() + 4) - 1) / 4);
                // Allows up to 20 images, which is five full rows of four.
                grid.setMaxSize(20);
                grid.setCustomColumnCount(4);
                grid.setVisibility(View.VISIBLE);
            }
            grid.setImagesData(imageList);
        }
    }
}
