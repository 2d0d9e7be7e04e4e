/*
 * Renders each suggestion through BaseQuickAdapter's convert, setting a spanned text into
 * R.id.text of the layout given to the constructor.
 */
package com.melmerio.assessment.business.module.search.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.search.model.SearchAssociateModel;

/**
 * Suggestion rows: the suggested word with the keyword it was fetched for coloured.
 */
public class SearchAssociateAdapter extends BaseQuickAdapter<SearchAssociateModel, BaseViewHolder> {

    public SearchAssociateAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchAssociateModel item) {
        SpannableString text = new SpannableString(item.content);
        // Only the first match is coloured; a null or empty keyword skips colouring. For content
        // "face cream" and keyword "cream", index is 5 and the span covers 5 to 10.
        int index = TextUtils.isEmpty(item.keyword) ? -1 : item.content.indexOf(item.keyword);
        if (index >= 0) {
            // EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either edge.
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#e2001e")), index,
                    index + item.keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.text, text);
    }
}
