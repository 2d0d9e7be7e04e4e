/*
 * Inflates the header layout, keeps references to its parts, and fills them from a barcode
 * Response through setData. The submit button reports the chosen importance to the
 * OnSubmitListener, and showRelatedTip and hideRelatedTip switch the tip above the related
 * projects.
 */
package com.melmerio.assessment.business.module.barcode.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.barcode.model.FXBarcodeModel;
import com.melmerio.assessment.util.ImageUtil;
import com.melmerio.assessment.view.BaseCustomView;

/**
 * Header of the scan result: the product found, a request to test it with a chosen importance,
 * and the tip above the related projects.
 */
public class ScannerResultHeaderView extends BaseCustomView {

    /**
     * Receives the importance as the decimal string of whole stars chosen.
     */
    public interface OnSubmitListener {
        void onSubmit(String importance);
    }

    private ImageView imageView;
    private TextView brandView;
    private TextView nameView;
    private RatingBar importanceBar;
    private View relatedTip;
    /**
     * May stay null; a tap on submit then does nothing.
     */
    private OnSubmitListener submitListener;

    public ScannerResultHeaderView(Context context) {
        super(context);
    }

    @Override
    protected int[] getStyleable() {
        // No custom attributes are read, so initAttributes has nothing to do.
        return new int[0];
    }

    @Override
    protected void initAttributes(TypedArray params) {

    }

    @Override
    protected int getLayout() {
        return R.layout.fx_barcode_result_header;
    }

    @Override
    protected void initData(Context context, View rootView) {
        // These lookups fill the fields that setData and the tip methods use, so those methods
        // need initData to have run first.
        imageView = (ImageView) rootView.findViewById(R.id.image_cover);
        brandView = (TextView) rootView.findViewById(R.id.text_brand);
        nameView = (TextView) rootView.findViewById(R.id.text_name);
        importanceBar = (RatingBar) rootView.findViewById(R.id.rating_importance);
        relatedTip = rootView.findViewById(R.id.text_related_tip);
        rootView.findViewById(R.id.view_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The importance is the number of whole stars chosen, "0" to "5".
                if (submitListener != null) {
                    // The cast drops any fraction, so 3.5 stars gives "3".
                    submitListener.onSubmit(String.valueOf((int) importanceBar.getRating()));
                }
            }
        });
    }

    /**
     * response must not be null; its image, brand and name replace what the views showed.
     */
    public void setData(FXBarcodeModel.Response response) {
        ImageUtil.loadWithPlaceholder(getContext(), response.image_url, R.drawable.fx_image_placeholder_medium, imageView);
        brandView.setText(response.brand_name);
        nameView.setText(response.name);
    }

    public void showRelatedTip() {
        relatedTip.setVisibility(VISIBLE);
    }

    public void hideRelatedTip() {
        // GONE rather than INVISIBLE, so the hidden tip takes no space.
        relatedTip.setVisibility(GONE);
    }

    public void setOnSubmitListener(OnSubmitListener listener) {
        this.submitListener = listener;
    }
}
