/*
 * Shows an image item of a post being edited, loading it with ImageHunter into an `ImageView`
 * whose width is the screen width minus 40dp. The item's url is preferred over its src whenever
 * the url is non-empty. While loading, and after a failure or cancel, the view is sized as a
 * square of that width. Once the bitmap arrives, the height follows the bitmap's aspect ratio.
 * `width` is computed in `onViewCreated`, so it is set before any bind uses it.
 */
package com.melmerio.assessment.business.module.post.edit.holders;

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
import com.melmerio.assessment.business.module.post.edit.model.PublishImageItem;
import com.melmerio.assessment.lib.gallery.BitmapUtils;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.ScreenUtils;
import com.qualator.lib.imagehunter.ImageHunter;
import com.qualator.lib.imagehunter.impl.BitmapTarget;

public class PublishImageHolder extends AbsPublishHolder<PublishImageItem> {
    private ImageView image_content;
    private int width ;
    public PublishImageHolder(Context context, @Nullable RecyclerView parent) {
        super(context, parent, R.layout.fx_post_edit_holder_publish_image);
    }

    @Override
    protected void onViewCreated(View itemView) {
        super.onViewCreated(itemView);
        // Computed once per holder; for example, a 1080px screen at 3x density gives 1080 - 120 =
        // 960px.
        width= ScreenUtils.getScreenWidth()-DensityUtil.dp2px(getContext(),40);
        image_content = (ImageView) itemView.findViewById(R.id.image_content);
    }
    @Override
    protected void onBindViewHolder(int i, PublishImageItem data) {
        super.onBindViewHolder(i, data);
        int margin = layoutScale ?DensityUtil.dp2px(80) :0;
        // The remote url wins; the local src is used only when the url is null or empty.
        displayImage(TextUtils.isEmpty(data.getUrl()) ?data.getSrc() :data.getUrl());
    }

    private void displayImage(String path) {
        ImageHunter.with(getContext())
                .load(path)
                .placeholder(R.drawable.fx_image_placeholder_large)
                .size(width/2 , BitmapUtils.maxTextureSize())
                .into(new BitmapTarget(image_content) {

                    @Override
                    public void onLoadStarted(Object key, Drawable placeholder) {
                        super.onLoadStarted(key, placeholder);
                        // A height of 0 makes `setViewSize` fall back to a square of the display
                        // width while the placeholder shows.
                        setViewSize(width ,0);
                        getView().setImageDrawable(placeholder);
                    }

                    @Override
                    public void onLoadCompleted(Object key, Bitmap bitmap) {
                        super.onLoadCompleted(key, bitmap);
                        int targetwidth = width ;
                        // Keeps the aspect ratio; multiplying before dividing keeps integer
                        // precision. For example, width 960 and a 1200x900 bitmap give
                        // 960*900/1200 = 720.
                        int targetHeight = targetwidth*bitmap.getHeight()/bitmap.getWidth() ;
                        setViewSize(targetwidth, targetHeight);
                        image_content.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(Object key, Drawable errorDrawable) {
                        super.onLoadFailed(key, errorDrawable);
                        setViewSize(width ,0);
                        getView().setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onLoadCanceled(Object key, Drawable placeholder) {
                        super.onLoadCanceled(key, placeholder);
                        // A canceled load puts the view back into the same square placeholder
                        // state as a fresh start.
                        onLoadStarted(key, placeholder);
                    }
                    // The parameters shadow the holder's `width` field. A non-positive width falls
                    // back to the holder width, and a non-positive height falls back to the
                    // resolved width, so (960, 0) becomes 960x960.
                    private void setViewSize(int width ,int height){
                        width = width > 0 ? width : PublishImageHolder.this.width;
                        height = height > 0 ? height : width;
                        ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = height;
                        getView().setLayoutParams(layoutParams);
                    }
                });
    }
}
