/*
 * Shows one image row in the publish editor and sizes it to the row width. The display width is
 * computed once, when the view is created. On each bind the image is loaded through ImageHunter
 * into a BitmapTarget, whose callbacks resize the ImageView. While loading, after a failure or
 * after a cancel, the view is shown as a square. A loaded bitmap gets a height that keeps its
 * aspect ratio.
 */
package com.melmerio.assessment.business.module.publish.holders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.publish.model.PublishImageItem;
import com.melmerio.assessment.lib.gallery.BitmapUtils;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.ScreenUtils;
import com.qualator.lib.imagehunter.ImageHunter;
import com.qualator.lib.imagehunter.impl.BitmapTarget;

public class PublishImageHolder  extends AbsPublishHolder<PublishImageItem> {

    private ImageView image_content;
    private int width;

    public PublishImageHolder(Context context, @Nullable RecyclerView parent) {
        super(context, parent, R.layout.fx_holder_publish_image);
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // Screen width minus 40dp. For example, a 1080 px screen at density 3 gives 1080 − 120 =
        // 960 px.
        width = ScreenUtils.getScreenWidth() - DensityUtil.dpToPx(getContext(), 40.0F);
        image_content = (ImageView) view.findViewById(R.id.image_content);
    }

    @Override
    protected void onBindViewHolder(int position, PublishImageItem item) {
        super.onBindViewHolder(position, item);

        if(layoutScale) {
            // result is not used
            DensityUtil.dpToPxDefault(80.0F);
        }

        // The url is preferred, and src is used when the url is empty.
        String url = TextUtils.isEmpty(item.getUrl()) ? item.getSrc() : item.getUrl();
        displayImage(url);
    }

    private void displayImage(String url) {

        // The load asks for half the display width and BitmapUtils.maxTextureSize() as its size,
        // with a report placeholder drawn until the bitmap arrives.
        ImageHunter.with(getContext())
                .load(url)
                .placeholder(R.drawable.fx_image_placeholder_report)
                .size(width/2, BitmapUtils.maxTextureSize())
                .into(new BitmapTarget(image_content) {

                    @Override
                    public void onLoadStarted(Object model, Drawable placeholderDrawable) {
                        super.onLoadStarted(model, placeholderDrawable);
                        // A height of 0 falls back to the width in setViewSize, so the placeholder
                        // box is square.
                        setViewSize(width, 0);
                        getView().setImageDrawable(placeholderDrawable);
                    }

                    @Override
                    public void onLoadCompleted(Object model, Bitmap bitmap) {
                        super.onLoadCompleted(model, bitmap);

                        // The height follows the bitmap's aspect ratio. The multiplication comes
                        // before the division, so integer division does not round early. For
                        // example, an 800×600 bitmap at width 960 gives 960 × 600 / 800 = 720.
                        setViewSize(width, width * bitmap.getHeight() / bitmap.getWidth());
                        image_content.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(Object model, Drawable errorDrawable) {
                        super.onLoadFailed(model, errorDrawable);
                        setViewSize(width, 0);
                        getView().setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onLoadCanceled(Object model, Drawable errorDrawable) {
                        super.onLoadCanceled(model, errorDrawable);
                        // A cancel is handled like the start of a load: a square box showing the
                        // given drawable.
                        onLoadStarted(model, errorDrawable);
                    }

                    private void setViewSize(int width, int height) {
                        // A non-positive width falls back to the holder's display width, and a
                        // non-positive height becomes the width, so the box is square.
                        if (width <= 0) {
                            width = PublishImageHolder.this.width;
                        }

                        if (height <= 0) {
                            height = width;
                        }

                        ViewGroup.LayoutParams params = getView().getLayoutParams();
                        params.width = width;
                        params.height = height;
                        getView().setLayoutParams(params);
                    }
                });
    }
}
