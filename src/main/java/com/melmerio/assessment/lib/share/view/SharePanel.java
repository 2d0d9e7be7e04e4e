/*
 * Lays share tiles out in a grid built from nested LinearLayouts. addShareItems splits the types
 * into rows of a fixed column count, gives each tile an equal weighted width, pads the last row
 * with invisible tiles, and forwards clicks to one OnShareListener. Column count and row spacing
 * come from XML attributes or setters. Icon size, text size, text colour and text spacing are
 * copied onto tiles only while addShareItems builds them, so those setters must be called before
 * it.
 */
package com.melmerio.assessment.lib.share.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melmerio.assessment.R;
import com.melmerio.assessment.lib.share.ShareType;

public class SharePanel extends LinearLayout {
    private int shareIconSize; //样式
    private int shareTextColor;
    private int shareTextSize;
    private int shareTextToIconSpace; //行内分享按钮文字与图标的间距

    /**
     * Defaults of 4 columns and 20 raw pixels apply when the panel is built from code.
     */
    private int columns = 4;
    private int rowSpace = 20; //行间距
    private OnShareListener onShareListener;

    public SharePanel(Context context) {
        super(context);
    }

    public SharePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SharePanel);
        // Styleable indexes 0 and 1 are read as columns and row space; missing attributes give 4
        // and 20 px.
        columns = typedArray.getInt(0, 4);
        rowSpace = typedArray.getDimensionPixelSize(1, 20);
        typedArray.recycle();
    }

    public void setColumns(int columns) {
        // Zero or negative counts are ignored and the old value is kept, so this setter cannot
        // leave a zero divisor for addShareItems.
        if (columns > 0 && this.columns != columns) {
            this.columns = columns;
        }
    }

    public void setRowSpace(int rowSpace) {
        this.rowSpace = rowSpace;
    }

    public void setShareIconSize(int shareIconSize) {
        this.shareIconSize = shareIconSize;
    }

    public void setShareTextSize(int shareTextSize) {
        this.shareTextSize = shareTextSize;
    }

    public void setShareTextColor(int shareTextColor) {
        this.shareTextColor = shareTextColor;
    }

    public void setShareTextToIconSpace(int shareTextToIconSpace) {
        this.shareTextToIconSpace = shareTextToIconSpace;
    }

    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    public void addShareItems(ShareType... shareTypes) {
        // A null or empty array returns before removeAllViews, so any earlier grid stays shown.
        if (shareTypes == null || shareTypes.length == 0) {
            return;
        }
        removeAllViews();
        setOrientation(VERTICAL);

        final int count = shareTypes.length;
        // Ceiling division: 6 types over 4 columns leaves a remainder, giving 6/4 + 1 = 2 rows.
        final int rows = ((count % columns) == 0) ? (count / columns) : (count / columns + 1);

        for (int i = 0; i < rows; i++) {
            LinearLayout rowView = new LinearLayout(getContext());
            rowView.setOrientation(LinearLayout.HORIZONTAL);

            // Row i holds indexes from columns*i up to, but not including, to. For 6 types and 4
            // columns, row 1 covers indexes 4 and 5.
            final int to = Math.min(count, columns * (i + 1));
            for (int j = columns * i; j < to; j++) {
                final ShareItemView itemView = createItemView(shareTypes[j]);

                // Zero or negative values mean no override, so the tile keeps its layout values;
                // by the same rule a colour of 0 is never applied.
                if(shareIconSize > 0){
                    itemView.setIconSize(shareIconSize);
                }

                if(shareTextSize > 0){
                    itemView.setTextSize(shareTextSize);
                }

                if(shareTextColor != 0){
                    itemView.setTextColor(shareTextColor);
                }

                if(shareTextToIconSpace > 0){
                    itemView.setTextToIconSpace(shareTextToIconSpace);
                }

                // The listener field is read at click time, so setOnShareListener takes effect
                // even after the tiles exist.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onShareListener != null) {
                            onShareListener.onShare(itemView.getShareType());
                        }
                    }
                });
                //加个占位的
                LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Width 0 with weight 1 gives every slot in a row the same width.
                itemLayoutParams.weight = 1;
                rowView.addView(itemView, itemLayoutParams);

                // After the last real tile, placeholders fill the rest of the final row. In the
                // 6-over-4 example, 8 - 6 = 2 invisible, disabled tiles keep the last two tiles at
                // a quarter width each instead of stretching to halves.
                if (j == to - 1 && i == rows - 1 && count < (columns * rows)) {
                    int fillupCount = (columns * rows - count);
                    for (int s = 0; s < fillupCount; ++s) {
                        ShareItemView fillView = new ShareItemView(this.getContext());
                        fillView.setVisibility(View.INVISIBLE);
                        fillView.setEnabled(false);
                        rowView.addView(fillView, itemLayoutParams);
                    }
                }
            }

            ViewGroup.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only rows after the first get the top margin, so the spacing falls between rows and
            // not above the grid.
            if (i != 0) {
                ((LinearLayout.LayoutParams) rowLayoutParams).topMargin = rowSpace;
            }

            addView(rowView, rowLayoutParams);
        }
    }

    /**
     * Maps each type to its icon and label. A type with no case here returns an unbound tile whose
     * getShareType is null, so a click on it reports null.
     */
    private ShareItemView createItemView(ShareType shareType) {
        ShareItemView imageTextView = new ShareItemView(this.getContext());
        switch (shareType) {
            case TYPE_WXGROUP_L:
                imageTextView.bind(shareType,R.drawable.ic_kdwd_weixinp_long_selector,
                        R.string.fx_share_item_wx_group_l);
                break;
            case TYPE_WX_L:
                imageTextView.bind(shareType,R.drawable.ic_kdwd_weixin_long_selector,
                        R.string.fx_share_item_wx_l);
                break;
            case TYPE_WXGROUP:
                imageTextView.bind(shareType,R.drawable.ic_kdwd_weixinp_selector,
                        R.string.fx_share_item_wx_group);
                break;
            case TYPE_WX:
                imageTextView.bind(shareType,R.drawable.ic_kdwd_weixin_selector,
                        R.string.fx_share_item_wx);
                break;
            case TYPE_QZONE:
                imageTextView.bind(shareType,R.drawable.fx_ic_qzone_selector,
                        R.string.fx_share_item_qzone);
                break;
            case TYPE_QQ:
                imageTextView.bind(shareType,R.drawable.fx_ic_qq_selector,
                        R.string.fx_share_item_qq);
                break;
            case TYPE_WEIBO:
                imageTextView.bind(shareType,R.drawable.ic_kdwd_weibo_selector,
                        R.string.fx_share_item_weibo);
                break;
            case TYPE_SMS:
                imageTextView.bind(shareType,R.drawable.fx_ic_sms_selector,
                        R.string.fx_share_item_sms);
                break;
            case TYPE_OTHERS:
                imageTextView.bind(shareType,R.drawable.fx_ic_other_selector,
                        R.string.fx_share_item_others);
                break;
            case TYPE_COPY:
                imageTextView.bind(shareType,R.drawable.fx_ic_copy_selector,
                        R.string.fx_share_item_copy_link);
                break;
            case TYPE_PREVIEW:
                imageTextView.bind(shareType,R.drawable.fx_share_image_preview,
                        R.string.fx_share_item_preview);
                break;
            case TYPE_DELETE:
                imageTextView.bind(shareType,R.drawable.fx_share_image_del,R.string.fx_share_item_delete);
                break;
            case TYPE_COPY_TO_CLIPBOARD:
                imageTextView.bind(shareType,R.drawable.fx_share_copy_content,R.string.fx_share_item_copy);
                break;
            default:
                break;
        }

        return imageTextView;
    }

    /**
     * Receives the ShareType of the tapped tile.
     */
    public interface OnShareListener {
        void onShare(ShareType shareType);
    }
}
