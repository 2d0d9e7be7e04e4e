/*
 * Binds an official reply row: the replier's name and text as one line, with the name prefix
 * bolded and coloured, plus a date. Unlike MineFeedbackProvider, it shows no images.
 */
package com.melmerio.assessment.business.module.suggestion.mine;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.AdapterItemBinder;
import com.melmerio.assessment.business.module.suggestion.mine.model.FXMyFeedbackModel;

public class OfficialFeedbackProvider implements AdapterItemBinder<MultiItemEntity, BaseViewHolder> {
    private Context context;

    public OfficialFeedbackProvider(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fx_feedback_item_official;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return null;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, MultiItemEntity item) {
        // Only OfficialModel entities are bound; anything else leaves the recycled row unchanged.
        if (item instanceof FXMyFeedbackModel.OfficialModel) {
            FXMyFeedbackModel.OfficialModel model = (FXMyFeedbackModel.OfficialModel) item;
            TextView feedback = holder.getView(R.id.text_official_feedback);
            TextView date = holder.getView(R.id.text_date);
            if (!TextUtils.isEmpty(model.name)) {
                String text = model.name + ": " + model.content;
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                builder.clearSpans();
                // Both spans cover the name and its two-character separator, for example 0 to 5
                // for Ann; the content after it keeps the TextView's own style.
                builder.setSpan(new StyleSpan(Typeface.BOLD), 0, model.name.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(0xFF282828), 0, model.name.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                feedback.setText(builder);
            } else {
                // Without a name there is no prefix, so the content is shown plain.
                feedback.setText(model.content);
            }
            date.setText(model.date);
        }
    }
}
