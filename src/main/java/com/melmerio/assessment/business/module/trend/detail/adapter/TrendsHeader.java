/*
 * Custom header view for a trend's detail page. It inflates its layout, wires up a nine-image grid
 * and a stacked row of liker avatars, and exposes setters that update the views and write the same
 * values back into the held TrendDetail. setTrendDetail must be called before setNineGridImgs,
 * setUpdateTime, setLikeNum and setLikeStatus, because each writes into trendDetail.trend and a
 * null detail makes them throw. Tapping a grid image opens the "FXZoomPicPage" route with the
 * whole URL list. Links in the content text are rerouted by UrlSpanHelper.
 */
package com.melmerio.assessment.business.module.trend.detail.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.model.User;
import com.melmerio.assessment.business.module.group.widget.AvatarViewGroup;
import com.melmerio.assessment.business.module.group.widget.LikeWidget;
import com.melmerio.assessment.business.module.group.widget.ninegrid.NineGridAdapter;
import com.melmerio.assessment.business.module.group.widget.ninegrid.NineGridImageView;
import com.melmerio.assessment.business.module.trend.UrlSpanHelper;
import com.melmerio.assessment.business.module.trend.detail.model.TrendDetailModel;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.ImageUtil;
import com.melmerio.assessment.view.BaseCustomView;
import com.melmerio.assessment.view.CircleImageView;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.ArrayList;
import java.util.List;

public class TrendsHeader extends BaseCustomView {

    // 布局视图
    private View deleteView;
    private AvatarViewGroup<User, CircleImageView> avatarGroup;
    private LikeWidget likeWidget;
    private ImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private TextView likeNumView;
    private TextView updateTimeView;
    private NineGridImageView<String> nineGridView;

    /**
     * The largest cell size in pixels, 220dp on each side, computed once when the class loads. It
     * caps a single image and is the fixed cell size when there are several images.
     */
    private static final int maxHeight = DensityUtil.dpToPx(220.0F);
    private static final int maxWidth= DensityUtil.dpToPx(220.0F);
    ColorDrawable placeholderDrawable;
    NineGridAdapter<String> imageAdapter;

    private TrendDetailModel.Response.TrendDetail trendDetail;

    // data field
    private User createUser;

    public TrendsHeader(Context context) {
        super(context);
    }

    /**
     * No custom attributes are read, and the styleable list below is empty to match.
     */
    @Override
    protected void initAttributes(TypedArray array) {

    }

    @Override
    protected int[] getStyleable() {
        return new int[]{

        };
    }

    @Override
    protected int getLayout() {
        return R.layout.fx_trends_item_detail_header;
    }

    @Override
    protected void initData(Context context, View contentView) {
        deleteView = contentView.findViewById(R.id.view_delete);
        avatarGroup = (AvatarViewGroup)contentView.findViewById(R.id.avatar_group);
        likeWidget = (LikeWidget)contentView.findViewById(R.id.like_widget);
        avatarView = (ImageView) contentView.findViewById(R.id.image_avatar);
        nameView = (TextView) contentView.findViewById(R.id.text_name);
        this.contentView = (TextView) contentView.findViewById(R.id.text_content);
        likeNumView = (TextView) contentView.findViewById(R.id.text_like_num);
        updateTimeView = (TextView) contentView.findViewById(R.id.text_update_time);
        nineGridView = (NineGridImageView) contentView.findViewById(R.id.nine_grid);

        placeholderDrawable = new ColorDrawable(Color.parseColor("#eeeeee"));
        // bindItemImage loads without a size hint when the grid supplies a zero width or height,
        // and otherwise passes the width to the loader's query. Both paths show the grey
        // placeholder while the image loads.
        imageAdapter = new NineGridAdapter<String>() {
            @Override
            protected void bindItemImage(Context context, ImageView imageView, String strUrl, int width, int height) {
                if (width == 0 || height == 0) {
                    ImageHunter.with(context).load(strUrl).placeholder(placeholderDrawable).into(imageView);
                } else {
                    ImageHunter.with(context).load(strUrl).query(width, true).placeholder(placeholderDrawable).into(imageView);
                }
            }

            @Override
            protected void loadImages(Context context, ImageView imageView, int index, List<String> imageUrls) {
                // The list is cast to ArrayList because Bundle.putStringArrayList takes that type;
                // the grid must hand over an ArrayList or this throws ClassCastException.
                ArrayList<String> stringArrayList = (ArrayList<String>) imageUrls;
                openImagePreview(stringArrayList, imageUrls.get(index));
            }
        };
        nineGridView.setGap(DensityUtil.dpToPx(4.0F));
        nineGridView.setAdapter(imageAdapter);

        // Avatars are 25dp squares overlapping by 6dp, with at most five shown. The display
        // listener treats a null user as the show-more slot and gives it the more icon.
        avatarGroup.setOverlap(DensityUtil.dpToPx(6.0F));
        avatarGroup.setAvatarSize(DensityUtil.dpToPx(25.0F), DensityUtil.dpToPx(25.0F));
        avatarGroup.setOnDisplayListener(new AvatarViewGroup.DisplayListener<User>() {
            @Override
            public void onDisplay(Context context, User data, ImageView imageView) {
                if (data == null) { // 显示更多
                    ImageUtil.loadImageRes(context, R.drawable.fx_group_avatar_more, imageView);
                } else {
                    ImageUtil.loadThumbnail(context, data.image_url, imageView);
                }
            }
        });
        avatarGroup.setOnGenerateViewListener(new AvatarViewGroup.OnGenerateViewListener<CircleImageView>() {
            @Override
            public CircleImageView generateView(int position) {
                CircleImageView imageView =new CircleImageView(getContext());
                imageView.setBorderColor(Color.parseColor("#ffffff"));
                imageView.setBorderWidth(DensityUtil.dpToPx(1.0F));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return imageView;
            }
        });
        avatarGroup.setMax(5);
        avatarGroup.setShowMore(true);
    }

