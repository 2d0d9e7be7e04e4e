/*
 * Binds trend rows of a group feed. It shows the text folded to 5 lines with a "全文"/"收回" toggle,
 * and an image grid in which a single image is sized from its URL's "w"/"h" parameters. It also
 * provides a delete action when the server allows it and opens the trend detail (action 4) when
 * the row is tapped. Tapping a grid image opens a preview page holding every URL of that trend.
 * Deleting follows confirmDelete, then deleteTrend, then removal of the row from FeedAdapter's
 * data.
 */
package com.melmerio.assessment.business.module.group.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.group.model.DelTrendModel;
import com.melmerio.assessment.business.module.group.model.FeedModel;
import com.melmerio.assessment.business.module.group.widget.MyTextView;
import com.melmerio.assessment.business.module.group.widget.ninegrid.NineGridAdapter;
import com.melmerio.assessment.business.module.group.widget.ninegrid.NineGridImageView;
import com.melmerio.assessment.business.module.trend.UrlSpanHelper;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.ImageUtil;
import com.melmerio.assessment.util.ResourceUtil;
import com.melmerio.assessment.view.SimpleAlertDialog;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.ArrayList;
import java.util.List;

public class TrendFeedAdapter extends FeedItemDelegate {

    /**
     * Maximum size of a grid image cell, 220dp on each side.
     */
    private static final int MAX_IMAGE_HEIGHT = DensityUtil.dip2px(220.0F);

    private static final int MAX_IMAGE_WIDTH = DensityUtil.dip2px(220.0F);

    /**
     * One placeholder drawable is shared by every image this binder loads.
     */
    private ColorDrawable placeholderDrawable;
    private String groupId;
    private int collapsedMaxLines = 5;
    /**
     * One grid adapter is shared by all trend rows and set on each row's grid during binding.
     */
    NineGridAdapter<String> imageAdapter;

    public TrendFeedAdapter(Context context, FeedAdapter feedAdapter, String groupId) {
        super(context, feedAdapter);
        this.groupId = groupId;
        placeholderDrawable = new ColorDrawable(Color.parseColor("#eeeeee"));
        imageAdapter = new NineGridAdapter<String>() {

            @Override
            protected void bindItemImage(final Context context, final ImageView imageView, final String url, int w, int h) {
                // A zero width or height skips the size query and loads the image unsized.
                if (w != 0 && h != 0) {
                    ImageHunter.with(context)
                            .load(url)
                            .query(w, true)
                            .placeholder(placeholderDrawable)
                            .into(imageView);
                } else {
                    ImageHunter.with(context)
                            .load(url)
                            .placeholder(placeholderDrawable)
                            .into(imageView);
                }

            }

            @Override
            protected void loadImages(Context context, ImageView im, int index, List<String> urlList) {
                // The list handed in must be an ArrayList, or this cast fails. The tapped image's
                // URL is found by its index in that list.
                openImagePreview((ArrayList<String>) urlList, urlList.get(index));
            }
        };
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fx_group_item_trends;
    }

