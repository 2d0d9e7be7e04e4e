/*
 * Turns a list of BannerItem into banner pages: setData passes the list to the banner library's
 * setItems, and createView builds one centre-cropped ImageView per position, loads its picture and
 * forwards a tap's url to the listener, if one is set.
 */
package com.melmerio.assessment.business.module.cover.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melmerio.assessment.R;
import com.qualator.lib.imagehunter.ImageHunter;
import com.lorbebex.library.banner.BannerAdapter;

import java.util.List;

/**
 * Banner pages of the cover feed: each page shows its picture, and a tap reports the page's link.
 */
public class FXCoverBannerAdapter extends BannerAdapter<BannerItem> {

    public interface OnBannerClickListener {
        void onBannerClick(String url);
    }

    /**
     * May stay null; it is read at tap time, so setting it after pages are built still takes
     * effect.
     */
    private OnBannerClickListener listener;

    public FXCoverBannerAdapter(Context context) {
        super(context);
    }

    public void setListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<BannerItem> data) {
        setItems(data);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, int position) {
        // Final so the click handler keeps this page's item, not one built for a later position.
        final BannerItem item = getItem(position);
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setContentDescription(item.title);
        // The same default drawable shows while loading and when loading fails.
        ImageHunter.with(getContext()).placeholder(R.drawable.fx_ic_cover_banner_default)
                .error(R.drawable.fx_ic_cover_banner_default).load(item.imageUrl).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBannerClick(item.url);
                }
            }
        });
        return image;
    }
}
