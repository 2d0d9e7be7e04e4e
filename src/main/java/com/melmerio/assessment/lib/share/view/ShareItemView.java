/*
 * Vertical, centred tile showing one share target's icon above its label. SharePanel creates it,
 * bind sets the type, icon, text and enabled state, and the setters adjust sizes and spacing.
 */
package com.melmerio.assessment.lib.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.lib.share.ShareType;

public class ShareItemView extends LinearLayout{
    private ShareType shareType;
    private ImageView iconView;
    private TextView textView;

    public ShareItemView(Context context) {
        super(context);
        init(context);
    }

    public ShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        removeAllViews();
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        View.inflate(context, R.layout.fx_share_item_view,this);
        iconView = (ImageView) findViewById(R.id.icon);
        textView = (TextView) findViewById(R.id.text);
    }

    public void setIconSize(int size){
        // The cast assumes the icon's parent is a LinearLayout; any other parent layout makes it
        // throw ClassCastException.
        LayoutParams layoutParams = (LayoutParams) iconView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        iconView.setLayoutParams(layoutParams);
    }

    public void setTextSize(int size){
        // The size is in raw pixels, not scaled units.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTextColor(int color){
        textView.setTextColor(color);
    }

    public void setTextToIconSpace(int topMargin){
        LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
        if(layoutParams != null){
            layoutParams.topMargin = topMargin;
            textView.setLayoutParams(layoutParams);
        }
    }

    /**
     * The type's enabled flag is applied to the tile and both children, so their enabled and
     * disabled drawable and text states follow it.
     */
    public void bind(ShareType shareType, int resId,int textId) {
        iconView.setEnabled(shareType.isEnabled());
        textView.setEnabled(shareType.isEnabled());
        setEnabled(shareType.isEnabled());
        this.shareType = shareType;
        iconView.setImageResource(resId);
        textView.setText(textId);
    }

    /**
     * This is null until bind runs, so tiles built for unmapped types return null.
     */
    public ShareType getShareType() {
        return shareType;
    }
}
