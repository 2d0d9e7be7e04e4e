/*
 * Implements IHunter on top of Glide as a mutable, chainable request builder. Setters record state
 * in one RequestOptions or in fields and return this. A load overload sets one source and clears
 * the others. An into overload then builds the Glide request from that state and starts it on the
 * chosen target. For url and uri sources, the address is first rewritten by ImageUriUtil with the
 * image type and the width/height query. Options set on an instance stay set for every later into
 * call on that instance.
 */
package com.qualator.lib.imagehunter.glidehunter;

import android.app.Activity;
import android.app.Fragment;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.bumptech.glide.request.target.NotificationTarget;
import com.qualator.lib.imagehunter.Format;
import com.qualator.lib.imagehunter.ImageHunter;
import com.qualator.lib.imagehunter.ImageType;
import com.qualator.lib.imagehunter.glidehunter.adapter.BitmapImageTarget;
import com.qualator.lib.imagehunter.glidehunter.adapter.DrawableImageTarget;
import com.qualator.lib.imagehunter.glidehunter.adapter.FileImageTarget;
import com.qualator.lib.imagehunter.glidehunter.adapter.HunterTransformation;
import com.qualator.lib.imagehunter.glidehunter.adapter.ListenerAdapter;
import com.qualator.lib.imagehunter.impl.BitmapTarget;
import com.qualator.lib.imagehunter.impl.DrawableTarget;
import com.qualator.lib.imagehunter.impl.FileTarget;
import com.qualator.lib.imagehunter.interfaces.IHunter;
import com.qualator.lib.imagehunter.interfaces.IListener;
import com.qualator.lib.imagehunter.interfaces.ITransformation;
import com.qualator.lib.imagehunter.utils.ImageUriUtil;

import java.io.File;

public class GlideHunter implements IHunter {

    /**
     * Glide's manager for the host passed to the constructor. Glide ties the requests it starts to
     * that host's lifecycle.
     */
    private RequestManager requestManager;
    /**
     * Collects every option. The setters discard the return values of RequestOptions calls, so
     * they rely on those calls changing this instance.
     */
    private RequestOptions requestOptions;
    private IListener listener;
    /**
     * Read only by into(ImageView). The other into overloads fix their own result type.
     */
    private boolean useDrawable = true;
    /**
     * Zero means no size query. query() stores only positive values.
     */
    private int queryValue;
    private boolean isSquare;
    private String url;
    /**
     * At most one of url, uri, file and resourceId holds a value at a time, because each load call
     * clears the others. resourceId 0 means unset.
     */
    private Uri uri;
    private File file;
    private int resourceId;
    /**
     * Starts from the configuration's image type as read at construction, so later changes to the
     * configuration do not reach an existing hunter. imageType() overrides it for this hunter.
     */
    private ImageType imageType;


    /**
     * The constructors differ only in which Glide.with overload they call, which decides the
     * lifecycle that requests follow.
     */
    public GlideHunter(Activity activity) {
        requestManager = Glide.with(activity);
        requestOptions = new RequestOptions();
        imageType = ImageHunter.configuration().getImageType();
    }

    public GlideHunter(Fragment fragment) {
        requestManager = Glide.with(fragment);
        requestOptions = new RequestOptions();
        imageType = ImageHunter.configuration().getImageType();
    }

    public GlideHunter(Context context) {
        requestManager = Glide.with(context);
        requestOptions = new RequestOptions();
        imageType = ImageHunter.configuration().getImageType();
    }

    public GlideHunter(android.support.v4.app.Fragment fragment) {
        requestManager = Glide.with(fragment);
        requestOptions = new RequestOptions();
        imageType = ImageHunter.configuration().getImageType();
    }

    public GlideHunter(FragmentActivity fragmentActivity) {
        requestManager = Glide.with(fragmentActivity);
        requestOptions = new RequestOptions();
        imageType = ImageHunter.configuration().getImageType();
    }


    @Override
    public IHunter placeholder(int placeholderResourceId) {
        requestOptions.placeholder(placeholderResourceId);
        return this;
    }

    @Override
    public IHunter placeholder(Drawable placeholderDrawable) {
        requestOptions.placeholder(placeholderDrawable);
        return this;
    }


    @Override
    public IHunter error(int errorResourceId) {
        requestOptions.error(errorResourceId);
        return this;
    }

    @Override
    public IHunter error(Drawable errorDrawable) {
        requestOptions.error(errorDrawable);
        return this;
    }

    @Override
    public IHunter centerCrop() {
        requestOptions.centerCrop();
        return this;
    }

    @Override
    public IHunter centerInside() {
        requestOptions.centerInside();
        return this;
    }

    @Override
    public IHunter circleCrop() {
        requestOptions.circleCrop();
        return this;
    }