    public void displayAvatar(String imageUrl) {
        ImageUtil.loadWithRadius(getContext(), imageUrl, avatarView, DensityUtil.dpToPx(30.0F));
    }

    public void setMembers(List<User> members) {
        avatarGroup.setDatas(members);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    /**
     * setText runs first so that, when auto-linking is on, the framework has already added
     * URLSpans for linkifyUrls to replace. With auto-linking off the text carries no URLSpans and
     * linkifyUrls returns early.
     */
    public void setContent(String content) {
        contentView.setText(content);
        UrlSpanHelper.linkifyUrls(getContext(), contentView);
    }

    public void setCreateUser(final User user) {
        this.createUser = user;
    }

    public User getCreateUser() {
        return createUser;
    }

    public TrendDetailModel.Response.TrendDetail getTrendDetail() {
        return trendDetail;
    }

    public void setTrendDetail(TrendDetailModel.Response.TrendDetail trendDetail) {
        this.trendDetail = trendDetail;
    }

    /**
     * The list is stored on the detail first. A single image is sized from its own URL, several
     * images share the fixed 220dp cell, and an empty or null list skips sizing and is only passed
     * on to the grid.
     */
    public void setNineGridImgs(List<String> imgs) {
        trendDetail.trend.img_urls = imgs;
        if (!CollectionUtil.isEmpty(imgs)) {
            if (imgs.size() == 1) {
                loadNineGridImage(nineGridView, imgs.get(0));
            } else {
                nineGridView.setImageSize(maxWidth, maxHeight);
            }
        }
        nineGridView.setImagesData(imgs);
    }

    public void setUpdateTime(String updateTime) {
        trendDetail.trend.create_time = updateTime;
        updateTimeView.setText(updateTime);
    }

    public void setLikeNum(int like_num) {
        trendDetail.trend.like_num = like_num;
        avatarGroup.setAllSize(like_num);
        likeNumView.setText(like_num + "人赞过");
    }

    public void setLikeStatus(boolean liked) {
        trendDetail.trend.like_status = liked;
        likeWidget.setLiked(liked);
    }

    public void setOnDeleteListener(OnClickListener listener) {
        deleteView.setOnClickListener(listener);
    }

    public void setOnLikeListener(OnClickListener listener) {
        likeWidget.setOnCLickListener(listener);
    }

    public void setDelVisible(boolean visable) {
        deleteView.setVisibility(visable ? View.VISIBLE : View.GONE);
    }

    /**
     * The mask takes effect only on the next setText, so call this before setContent. The movement
     * method is set in both cases, and it is what lets taps on link spans, including
     * UrlSpanHelper's, reach their onClick.
     */
    public void setAutoLinkUrl(boolean autoLinkUrl) {
        int mask = autoLinkUrl ? Linkify.WEB_URLS : 0;
        contentView.setAutoLinkMask(mask);
        contentView.setLinkTextColor(getResources().getColor(R.color.fx_link_text_color));
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // 计算图片宽高
    private void loadNineGridImage(NineGridImageView nineGridImageView, String strUrl) {
            // Reads the w and h query parameters of the image URL as the image's size. A missing
            // parameter makes Float.valueOf throw NullPointerException and a non-numeric one
            // throws NumberFormatException; either way the image falls back to the full 220dp box.
            Uri uri = Uri.parse(strUrl);
            String pWidth = uri.getQueryParameter("w");
            String pHeight = uri.getQueryParameter("h");
            float width, height;
            try {
                width = Float.valueOf(pWidth);
                height = Float.valueOf(pHeight);
            } catch (NumberFormatException | NullPointerException e) {
                nineGridImageView.setImageSize(maxWidth, maxHeight);
                return;
            }
            int w,h;
            w = (int) width;
            h = (int) height;
            // Only the longer side is checked against its cap, and the other side is derived
            // through ImageUtil.scaleValue or unscaleValue; an image inside the box keeps its own
            // size. For example, with w=300, h=800 and maxHeight at 660px, the else branch sets h
            // to 660 and derives w from unscaleValue(660, 300, 800). A square image also takes the
            // else branch.
            if (width > height) {
                if (width > maxWidth) {
                    w = maxWidth;
                    h = (int) ImageUtil.scaleValue(maxWidth, width, height);
                }
            } else {
                if (height > maxHeight) {
                    if (h > maxHeight) {
                        h = maxHeight;
                        w = (int) ImageUtil.unscaleValue(maxHeight, width, height);
                    }
                }
            }
            nineGridImageView.setImageSize(w, h);
    }

    private void openImagePreview(ArrayList<String> imageUrls, String clickUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("url", clickUrl);
        bundle.putStringArrayList("urls", imageUrls);
        bundle.putInt("priview_type", 1);
        PageRouter.getInstance().open(getContext(), "FXZoomPicPage", bundle);
    }
}
