/*
 * RecyclerView adapter for the profile settings list that maps each view type to one of four row
 * layouts. VHOne is a label plus an image, VHTwo is two text views, and two divider kinds have
 * nothing to bind. Row taps go through ItemClickListener, which receives the item cast to the
 * setting type of its row. updateAvatar and updateNickname find an item through
 * getFirstItemByType, change its value in place and redraw only that row by its index field.
 */
package com.melmerio.assessment.business.module.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.view.BaseListAdapter;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.List;

public class FXSettingAdapter extends BaseListAdapter<SettingOption> {

    /**
     * Stays null until it is set; taps are dropped while it is null.
     */
    private ItemClickListener listener;

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * onCreateViewHolder inflates one layout per value below, and any other view type throws.
     */
    static final int VIEW_TYPE_ONE = 0;
    static final int VIEW_TYPE_TWO = 1;
    private static final int VIEW_TYPE_DIVIDER_FIRST = 100;
    private static final int VIEW_TYPE_DIVIDER_SECOND = 101;

    public FXSettingAdapter(Context context, List<SettingOption> data) {
        super(context, data);
    }

    public void updateAvatar(String value) {
        SettingOption match = getFirstItemByType(VIEW_TYPE_ONE);
        if (match != null) {
            // Assumes the VIEW_TYPE_ONE item is a TextSetting, or the cast throws
            // ClassCastException.
            TextSetting setting = (TextSetting) match;
            setting.value = value;
            // Redraws by the stored index, so if the index differs from the item's list position,
            // a different row is refreshed.
            notifyItemChanged(setting.index);
        }
    }

    public void updateNickname(String nickname) {
        SettingOption match = getFirstItemByType(VIEW_TYPE_TWO);
        if (match != null) {
            ToggleSetting toggleSetting = (ToggleSetting) match;
            toggleSetting.value = nickname;
            // Redraws by the stored index, which has to match the row's list position, just as in
            // updateAvatar.
            notifyItemChanged(toggleSetting.index);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case VIEW_TYPE_DIVIDER_FIRST:
                view = inflater.inflate(R.layout.fx_item_setting_divider_first, parent, false);
                vh = new DividerFirstViewHolder(view);
                break;

            case VIEW_TYPE_DIVIDER_SECOND:
                view = inflater.inflate(R.layout.fx_item_setting_divider_second, parent, false);
                vh = new DividerSecondViewHolder(view);
                break;

            case VIEW_TYPE_ONE:
                view = inflater.inflate(R.layout.fx_item_setting_one, parent, false);
                vh = new VHOne(view);
                break;

            case VIEW_TYPE_TWO:
                view = inflater.inflate(R.layout.fx_item_setting_two, parent, false);
                vh = new VHTwo(view);
                break;

            default:
                // An unmapped view type fails at once instead of producing a holder with no
                // layout.
                throw new IllegalArgumentException("wrong viewType");
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingOption option = getItem(position);
        if (holder instanceof VHOne) {
            VHOne one = (VHOne) holder;
            // Assumes items shown in VHOne rows are TextSettings; divider holders match neither
            // branch and bind nothing.
            TextSetting textOption = (TextSetting) option;
            one.left.setText(textOption.name);
            // A non-empty value is loaded as an image, with the small placeholder shown while
            // loading and on error. Empty or null sets the placeholder directly, replacing any
            // image a recycled holder still shows.
            if (!TextUtils.isEmpty(textOption.value)) {
                ImageHunter.with(getContext())
                        .placeholder(R.drawable.fx_image_placeholder_small)
                        .error(R.drawable.fx_image_placeholder_small)
                        .load(textOption.value).into(one.right);
            } else {
                one.right.setImageResource(R.drawable.fx_image_placeholder_small);
            }
        } else if (holder instanceof VHTwo) {
            VHTwo two = (VHTwo) holder;
            ToggleSetting alternate = (ToggleSetting) option;
            two.left.setText(alternate.name);
            // A null or empty value is shown as empty text.
            two.right.setText(TextUtils.isEmpty(alternate.value) ? "" : alternate.value);
        }
    }

    class VHOne extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.view_left)
        TextView left;
        @BindView(R.id.view_right)
        ImageView right;

        VHOne(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION while the row is being removed or before a
            // pending data change is laid out, so such taps are dropped.
            if (position != RecyclerView.NO_POSITION) {
                SettingOption option = getItem(position);
                if (option != null) {
                    TextSetting setting = (TextSetting) option;
                    if (FXSettingAdapter.this.listener != null) {
                        // Taps on VHOne rows are reported as image-item clicks.
                        FXSettingAdapter.this.listener.onImageItemClick(setting);
                    }
                }
            }
        }
    }

    class VHTwo extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.view_left)
        TextView left;
        @BindView(R.id.view_right)
        TextView right;

        VHTwo(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                SettingOption option = getItem(position);
                if (option != null) {
                    ToggleSetting setting = (ToggleSetting) option;
                    if (FXSettingAdapter.this.listener != null) {
                        // Taps on VHTwo rows are reported as text-item clicks.
                        FXSettingAdapter.this.listener.onTextItemClick(setting);
                    }
                }
            }
        }
    }

    /**
     * Divider holders keep no view references and bind no data.
     */
    private class DividerFirstViewHolder extends RecyclerView.ViewHolder {
        DividerFirstViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class DividerSecondViewHolder extends RecyclerView.ViewHolder {
        DividerSecondViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The parameter types follow the holder: VHTwo rows deliver a ToggleSetting and VHOne rows
     * deliver a TextSetting.
     */
    public interface ItemClickListener {

        public void onTextItemClick(ToggleSetting settingOption);

        public void onImageItemClick(TextSetting settingOption);
    }
}
