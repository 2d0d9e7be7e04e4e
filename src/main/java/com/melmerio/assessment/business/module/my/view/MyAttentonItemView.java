/*
 * Compound LinearLayout that inflates its item layout into itself and keeps the product image and
 * name views found there; bind then loads an image URL through ImageHunter and sets the name.
 */
package com.melmerio.assessment.business.module.my.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.view.ScaleImageView;
import com.qualator.lib.imagehunter.ImageHunter;

public class MyAttentonItemView extends LinearLayout {

    private Context context;
    private ScaleImageView productImage;
    private TextView productName;


    public MyAttentonItemView(Context context) {
        this(context, null);
    }

    /**
     * Inflating with this view as the root attaches the layout's children to it, which is why
     * findViewById on this view finds them.
     */
    public MyAttentonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.fx_my_attention_item_view, this);
        productImage = (ScaleImageView) findViewById(R.id.product_image);
        productName = (TextView) findViewById(R.id.product_name);
    }

    /**
     * Unlike the name, the image URL goes to the loader without an empty check.
     */
    public void bind(String image, String name) {
        ImageHunter.with(context)
                .load(image)
                .placeholder(R.drawable.fx_image_placholder_scale)
                .into(productImage);
        // An empty or null name leaves the previous text in place rather than clearing it.
        if (!TextUtils.isEmpty(name)) {
            productName.setText(name);
        }
    }
}