    /**
     * Wraps the ITransformation in HunterTransformation so Glide can apply it like its own
     * transformations.
     */
    @Override
    public IHunter transform(ITransformation customTransformation) {
        requestOptions.transform(new HunterTransformation(customTransformation));
        return this;
    }


    @Override
    public IHunter listener(IListener listener) {
        // Stored rather than attached now. Each into overload wraps it in a ListenerAdapter when
        // it builds the request.
        this.listener = listener;
        return this;
    }


    @Override
    public IHunter size(int width, int height) {
        // Sets Glide's override size. The into overloads for custom targets also pass these values
        // to their target wrappers.
        requestOptions.override(width, height);
        return this;
    }

    @Override
    public IHunter query(int queryValue,boolean isSquare) {
        // Non-positive values are ignored, and any earlier query stays in effect.
        if (queryValue > 0){
            this.queryValue = queryValue;
            this.isSquare = isSquare;
        }
        return this;
    }

    /**
     * Glide scales the size it loads by this factor, e.g. 0.5 for a 400x400 target loads 200x200.
     */
    @Override
    public IHunter thumbnail(float sizeMultiplier) {
        requestOptions.sizeMultiplier(sizeMultiplier);
        return this;
    }


    /**
     * Maps 0 to LOW, 1 to NORMAL, 2 to HIGH, and 3 or more to IMMEDIATE. Negative values fall back
     * to NORMAL.
     */
    @Override
    public IHunter priority(int priority) {
        if (priority == 0) {
            requestOptions.priority(Priority.LOW);
        } else if (priority == 1) {
            requestOptions.priority(Priority.NORMAL);
        } else if (priority == 2) {
            requestOptions.priority(Priority.HIGH);
        } else if (priority >= 3) {
            requestOptions.priority(Priority.IMMEDIATE);
        } else {
            requestOptions.priority(Priority.NORMAL);
        }
        return this;
    }

    @Override
    public IHunter skipMemoryCache() {
        requestOptions.skipMemoryCache(true);
        return this;
    }


    /**
     * DiskCacheStrategy.NONE stops both reading and writing the disk cache for this request. The
     * memory cache still applies unless skipMemoryCache was called.
     */
    @Override
    public IHunter disableDiskCache() {
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        return this;
    }

    @Override
    public IHunter imageType(ImageType imageType) {
        this.imageType = imageType;
        return  this;
    }

    /**
     * Encoding format and quality apply when Glide writes transformed results into its disk cache.
     */
    @Override
    public IHunter encodeFormat(Bitmap.CompressFormat format) {
        requestOptions.encodeFormat(format);
        return this;
    }

    @Override
    public IHunter encodeQuality(int quality) {
        requestOptions.encodeQuality(quality);
        return this;
    }

    @Override
    public IHunter decodeFormat(Format format) {
        // Only RGB_565 selects the 16-bit decode. Every other value, null included, selects
        // ARGB_8888.
        if (Format.RGB_565 == format) {
            requestOptions.format(DecodeFormat.PREFER_RGB_565);
        } else {
            requestOptions.format(DecodeFormat.PREFER_ARGB_8888);
        }
        return this;
    }


    @Override
    public IHunter asBitmap() {
        // Nothing sets this back, so once called the hunter stays in bitmap mode for
        // into(ImageView).
        useDrawable = false;
        return this;
    }

    @Override
    public IHunter dontTransform() {
        // Makes isTransformationAllowed false, which also stops the into overloads from adding
        // their default centerInside.
        requestOptions.dontTransform();
        return this;
    }

    @Override
    public IHunter dontAnimate() {
        requestOptions.dontAnimate();
        return this;
    }

    /********************************************************************************************
     *
     * load source
     *
     ********************************************************************************************/

    @Override
    public IHunter load(String url) {
        // Each load overload resets the other three sources, so the last load call decides the
        // source. A null url leaves no source set, and into then loads an empty string.
        if (uri != null){
            uri = null;
        }
        if (file != null){
            file = null;
        }
        if (resourceId != 0){
            resourceId = 0;
        }
        this.url = url;
        return this;
    }

    @Override
    public IHunter load(Uri uri) {
        if (url != null){
            url = null;
        }
        if (file != null){
            file = null;
        }
        if (resourceId != 0){
            resourceId = 0;
        }
        this.uri = uri;
        return this;
    }

    @Override
    public IHunter load(File file) {
        if (url != null){
            url = null;
        }
        if (uri != null){
            uri = null;
        }
        if (resourceId != 0){
            resourceId = 0;
        }
        this.file = file;
        return this;
    }

