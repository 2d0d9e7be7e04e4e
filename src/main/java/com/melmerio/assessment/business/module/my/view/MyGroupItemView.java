/*
 * Compound RelativeLayout that inflates the group item layout into itself and keeps its image,
 * name and count views as fields.
 */
package com.melmerio.assessment.business.module.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmerio.assessment.R;

public class MyGroupItemView extends RelativeLayout {
    private Context context;
    private ImageView groupImage;
    private TextView groupName;
    private TextView attentionCount;

    /**
     * Only this two-argument constructor exists, so the view can be inflated from XML, or built in
     * code by passing a null AttributeSet.
     */
    public MyGroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.fx_my_group_item_view, this);
        groupImage = (ImageView) findViewById(R.id.group_image);
        groupName = (TextView) findViewById(R.id.group_name);
        attentionCount = (TextView) findViewById(R.id.group_attenton_count);
    }
}
