/*
 * Feeds a RecyclerView of mixed cover rows from a list of TypedItem. onCreateViewHolder maps each
 * numeric view type to a holder class and layout. onBindViewHolder casts the item at the position
 * to the type paired with that holder and fills its views. updateItems swaps in a new list through
 * DiffUtil, so only the changed rows are redrawn. The holders send taps to one shared Callback2,
 * which is set through setCallback, and read the current item by adapter position at the moment of
 * the tap; the shared autoPlay flag is read only when a banner row is bound.
 */
package com.melmerio.assessment.business.module.cover.view;

import android.content.Context;
import android.os.Build;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.view.BaseListAdapter;
import com.melmerio.assessment.business.module.cover.FXCoverFragment6;
import com.melmerio.assessment.business.module.cover.item.CoverAuthorItem;
import com.melmerio.assessment.business.module.cover.item.CoverBannerGroupItem;
import com.melmerio.assessment.business.module.cover.item.CoverDetailItem;
import com.melmerio.assessment.business.module.cover.item.CoverDiffCallback;
import com.melmerio.assessment.business.module.cover.item.CoverInfoItem;
import com.melmerio.assessment.business.module.cover.item.CoverItemGroup;
import com.melmerio.assessment.business.module.cover.item.CoverProductItem;
import com.melmerio.assessment.business.module.cover.item.CoverSectionItem;
import com.melmerio.assessment.business.module.cover.item.CoverSimpleItem;
import com.melmerio.assessment.business.module.cover.item.CoverSurveyItem;
import com.melmerio.assessment.business.module.cover.item.CoverTagItem;
import com.melmerio.assessment.business.module.cover.item.CoverTitleItem;
import com.melmerio.assessment.business.module.cover.item.CoverToggleItem;
import com.melmerio.assessment.business.module.cover.item.FXCoverBannerAdapter;
import com.melmerio.assessment.business.module.cover.item.FXCoverTwoAdapter;
import com.melmerio.assessment.business.module.cover.item.TypedItem;
import com.melmerio.assessment.business.module.cover.widget.FXCoverFiveLayout;
import com.qualator.lib.imagehunter.ImageHunter;
import com.lorbebex.library.banner.DdBanner;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The item list and the getItem, getItems, getItemsByType and getContext helpers come from
 * BaseListAdapter; this class adds binding for each type and forwards clicks.
 */
