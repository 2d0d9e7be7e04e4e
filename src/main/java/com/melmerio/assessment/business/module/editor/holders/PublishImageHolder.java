/*
 * Shows one editor image at the list's content width, with a height that follows the loaded
 * bitmap. onViewCreated works out that width once from the screen. Each bind picks the image
 * address and hands it to displayImage, whose BitmapTarget resizes the ImageView at every load
 * stage before setting the drawable or bitmap. Placeholder, failed and canceled loads show a
 * square; within displayImage, only a finished load gets the bitmap's proportions.
 */
package com.melmerio.assessment.business.module.editor.holders;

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
import com.melmerio.assessment.business.module.editor.model.CommonEditorImageItem;
import com.melmerio.assessment.lib.gallery.BitmapUtils;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.ScreenUtils;
import com.qualator.lib.imagehunter.ImageHunter;
import com.qualator.lib.imagehunter.impl.BitmapTarget;

public class PublishImageHolder extends AbsPublishHolder<CommonEditorImageItem> {

    private ImageView image_content;
    private int width;

    public PublishImageHolder(Context context, @Nullable RecyclerView rv) {
        super(context, rv, R.layout.fx_editor_holder_publish_image);
    }

    @Override
    protected void onViewCreated(View itemView) {
        super.onViewCreated(itemView);
        // Screen width minus 40dp; all of the sizing below uses this value.
        width = ScreenUtils.getScreenWidth() - DensityUtil.dpToPx(getContext(), 40.0F);
        image_content = (ImageView) itemView.findViewById(R.id.image_content);
    }

    @Override
    protected void onBindViewHolder(int position, CommonEditorImageItem item) {
        super.onBindViewHolder(position, item);
        if (layoutScale) {
            DensityUtil.dpToPx(80.0F);
        }
        // url is used when it is non-empty, otherwise src.
        String url = TextUtils.isEmpty(item.getUrl()) ? item.getSrc() : item.getUrl();
        displayImage(url);
    }

    private void displayImage(String url) {
        // Asks for a bitmap half the view width wide, with its height capped by the maximum
        // texture size.
        ImageHunter.with(getContext())
                .load(url)
                .placeholder(R.drawable.fx_image_placeholder_large)
                .size(width / 2, BitmapUtils.maxTextureSize())
                .into(new BitmapTarget(image_content) {
                    @Override
                    public void onLoadStarted(Object request, Drawable placeholder) {
                        super.onLoadStarted(request, placeholder);
                        // Passing 0 makes applyLayoutSize fall back to a square of the holder
                        // width while the placeholder shows.
                        applyLayoutSize(PublishImageHolder.this.width, 0);
                        getView().setImageDrawable(placeholder);
                    }

                    @Override
                    public void onLoadCompleted(Object request, Bitmap bitmap) {
                        super.onLoadCompleted(request, bitmap);
                        // Example: a width of 1000 and an 800×600 bitmap give a height of 1000 *
                        // 600 / 800 = 750. Integer division rounds the result down.
                        int width = PublishImageHolder.this.width;
                        // Scale the height to keep the bitmap's aspect ratio
                        int height = width * bitmap.getHeight() / bitmap.getWidth();
                        applyLayoutSize(width, height);
                        image_content.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(Object request, Drawable error) {
                        super.onLoadFailed(request, error);
                        // A failed load shows the error drawable in the same square as the
                        // placeholder.
                        applyLayoutSize(PublishImageHolder.this.width, 0);
                        getView().setImageDrawable(error);
                    }

                    @Override
                    public void onLoadCanceled(Object request, Drawable placeholder) {
                        super.onLoadCanceled(request, placeholder);
                        // A canceled load goes back to the placeholder state and the square size.
                        onLoadStarted(request, placeholder);
                    }

                    // Non-positive sizes fall back to a square of the holder width
                    private void applyLayoutSize(int width, int height) {
                        if (width <= 0) width = PublishImageHolder.this.width;
                        if (height <= 0) height = width;
                        // The ImageView needs layout params already, which it has once it is
                        // inflated in a parent.
                        ViewGroup.LayoutParams params = getView().getLayoutParams();
                        params.width = width;
                        params.height = height;
                        getView().setLayoutParams(params);
                    }
                });
    }
}