    /**
     * 0 is the unset marker for resourceId, so load(0) leaves no source.
     */
    @Override
    public IHunter load(int resourceId) {
        if (url != null){
            url = null;
        }
        if (uri != null){
            uri = null;
        }
        if (file != null){
            file = null;
        }
        this.resourceId = resourceId;
        return this;
    }

    @Override
    public void into(ImageView imageView) {
        RequestBuilder requestBuilder;
        // Chooses drawable or bitmap decoding from asBitmap(), and attaches the listener when one
        // was given.
        if (listener != null) {
            if (useDrawable) {
                requestBuilder = requestManager.asDrawable().listener(new ListenerAdapter<>(listener));
            } else {
                requestBuilder = requestManager.asBitmap().listener(new ListenerAdapter<>(listener));
            }
        }else {
            if (useDrawable) {
                requestBuilder = requestManager.asDrawable();
            } else {
                requestBuilder = requestManager.asBitmap();
            }
        }
        // Sources are tried in the order url, uri, file, resourceId, and an empty string is loaded
        // when none is set. Unlike the other into overloads, this one adds no default
        // transformation.
        if (url != null){
            // The image type is appended first and the width/height query second. The rewritten
            // address is stored back in the field.
            url = ImageUriUtil.append(url,imageType);
            url = ImageUriUtil.append(url,queryValue, isSquare);
            requestBuilder.load(url).apply(requestOptions).into(imageView);
        }else if (uri != null){
            uri = ImageUriUtil.append(uri,imageType);
            uri = ImageUriUtil.append(uri,queryValue, isSquare);
            requestBuilder.load(uri).apply(requestOptions).into(imageView);
        }else if (file != null){
            requestBuilder.load(file).apply(requestOptions).into(imageView);
        }else if (resourceId != 0){
            requestBuilder.load(Integer.valueOf(resourceId)).apply(requestOptions).into(imageView);
        }else {
            requestBuilder.load("").apply(requestOptions).into(imageView);
        }
    }

    @Override
    public void into(Context context, int viewId, RemoteViews remoteViews, Notification notification, int notificationId) {
        // Same as the tagged overload, with a null notification tag.
        into(context,viewId,remoteViews,notification,notificationId,null);
    }

    @Override
    public void into(Context context, int viewId, RemoteViews remoteViews, Notification notification, int notificationId, String notificationTag) {
        // Glide's NotificationTarget sets the bitmap on the RemoteViews view and re-posts the
        // notification under the given id and tag once the bitmap arrives.
        NotificationTarget notificationTarget =
                new NotificationTarget(context, viewId, remoteViews, notification, notificationId,notificationTag);

        // A notification needs a bitmap, so this request is always bitmap-typed whatever
        // asBitmap() recorded.
        RequestBuilder<Bitmap> requestBuilder = requestManager.asBitmap();
        if (listener != null) {
            requestBuilder = requestBuilder.listener(new ListenerAdapter<>(listener));
        }
        if (url != null){
            url = ImageUriUtil.append(url,imageType);
            url = ImageUriUtil.append(url,queryValue, isSquare);
            requestBuilder = requestBuilder.load(url);
        }else if (uri != null){
            uri = ImageUriUtil.append(uri,imageType);
            uri = ImageUriUtil.append(uri,queryValue, isSquare);
            requestBuilder = requestBuilder.load(uri);
        }else if (file != null){
            requestBuilder = requestBuilder.load(file);
        }else if (resourceId != 0){
            requestBuilder = requestBuilder.load(Integer.valueOf(resourceId));
        }else {
            requestBuilder = requestBuilder.load("");
        }

        // When no transformation was chosen and dontTransform was not called, centerInside is
        // added so the image is scaled to fit without cropping.
        if (!requestOptions.isTransformationSet() && requestOptions.isTransformationAllowed()){
            requestOptions.centerInside();
        }

        requestBuilder.apply(requestOptions).into(notificationTarget);
    }

    @Override
    public void into(Context context, int viewId, RemoteViews remoteViews, int[] appWidgetIds) {
        // AppWidgetTarget pushes the loaded bitmap into the RemoteViews of every widget id given.
        AppWidgetTarget appWidgetTarget = new AppWidgetTarget(context, viewId, remoteViews, appWidgetIds);

        RequestBuilder<Bitmap> requestBuilder = requestManager.asBitmap();
        if (listener != null) {
            requestBuilder = requestBuilder.listener(new ListenerAdapter<>(listener));
        }
        if (url != null){
            url = ImageUriUtil.append(url,imageType);
            url = ImageUriUtil.append(url,queryValue, isSquare);
            requestBuilder = requestBuilder.load(url);
        }else if (uri != null){
            uri = ImageUriUtil.append(uri,imageType);
            uri = ImageUriUtil.append(uri,queryValue, isSquare);
            requestBuilder = requestBuilder.load(uri);
        }else if (file != null){
            requestBuilder = requestBuilder.load(file);
        }else if (resourceId != 0){
            requestBuilder = requestBuilder.load(Integer.valueOf(resourceId));
        }else {
            requestBuilder = requestBuilder.load("");
        }

        if (!requestOptions.isTransformationSet() && requestOptions.isTransformationAllowed()){
            requestOptions.centerInside();
        }

        requestBuilder.apply(requestOptions).into(appWidgetTarget);

    }