public class FXCoverAdapter6
extends BaseListAdapter<TypedItem> {
    /**
     * Read only while a banner row is being bound. Changing it does not rebind anything, so
     * banners already on screen keep turning or stay stopped until they are bound again.
     */
    private boolean autoPlay = true;
    /**
     * Null until setCallback is called. Every tap handler checks it, so taps made before then are
     * dropped, although banner and count taps are still tracked.
     */
    private Callback2 listener;

    /**
     * Chooses the branch by holder class, not by item class, so each cast assumes that the view
     * type at this position paired the item with this holder; a mismatch throws
     * ClassCastException. Holders with no branch here, namely VHFour, VHTen, VHEleven and the
     * three divider holders, receive no data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Starts false on every bind and becomes true only when there are at least two banners.
        // For example, one banner leaves loop false and runs stopTurning(). Three banners set loop to true
        // and, with autoPlay on, run startTurning().
        boolean loop = false;
        TypedItem item = this.getItem(position);
        if (holder instanceof VHOne) {
            CoverBannerGroupItem bannerGroupItem = (CoverBannerGroupItem) item;
            VHOne one = (VHOne) holder;
            DdBanner ddBanner = one.ddBanner;
            // The VHOne constructor always installs an FXCoverBannerAdapter, so this cast holds
            // for every VHOne.
            FXCoverBannerAdapter bannerAdapter = (FXCoverBannerAdapter) ddBanner.getAdapter();
            // A null banner list skips the whole block, so a recycled banner keeps the loop state,
            // turning state and data of the item it last showed.
            if (bannerGroupItem.banners != null) {
                // Loop and auto-play only when there are at least two banners
                if (!bannerGroupItem.banners.isEmpty() && bannerGroupItem.banners.size() >= 2) {
                    // Both cases are set here, so a recycled holder does not keep looping from an
                    // earlier item.
                    ddBanner.setLoop(true);
                    loop = true;
                } else {
                    ddBanner.setLoop(false);
                }
                // startTurning() runs only when looping and autoPlay are both on. stopTurning() runs in every other
                // case, including a single banner and an empty list.
                if (loop && this.autoPlay) {
                    one.ddBanner.startTurning();
                } else {
                    one.ddBanner.stopTurning();
                }
                // The data is handed over only after the loop and turning state are set.
                bannerAdapter.setData(bannerGroupItem.banners);
            }
        } else if (holder instanceof VHTwo) {
            CoverItemGroup itemGroup = (CoverItemGroup) item;
            ((FXCoverTwoAdapter) ((VHTwo) holder).recycler.getAdapter()).setData(itemGroup.items);
        } else if (holder instanceof VHThree) {
            CoverSimpleItem simpleItem = (CoverSimpleItem) item;
            ((VHThree) holder).text.setText(simpleItem.text);
        } else if (holder instanceof VHFive) {
            CoverSectionItem sectionItem = (CoverSectionItem) item;
            ((VHFive) holder).root.setCoverData(sectionItem);
        } else if (holder instanceof VHSix) {
            CoverToggleItem toggleItem = (CoverToggleItem) item;
            VHSix six = (VHSix) holder;
            // Both branches set the text and the visibility, so a recycled row never shows an
            // earlier item's count. The count goes through %d, so it must be an integer type; for
            // example, a count of 3 produces text that starts with 3.
            if (toggleItem.showCount) {
                six.count.setText(String.format(Locale.getDefault(), "%d\u4e2a\u9879\u76ee\u6b63\u5728\u8fdb\u884c",
                        toggleItem.count));
                six.count.setVisibility(View.VISIBLE);
            } else {
                six.count.setText("");
                six.count.setVisibility(View.GONE);
            }
        } else if (holder instanceof VHSeven) {
            CoverInfoItem infoItem = (CoverInfoItem) item;
            VHSeven seven = (VHSeven) holder;
            // TextUtils.isEmpty is true for both null and an empty string; either case shows the
            // small placeholder directly and starts no load.
            if (!TextUtils.isEmpty(infoItem.imageUrl)) {
                ImageHunter.with(this.getContext()).placeholder(R.drawable.fx_image_placeholder_small)
                        .error(R.drawable.fx_image_placeholder_small).load(infoItem.imageUrl).into(seven.image);
            } else {
                seven.image.setImageResource(R.drawable.fx_image_placeholder_small);
            }
            seven.name.setText(infoItem.name);
            seven.des.setText(infoItem.description);
            // focusCount is formatted with %d in the default locale, so it must be an integer
            // type.
            seven.focus.setText(String.format(Locale.getDefault(), "%d\u4eba\u5173\u6ce8", infoItem.focusCount));
        } else if (holder instanceof VHEight) {
            VHEight eight = (VHEight) holder;
            CoverTitleItem titleItem = (CoverTitleItem) item;
            eight.text.setText(titleItem.text);
        } else if (holder instanceof VHNine) {
            CoverProductItem productItem = (CoverProductItem) item;
            VHNine nine = (VHNine) holder;
            // The divider and image visibility are set on every bind, so a recycled row drops
            // whatever the previous item had set.
            nine.divider.setVisibility(productItem.showDivider ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(productItem.imageUrl)) {
                nine.image.setVisibility(View.VISIBLE);
                // query receives the view's current width, which is 0 if the view has not been
                // laid out yet.
                ImageHunter.with(this.getContext()).placeholder(R.drawable.fx_image_placeholder_medium)
                        .error(R.drawable.fx_image_placeholder_medium).load(productItem.imageUrl)
                        .query(nine.image.getWidth(), true).into(nine.image);
            } else {
                nine.image.setVisibility(View.GONE);
            }
            // A missing avatar URL falls back to the logo drawable.
            if (!TextUtils.isEmpty(productItem.avatarUrl)) {
                ImageHunter.with(this.getContext()).placeholder(R.drawable.fx_ic_logo).error(R.drawable.fx_ic_logo)
                        .load(productItem.avatarUrl).query(nine.avatar.getWidth(), true).into(nine.avatar);
            } else {
                nine.avatar.setImageResource(R.drawable.fx_ic_logo);
            }
            nine.author.setText(productItem.author);
            nine.title.setText(productItem.title);
            nine.time.setText(productItem.time);
            // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                nine.title.setLetterSpacing(0.07F);
            }
        } else if (holder instanceof VHTwelve) {
            CoverDetailItem detailItem = (CoverDetailItem) item;
            VHTwelve twelve = (VHTwelve) holder;
            // Follows the same rules as the VHNine branch for the divider, avatar and texts, but
            // there is no large image.
            twelve.divider.setVisibility(detailItem.showDivider ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(detailItem.avatarUrl)) {
                ImageHunter.with(this.getContext()).placeholder(R.drawable.fx_ic_logo).error(R.drawable.fx_ic_logo)
                        .load(detailItem.avatarUrl).query(twelve.avatar.getWidth(), true).into(twelve.avatar);
            } else {
                twelve.avatar.setImageResource(R.drawable.fx_ic_logo);
            }
            twelve.author.setText(detailItem.author);
            twelve.title.setText(detailItem.title);
            twelve.time.setText(detailItem.time);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                twelve.title.setLetterSpacing(0.07F);
            }
        } else if (holder instanceof VHThirteen) {
            CoverAuthorItem authorItem = (CoverAuthorItem) item;
            VHThirteen thirteen = (VHThirteen) holder;
            // With a URL, the banner default drawable serves as placeholder and error image. With
            // no URL, the logo drawable is set instead.
            if (!TextUtils.isEmpty(authorItem.imageUrl)) {
                ImageHunter.with(this.getContext()).placeholder(R.drawable.fx_ic_cover_banner_default)
                        .error(R.drawable.fx_ic_cover_banner_default).load(authorItem.imageUrl)
                        .query(thirteen.image.getWidth(), true).into(thirteen.image);
            } else {
                thirteen.image.setImageResource(R.drawable.fx_ic_logo);
            }
            thirteen.label0.setText(authorItem.primaryLabel);
            thirteen.label1.setText(authorItem.secondaryLabel);
        } else if (holder instanceof VHFourteen) {
            CoverSurveyItem surveyItem = (CoverSurveyItem) item;
            VHFourteen fourteen = (VHFourteen) holder;
            // Each of the three sections is hidden when its count is 0; otherwise it is shown and
            // filled. Setting both states keeps recycled rows consistent. The counts go through
            // %s, so any number type prints through its toString; for example, 12 prints as 12.
            if (surveyItem.totalCount == 0) {
                fourteen.parentTotal.setVisibility(View.GONE);
            } else {
                fourteen.parentTotal.setVisibility(View.VISIBLE);
                fourteen.label0.setText(surveyItem.totalLabel);
                fourteen.count0.setText(String.format(Locale.getDefault(), "\u5171%s\u4e2a\u9879\u76ee",
                        surveyItem.totalCount));
            }
            if (surveyItem.weekCount == 0) {
                fourteen.parentWeek.setVisibility(View.GONE);
            } else {
                fourteen.parentWeek.setVisibility(View.VISIBLE);
                fourteen.label1.setText(surveyItem.weekLabel);
                fourteen.count1.setText(String.format(Locale.getDefault(), "\u5171%s\u4e2a\u9879\u76ee",
                        surveyItem.weekCount));
            }
            if (surveyItem.progressCount == 0) {
                fourteen.parentSurveyProgress.setVisibility(View.GONE);
            } else {
                fourteen.parentSurveyProgress.setVisibility(View.VISIBLE);
                fourteen.count2.setText(String.format(Locale.getDefault(), "\u5171%s\u4e2a\u9879\u76ee",
                        surveyItem.progressCount));
                // The three preview images are set only while the progress section is visible.
                // Each one loads its own URL or falls back to the small placeholder.
                if (!TextUtils.isEmpty(surveyItem.progressImage0)) {
                    ImageHunter.with(this.getContext()).placeholder(R.drawable.fx_image_placeholder_small)
                            .error(R.drawable.fx_image_placeholder_small).load(surveyItem.progressImage0)
                            .into(fourteen.image0);
                } else {
                    fourteen.image0.setImageResource(R.drawable.fx_image_placeholder_small);
                }
                if (!TextUtils.isEmpty(surveyItem.progressImage1)) {
                    ImageHunter.with(this.getContext()).placeholder(R.drawable.fx_image_placeholder_small)
                            .error(R.drawable.fx_image_placeholder_small).load(surveyItem.progressImage1)
                            .into(fourteen.image1);
                } else {
                    fourteen.image1.setImageResource(R.drawable.fx_image_placeholder_small);
                }
                if (!TextUtils.isEmpty(surveyItem.progressImage2)) {
                    ImageHunter.with(this.getContext()).placeholder(R.drawable.fx_image_placeholder_small)
                            .error(R.drawable.fx_image_placeholder_small).load(surveyItem.progressImage2)
                            .into(fourteen.image2);
                } else {
                    fourteen.image2.setImageResource(R.drawable.fx_image_placeholder_small);
                }
            }
        }
    }

    /**
     * View types 0 through 13 map in order to VHOne through VHFourteen, types 100, 101 and 102 map
     * to the three divider holders, and any other value throws. For example, viewType 9 inflates
     * fx_item_cover_ten into a VHTen. Views are inflated with attachToRoot set to false because
     * RecyclerView attaches them itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        switch (viewType) {
            default: {
                throw new RuntimeException("wrong viewType");
            }
            case 0: {
                return new VHOne(layoutInflater.inflate(R.layout.fx_item_cover_one, viewGroup, false));
            }
            case 1: {
                return new VHTwo(layoutInflater.inflate(R.layout.fx_item_cover_two, viewGroup, false));
            }
            case 2: {
                return new VHThree(layoutInflater.inflate(R.layout.fx_item_cover_three, viewGroup, false));
            }
            case 3: {
                return new VHFour(layoutInflater.inflate(R.layout.fx_item_cover_four, viewGroup, false));
            }
            case 4: {
                return new VHFive(layoutInflater.inflate(R.layout.fx_item_cover_five, viewGroup, false));
            }
            case 5: {
                return new VHSix(layoutInflater.inflate(R.layout.fx_item_cover_six, viewGroup, false));
            }
            case 6: {
                return new VHSeven(layoutInflater.inflate(R.layout.fx_item_cover_seven, viewGroup, false));
            }
            case 7: {
                return new VHEight(layoutInflater.inflate(R.layout.fx_item_cover_eight, viewGroup, false));
            }
            case 8: {
                return new VHNine(layoutInflater.inflate(R.layout.fx_item_cover_nine, viewGroup, false));
            }
            case 9: {
                return new VHTen(layoutInflater.inflate(R.layout.fx_item_cover_ten, viewGroup, false));
            }
            case 10: {
                return new VHEleven(layoutInflater.inflate(R.layout.fx_item_cover_eleven, viewGroup, false));
            }
            case 11: {
                return new VHTwelve(layoutInflater.inflate(R.layout.fx_item_cover_twelve, viewGroup, false));
            }
            case 12: {
                return new VHThirteen(layoutInflater.inflate(R.layout.fx_item_cover_thirteen, viewGroup, false));
            }
            case 13: {
                return new VHFourteen(layoutInflater.inflate(R.layout.fx_item_cover_fourteen, viewGroup, false));
            }
            case 100: {
                return new VHDivider(layoutInflater.inflate(R.layout.fx_item_cover_divider, viewGroup, false));
            }
            case 101: {
                return new VHDividerWhite10(layoutInflater.inflate(R.layout.fx_item_cover_divider_white_10, viewGroup, false));
            }
            // Type 102 has no body, so it leaves the switch and reaches the return below; every
            // other value either returns inside the switch or throws.
            case 102: 
        }
        return new VHDividerWhite7(layoutInflater.inflate(R.layout.fx_item_cover_divider_white_7, viewGroup, false));
    }

    /**
     * A full replacement goes through updateItems, so it is applied as a DiffUtil diff.
     */
    @Override
    public void replaceItems(List<TypedItem> list) {
        this.updateItems(list);
    }

    /**
     * Nothing is notified here; the new value takes effect the next time a banner row is bound.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Replaces any earlier callback. Passing null stops every forwarded tap.
     */
    public void setCallback(Callback2 callback) {
        this.listener = callback;
    }

    /**
     * Counts the items of view type 8, which onCreateViewHolder pairs with VHNine. A null result
     * from getItemsByType counts as 0.
     */
    public int getTypeEightCount() {
        List<TypedItem> list = this.getItemsByType(8);
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Counts the items of view type 11, which onCreateViewHolder pairs with VHTwelve. A null
     * result counts as 0.
     */
    public int getTypeElevenCount() {
        List<TypedItem> list = this.getItemsByType(11);
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * The context passed here is what getContext later returns; it is used for image loading and
     * for the inner adapters that VHOne and VHTwo create.
     */
    public FXCoverAdapter6(Context context) {
        super(context);
    }

    public void updateItems(List<TypedItem> list) {
        List<TypedItem> items = this.getItems();
        // calculateDiff reads both lists at once, so it must run while items still holds the old
        // rows, before the clear and addAll below.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new CoverDiffCallback(items, list));
        items.clear();
        items.addAll(list);
        // Dispatching after the list is refilled means the notified positions match the new
        // contents when RecyclerView rebinds.
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * The holders for types 100, 101 and 102 are plain views with no bound fields and no click
     * handling.
     */
    private class VHDivider
    extends RecyclerView.ViewHolder {
        VHDivider(View view) {
            super(view);
        }
    }

    private class VHDividerWhite10
    extends RecyclerView.ViewHolder {
        VHDividerWhite10(View view) {
            super(view);
        }
    }

    private class VHDividerWhite7
    extends RecyclerView.ViewHolder {
        VHDividerWhite7(View view) {
            super(view);
        }
    }

    /**
     * Holder for view type 7; its single text view is filled from a CoverTitleItem.
     */
    class VHEight
    extends RecyclerView.ViewHolder {
        @BindView(R.id.view_text)
        TextView text;

        VHEight(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for view type 10. It has no bound views, and a tap anywhere on the row calls
     * onDividerClick.
     */
    class VHEleven
    extends RecyclerView.ViewHolder
    implements View.OnClickListener {
        VHEleven(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (FXCoverAdapter6.this.listener != null) {
                FXCoverAdapter6.this.listener.onDividerClick();
            }
        }
    }

    /**
     * Holder for view type 4. FXCoverFiveLayout reports selections through onItemSelected, and the
     * participate button sends the section title.
     */
    class VHFive
    extends RecyclerView.ViewHolder
    implements FXCoverFiveLayout.OnItemSelectedListener {
        @BindView(R.id.view_root)
        FXCoverFiveLayout root;

        @OnClick(R.id.view_participate)
        void onClickParticipate() {
            if (FXCoverAdapter6.this.listener != null) {
                int position = this.getAdapterPosition();
                // -1 is RecyclerView.NO_POSITION, returned while the row is being removed or
                // before a data change has been laid out; a tap at that moment is ignored.
                if (position != -1) {
                    CoverSectionItem sectionItem = (CoverSectionItem) FXCoverAdapter6.this.getItem(position);
                    if (sectionItem != null && FXCoverAdapter6.this.listener != null) {
                        FXCoverAdapter6.this.listener.onParticipateClick(sectionItem.title);
                    }
                }
            }
        }

        VHFive(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Registering this holder is what lets selections inside the layout reach onFiveClick.
            this.root.setListener(this);
        }

        @Override
        public void onItemSelected(String value) {
            if (FXCoverAdapter6.this.listener != null) {
                FXCoverAdapter6.this.listener.onFiveClick(value);
            }
        }
    }

    /**
     * Holder for view type 3. It has no bound fields, and onBindViewHolder gives it no data.
     */
    class VHFour
    extends RecyclerView.ViewHolder {
        VHFour(View view) {
            super(view);
        }
    }

    /**
     * Holder for view type 13, showing the total, weekly and in-progress sections. Each section's
     * container is also its click target.
     */
    class VHFourteen
    extends RecyclerView.ViewHolder {
        @BindView(R.id.view_count0)
        TextView count0;
        @BindView(R.id.view_count1)
        TextView count1;
        @BindView(R.id.view_count2)
        TextView count2;
        @BindView(R.id.view_image0)
        ImageView image0;
        @BindView(R.id.view_image1)
        ImageView image1;
        @BindView(R.id.view_image2)
        ImageView image2;
        @BindView(R.id.view_label0)
        TextView label0;
        @BindView(R.id.view_label1)
        TextView label1;
        @BindView(R.id.layout_survey_progress)
        View parentSurveyProgress;
        @BindView(R.id.layout_total)
        View parentTotal;
        @BindView(R.id.layout_week)
        View parentWeek;

        @OnClick(R.id.layout_more)
        void onClickViewMore() {
            if (FXCoverAdapter6.this.listener != null) {
                FXCoverAdapter6.this.listener.onViewMoreClick();
            }
        }

        /**
         * A tap on the total section calls onViewMoreClick, the same callback as the more link.
         */
        @OnClick(R.id.layout_total)
        void onClickSurveyTotal() {
            if (FXCoverAdapter6.this.listener != null) {
                FXCoverAdapter6.this.listener.onViewMoreClick();
            }
        }

        @OnClick(R.id.layout_week)
        void onClickSurveyWeek() {
            if (FXCoverAdapter6.this.listener != null) {
                FXCoverAdapter6.this.listener.onSurveyWeekClick();
            }
        }

        @OnClick(R.id.layout_survey_progress)
        void onClickSurveyProgress() {
            if (FXCoverAdapter6.this.listener != null) {
                FXCoverAdapter6.this.listener.onSurveyProgressClick();
            }
        }

        VHFourteen(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for view type 8. Both the whole row and the avatar are tap targets, and neither one
     * calls the listener when the item's linkUrl is empty.
     */
    class VHNine
    extends RecyclerView.ViewHolder
    implements View.OnClickListener {
        @BindView(R.id.view_author)
        TextView author;
        @BindView(R.id.view_avatar)
        ImageView avatar;
        @BindView(R.id.view_divider)
        View divider;
        @BindView(R.id.view_image)
        ImageView image;
        @BindView(R.id.view_time)
        TextView time;
        @BindView(R.id.view_title)
        TextView title;

        @OnClick(R.id.view_avatar)
        void onClickAvatar() {
            int position = this.getAdapterPosition();
            if (position != -1) {
                TypedItem item = FXCoverAdapter6.this.getItem(position);
                if (item != null) {
                    CoverProductItem productItem = (CoverProductItem) item;
                    // The check is made on linkUrl, but the value passed on is the badge.
                    if (!TextUtils.isEmpty(productItem.linkUrl) && FXCoverAdapter6.this.listener != null) {
                        FXCoverAdapter6.this.listener.onAvatarClick(productItem.badge);
                    }
                }
            }
        }

        VHNine(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = this.getAdapterPosition();
            if (position != -1) {
                TypedItem item = FXCoverAdapter6.this.getItem(position);
                if (item != null) {
                    CoverProductItem productItem = (CoverProductItem) item;
                    if (!TextUtils.isEmpty(productItem.linkUrl) && FXCoverAdapter6.this.listener != null) {
                        FXCoverAdapter6.this.listener.onNineItemClick(productItem);
                    }
                }
            }
        }
    }

    /**
     * Each method here is called from one of this adapter's holders, with the item or value read
     * at tap time.
     */
    public static interface Callback2 {
        public void onViewMoreClick();

        public void onDividerClick();

        public void onSurveyWeekClick();

        public void onSurveyProgressClick();

        public void onFiveClick(String value);

        public void onCountClick(String text);

        public void onAvatarClick(String badge);

        public void onTenImageClick(String tag);

        public void onNineItemClick(CoverProductItem item);

        public void onSevenItemClick(CoverInfoItem item);

        public void onTwelveItemClick(CoverDetailItem item);

        public void onThreeClick(String url);

        public void onBannerClick(String url);

        public void onThirteenItemClick(CoverAuthorItem item);

        public void onTwoItemClick(int position, int itemId, String link);

        public void onParticipateClick(String title);
    }

    /**
     * Holder for view type 6. A tap anywhere on the row sends the whole CoverInfoItem, with no
     * check on its content.
     */
    class VHSeven
    extends RecyclerView.ViewHolder
    implements View.OnClickListener {
        @BindView(R.id.view_des)
        TextView des;
        @BindView(R.id.view_focus)
        TextView focus;
        @BindView(R.id.view_image)
        ImageView image;
        @BindView(R.id.view_name)
        TextView name;

        @Override
        public void onClick(View view) {
            if (FXCoverAdapter6.this.listener != null) {
                int position = this.getAdapterPosition();
                if (position != -1) {
                    CoverInfoItem coverInfoItem = (CoverInfoItem) FXCoverAdapter6.this.getItem(position);
                    if (coverInfoItem != null) {
                        FXCoverAdapter6.this.listener.onSevenItemClick(coverInfoItem);
                    }
                }
            }
        }

        VHSeven(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }
    }

    /**
     * Holder for view type 5; only the count text responds to taps.
     */
    class VHSix
    extends RecyclerView.ViewHolder {
        @BindView(R.id.view_count)
        TextView count;

        @OnClick(R.id.view_count)
        void onClickCount() {
            // Tracking runs before the listener check, so the tap is recorded even when no
            // callback is set.
            FXCoverFragment6.Reporter.trackAction("x\u4e2a\u9879\u76ee\u6b63\u5728\u8fdb\u884c");
            if (FXCoverAdapter6.this.listener != null) {
                int position = this.getAdapterPosition();
                if (position != -1) {
                    CoverToggleItem coverToggleItem = (CoverToggleItem) FXCoverAdapter6.this.getItem(position);
                    if (coverToggleItem != null) {
                        FXCoverAdapter6.this.listener.onCountClick(coverToggleItem.text);
                    }
                }
            }
        }

        VHSix(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for view type 9. onBindViewHolder fills nothing here, and only taps on the image are
     * handled.
     */
    class VHTen
    extends RecyclerView.ViewHolder {
        @OnClick(R.id.view_image)
        void onClickImage() {
            int position = this.getAdapterPosition();
            if (position != -1) {
                TypedItem item = FXCoverAdapter6.this.getItem(position);
                if (item != null) {
                    CoverTagItem tagItem = (CoverTagItem) item;
                    // An empty tag suppresses the callback.
                    if (!TextUtils.isEmpty(tagItem.tag) && FXCoverAdapter6.this.listener != null) {
                        FXCoverAdapter6.this.listener.onTenImageClick(tagItem.tag);
                    }
                }
            }
        }

        VHTen(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for view type 11. It follows the same click rules as VHNine but sends a
     * CoverDetailItem.
     */
    class VHTwelve
    extends RecyclerView.ViewHolder
    implements View.OnClickListener {
        @BindView(R.id.view_author)
        TextView author;
        @BindView(R.id.view_avatar)
        ImageView avatar;
        @BindView(R.id.view_divider)
        View divider;
        @BindView(R.id.view_time)
        TextView time;
        @BindView(R.id.view_title)
        TextView title;

        @OnClick(R.id.view_avatar)
        void onClickAvatar() {
            int position = this.getAdapterPosition();
            if (position != -1) {
                TypedItem item = FXCoverAdapter6.this.getItem(position);
                if (item != null) {
                    CoverDetailItem detailItem = (CoverDetailItem) item;
                    if (!TextUtils.isEmpty(detailItem.linkUrl) && FXCoverAdapter6.this.listener != null) {
                        FXCoverAdapter6.this.listener.onAvatarClick(detailItem.badge);
                    }
                }
            }
        }

        VHTwelve(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = this.getAdapterPosition();
            if (position != -1) {
                TypedItem item = FXCoverAdapter6.this.getItem(position);
                if (item != null) {
                    CoverDetailItem detailItem = (CoverDetailItem) item;
                    if (!TextUtils.isEmpty(detailItem.linkUrl) && FXCoverAdapter6.this.listener != null) {
                        FXCoverAdapter6.this.listener.onTwelveItemClick(detailItem);
                    }
                }
            }
        }
    }

    /**
     * Holder for view type 12. A tap on the row sends the item only when its linkUrl is not empty.
     */
    class VHThirteen
    extends RecyclerView.ViewHolder
    implements View.OnClickListener {
        @BindView(R.id.view_image)
        ImageView image;
        @BindView(R.id.view_label0)
        TextView label0;
        @BindView(R.id.view_label1)
        TextView label1;

        VHThirteen(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = this.getAdapterPosition();
            if (position != -1) {
                TypedItem item = FXCoverAdapter6.this.getItem(position);
                if (item != null) {
                    CoverAuthorItem authorItem = (CoverAuthorItem) item;
                    if (!TextUtils.isEmpty(authorItem.linkUrl) && FXCoverAdapter6.this.listener != null) {
                        FXCoverAdapter6.this.listener.onThirteenItemClick(authorItem);
                    }
                }
            }
        }
    }

    /**
     * Holder for view type 2. A tap sends the item's url with no emptiness check.
     */
    class VHThree
    extends RecyclerView.ViewHolder
    implements View.OnClickListener {
        @BindView(R.id.view_text)
        TextView text;

        @Override
        public void onClick(View view) {
            if (FXCoverAdapter6.this.listener != null) {
                int position = this.getAdapterPosition();
                if (position != -1) {
                    CoverSimpleItem coverSimpleItem = (CoverSimpleItem) FXCoverAdapter6.this.getItem(position);
                    if (coverSimpleItem != null) {
                        FXCoverAdapter6.this.listener.onThreeClick(coverSimpleItem.url);
                    }
                }
            }
        }

        VHThree(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }
    }

    /**
     * Holder for view type 1. It holds a horizontal list with its own FXCoverTwoAdapter, and the
     * inner taps go straight to onTwoItemClick.
     */
    class VHTwo
    extends RecyclerView.ViewHolder
    implements FXCoverTwoAdapter.OnItemClickListener {
        @BindView(R.id.view_recycler)
        RecyclerView recycler;

        VHTwo(View view) {
            super(view);
            ButterKnife.bind(this, view);
            FXCoverTwoAdapter fXCoverTwoAdapter = new FXCoverTwoAdapter(FXCoverAdapter6.this.getContext());
            fXCoverTwoAdapter.setListener(this);
            FXCoverAdapter6.this.getContext().getResources().getDimensionPixelOffset(R.dimen.fx_cover_two_decoration);
            // A fixed size lets the inner list skip measuring itself again when its adapter
            // contents change.
            this.recycler.setHasFixedSize(true);
            this.recycler.setItemAnimator(new DefaultItemAnimator());
            // false means the layout is not reversed.
            this.recycler.setLayoutManager(new LinearLayoutManager(FXCoverAdapter6.this.getContext(), LinearLayoutManager.HORIZONTAL, false));
            this.recycler.setAdapter(fXCoverTwoAdapter);
        }

        @Override
        public void onItemClick(int position, int itemId, String link) {
            if (FXCoverAdapter6.this.listener != null) {
                FXCoverAdapter6.this.listener.onTwoItemClick(position, itemId, link);
            }
        }
    }

    /**
     * Holder for view type 0. It wraps a DdBanner that gets its own FXCoverBannerAdapter, with
     * this holder as the click listener.
     */
    class VHOne
    extends RecyclerView.ViewHolder
    implements FXCoverBannerAdapter.OnBannerClickListener {
        @BindView(R.id.banner)
        DdBanner ddBanner;

        VHOne(View view) {
            super(view);
            ButterKnife.bind(this, view);
            FXCoverBannerAdapter bannerAdapter = new FXCoverBannerAdapter(FXCoverAdapter6.this.getContext());
            bannerAdapter.setListener(this);
            // Looping starts off; onBindViewHolder turns it on only when there are two or more
            // banners.
            this.ddBanner.setLoop(false);
            this.ddBanner.setAdapter(bannerAdapter);
        }

        @Override
        public void onBannerClick(String url) {
            // Every banner tap is tracked with its url, even an empty one, but only a non-empty
            // url reaches the listener.
            Map<String, String> params = new HashMap<String, String>();
            params.put("url", url);
            FXCoverFragment6.Reporter.trackActionWithParams("banner", params);
            if (FXCoverAdapter6.this.listener != null && !TextUtils.isEmpty(url)) {
                FXCoverAdapter6.this.listener.onBannerClick(url);
            }
        }
    }

}
