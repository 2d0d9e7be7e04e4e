/*
 * Fills a RecyclerView from one list of DetailItem rows of mixed kinds: a follow header, dynamic
 * steps, plan tags, videos, results, discussions, messages and dividers. Integer type codes select
 * each row's layout and holder in onCreateViewHolder. onBindViewHolder branches on the holder
 * class and casts the row's item to the matching subtype. Holders pass taps to the single
 * OnItemActionListener, looking the item up by getAdapterPosition at click time. The update
 * methods change items in the base list in place and then notify, so the affected rows rebind.
 * Most update methods and click handlers catch and print exceptions, so a wrong subtype or index
 * is logged rather than thrown.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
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
import com.melmerio.assessment.util.ScreenUtils;
import com.melmerio.assessment.view.flowtag.FlowLayout;
import com.melmerio.assessment.view.flowtag.TagAdapter;
import com.melmerio.assessment.view.flowtag.TagFlowLayout;
import com.ralvivan.library.widget.common.AvatarViewGroup;
import com.ralvivan.library.widget.common.CircleImageView;
import com.ralvivan.library.widget.common.LinearStepView;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

class FXTestDetailAdapter extends BaseListAdapter<DetailItem> {

    FXTestDetailAdapter(Context context, List<DetailItem> list) {
        super(context, list);
    }

    /**
     * Compares the index field of the first type-40 (video) item with position. The result is true
     * only if index fields hold adapter positions. It throws when no type-40 item is found; its
     * one caller is the video branch of onBindViewHolder.
     */
    private boolean isFirstVideoItem(int position) {
        List<DetailItem> items = getVideoItems();
        if (items != null && !items.isEmpty()) {
            return items.get(0).index == position;
        }
        throw new IllegalArgumentException("must not happen");
    }

    /* ***********************************************************************************************
     * 自定义事件监听器
     */

    public interface OnItemActionListener {

        /** 点击关注按钮，已关注时为 2，否则为 1 */
        void onClickFocusStatus(int action);

        /** 点击分类或标准 */
        void onClickCategory(String key);

        /** 视频点赞 */
        void onClickPraise(int position, SummaryItem item);

        /** 分类结果查看更多 */
        void onClickCategoryMore(GroupItem item);

        /** 商品结果查看更多 */
        void onClickGoodsMore(ProfileItem item);

        /** 点击文章 */
        void onClickArticle(String url);

        /** 动态步骤选中回调 */
        void onStepSelected(int position);

        /** 点击视频 */
        void onClickVideo(SummaryItem item);

        /** 视频加载失败后点击重试 */
        void onRetryVideo();

        /** 查看视频更多 */
        void onClickVideoMore();

        /** 删除该讨论内容 */
        void onClickDelete(int position, DiscussGroupItem item);

        /** 点赞动作 */
        void onClickLike(int position, DiscussGroupItem item);

        /** 查看更多图片 */
        void onImageMoreClick();

        /** 生成新的发布讨论 */
        void onClickCreateDiscuss();

        /**
         * Fired by a tap on view_text0 of a result-category row, passing that row's
         * GroupItem.standards list.
         */
        void onAvatarsClick(List<TextPair> item);

        /** 点击某一条评论进行操作 */
        void onCommentItemClick(int position, int index, PositionedKey pending);

        /** 点击评论按钮 */
        void onDiscussClick(int bottom, int position, DiscussGroupItem item);

        /** 点击某一个回复 */
        void onCommentReplyClick(int bottom, int groupPosition, int index, int count, boolean hasMore, ReplyItem item);
    }

    /**
     * The one receiver for every row event. Each handler checks it for null at click time, so taps
     * before setListener, or after setting null, are dropped.
     */
    private OnItemActionListener listener;

    /**
     * Can be replaced at any time. Holders read the field when a click happens, not when they are
     * created, so the new listener applies to rows already on screen.
     */
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /* ***********************************************************************************************
     * 添加/更新/删除数据操作
     */

    /**
     * 返回视频教程子项集合
     */
    private List<DetailItem> getVideoItems() {
        // 40 is the same code that onCreateViewHolder maps to the video layout and VHVideo.
        return getItemsByType(40);
    }

    /**
     * 在指定位置开始插入数据集
     */
    void insertItems(int position, List<DetailItem> items) {
        // position must lie within 0..size under the List.addAll(int, Collection) contract. Rows
        // are notified as one inserted range: inserting 3 items at position 5 reports positions 5
        // to 7 as new.
        getItems().addAll(position, items);
        notifyItemRangeInserted(position, items.size());
    }

    /**
     * 将指定范围内的数据集移除
     */
    void removeItems(int start, int end) {
        // The whole list is walked with the iterator so removal does not shift the counter. Both
        // start and end are inclusive. For example, start 2 and end 4 removes the items at 2, 3
        // and 4 and notifies a count of 4 - 2 + 1 = 3.
        Iterator<DetailItem> it = getItems().iterator();
        for (int i = 0; it.hasNext(); i++) {
            it.next();
            if (i >= start && i <= end) {
                it.remove();
            }
        }
        notifyItemRangeRemoved(start, end - start + 1);
    }

    /**
     * 更新标题头部数据
     */
    void updateHeader(boolean isFollowed, int followers, List<String> avatars) {
        try {
            // Assumes row 0 holds the FollowerItem. Any other type there throws
            // ClassCastException, which is caught and logged with nothing changed.
            FollowerItem item = (FollowerItem)getItem(0);
            item.followed = isFollowed;
            item.followers = followers;
            // The avatar list is refilled in place, so the same list instance that onBindViewHolder
            // hands to the avatar group stays in use.
            item.avatars.clear();
            item.avatars.addAll(avatars);
            // Redraws the row named by the item's own index field, not a fixed 0.
            notifyItemChanged(item.index);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * 更新某一个视频的点赞信息
     */
    void updatePraise(int position, int action) {
        // Action 1 adds one and marks it; action 2 removes one and unmarks it. Any other action
        // changes nothing but still redraws. For example, a count of 7 with action 1 becomes 8
        // with the red icon.
        try {
            // The row at position must be a SummaryItem. A cast failure is logged and nothing
            // changes.
            SummaryItem item = (SummaryItem)getItem(position);
            if (action == 1) {
                item.likeCount++;
                item.liked = true;
            } else if (action == 2) {
                item.likeCount--;
                item.liked = false;
            }
            notifyItemChanged(position);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * 更新某一个讨论的点赞信息
     */
    void updateDiscussLike(int position, int count, boolean liked) {
        try {
            // The count is replaced, not incremented, so pass the full total.
            DiscussGroupItem item = (DiscussGroupItem)getItem(position);
            item.likeCount = count;
            item.liked = liked;
            notifyItemChanged(position);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * 设置某一个讨论的所有评论
     */
    void setDiscussComments(int position, List<IdKey> items) {
        // Replaces the comments in place and sets commentCount to their size, then clears hasMore.
        // items must not be null: addAll would throw after the clear, and the exception is only
        // logged.
        try {
            // If the row is not a DiscussGroupItem, the cast throws before the clear, so the
            // comments stay intact.
            DiscussGroupItem item = (DiscussGroupItem)getItem(position);
            item.comments.clear();
            item.comments.addAll(items);
            item.commentCount = items.size();
            item.hasMore = false;
            notifyItemChanged(position);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * 添加某一个指定讨论的单条评论
     */
    void addDiscussComment(int position, IdKey key, boolean checked) {
        // Appends one comment and increments commentCount. hasMore is only ever set here, never
        // cleared, so passing false keeps the previous flag.
        try {
            DiscussGroupItem item = (DiscussGroupItem)getItem(position);
            item.comments.add(key);
            item.commentCount++;
            if (checked) {
                item.hasMore = true;
            }
            notifyItemChanged(position);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * 删除某一个指定讨论的单条评论
     */
    void removeDiscussComment(int position, int index, boolean checked) {
        // index is an int, so this calls List.remove(int) and removes by position. It must be
        // within the comment list, and commentCount is decremented with it. checked true clears
        // hasMore.
        try {
            DiscussGroupItem item = (DiscussGroupItem)getItem(position);
            item.comments.remove(index);
            item.commentCount--;
            if (checked) {
                item.hasMore = false;
            }
            notifyItemChanged(position);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * 删除某一个讨论的所有的评论
     */
    void clearDiscussComments(int position) {
        // Empties the comments and resets commentCount and hasMore, keeping the row itself.
        try {
            DiscussGroupItem item = (DiscussGroupItem)getItem(position);
            item.comments.clear();
            item.commentCount = 0;
            item.hasMore = false;
            notifyItemChanged(position);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * 更新某一个讨论的评论数量
     */
    void updateCommentCount(int position, int count) {
        try {
            DiscussGroupItem item = (DiscussGroupItem)getItem(position);
            item.commentCount = count;
            ((PositionedKey) item.comments.get(item.comments.size() - 1)).position = count - 2;
            notifyItemChanged(position);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * 移除某个位置上的条目
     */
    void removeItemAt(int position) {
        // Delegates to the base adapter's removeItem. Index fields of the remaining items are not
        // touched here.
        removeItem(position);
    }

    /**
     * 获取动态条目
     */
    private DynamicItem getDynamicItem() {
        // Finds the first item with type 10, the dynamic-steps code. Returns null when there is
        // none or it is not a DynamicItem, so callers must check for null.
        DetailItem item = getFirstItemByType(10);
        if (item != null && item instanceof DynamicItem) {
            return (DynamicItem) item;
        }
        return null;
    }

    /**
     * 获取当前讨论话题的数量
     */
    int getDiscussContentCount() {
        // A null result from getItemsByType counts as zero discussions (type 101).
        List<DetailItem> items = getItemsByType(101);
        return items != null ? items.size() : 0;
    }

    /**
     * 是否存在讨论头标签
     */
    boolean hasDiscussHeader() {
        // Type 100 is the code that onCreateViewHolder maps to the discussion header layout.
        List<DetailItem> items = getItemsByType(100);
        return items != null && !items.isEmpty();
    }

    /**
     * 是否存在视频为空条目
     */
    boolean hasVideoEmpty() {
        // Type 42 is the code mapped to the empty-video layout.
        List<DetailItem> items = getItemsByType(42);
        return items != null && !items.isEmpty();
    }

    /**
     * 是否存在视频加载失败条目
     */
    boolean hasVideoFailed() {
        // Type 43 is the code mapped to the failed-video layout, whose row retries on click.
        List<DetailItem> items = getItemsByType(43);
        return items != null && !items.isEmpty();
    }

    /* ***********************************************************************************************
     * 自定义Adapter必需实现的方法
     */

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each code inflates its own layout with attachToRoot false, because RecyclerView attaches
        // the item view itself. Adding a row kind needs a case here, a holder class, and usually a
        // branch in onBindViewHolder.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 0: {
                View view = inflater.inflate(R.layout.fx_item_test_detail_header_0, parent, false);
                holder = new VHHeader0(view);
            }
            break;
            case 9011: {
                View view = inflater.inflate(R.layout.fx_item_test_detail_common_image0_more, parent, false);
                holder = new VHCommonImageMore(view);
            }
            break;
            case 10: {
                View view = inflater.inflate(R.layout.fx_item_test_detail_dynamic, parent, false);
                holder = new VHDynamic(view);
            }
            break;
            case 20: {
                View view = inflater.inflate(R.layout.fx_item_test_detail_plan_focus, parent, false);
                holder = new VHPlanFocus(view);
            }
            break;
            case 30: {
                View view = inflater.inflate(R.layout.fx_item_test_detail_plan_side, parent, false);
                holder = new VHPlanSide(view);
            }
            break;
            case 9010: {
                View view = inflater.inflate(R.layout.fx_item_test_detail_common_image0, parent, false);
                holder = new VHCommonImage0(view);
            }
            break;
            case 9000: {
                View view = inflater.inflate(R.layout.fx_item_test_detail_common_text0, parent, false);
                holder = new VHCommonText0(view);
            }
            break;
            case 9001: {
                View view = inflater.inflate(R.layout.fx_item_test_detail_common_text1, parent, false);
                holder = new VHCommonText1(view);
            }
            break;
            case 40: {
                View view = inflater.inflate(R.layout.fx_item_test_detail_video, parent, false);
                holder = new VHVideo(view);
            }
            break;
            case 43: {
                View view = inflater.inflate(R.layout.fx_item_test_detail_video_failed, parent, false);
                holder = new VHVideoFailed(view);
            }
            break;
            case 42: {
                View view = inflater.inflate(R.layout.fx_item_test_detail_video_empty, parent, false);
                holder = new VHVideoEmpty(view);
            }
            break;
            case 41: {
                View view = inflater.inflate(R.layout.fx_item_test_detail_video_more, parent, false);
                holder = new VHVideoMore(view);
            }
            break;
            case 50: {
                View view = inflater.inflate(R.layout.fx_item_test_detail_result_goods, parent, false);
                holder = new VHResultGoods(view);
            }
            break;
            case 60: {
                View view = inflater.inflate(R.layout.fx_item_test_detail_result_category, parent, false);
                holder = new VHResultCategory(view);
            }
            break;
            case 70: {
                View view = inflater.inflate(R.layout.fx_item_test_detail_result_article, parent, false);
                holder = new VHResultArticle(view);
            }
            break;
            case 100: {
                View view = inflater.inflate(R.layout.fx_item_test_detail_discuss_header, parent, false);
                holder = new VHDiscussHeader(view);
            }
            break;
            case 101: {
                View view = inflater.inflate(R.layout.fx_item_test_detail_discuss_content, parent, false);
                holder = new VHDiscussContent(view);
            }
            break;
            case 102: {
                View view = inflater.inflate(R.layout.fx_item_test_detail_discuss_empty, parent, false);
                holder = new VHDiscussEmpty(view);
            }
            break;
            case 10000: {
                View view = inflater.inflate(R.layout.fx_item_test_detail_divider_10dp, parent, false);
                holder = new VHDivider0(view);
            }
            break;
            case 10001: {
                View view = inflater.inflate(R.layout.fx_item_test_detail_divider_5dp, parent, false);
                holder = new VHDivider1(view);
            }
            break;
            case 10002: {
                View view = inflater.inflate(R.layout.fx_item_test_detail_divider_15dp, parent, false);
                holder = new VHDivider2(view);
            }
            break;
            case 10003: {
                View view = inflater.inflate(R.layout.fx_item_test_detail_divider_20dp, parent, false);
                holder = new VHDivider3(view);
            }
            break;
            case 10004: {
                View view = inflater.inflate(R.layout.fx_item_test_detail_divider_1px_and_margin, parent, false);
                holder = new VHDivider1px(view);
            }
            break;
            // An unknown code fails fast. For example, viewType 5 throws IllegalArgumentException
            // with the message "wrong viewType 5".
            default:throw new IllegalArgumentException(String.format(Locale.getDefault(), "wrong viewType %d", viewType));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fields are read for what this code shows them holding, not for their names. Holders
        // are recycled, so every branch sets both the shown and hidden states to avoid carrying
        // over a previous row's state.
        DetailItem item = getItem(position);
        // The branch is chosen by holder class, so the item at position must be the subtype that
        // branch casts to. A mismatch throws ClassCastException here; nothing catches it, unlike
        // in the update methods. Holders for codes 9011, 41, 42, 43, 100, 102, 10003 and 10004
        // match no branch that sets data, so they keep their inflated content.
        if (holder instanceof VHHeader0) {
            VHHeader0 h = (VHHeader0)holder;
            FollowerItem i = (FollowerItem)item;
            // An empty imageUrl sets the placeholder directly, so a recycled holder does not keep
            // the previous row's image.
            if (!TextUtils.isEmpty(i.imageUrl)) {
                ImageHunter.with(getContext())
                        .placeholder(R.drawable.fx_image_placeholder_small)
                        .error(R.drawable.fx_image_placeholder_small)
                        .load(i.imageUrl)
                        .into(h.image);
            } else {
                h.image.setImageResource(R.drawable.fx_image_placeholder_small);
            }
            h.title.setText(i.title);
            h.label.setText(i.state);
            // The selected state and the text both come from followed, so the button's look
            // matches the action code that onClickFocusStatus sends (2 when followed, 1
            // otherwise).
            h.focus_status.setSelected(i.followed);
            h.focus_status.setText(i.followed ? "已关注" : "关注动态");
            h.person.setText(String.format(Locale.getDefault(), "发起人: %s", i.author));
            h.focus_num.setText(i.buildFollowerText());
            // hasMore overrides the show-more default of true set in the VHHeader0 constructor.
            h.avatar.setShowMore(i.hasMore);
            // The avatar group receives the item's own list. updateHeader refills that list in
            // place, so later rebinds see the new avatars.
            h.avatar.setDatas(i.avatars);
            // projectId alone decides whether the category entry shows; it is also the key sent by
            // onClickCategory.
            h.category.setVisibility(TextUtils.isEmpty(i.projectId) ? View.GONE : View.VISIBLE);
        } else if (holder instanceof VHDynamic) {
            VHDynamic h = (VHDynamic)holder;
            DynamicItem i = (DynamicItem)item;
            // initialCount is written back by the step adapter's onSelect, so a user's selection
            // survives rebinding this row.
            h.step.setSelectedPos(i.initialCount);
            h.step.setStepCurrent(i.count);
            // The holder's own step adapter is refilled instead of creating a new one on each
            // bind.
            h.getStepAdapter().setItems(i.items);
            h.time.setText(i.title);
        } else if (holder instanceof VHPlanFocus) {
            VHPlanFocus h = (VHPlanFocus)holder;
            OptionListItem i = (OptionListItem)item;
            // Tags are pushed into the adapter created in the VHPlanFocus constructor. Each string
            // is inflated as its own tag view.
            h.tagAdapter.setDatas(i.options);
        } else if (holder instanceof VHPlanSide) {
            VHPlanSide h = (VHPlanSide)holder;
            QuoteItem i = (QuoteItem)item;
            // The divider and the title text are shown and hidden together, so an empty title
            // leaves no stray divider.
            if (TextUtils.isEmpty(i.title)) {
                h.divider0.setVisibility(View.GONE);
                h.text0.setVisibility(View.GONE);
            } else {
                h.divider0.setVisibility(View.VISIBLE);
                h.text0.setVisibility(View.VISIBLE);
                h.text0.setText(i.title);
            }
            h.text1.setText(i.subtitle);
            h.text2.setText(i.note);
        } else if (holder instanceof VHVideo) {
            VHVideo h = (VHVideo)holder;
            SummaryItem i = (SummaryItem)item;
            h.title.setText(i.content);
            // The photo grid is hidden when there are no photos, and its adapter is refilled only
            // when the grid is shown.
            if (i.photos == null || i.photos.isEmpty()) {
                h.photos.setVisibility(View.GONE);
            } else {
                h.photos.setVisibility(View.VISIBLE);
                ((FXTestDetailVideoPhotoAdapter)h.photos.getAdapter()).replaceItems(i.photos);
            }
            // The video view shows only when videoUrl is non-empty. Its click handler is still
            // wired in either case.
            if (TextUtils.isEmpty(i.videoUrl)) {
                h.video.setVisibility(View.GONE);
            } else {
                h.video.setVisibility(View.VISIBLE);
            }
            // The like count is shown as a plain decimal in the default locale. updatePraise
            // changes it by one per action.
            h.praise.setText(String.format(Locale.getDefault(), "%d", i.likeCount));
            h.praise.setSelected(i.liked);
            h.praise.setCompoundDrawablesWithIntrinsicBounds(i.liked ?
                    R.drawable.fx_ic_test_detail_video_praise_red :
                    R.drawable.fx_ic_test_detail_video_praise, 0, 0, 0);
            // Resource ids are positive, so a timeIcon of 0 or less hides the time and the icon.
            if (TextUtils.isEmpty(i.timeText) || i.timeIcon <= 0) {
                h.time.setText("");
                h.time.setVisibility(View.GONE);
                h.circle.setVisibility(View.GONE);
            } else {
                h.time.setText(i.timeText);
                h.time.setVisibility(View.VISIBLE);
                // timeColor is used directly as a color int, and timeIcon as a drawable resource
                // id.
                h.time.setTextColor(i.timeColor);
                h.circle.setImageResource(i.timeIcon);
                h.circle.setVisibility(View.VISIBLE);
            }
            // INVISIBLE keeps the line's space so all video rows share the same height. For
            // example, with video items whose index fields are 6, 7 and 8, only the row at 6 hides
            // line0.
            h.line0.setVisibility(isFirstVideoItem(position) ? View.INVISIBLE : View.VISIBLE);
        }  else if (holder instanceof VHResultCategory) {
            VHResultCategory h = (VHResultCategory)holder;
            GroupItem i = (GroupItem)item;
            h.des.setText(i.title);
            FXTestDetailCategoryPhotoAdapter adapter = (FXTestDetailCategoryPhotoAdapter)h.photos.getAdapter();
            adapter.setItems(i.items);
        } else if (holder instanceof VHResultGoods) {
            VHResultGoods h = (VHResultGoods)holder;
            ProfileItem i = (ProfileItem)item;
            h.result.setText(i.title);
            h.des.setText(i.url);
            // A count of -1 means no result image. Any other value is used as a drawable resource
            // id. The null drawable clears what a recycled holder showed.
            if (i.count != -1) {
                h.res.setImageResource(i.count);
            } else {
                h.res.setImageDrawable(null);
            }
            // subtitle is loaded as the image URL. An empty one falls back to the placeholder.
            if (!TextUtils.isEmpty(i.subtitle)) {
                ImageHunter.with(getContext())
                        .placeholder(R.drawable.fx_image_placeholder_small)
                        .error(R.drawable.fx_image_placeholder_small
                        ).load(i.subtitle).into(h.image);
            } else {
                h.image.setImageResource(R.drawable.fx_image_placeholder_small);
            }
        } else if (holder instanceof VHDiscussHeader) {
            // NOP
        } else if (holder instanceof VHDiscussContent) {
            VHDiscussContent h = (VHDiscussContent)holder;
            DiscussGroupItem i = (DiscussGroupItem)item;
            // An empty avatarUrl sets the placeholder directly so recycled rows never show a
            // previous user's avatar.
            if (!TextUtils.isEmpty(i.avatarUrl)) {
                ImageHunter.with(getContext())
                        .placeholder(R.drawable.fx_image_placeholder_small)
                        .error(R.drawable.fx_image_placeholder_small)
                        .load(i.avatarUrl).into(h.avatar);
            } else {
                h.avatar.setImageResource(R.drawable.fx_image_placeholder_small);
            }
            h.nickname.setText(i.nickname);
            // The owner badge follows isAuthor, and the delete control follows isMine. Both use
            // GONE so they take no space when hidden.
            h.owner.setVisibility(i.isAuthor ? View.VISIBLE : View.GONE);
            h.text.setText(i.content);
            h.time.setText(i.timeText);
            h.like.setText(String.format(Locale.getDefault(), "%d", i.likeCount));
            h.like.setSelected(i.liked);
            h.like.setCompoundDrawablesWithIntrinsicBounds(i.liked ?
                    R.drawable.fx_ic_question_detail_like_true :
                    R.drawable.fx_ic_question_detail_like_false, 0, 0, 0);
            h.comment.setText(String.format(Locale.getDefault(), "%d", i.commentCount));
            h.delete.setVisibility(i.isMine ? View.VISIBLE : View.GONE);
            if (i.photos == null || i.photos.isEmpty()) {
                h.photos.setVisibility(View.GONE);
            } else {
                h.photos.setVisibility(View.VISIBLE);
                FXTestDetailDiscussPhotoAdapter adapter = (FXTestDetailDiscussPhotoAdapter)h.photos.getAdapter();
                adapter.replaceItems(i.photos);
            }
            // The comment list and its divider are shown or hidden together. The comment adapter
            // is given the item's comments list on each bind where it is non-empty.
            if (i.comments == null || i.comments.isEmpty()) {
                h.comments.setVisibility(View.GONE);
                h.divider.setVisibility(View.GONE);
            } else {
                h.divider.setVisibility(View.VISIBLE);
                h.comments.setVisibility(View.VISIBLE);
                FXTestDetailCommentAdapter adapter = (FXTestDetailCommentAdapter)h.comments.getAdapter();
                adapter.setComments(i.comments);
            }
        } else if (holder instanceof VHCommonText0) {
            VHCommonText0 h = (VHCommonText0)holder;
            ErrorMessageItem i = (ErrorMessageItem)item;
            h.text.setText(i.message);
        } else if (holder instanceof VHCommonText1) {
            VHCommonText1 h = (VHCommonText1)holder;
            ServerMessageItem i = (ServerMessageItem)item;
            h.text.setText(i.message);
        } else if (holder instanceof VHCommonImage0) {
            VHCommonImage0 h = (VHCommonImage0)holder;
            DiscussItem i = (DiscussItem)item;
            // author fills the text, and content is loaded as the image URL with the placeholder
            // when empty.
            h.text.setText(i.author);
            if (!TextUtils.isEmpty(i.content)) {
                ImageHunter.with(getContext())
                        .placeholder(R.drawable.fx_image_placeholder_small)
                        .error(R.drawable.fx_image_placeholder_small)
                        .load(i.content).into(h.image);
            } else {
                h.image.setImageResource(R.drawable.fx_image_placeholder_small);
            }
            // The divider shows only when isAuthor is true.
            h.divider.setVisibility(i.isAuthor ? View.VISIBLE : View.GONE);
        } else if (holder instanceof VHDivider0) {
            VHDivider0 h = (VHDivider0)holder;
            ScoreItem i = (ScoreItem)item;
            // The item's value is applied as the divider's background color int. The same holds
            // for the VHDivider1 and VHDivider2 branches below.
            h.color.setBackgroundColor(i.value);
        } else if (holder instanceof VHDivider1) {
            VHDivider1 h = (VHDivider1)holder;
            RankItem i = (RankItem)item;
            h.color.setBackgroundColor(i.value);
        } else if (holder instanceof VHDivider2) {
            VHDivider2 h = (VHDivider2)holder;
            ProgressItem i = (ProgressItem)item;
            h.color.setBackgroundColor(i.value);
        } else if (holder instanceof VHResultArticle) {
            VHResultArticle h = (VHResultArticle) holder;
            NoticeItem i = (NoticeItem)item;
            h.des.setText(i.title);
            // With an empty url the image is removed from layout (GONE) rather than showing a
            // placeholder, unlike the other image rows.
            if (!TextUtils.isEmpty(i.url)) {
                h.image.setVisibility(View.VISIBLE);
                ImageHunter.with(getContext())
                        .placeholder(R.drawable.fx_image_placeholder_small)
                        .error(R.drawable.fx_image_placeholder_small)
                        .load(i.url).into(h.image);
            } else {
                h.image.setVisibility(View.GONE);
            }
        }
    }

    /* ***********************************************************************************************
     * 重定义的RecyclerView.Adapter所提供的ViewHolder集合
     */

    class VHHeader0 extends RecyclerView.ViewHolder implements AvatarViewGroup.OnDisplayListener<String>,
            AvatarViewGroup.OnGenerateViewListener {

        @BindView(R.id.view_image)
        ImageView image;

        @BindView(R.id.view_label)
        TextView label;

        @BindView(R.id.view_title)
        TextView title;

        @BindView(R.id.view_person)
        TextView person;

        @BindView(R.id.view_focus_status)
        TextView focus_status;

        @BindView(R.id.view_focus_num)
        TextView focus_num;

        @BindView(R.id.view_avatar)
        AvatarViewGroup<String, ImageView> avatar;

        @BindView(R.id.view_category)
        TextView category;

        /**
         * Reads row 0 instead of getAdapterPosition, so the header must stay the first item.
         */
        @OnClick(R.id.view_focus_status)
        void onClickFocusStatus() {
            try {
                int position = 0;
                FollowerItem i = (FollowerItem)getItem(position);
                if (listener != null) {
                    listener.onClickFocusStatus(i.followed ? 2 : 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @OnClick(R.id.view_category)
        void onClickCategory() {
            try {
                int position = 0;
                FollowerItem i = (FollowerItem)getItem(position);
                if (listener != null) {
                    // projectId is passed as the category key, the same field that decides whether
                    // the category view is visible.
                    listener.onClickCategory(i.projectId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * After binding, the avatar group is configured once per holder: avatars overlap by 4dp in
         * the LOR direction and are 20dp square. This holder supplies both the image display and
         * the view creation.
         */
        VHHeader0(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // 设置叠加方向
            avatar.setOverOrientation(AvatarViewGroup.OverOrientation.LOR);
            // 设置叠加像素
            avatar.setOverlap((int) com.ralvivan.library.widget.util.DensityUtil.dp2px(4.0F, getContext()));
            // 设置头像像素大小
            avatar.setAvatarSize((int) com.ralvivan.library.widget.util.DensityUtil.dp2px(20.0F, getContext()),
                    (int) com.ralvivan.library.widget.util.DensityUtil.dp2px(20.0F, getContext()));
            // 显示头像图片
            avatar.setOnDisplayListener(this);
            // 生成头像视图
            avatar.setOnGenerateViewListener(this);
            // The default shown here is overridden on every bind by the item's hasMore.
            avatar.setShowMore(true);
        }

        /**
         * Loads url into view with the small placeholder for both loading and error, or sets the
         * placeholder directly when url is empty.
         */
        public void displayImage(Context context, String url, ImageView view) {
            if (!TextUtils.isEmpty(url)) {
                ImageHunter.with(getContext()).
                        placeholder(R.drawable.fx_image_placeholder_small).
                        error(R.drawable.fx_image_placeholder_small).
                        load(url).into(view);
            } else {
                view.setImageResource(R.drawable.fx_image_placeholder_small);
            }
        }

        public ImageView createImageView(int position) {
            return createAvatarView();
        }

        /**
         * Each avatar is a new CircleImageView with a fixed border color and a border width of 1.
         */
        private CircleImageView createAvatarView() {
            CircleImageView mAvatarView = new CircleImageView(getContext());
            mAvatarView.setBorderColor(0xffe8e8e8);
            mAvatarView.setBorderWidth(1);
            return mAvatarView;
        }

        /**
         * Delegates through createImageView, so every generated avatar view is a fresh
         * CircleImageView.
         */
        @Override
        public Object generateView(int pos) {
            return createImageView(pos);
        }
    }

    class VHDynamic extends RecyclerView.ViewHolder {
        @BindView(R.id.view_step)
        LinearStepView step;

        @BindView(R.id.text_estimate_time)
        TextView time;

        /**
         * Created once in the constructor and reused for every bind of this holder.
         * onBindViewHolder refills it through getStepAdapter.
         */
        DynamicLabelAdapter stepAdapter;

        public DynamicLabelAdapter getStepAdapter() {
            return stepAdapter;
        }

        VHDynamic(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            stepAdapter = new DynamicLabelAdapter(getContext());
            stepAdapter.setListener(new DynamicLabelAdapter.OnItemSelectListener() {
                @Override
                public void onSelect(int position) {
                    // The selection is stored on the first type-10 item found in the list, not
                    // looked up by this holder's position. It is stored before the listener is
                    // told, even when no listener is set.
                    DynamicItem i = getDynamicItem();
                    if (i != null) {
                        i.initialCount = position;
                    }
                    if (listener != null) {
                        listener.onStepSelected(position);
                    }
                }
            });
            // Line height is 2dp and the extra view top margin is 10dp. The current step starts at
            // 0 until onBindViewHolder sets it from the item.
            step.setStepLineHeight(com.fenvolin.lib.design.utils.DisplayUtils
                    .dp2px(getContext(), 2.0F));
            step.setStepCurrent(0);
            step.setAdditionalViewTopMargin(com.fenvolin.lib.design.utils.DisplayUtils
                    .dp2px(getContext(), 10.0F));
            step.setAdapter(stepAdapter);
        }
    }

    class VHPlanFocus extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_tag)
        TagFlowLayout tag;

        TagAdapter tagAdapter;

        VHPlanFocus(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Each tag is inflated with a null parent, so layout params come from the flow layout
            // rather than from a parent.
            tagAdapter = new TagAdapter<String>() {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.fx_item_test_detail_plan_focus_tag,
                            null, false);
                    view.setText(s);
                    return view;
                }
            };
            tag.setAdapter(tagAdapter);
            // Tag clicks are cleared, so tapping a tag does nothing.
            tag.setOnTagClickListener(null);
        }
    }

    class VHPlanSide extends RecyclerView.ViewHolder {

        @BindView(R.id.view_text0)
        TextView text0;

        @BindView(R.id.view_text1)
        TextView text1;

        @BindView(R.id.view_text2)
        TextView text2;

        @BindView(R.id.view_divider0)
        View divider0;

        VHPlanSide(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class VHVideo extends RecyclerView.ViewHolder {
        @BindView(R.id.view_title)
        TextView title;

        @BindView(R.id.view_video)
        ImageView video;

        @BindView(R.id.view_time)
        TextView time;

        @BindView(R.id.view_circle)
        ImageView circle;

        @BindView(R.id.view_praise)
        TextView praise;

        @BindView(R.id.view_line0)
        View line0;

        @BindView(R.id.layout_photos)
        RecyclerView photos;

        @OnClick(R.id.view_praise)
        void onClickPraise() {
            if (listener != null) {
                // getAdapterPosition returns -1 while the row is being removed or laid out. The
                // click is then ignored rather than reading a wrong item.
                int position = getAdapterPosition();
                if (position != -1) {
                    try {
                        SummaryItem i = (SummaryItem)getItem(position);
                        listener.onClickPraise(position, i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @OnClick(R.id.view_video)
        void onClickVideo() {
            if (listener != null) {
                int position = getAdapterPosition();
                if (position != -1) {
                    try {
                        SummaryItem i = (SummaryItem)getItem(position);
                        listener.onClickVideo(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        VHVideo(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Photos use a 3-column grid. OffsetItemDecoration gets the same span count of 3 and
            // the spacing from the fx_test_detail_video_photo_decoration dimension.
            int offset = getContext().getResources().getDimensionPixelOffset(R.dimen.fx_test_detail_video_photo_decoration);
            OffsetItemDecoration itemDecoration = new OffsetItemDecoration(3, offset);
            photos.setLayoutManager(new GridLayoutManager(getContext(), 3));
            photos.setHasFixedSize(true);
            photos.setItemAnimator(new DefaultItemAnimator());
            photos.addItemDecoration(itemDecoration);
            // The photo adapter starts with null data. onBindViewHolder fills it with replaceItems
            // only for rows that have photos.
            photos.setAdapter(new FXTestDetailVideoPhotoAdapter(getContext(), null));
        }
    }

    class VHResultArticle extends RecyclerView.ViewHolder {
        @BindView(R.id.view_des)
        TextView des;

        @BindView(R.id.view_image)
        ImageView image;

        @OnClick(R.id.layout_article)
        void onClickLayoutArticle() {
            if (listener != null) {
                int position = getAdapterPosition();
                if (position != -1) {
                    try {
                        NoticeItem i = (NoticeItem)getItem(position);
                        // The article row sends the item's note field as the URL. The url field is
                        // used for the row's image instead.
                        listener.onClickArticle(i.note);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        VHResultArticle(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class VHResultGoods extends RecyclerView.ViewHolder {
        @BindView(R.id.view_result)
        TextView result;

        @BindView(R.id.view_des)
        TextView des;

        @BindView(R.id.view_res)
        ImageView res;

        @BindView(R.id.view_image)
        ImageView image;

        @OnClick(R.id.view_more)
        public void onClickMore() {
            if (listener != null) {
                int position = getAdapterPosition();
                if (position != -1) {
                    try {
                        // Passes the whole ProfileItem so the listener can open the full goods
                        // list for that row.
                        ProfileItem i = (ProfileItem)getItem(position);
                        listener.onClickGoodsMore(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        VHResultGoods(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class VHResultCategory extends RecyclerView.ViewHolder {
        @BindView(R.id.view_des)
        TextView des;

        @BindView(R.id.layout_photos)
        RecyclerView photos;

        @OnClick(R.id.view_text0)
        void onClickStandard() {
            if (listener != null) {
                int position = getAdapterPosition();
                if (position != -1) {
                    try {
                        GroupItem i = (GroupItem)getItem(position);
                        // view_text0 sends the row's standards list through onAvatarsClick, not
                        // onClickCategory.
                        listener.onAvatarsClick(i.standards);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @OnClick(R.id.view_more)
        public void onClickMore() {
            if (listener != null) {
                int position = getAdapterPosition();
                if (position != -1) {
                    try {
                        GroupItem i = (GroupItem)getItem(position);
                        listener.onClickCategoryMore(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        VHResultCategory(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // A 3-column grid, but unlike the video photos it has no spacing decoration. Its
            // adapter starts with null data and is filled by setItems on bind.
            photos.setLayoutManager(new GridLayoutManager(getContext(), 3));
            photos.setHasFixedSize(true);
            photos.setItemAnimator(new DefaultItemAnimator());
            photos.setAdapter(new FXTestDetailCategoryPhotoAdapter(getContext(), null));
        }
    }

    /**
     * 图片查看更多
     */
    private class VHCommonImageMore extends RecyclerView.ViewHolder implements View.OnClickListener {
        VHCommonImageMore(View itemView) {
            super(itemView);
            // The entire row acts as the more-images button.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onImageMoreClick();
            }
        }
    }

    class VHCommonText0 extends RecyclerView.ViewHolder {

        @BindView(R.id.view_text)
        TextView text;

        VHCommonText0(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class VHCommonText1 extends RecyclerView.ViewHolder {
        @BindView(R.id.view_text)
        TextView text;

        VHCommonText1(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class VHCommonImage0 extends RecyclerView.ViewHolder {

        @BindView(R.id.view_image)
        ImageView image;

        @BindView(R.id.view_text)
        TextView text;

        @BindView(R.id.view_divider)
        View divider;

        VHCommonImage0(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 讨论为空显示
     */
    private class VHDiscussEmpty extends RecyclerView.ViewHolder {
        VHDiscussEmpty(View itemView) {
            super(itemView);
        }
    }

    /**
     * 讨论内容及相关评论
     */
    class VHDiscussContent extends RecyclerView.ViewHolder {
        @BindView(R.id.view_avatar)
        ImageView avatar;

        @BindView(R.id.view_text)
        TextView text;

        @BindView(R.id.view_time)
        TextView time;

        @BindView(R.id.view_nickname)
        TextView nickname;

        @BindView(R.id.view_owner)
        TextView owner;

        @BindView(R.id.view_like)
        TextView like;

        @BindView(R.id.view_comment)
        TextView comment;

        @BindView(R.id.view_delete)
        TextView delete;

        @BindView(R.id.layout_comments)
        RecyclerView comments;

        @BindView(R.id.layout_photos)
        RecyclerView photos;

        @BindView(R.id.view_divider)
        View divider;

        @OnClick(R.id.view_comment)
        void onClickComment(View view) {
            if (listener != null) {
                int position = getAdapterPosition();
                if (position != -1) {
                    try {
                        // The tapped view's bottom offset from ScreenUtils is sent as the first
                        // argument, with the group position and item.
                        int value = ScreenUtils.getViewBottomOffset(view);
                        DiscussGroupItem i = (DiscussGroupItem)getItem(position);
                        listener.onDiscussClick(value, position, i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @OnClick(R.id.view_like)
        void onClickLike() {
            if (listener != null) {
                int position = getAdapterPosition();
                if (position != -1) {
                    try {
                        DiscussGroupItem i = (DiscussGroupItem)getItem(position);
                        listener.onClickLike(position, i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @OnClick(R.id.view_delete)
        void onClickDelete() {
            if (listener != null) {
                int position = getAdapterPosition();
                if (position != -1) {
                    try {
                        DiscussGroupItem i = (DiscussGroupItem)getItem(position);
                        listener.onClickDelete(position, i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        VHDiscussContent(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The photo grid has 3 columns with no decoration. Its adapter starts empty and is
            // refilled by replaceItems on bind.
            photos.setLayoutManager(new GridLayoutManager(getContext(), 3));
            photos.setHasFixedSize(true);
            photos.setItemAnimator(new DefaultItemAnimator());
            photos.setAdapter(new FXTestDetailDiscussPhotoAdapter(getContext(), null));
            // One comment adapter and one listener per holder. The callbacks resolve the group's
            // position when the click happens, so they stay correct after the holder is recycled
            // to another row.
            FXTestDetailCommentAdapter adapter = new FXTestDetailCommentAdapter(null);
            adapter.setListener(new FXTestDetailCommentAdapter.CommentClickListener() {
                @Override
                public void onTextCommentClicked(int bottom, int index, ReplyItem replyItem) {
                    if (listener == null) {
                        return;
                    }

                    // The instanceof check means a click lands only if the row still holds a
                    // DiscussGroupItem. Other item types are skipped silently.
                    int groupPos = getAdapterPosition();
                    if (groupPos != -1) {
                        try {
                            DetailItem item = getItem(groupPos);
                            if (item instanceof DiscussGroupItem) {
                                DiscussGroupItem discussGroupItem = (DiscussGroupItem) item;
                                // commentCount and hasMore are read from the group when the
                                // click happens, so recent updates to them are included.
                                int commentCount = discussGroupItem.commentCount;
                                boolean hasMore = discussGroupItem.hasMore;
                                // Argument order is bottom offset, group position, comment index,
                                // the group's comment count, and its hasMore flag.
                                listener.onCommentReplyClick(bottom, groupPos, index, commentCount, hasMore, replyItem);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onPendingCommentClicked(int index, PositionedKey value) {
                    // Forwards the comment index and its PositionedKey unchanged, with the group's
                    // current adapter position.
                    int position = getAdapterPosition();
                    if (position != -1) {
                        if (listener != null) {
                            listener.onCommentItemClick(position, index, value);
                        }
                    }
                }
            });
            // Comments are laid out in a vertical linear list inside the discussion row.
            comments.setLayoutManager(new LinearLayoutManager(getContext()));
            comments.setHasFixedSize(true);
            comments.setItemAnimator(new DefaultItemAnimator());
            comments.setAdapter(adapter);
        }
    }

    class VHDiscussHeader extends RecyclerView.ViewHolder {
        @BindView(R.id.view_label)
        TextView label;

        @OnClick(R.id.view_create)
        public void onClickCreate() {
            // Not tied to any item, so no position lookup is needed.
            if (listener != null) {
                listener.onClickCreateDiscuss();
            }
        }

        VHDiscussHeader(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 视频加载失败，点击重试
     */
    private class VHVideoFailed extends RecyclerView.ViewHolder implements View.OnClickListener {
        VHVideoFailed(View itemView) {
            super(itemView);
            // The whole failed-video row is the retry button.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onRetryVideo();
            }
        }
    }

    /**
     * 视频教程为空显示
     */
    private class VHVideoEmpty extends RecyclerView.ViewHolder {
        VHVideoEmpty(View itemView) {
            super(itemView);
        }
    }

    /**
     * 视频加载更多
     */
    private class VHVideoMore extends RecyclerView.ViewHolder implements View.OnClickListener {
        VHVideoMore(View itemView) {
            super(itemView);
            // The whole row opens more videos. No position or item is passed.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClickVideoMore();
            }
        }
    }

    /**
     * 10dp 分割线
     */
    class VHDivider0 extends RecyclerView.ViewHolder {

        /**
         * onBindViewHolder sets this view's background color from the row's ScoreItem value.
         */
        @BindView(R.id.view_color)
        View color;

        VHDivider0(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 5dp 分割线
     */
    class VHDivider1 extends RecyclerView.ViewHolder {
        @BindView(R.id.view_color)
        View color;

        VHDivider1(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 15dp 分割线
     */
    class VHDivider2 extends RecyclerView.ViewHolder {
        @BindView(R.id.view_color)
        View color;

        VHDivider2(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 20dp 分割线
     */
    class VHDivider3 extends RecyclerView.ViewHolder {
        /**
         * onBindViewHolder has no VHDivider3 branch, so this view keeps the color from its layout.
         */
        @BindView(R.id.view_color)
        View color;

        VHDivider3(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 1px 分割线（带边距）
     */
    private class VHDivider1px extends RecyclerView.ViewHolder {
        /**
         * Nothing is bound or clicked here; the row shows only its inflated layout.
         */
        VHDivider1px(View itemView) {
            super(itemView);
        }
    }
}