    @Override
    public void into(BitmapTarget bitmapTarget) {
        RequestBuilder<Bitmap> requestBuilder = requestManager.asBitmap();
        if (listener != null) {
            requestBuilder = requestBuilder.listener(new ListenerAdapter<>(listener));
        }
        if (url != null){
            url = ImageUriUtil.append(url,imageType);
            url = ImageUriUtil.append(url,queryValue, isSquare);
            requestBuilder = requestBuilder.load(url);
        }else if (uri != null){
            uri = ImageUriUtil.append(uri,imageType);
            uri = ImageUriUtil.append(uri,queryValue, isSquare);
            requestBuilder = requestBuilder.load(uri);
        }else if (file != null){
            requestBuilder = requestBuilder.load(file);
        }else if (resourceId != 0){
            requestBuilder = requestBuilder.load(Integer.valueOf(resourceId));
        }else {
            requestBuilder = requestBuilder.load("");
        }

        if (!requestOptions.isTransformationSet() && requestOptions.isTransformationAllowed()){
            requestOptions.centerInside();
        }

        // The custom target is wrapped together with the override size from size(), so the wrapper
        // receives the same width and height given to Glide.
        requestBuilder.apply(requestOptions).into(new BitmapImageTarget(bitmapTarget,requestOptions.getOverrideWidth(),requestOptions.getOverrideHeight()));
    }

    @Override
    public void into(DrawableTarget drawableTarget) {
        RequestBuilder<Drawable> requestBuilder = requestManager.asDrawable();
        if (listener != null) {
            requestBuilder = requestBuilder.listener(new ListenerAdapter<>(listener));
        }
        if (url != null){
            url = ImageUriUtil.append(url,imageType);
            url = ImageUriUtil.append(url,queryValue, isSquare);
            requestBuilder = requestBuilder.load(url);
        }else if (uri != null){
            uri = ImageUriUtil.append(uri,imageType);
            uri = ImageUriUtil.append(uri,queryValue, isSquare);
            requestBuilder = requestBuilder.load(uri);
        }else if (file != null){
            requestBuilder = requestBuilder.load(file);
        }else if (resourceId != 0){
            requestBuilder = requestBuilder.load(Integer.valueOf(resourceId));
        }else {
            requestBuilder = requestBuilder.load("");
        }

        if (!requestOptions.isTransformationSet() && requestOptions.isTransformationAllowed()){
            requestOptions.centerInside();
        }

        // Same flow as the bitmap target, but the request decodes a Drawable.
        requestBuilder.apply(requestOptions).into(new DrawableImageTarget(drawableTarget,requestOptions.getOverrideWidth(),requestOptions.getOverrideHeight()));
    }

    @Override
    public void into(FileTarget fileTarget) {
        // downloadOnly fetches the source into Glide's cache and yields the cached file rather
        // than a decoded image.
        RequestBuilder<File> requestBuilder = requestManager.downloadOnly();
        if (listener != null) {
            requestBuilder = requestBuilder.listener(new ListenerAdapter<>(listener));
        }
        if (url != null){
            url = ImageUriUtil.append(url,imageType);
            url = ImageUriUtil.append(url,queryValue, isSquare);
            requestBuilder = requestBuilder.load(url);
        }else if (uri != null){
            uri = ImageUriUtil.append(uri,imageType);
            uri = ImageUriUtil.append(uri,queryValue, isSquare);
            requestBuilder = requestBuilder.load(uri);
        }else if (file != null){
            requestBuilder = requestBuilder.load(file);
        }else if (resourceId != 0){
            requestBuilder = requestBuilder.load(Integer.valueOf(resourceId));
        }else {
            requestBuilder = requestBuilder.load("");
        }

        if (!requestOptions.isTransformationSet() && requestOptions.isTransformationAllowed()){
            requestOptions.centerInside();
        }

        requestBuilder.apply(requestOptions).into(new FileImageTarget(fileTarget,requestOptions.getOverrideWidth(),requestOptions.getOverrideHeight()));
    }

    /**
     * pauseRequests and resumeRequests act on the shared RequestManager, so they affect every
     * request Glide started for the same host, not only this hunter's.
     */
    @Override
    public void pauseRequests() {
        requestManager.pauseRequests();
    }

    @Override
    public void resumeRequests() {
        requestManager.resumeRequests();
    }

}
