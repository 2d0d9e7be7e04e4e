/*
 * Shows a like button with a label and an icon. initData looks up the root layout, the label and
 * the icon in the inflated view. setLiked switches the root's selected state, the label text and
 * the icon drawable together, and setOnCLickListener puts a listener on the root. The three view
 * fields are assigned only in initData, so setLiked and setOnCLickListener depend on it having run
 * first.
 */
package com.melmerio.assessment.business.module.group.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.view.BaseCustomView;

public class LikeWidget extends BaseCustomView {

    View layoutRoot;
    TextView likeTextView;
    ImageView likeImageView;

    public LikeWidget(Context context) {
        super(context);
    }

    public LikeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getStyleable() {
        // No styleable attributes are declared, which matches the empty initAttributes below.
        return new int[0];
    }

    @Override
    protected void initAttributes(TypedArray typedArray) {

    }

    @Override
    protected int getLayout() {
        return R.layout.fx_widget_like;
    }

    /**
     * 初始化View
     *
     * @param context
     * @param view
     */
    @Override
    protected void initData(Context context, View view) {
        // All three lookups use ids from fx_widget_like, so that layout must define layout_root,
        // text_like and image_like.
        layoutRoot = view.findViewById(R.id.layout_root);
        likeTextView = view.findViewById(R.id.text_like);
        likeImageView = view.findViewById(R.id.image_like);
    }

    public void setLiked(boolean liked) {

        // The root's selected state follows liked; it stays enabled, so an unliked widget still
        // takes the tap that likes it.
        layoutRoot.setSelected(liked);

        if(liked){
            likeTextView.setText("赞过");
            likeImageView.setImageResource(R.drawable.fx_group_like_fill);
        }else {
            likeTextView.setText("点赞");
            likeImageView.setImageResource(R.drawable.fx_group_like_empty);
        }
    }

    /**
     * Its spelling differs from View.setOnClickListener, so it is a separate method. It registers
     * the listener on the root layout, not on this view, which makes the whole layout area take
     * the tap.
     */
    public void setOnCLickListener(View.OnClickListener onCLickListener) {
        layoutRoot.setOnClickListener(onCLickListener);
    }
}
