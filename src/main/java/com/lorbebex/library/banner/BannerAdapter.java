/*
 * Pager adapter for a looping banner: it keeps its own list of items and builds each page through
 * the subclass's createView. Once a DdBanner is attached with setBanner, that banner's loop flag
 * decides whether paging loops. When looping is on and there are two or more items, getCount
 * reports a near-endless page count, and getItem folds any page index back onto the list with a
 * modulo. setBanner and setItems both rerun updateLoop, so the loop flag follows whether there is
 * more than one item.
 */
package com.lorbebex.library.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播适配器
 */
public abstract class BannerAdapter<T> extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<T> items;
    private DdBanner banner;

    public BannerAdapter(Context context) {
        this(context, null);
    }

    public BannerAdapter(Context context, List<T> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The caller's elements are copied into a new list, so changing the caller's list later
        // does not change the adapter.
        items = new ArrayList<>();
        if (data != null && !data.isEmpty()) {
            items.addAll(data);
        }
    }

    /**
     * 设置Banner
     *
     * @param banner Banner
     */
    public void setBanner(DdBanner banner) {
        this.banner = banner;
        updateLoop();
    }

    protected Context getContext() {
        return this.context;
    }

    protected T getItem(int index) {
        // With looping on and 3 items, page index 7 maps to 7 % 3 = 1.
        int position = isLoopEnabled() ? toRealPosition(index) : index;
        return items.get(position);
    }

    /**
     * 设置数据
     *
     * @param items 数据项
     */
    public void setItems(List<T> items) {
        // A null list is ignored. An empty list clears the items and sets the loop flag to false.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            updateLoop();

            // This runs after updateLoop, so getCount already sees the new loop state when the
            // pager re-queries it.
            notifyDataSetChanged();
        }
    }

    private void updateLoop() {
        // 尚未绑定Banner时无需更新轮播状态
        if (banner == null) {
            return;
        }
        banner.setCanLoop(items.size() > 1);
        if (banner.isCanLoop()) {
            banner.startLoop();
        }
    }

    @Override
    public int getCount() {
        int count = items.size();
        if (isLoopEnabled() && count > 1) {
            // With 3 items the pager sees Integer.MAX_VALUE - 3 pages, which are mapped back by
            // toRealPosition.
            count = Integer.MAX_VALUE - count;
        }
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createView(inflater, container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged, so setItems also refreshes pages already on screen.
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * 转换真正的位置
     *
     * @param index 索引
     * @return 真正的位置
     */
    private int toRealPosition(int index) {
        int position = index;
        if (isLoopEnabled()) {
            int count = items.size();
            // Guards against a modulo by zero when looping is on but the list is empty.
            if (count == 0) {
                position = 0;
            } else {
                position = index % count;
            }
        }
        return position;
    }

    private boolean isLoopEnabled() {
        return banner != null && banner.isCanLoop();
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, int position);

}