    @Override
    protected void bindContent(final BaseViewHolder holder, final FeedModel.FeedResponse item) {

        final FeedModel.FeedResponse.Trends trends = item.trend;

        if (trends != null) {
            View viewDelete = holder.getView(R.id.view_delete);
            final MyTextView contentText = holder.getView(R.id.text_content);
            final NineGridImageView nineGrid = holder.getView(R.id.nine_grid);

            // Unlike article rows, visibility here comes only from the server's can_delete flag,
            // where 1 shows the delete view.
            viewDelete.setVisibility(item.can_delete == 1 ? View.VISIBLE : View.GONE);
            viewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ServiceLocator.getNetworkService().isLogin()) {
                        confirmDelete(trends.trends_id);
                    } else {
                        gotoLogin();
                    }
                }
            });
            final TextView foldView = holder.getView(R.id.view_fold);

            contentText.setAutoLinkMask(trends.publish_url_status ? Linkify.WEB_URLS : 0);
            contentText.setLinkTextColor(ResourceUtil.getResources().getColor(R.color.fx_link_text_color));
            // The toggle label is reset on every bind, so each bound row starts folded. Both
            // listeners read the label text as the fold state.
            foldView.setText("全文");
            if (TextUtils.isEmpty(trends.content)) {
                contentText.setVisibility(View.GONE);
                foldView.setVisibility(View.GONE);
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(trends.content);
                if (trends.publish_url_status) {
                    UrlSpanHelper.linkifyUrls(getContext(), contentText);
                }
                // For example, 8 measured lines with the label "全文" shows the toggle and limits
                // the text to 5 lines. With "收回" the full text is shown. At 5 lines or fewer, the
                // toggle is hidden.
                contentText.setOnMaxLineListener(new MyTextView.OnMaxLineListener() {
                    @Override
                    public void onLineCount(int count) {
                        if (count > collapsedMaxLines) {
                            foldView.setVisibility(View.VISIBLE);
                            if (foldView.getText().equals("全文")) {
                                contentText.setMaxLines(collapsedMaxLines);
                            } else {
                                contentText.setMaxLines(Integer.MAX_VALUE);
                            }
                        } else {
                            foldView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            foldView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Expanding lifts the line limit and sets the label to "收回". Collapsing sets
                    // the limit back to 5 and the label to "全文".
                    if (foldView.getText().equals("全文")) {
                        contentText.setMaxLines(Integer.MAX_VALUE);
                        contentText.setText(trends.content);
                        foldView.setText("收回");
                    } else {
                        contentText.setMaxLines(collapsedMaxLines);
                        contentText.setText(trends.content);
                        foldView.setText("全文");
                    }


                }
            });

            nineGrid.setAdapter(imageAdapter);
            nineGrid.setGap(DensityUtil.dip2px(4.0F));
            // A single image is sized from its URL. Several images each get the 220dp by 220dp
            // cell. An empty or null list sets no size.
            if (!CollectionUtil.isEmpty(trends.img_urls)) {
                if (trends.img_urls.size() == 1) {
                    applyImageSize(nineGrid, trends.img_urls.get(0));
                } else {
                    nineGrid.setImageSize(MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT);
                }
            }
            nineGrid.setImagesData(trends.img_urls);

            // Tapping anywhere on the row reports action 4, the same code the comment widget's
            // "more" uses for trends.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getFeedAdapter().notifyItemAction(
                            4,
                            holder.getAdapterPosition(),
                            item,
                            null
                    );
                }
            });
        }
    }

    /**
     * The request carries the trend id in its topic_id field. On success, the first trend row with
     * a matching trends_id is removed and the list is redrawn, and the loop stops right after the
     * removal.
     */
    private void deleteTrend(final String trendId) {
        DelTrendModel.Request request = new DelTrendModel.Request();
        request.topic_id = trendId;
        ServiceLocator.getHttpService().request(request, new Callback
                .EmptyCallback<DelTrendModel.Response>() {

            @Override
            public void onSuccess(DelTrendModel.Response data) {
                super.onSuccess(data);
                List<FeedModel.FeedResponse> list = getFeedAdapter().getData();
                for (FeedModel.FeedResponse item : list) {
                    if (item.isTrendType() && item.trend != null) {
                        if (trendId.equals(item.trend.trends_id)) {
                            list.remove(item);
                            getFeedAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                }

            }

            @Override
            public void onFail(ErrorInfo error) {
                // On failure, only the base callback runs. The list is left as it was.
                super.onFail(error);
            }
        });
    }

    // size a single image from the "w"/"h" query parameters of its url, bounded by the max size
    private void applyImageSize(NineGridImageView nineGrid, String url) {
        // A missing or non-numeric "w" or "h" gives the capped size. A landscape image is capped by
        // width, and everything else, squares included, is capped by height. Within the cap the
        // parsed size is used as is: 200x100 stays 200x100 whenever the cap is wider than 200px.
        int w = MAX_IMAGE_WIDTH, h = MAX_IMAGE_HEIGHT;
        // When the image exceeds the cap, its other side comes from ImageUtil.scaleValue for
        // landscape images or ImageUtil.unscaleValue for the rest. The portrait test also needs
        // the truncated height to exceed the cap. With a 660px cap, a height of 660.5 passes the
        // float test but truncates to 660, so it is not capped.
        Uri uri = Uri.parse(url);
        float width, height;
        try {
            // A missing parameter makes getQueryParameter return null, which Float.valueOf rejects
            // with a NullPointerException. Both that and a non-numeric value reach the catch
            // below.
            width = Float.valueOf(uri.getQueryParameter("w"));
            height = Float.valueOf(uri.getQueryParameter("h"));
        } catch (NumberFormatException | NullPointerException e) {
            nineGrid.setImageSize(w, h);
            return;
        }
        int imgw = (int) width, imgh = (int) height;
        if (width > height) {
            if (width > MAX_IMAGE_WIDTH) {
                imgw = w;
                imgh = (int) ImageUtil.scaleValue(w, width, height);
            }
        } else {
            if (height > MAX_IMAGE_HEIGHT && imgh > MAX_IMAGE_HEIGHT) {
                imgh = h;
                imgw = (int) ImageUtil.unscaleValue(h, width, height);
            }
        }
        nineGrid.setImageSize(imgw, imgh);
    }

    /**
     * Same confirm-then-delete order as for articles: the dialog is shown first, and confirming
     * deletes and then closes it.
     */
    private void confirmDelete(final String trendId) {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(getContext());
        dialog.show();
        dialog.setTitle("确定要删除吗？");
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteTrend(trendId);
                dialog.dismiss();
            }
        });
    }


    /**
     * Opens the zoomable picture page "FXZoomPicPage" at the tapped URL, with the trend's full URL
     * list attached.
     */
    private void openImagePreview(ArrayList<String> uriList, String uri) {
        Bundle bundle = new Bundle();
        bundle.putString("url", uri);
        bundle.putStringArrayList("urls", uriList);
        bundle.putInt("priview_type", 1);
        PageRouter.getInstance().open(getContext(), "FXZoomPicPage", bundle);

    }
}
