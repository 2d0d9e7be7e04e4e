package com.qualator.lib.imagehunter.interfaces;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.qualator.framework.annotation.Export;
import com.qualator.lib.imagehunter.Format;
import com.qualator.lib.imagehunter.ImageType;
import com.qualator.lib.imagehunter.impl.BitmapTarget;
import com.qualator.lib.imagehunter.impl.DrawableTarget;
import com.qualator.lib.imagehunter.impl.FileTarget;

import java.io.File;

/**
 * Builder for one image load. Methods that return IHunter set an option and can be chained. The
 * into variants and the pause and resume calls return nothing. The into overloads pick the
 * destination: an ImageView, notification or app widget RemoteViews, or a bitmap, file or drawable
 * target.
 */
@Export
public interface IHunter {
    /**
     * Sets an image to be loaded with the specified string url
     *
     * @param url
     * @return IHunter
     */
    IHunter load(String url);

    /**
     * Sets an image to be loaded with the specified uri
     *
     * @param uri
     * @return IHunter
     */
    IHunter load(Uri uri);

    /**
     * Sets an image to be loaded with the specified file
     *
     * @param file
     * @return IHunter
     */
    IHunter load(File file);

    /**
     * Sets an image to be loaded with the specified resource id
     *
     * @param resId
     * @return IHunter
     */
    IHunter load(int resId);

    /**
     * set priority
     *
     * @param priority
     * @return IHunter
     */
    IHunter priority(int priority);

    /**
     * Indicate that an image needs to CenterCrop
     *
     * @return IHunter
     */
    IHunter centerCrop();

    /**
     * Indicate that an image needs to circleCrop
     *
     * @return IHunter
     */
    IHunter circleCrop();

    /**
     * Indicate that an image needs to CenterInside
     *
     * @return IHunter
     */
    IHunter centerInside();

    /**
     * Indicate that an image needs to transform
     *
     * @return IHunter
     */
    IHunter transform(ITransformation transformation);

    /**
     * Don't let an image transform
     *
     * @return IHunter
     */
    IHunter dontTransform();
    /**
     * Don't let an image animate
     *
     * @return IHunter
     */
    IHunter dontAnimate();
    /**
     * 设置图片在不加载的时候显示的图片
     *
     * @param resourceId
     * @return IHunter
     */
    IHunter placeholder(int resourceId);

    /**
     * 设置图片在不加载的时候显示的图片
     *
     * @param placeholderDrawable
     * @return IHunter
     */
    IHunter placeholder(Drawable placeholderDrawable);

    /**
     * 设置图片加载,解码失败时显示的图片
     *
     * @param resourceId
     * @return IHunter
     */
    IHunter error(int resourceId);

    /**
     * 设置图片加载,解码失败时显示的图片
     *
     * @param drawable
     * @return IHunter
     */
    IHunter error(Drawable drawable);

    /**
     * 跳过内存缓存
     *
     * @return IHunter
     */
    IHunter skipMemoryCache();

    /**
     * 设置需要获取的查询
     *
     * @param queryValue
     * @param isSquare
     * @return IHunter
     */
    IHunter query(int queryValue, boolean isSquare);

    /**
     * 设置图片加载大小
     *
     * @param width  图片宽
     * @param height 图片高
     * @return IHunter
     */
    IHunter size(int width, int height);

    /**
     * 设置bitmap解码格式
     *
     * @param format
     * @return IHunter
     */
    IHunter decodeFormat(Format format);

    /**
     * 以bitmap形式加载
     *
     * @return IHunter
     */
    IHunter asBitmap();

    /**
     * Instructs GlideHunter not to cache the results to disk
     *
     * @return IHunter
     */
    IHunter disableDiskCache();

    /**
     * 加载缩略图
     * load thumbnail image
     *
     * @param sizeMultiplier 缩放比
     * @return IHunter
     */
    IHunter thumbnail(float sizeMultiplier);

    /**
     * 设置图片加载格式 JPEG,PNG,WEBP
     *
     * @param format
     * @return IHunter
     */
    IHunter encodeFormat(Bitmap.CompressFormat format);

    /**
     * 设置图片加载清晰度
     *
     * @param quality
     * @return IHunter
     */
    IHunter encodeQuality(int quality);

    /**
     * 设置image类型
     *
     * @param imageType
     * @return IHunter
     */
    IHunter imageType(ImageType imageType);

    /**
     * 将图片加载到Notification的RemoteViews中
     *
     * @param context
     * @param views
     * @param viewId
     * @param notificationId
     * @param notification
     */
    void into(Context context, int viewId, RemoteViews views, Notification notification, int notificationId);

    /**
     * 将图片加载到Notification的RemoteViews中
     *
     * @param context
     * @param viewId
     * @param views
     * @param notification
     * @param notificationId
     * @param notificationTag
     */
    void into(Context context, int viewId, RemoteViews views, Notification notification, int notificationId, String notificationTag);

    /**
     * 将图片加载到Appwidget的RemoteViews中
     *
     * @param context
     * @param viewsId   显示图片的view的id
     * @param views     对widget的表示
     * @param widgetIds widget的ids数组
     */
    void into(Context context, int viewsId, RemoteViews views, int[] widgetIds);

    /**
     * Extension hook of bitmap
     *
     * @param bitmapTarget
     */
    void into(BitmapTarget bitmapTarget);

    /**
     * Extension hook of file
     *
     * @param fileTarget
     */
    void into(FileTarget fileTarget);

    /**
     * Extension hook of drawable
     *
     * @param drawableTarget
     */
    void into(DrawableTarget drawableTarget);

    /**
     * into ImageView
     *
     * @param imageView
     */
    void into(ImageView imageView);

    /**
     * Hunter监听图片加载状态
     *
     * @param callback
     * @return IHunter
     */
    IHunter listener(IListener callback);

    /**
     * 暂停请求
     */
    void pauseRequests();

    /**
     * resume request method
     */
    void resumeRequests();
}
