/*
 * Runs a post editor screen in which a title header sits above a RecyclerView of text and image
 * blocks, either for a new post or for an existing post loaded by id. Every notifyDataSetChanged
 * on the adapter runs normalizeDataSet through a registered observer. That pass keeps a text block
 * before a leading image, between adjacent images and at the end, and prunes blank neighbours.
 * Block holders report focus, selection, delete-key and delete events as string messages that
 * update the shared FocusStatus, and onActivityResult uses that status to place gallery or camera
 * images at the caret, splitting a text block if needed. Publishing checks the title, uploads
 * images still lacking a resource URL through ImageUploadQueue, whose handler calls publish again,
 * then serializes the blocks with Gson and posts them to the create or update endpoint.
 */
package com.melmerio.assessment.business.module.post.edit;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.adapter.recycler.AttachableAdapter;
import com.melmerio.assessment.base.adapter.recycler.holders.HolderProvider;
import com.melmerio.assessment.base.adapter.recycler.holders.ItemViewHolder;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.base.upload.ImageUploadItem;
import com.melmerio.assessment.base.upload.ImageUploadQueue;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.business.module.post.edit.holders.PublishImageHolder;
import com.melmerio.assessment.business.module.post.edit.holders.PublishTextHolder;
import com.melmerio.assessment.business.module.post.edit.holders.PublishTitleAttachment;
import com.melmerio.assessment.business.module.post.edit.model.FXPostDetailResponse;
import com.melmerio.assessment.business.module.post.edit.model.FocusStatus;
import com.melmerio.assessment.business.module.post.edit.model.PublishImageItem;
import com.melmerio.assessment.business.module.post.edit.model.PublishItem;
import com.melmerio.assessment.business.module.post.edit.model.PublishResult;
import com.melmerio.assessment.business.module.post.edit.model.PublishTextItem;
import com.melmerio.assessment.business.module.post.edit.widget.FastScrollRecyclerView;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.service.camera.CameraServiceImpl;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.KeyboardUtil;
import com.melmerio.assessment.util.PreferenceUtil;
import com.melmerio.assessment.util.ResourceUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.view.SimpleAlertDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.fenvolin.lib.log.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The editable blocks live only in adapter.getDataSet(); the methods below change that list in
 * place and then notify the adapter, which normalizes it again.
 */
public class FXPostEditActivity extends FXBaseActivity {
    /**
     * Read in onCreate: EXTRA_IS_EDIT selects update over create, EXTRA_PROJECT_ID is sent as
     * project_id, and EXTRA_POST_ID is both loaded in edit mode and sent as id on update.
     */
    public static final String EXTRA_IS_EDIT = "extra_is_editable";
    public static final String EXTRA_GROUP_ID = "extra_group_id";
    public static final String EXTRA_TOPIC_ID = "extra_topic_id";
    public static final String EXTRA_PROJECT_ID = "extra_project_id";
    public static final String EXTRA_POST_ID = "extra_post_id";

    private Logger2 logger = Logger2.getLoggerForClass(FXPostEditActivity.class);
    private PublishTitleAttachment titleHeader;
    private PublishAdapter adapter;
    private FastScrollRecyclerView recyclerView;
    /**
     * Image cap read from preferences, 30 when unset; both add buttons and gotoGallery subtract
     * countImages from it, and the gallery picker is limited to the remainder.
     */
    private int maxImageCount;
    /**
     * publish rejects a title longer than this, so a 60-character title passes and a 61-character
     * one is refused.
     */
    private int maxTitleLength;
    private View bottomAddBar;
    /**
     * Kept so onDestroy can unregister the same observer instance.
     */
    private RecyclerView.AdapterDataObserver dataObserver;
    private ImageUploadQueue uploader;
    private String projectId;
    private String postId;
    private boolean isEditable;
    /**
     * Caret state shared by the holder messages and onActivityResult; -1 in currentFocusPosition,
     * selStart or selEnd means no focused block or no known selection.
     */
    private FocusStatus focusStatus;
    /**
     * Built during activity construction on the main thread, so with the no-argument Handler
     * constructor its messages run on that thread's looper; onCreate hands it to ImageUploadQueue.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // What-codes 1 and 2 change the status and loading views, 4 shows a
                // network-problem toast, and 3 calls publish again, which repeats the
                // pending-image scan and submits once every image item has a resource URL.
                case 1:
                    getDecorViewDelegate().showStatus(false, false);
                    break;
                case 2:
                    getDecorViewDelegate().hideLoading();
                    break;
                case 3:
                    publish();
                    break;
                case 4:
                    ToastUtil.show("网络似乎存在问题，请稍后重试");
                    break;
            }
        }
    };


    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_activity_post_edit);
        focusStatus = new FocusStatus();
        // With hasFocus false, onActivityResult treats the insertion point as the end of the list.
        focusStatus.currentFocusPosition = -1;
        focusStatus.hasFocus = false;
        focusStatus.selStart = -1;
        focusStatus.selEnd = -1;

        uploader = new ImageUploadQueue(this, handler);
        this.maxImageCount = PreferenceUtil.getInt("config_forum_topic_image_num", 30);
        this.maxTitleLength = 60;

        getDecorViewDelegate().setTitle("发文章");

        if (getIntent().hasExtra(EXTRA_IS_EDIT)) {
            this.isEditable = getIntent().getBooleanExtra(EXTRA_IS_EDIT, false);
            getDecorViewDelegate().setTitle("编辑文章");
        }

        if (getIntent().hasExtra(EXTRA_PROJECT_ID)) {
            this.projectId = getIntent().getStringExtra(EXTRA_PROJECT_ID);
        }

        if (getIntent().hasExtra(EXTRA_POST_ID)) {
            this.postId = getIntent().getStringExtra(EXTRA_POST_ID);
        }

        this.recyclerView = (FastScrollRecyclerView) findViewById(R.id.recycler);
        // setHasFixedSize tells RecyclerView that content changes do not alter the size of the
        // list view itself, so it can skip relayout of the view on each change.
        this.recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(linearLayoutManager);

        // The title-bar button starts the same publish path that the handler's what-code 3
        // re-enters after uploads.
        getDecorViewDelegate().addRightTextButton("发表", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publish();
            }
        }).setTextColor(Color.parseColor("#007FFF"));

        // Text blocks map to view type 0 and image blocks to 1; any other PublishItem subtype
        // throws, so a new block kind needs a type and a holder here.
        this.adapter = new PublishAdapter(this, new HolderProvider.HolderTypeProvider<PublishItem>() {
            @Override
            public int getItemViewType(int position, PublishItem item) {
                int typeIndex;
                if (item instanceof PublishTextItem) {
                    typeIndex = 0;
                } else {
                    if (!(item instanceof PublishImageItem)) {
                        throw new RuntimeException("未声明的Type " + item.getClass());
                    }
                    typeIndex = 1;
                }
                return typeIndex;
            }

            @Override
            public Class<? extends ItemViewHolder<? extends PublishItem>> getItemViewHolder(int typeIndex) {
                // Any index other than 1 yields the text holder, which matches the 0/1 mapping
                // above.
                return typeIndex == 1 ? PublishImageHolder.class : PublishTextHolder.class;
            }
        });
        // Only notifyDataSetChanged reaches onChanged, so every full refresh normalizes the blocks
        // again; notifyItemChanged goes to onItemRangeChanged and does not run it.
        dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                normalizeDataSet();
            }
        };
        // Registered before appendTextItem so that the first empty block already passes through
        // normalizeDataSet.
        this.adapter.registerAdapterDataObserver(dataObserver);
        // 新建时添加一个空文本框
        if (!isEditable) {
            appendTextItem();
        }
        this.adapter.setOnItemClickListener(new AttachableAdapter.OnItemClickListener<PublishItem>() {
            @Override
            public boolean onItemClick(int position, PublishItem item) {
                List<PublishItem> data = adapter.getDataSet();
                // setFocusAt clears every other block's focus and saved caret index before
                // flagging the tapped block.
                setFocusAt(data, position);
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        this.adapter.setOnItemLongClickListener(new AttachableAdapter.OnItemLongClickListener<PublishItem>() {
            @Override
            public boolean onItemLongClick(int position, PublishItem item) {
                return false;
            }
        });
        // Receives string messages from the block holders, with the block's data-set position and
        // a Bundle of extras; unknown messages are ignored.
        this.adapter.setMessageHandler(new AttachableAdapter.MessageHandler<PublishItem>() {
            @Override
            @TargetApi(16)
            public void handlerMessage(String msg, int pos, PublishItem item, Bundle args) {
                final List<PublishItem> data = adapter.getDataSet();
                if ("delete".equals(msg)) {
                    // Refreshes and scrolls only when the item was actually in the list; the
                    // scroll is posted so it runs after the refresh is laid out and lands on the
                    // block that moved into the freed slot.
                    if (data.remove(item)) {
                        adapter.notifyDataSetChanged();
                        final int newIndex = pos;
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.scrollToPosition(newIndex);
                            }
                        });
                    }
                } else if ("focus_changed".equals(msg)) {
                    // Losing focus only clears currentFocusPosition; hasFocus false already makes
                    // onActivityResult append at the end.
                    boolean hasFocus = args.getBoolean("hasFocus");
                    focusStatus.hasFocus = hasFocus;
                    if (hasFocus) {
                        focusStatus.currentFocusPosition = pos;
                        // Read before setFocusAt so the previously flagged block is known and can
                        // be redrawn along with the new one.
                        int focusIndex = indexOfFocus(data);
                        final int finalFocusIndex = focusIndex;
                        if (focusIndex != pos) {
                            setFocusAt(data, pos);
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Data-set indexes are shifted by the header count because the
                                    // title header occupies the first adapter rows; with one
                                    // header, block 2 is adapter row 3.
                                    adapter.notifyItemChanged(
                                            finalFocusIndex + adapter.getAttachment().getHeaderCount(),
                                            1);
                                    // currentFocusPosition is read when the Runnable runs, not
                                    // when it is posted.
                                    adapter.notifyItemChanged(
                                            focusStatus.currentFocusPosition + adapter.getAttachment().getHeaderCount(),
                                            1);
                                }
                            });
                        } else {
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyItemChanged(
                                            finalFocusIndex + adapter.getAttachment().getHeaderCount(),
                                            1);
                                }
                            });
                        }

                    } else {
                        focusStatus.currentFocusPosition = -1;
                    }
                    logger.debug("FOCUS_CHANGED " + focusStatus.toString());
                } else if ("selection_changed".equals(msg)) {
                    // Caret bounds are cached so onActivityResult can split the focused text at
                    // selStart; equal values mean a bare caret with no selection.
                    focusStatus.selStart = args.getInt("selStart", -1);
                    focusStatus.selEnd = args.getInt("selEnd", -1);
                    logger.debug("SELECTION_CHANGED " + focusStatus.toString());
                } else if ("keycode_del".equals(msg)) {
                    focusStatus.selStart = args.getInt("selStart", -1);
                    focusStatus.selEnd = args.getInt("selEnd", -1);
                    logger.debug("KEYCODE_DEL " + focusStatus.toString());
                    // Only a text block that is not the first can act, because data.get(pos - 1)
                    // needs a previous block.
                    if (pos > 0 && item instanceof PublishTextItem) {
                        String text = ((PublishTextItem) item).getText();
                        if (TextUtils.isEmpty(text)) {
                            text = "";
                        }
                        int newIndex = pos - 1;
                        PublishItem newItem = data.get(newIndex);
                        // Acts only on a bare caret at offset 0, so deleting inside the text or
                        // over a selection is left to the text field.
                        if (focusStatus.selStart == focusStatus.selEnd && focusStatus.selStart == 0) {
                            if (newItem instanceof PublishTextItem) { // 合并到上一个文本元素
                                logger.debug("向前合并文本块");
                                if (data.remove(item)) {
                                    pos = pos - 1;
                                    // Example: previous block "ab" and current "cd" become one
                                    // block "abcd" with selIndex 2, which puts the caret where the
                                    // two texts met.
                                    String lastText = ((PublishTextItem) newItem).getText();
                                    if (TextUtils.isEmpty(lastText)) {
                                        lastText = "";
                                    }
                                    int selIndex = lastText.length();
                                    // setFocusAt resets every selIndex to -1, so the join offset
                                    // has to be assigned after it.
                                    setFocusAt(data, newIndex);
                                    focusStatus.selIndex = selIndex;
                                    ((PublishTextItem) newItem).setSelIndex(focusStatus.selIndex);
                                    ((PublishTextItem) newItem).setText(lastText + text);
                                    adapter.notifyDataSetChanged();
                                }
                            } else if (data.remove(newItem)) {// 删除上一个图片元素并移动焦点
                                // Once the image is removed, the current text block has shifted
                                // down to newIndex, so focusing newIndex keeps the caret in the
                                // same block; if both neighbours are now text, normalizeDataSet
                                // drops one only when it is blank.
                                pos = pos - 1;
                                logger.debug("把焦点移动到前一个 " + newIndex);
                                setFocusAt(data, newIndex);
                                adapter.notifyDataSetChanged();
                            }
                            // pos was decremented in whichever branch removed a block, so the
                            // posted scroll targets the surviving block.
                            final int newIndex2 = pos;
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.scrollToPosition(newIndex2);
                                }
                            });
                        }
                    }
                }
            }
        });

        this.recyclerView.setAdapter(this.adapter);

        // Added as a header after setAdapter, which is why the message handler offsets every data
        // index by getHeaderCount.
        this.titleHeader = new PublishTitleAttachment(this, this.recyclerView);

        this.adapter.getAttachment().addHeader(this.titleHeader);
        this.bottomAddBar = findViewById(R.id.layout_bottom_add_bar);
        // Both add buttons hide the keyboard and check the remaining image quota before opening a
        // picker.
        this.bottomAddBar.findViewById(R.id.view_goto_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(FXPostEditActivity.this);
                int imageCount = countImages(adapter.getDataSet());
                int remainImageCount = maxImageCount - imageCount;
                if (remainImageCount <= 0) {
                    // 图片数量已达上限
                    ToastUtil.show("图片不能超过" + maxImageCount + "张");
                    return;
                }
                gotoGallery();
            }
        });
        this.bottomAddBar.findViewById(R.id.view_goto_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(FXPostEditActivity.this);
                int imageCount = countImages(adapter.getDataSet());
                int remainImageCount = maxImageCount - imageCount;
                if (remainImageCount <= 0) {
                    // 图片数量已达上限
                    ToastUtil.show("图片不能超过" + maxImageCount + "张");
                    return;
                }
                // Request code 100 selects the camera branch of onActivityResult, which then
                // fetches the photo from the storage service.
                ServiceLocator.getStorageService().takePhoto(FXPostEditActivity.this, 100);
            }
        });
        // Loading runs only in edit mode with a post id; in that mode no initial empty block was
        // appended, so the loaded blocks start the list.
        if (isEditable && !TextUtils.isEmpty(postId)) {
            loadPost(postId);
        }
    }

    /**
     * Runs from the data observer on each full refresh; insertion runs before pruning so that
     * texts added between images are seen, and the trailing-text check runs last on the final
     * shape of the list.
     */
    private void normalizeDataSet() {
        List<PublishItem> data = adapter.getDataSet();
        insertTextBetweenImages();
        removeEmptyTextItems();
        ensureTrailingText();
        // A lone text block gets a hint; once other blocks exist, the first text block's hint is
        // cleared.
        if (data.size() == 1) {
            PublishItem item = data.get(0);
            if (item instanceof PublishTextItem) {
                ((PublishTextItem) item).hint = "内容";
            }
        } else if (data.size() > 1) {
            PublishItem item = data.get(0);
            if (item instanceof PublishTextItem) {
                ((PublishTextItem) item).hint = "";
            }
        }
    }

    /**
     * Example: [img, img] records positions 0 and 1; adding at 0 gives [text, img, img], and
     * adding at 1 + 1 gives [text, img, text, img].
     */
    private void insertTextBetweenImages() {
        List<Integer> insertPositions = new ArrayList<Integer>();
        List<PublishItem> data = adapter.getDataSet();
        for (int i = 0; i < data.size(); i++) {// 任意两个图片元素间以及开头的图片前插入一个文本元素
            PublishItem item1 = null;
            if (i > 0) {
                item1 = data.get(i - 1);
            }
            PublishItem item2 = data.get(i);
            if (item1 != null && item1 instanceof PublishImageItem && item2 instanceof PublishImageItem) {
                insertPositions.add(i);
            }
            if (i == 0 && item2 instanceof PublishImageItem) {
                insertPositions.add(i);
            }
        }
        // Each earlier insertion shifts later positions by one, hence pos + i.
        for (int i = 0; i < insertPositions.size(); i++) {
            int pos = insertPositions.get(i);
            data.add(pos + i, new PublishTextItem());
        }
    }

    /**
     * Only pairs of adjacent text blocks are pruned, and a blank first member is preferred.
     * Example: ["a", "", "b"] marks the blank block at i = 1 and the same block again at i = 2, so
     * removeAll leaves ["a", "b"].
     */
    private void removeEmptyTextItems() {
        List<PublishItem> removePositions = new ArrayList<PublishItem>();
        List<PublishItem> data = adapter.getDataSet();
        for (int i = 0; i < data.size(); i++) {
            PublishItem item1 = null;
            if (i > 0) {
                item1 = data.get(i - 1);
            }
            PublishItem item2 = data.get(i);
            if (item1 != null && item1 instanceof PublishTextItem && item2 instanceof PublishTextItem) {
                if (isBlank(((PublishTextItem) item1).getText())) {
                    removePositions.add(item1);
                } else if (isBlank(((PublishTextItem) item2).getText())) {
                    removePositions.add(item2);
                }
            }
        }
        data.removeAll(removePositions);
    }

    /**
     * Shows loading, requests the article by id and appends the converted blocks to the data set;
     * the notify that follows normalizes them.
     */
    private void loadPost(String postId) {
        showLoading();
        Map<String, String> param = new HashMap<String, String>();
        param.put("article_id", postId);
        // The post id is sent as the article_id parameter.
        ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/forum/ugc/article_detail"),
                param, new Callback.EmptyCallback<FXPostDetailResponse>() {
                    @Override
                    public void onSuccess(FXPostDetailResponse result) {
                        super.onSuccess(result);
                        hideLoading();
                        List<PublishItem> items = toPublishItems(result);
                        adapter.getDataSet().addAll(items);
                        adapter.notifyDataSetChanged();
                        // Posted so the title is set and gets focus after the list has handled the
                        // change: the title row's view is made in the first layout, which can come later.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (result.article != null) {
                                    titleHeader.setTitle(result.article.title);
                                }
                                titleHeader.requestFocus();
                                titleHeader.setSelection(-1);
                            }
                        });
                    }

                    // On failure only the loading view is hidden; the list stays as it was.
                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        super.onFail(errorInfo);
                        hideLoading();
                    }
                });
    }

    /**
     * Maps article content entries by type: 1 becomes a text block, 2 becomes an image block with
     * its url and size, and any other type is dropped. A missing article or empty content yields
     * an empty list.
     */
    private List<PublishItem> toPublishItems(FXPostDetailResponse response) {
        List<PublishItem> result = new ArrayList<PublishItem>();
        if (response.article != null) {
            if (!CollectionUtil.isEmpty(response.article.content)) {
                List<FXPostDetailResponse.PostDetailModel.Content> contents = response.article.content;
                for (int i = 0; i < contents.size(); i++) {
                    // 两个相邻图片元素间插入一个文本元素
                    FXPostDetailResponse.PostDetailModel.Content item1 = null;
                    if (i > 1) {
                        item1 = contents.get(i - 1);
                    }
                    FXPostDetailResponse.PostDetailModel.Content item2 = contents.get(i);
                    if (item1 != null && item1.type == 2 && item2.type == 2) {
                        result.add(new PublishTextItem());
                    }
                    if (item2.type == 1) {
                        result.add(new PublishTextItem(item2.text));
                    } else if (item2.type == 2) {
                        PublishImageItem imageItem = new PublishImageItem();
                        imageItem.setUrl(item2.url);
                        imageItem.setImageWidth(item2.image_width);
                        imageItem.setImageHeight(item2.image_height);
                        result.add(imageItem);
                    }
                }
            }
        }
        return result;
    }

    /**
     * appendTextItem notifies the adapter, which re-enters normalizeDataSet from the observer;
     * that second pass finds a text block at the end and adds nothing, which ends the recursion.
     */
    private void ensureTrailingText() {
        List<PublishItem> data = adapter.getDataSet();
        if (data.isEmpty()) {
            appendTextItem();
        } else if (!(data.get(data.size() - 1) instanceof PublishTextItem)) {
            appendTextItem();
        }
    }

    /**
     * Passing -1 as the kept position resets the saved caret index of every text block.
     */
    private void setFocusAt(List<PublishItem> data, int targetPos) {
        focusItem(data, targetPos, -1);
    }

    /**
     * Clears all focus first, then flags the target only when it lies inside the list, so an
     * out-of-range position leaves nothing focused.
     */
    private void focusItem(List<PublishItem> data, int targetPos, int selIndex) {
        clearFocus(data, selIndex);
        if (targetPos >= 0 && targetPos < data.size()) {
            PublishItem item = data.get(targetPos);
            if (targetPos >= 0 && targetPos < data.size()) {
                item.setFocus(true);
            }
        }
    }

    /**
     * Returns the index of the first flagged block, or -1 when none is flagged.
     */
    private int indexOfFocus(List<PublishItem> data) {
        int res = -1;
        for (int i = 0; i < data.size(); i++) {
            PublishItem item = data.get(i);
            if (item.hasFocus()) {
                res = i;
                break;
            }
        }
        return res;
    }

    /**
     * Focus flags are cleared on every block, but the text block at keepPosition keeps its
     * selIndex so a pending caret offset survives.
     */
    private void clearFocus(List<PublishItem> data, int keepPosition) {
        int size = data.size();
        for (int i = 0; i < size; i++) {
            PublishItem item = data.get(i);
            item.setFocus(false);
            if (keepPosition != i && item instanceof PublishTextItem) {
                ((PublishTextItem) item).setSelIndex(-1);
            }
        }
    }

    /**
     * The notify here triggers normalizeDataSet, so callers get back an already normalized list.
     */
    private void appendTextItem() {
        this.adapter.getDataSet().add(new PublishTextItem());
        adapter.notifyDataSetChanged();
    }

    /**
     * Used when an insertion splits a text block: the tail text becomes a new focused block at
     * pos, and the list scrolls to the bottom once the refresh is laid out.
     */
    private void insertText(int pos, String text) {
        this.adapter.getDataSet().add(pos, new PublishTextItem(text));
        setFocusAt(adapter.getDataSet(), pos);
        adapter.notifyDataSetChanged();
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToBottom();
            }
        });
    }

    /**
     * Checks run in this order: empty title, over-long title, empty list, then pending uploads. A
     * pending upload defers submission, and the handler's what-code 3 calls back into this method.
     */
    private void publish() {
        String title = this.titleHeader.getTitleText();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show("请输入标题");
            return;
        }
        if (title.length() > this.maxTitleLength) {
            ToastUtil.show("标题长度不能超过" + this.maxTitleLength + "个字符");
            return;
        }

        List<PublishItem> data = adapter.getDataSet();
        boolean hasContent = !data.isEmpty();
        if (hasContent) {
            // 收集尚未上传的图片
            ConcurrentLinkedQueue<ImageUploadItem> queues = new ConcurrentLinkedQueue<ImageUploadItem>();
            for (PublishItem item : data) {
                // A block that implements ImageUploadItem and has no resource URL is queued for
                // upload.
                if (item instanceof ImageUploadItem) {
                    ImageUploadItem uploadItem = (ImageUploadItem) item;
                    if (TextUtils.isEmpty(uploadItem.getResourceURL())) {
                        queues.add(uploadItem);
                    }
                }
            }
            if (!queues.isEmpty()) {
                // Returns without submitting; the post goes out on a later publish call.
                uploader.enqueue(queues);
                uploader.start();
            } else {
                // Blank text blocks and images with neither a path nor a url are dropped; if
                // nothing remains, the user is asked for content.
                List<PublishItem> validItems = filterValidItems(data);
                if (CollectionUtil.isEmpty(validItems)) {
                    ToastUtil.show("请添加内容");
                    return;
                }
                submitPost(title, validItems);
            }
        } else {
            ToastUtil.show("请添加内容");
        }
    }

    private void submitPost(String title, List<PublishItem> data) {
        // Only fields marked @Expose are serialized, and HTML characters such as < and & stay
        // unescaped in the text.
        Gson gson = new GsonBuilder().disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().create();
        // The block list becomes a JSON string that is nested as the content property, so it
        // appears quoted inside the outer object.
        String msgContent = gson.toJson(data);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("project_id", projectId);
        jsonObj.addProperty("title", title);
        if (isEditable && !TextUtils.isEmpty(postId)) {
            jsonObj.addProperty("id", postId);
        }
        // The first image block supplies the cover image_url; a text-only post sends none.
        PublishImageItem coverImage = findFirstImage(data);
        if (coverImage != null) {
            jsonObj.addProperty("image_url", coverImage.getResourceURL());
        }
        jsonObj.addProperty("content", msgContent);

        Map<String, String> param = new HashMap<String, String>();
        // The whole article is sent as one form field holding the outer JSON text.
        param.put("ugc_article", jsonObj.toString());
        if (isEditable) {
            updatePost(param);
        } else {
            createPost(param);
        }
    }

    /**
     * Result code 101 tells the caller that a new post was created, while updatePost uses 102;
     * both close the page on success.
     */
    private void createPost(Map<String, String> param) {
        getDecorViewDelegate().showLoading();
        ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/forum/ugc/article_create"),
                param, new Callback.EmptyCallback<PublishResult>() {
                    @Override
                    public void onSuccess(PublishResult response) {
                        getDecorViewDelegate().hideLoading();
                        ToastUtil.show("发布成功");
                        setResult(101);
                        exitPage();
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        //Hide loading
                        getDecorViewDelegate().hideLoading();
                        // With a network connection, the server message is shown as a toast and in
                        // the status view; without one, a fixed offline tip is shown instead.
                        if (AppUtil.isNetworkAvailable(FXPostEditActivity.this)) {
                            ToastUtil.show(errorInfo.getMessage());
                            getDecorViewDelegate().showStatus(false, true, errorInfo.getMessage());
                        } else {
                            getDecorViewDelegate().showStatus(false, true,
                                    ResourceUtil.getString(R.string.fx_default_network_disable_tip));
                        }
                    }
                });
    }

    private void updatePost(Map<String, String> param) {
        getDecorViewDelegate().showLoading();
        ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/forum/ugc/article_update"),
                param, new Callback.EmptyCallback<PublishResult>() {
                    @Override
                    public void onSuccess(PublishResult response) {
                        getDecorViewDelegate().hideLoading();
                        ToastUtil.show("更新成功");
                        setResult(102);
                        exitPage();
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        //Hide loading
                        getDecorViewDelegate().hideLoading();
                        if (AppUtil.isNetworkAvailable(FXPostEditActivity.this)) {
                            ToastUtil.show(errorInfo.getMessage());
                            getDecorViewDelegate().showStatus(false, true, errorInfo.getMessage());
                        } else {
                            getDecorViewDelegate().showStatus(false, true,
                                    ResourceUtil.getString(R.string.fx_default_network_disable_tip));
                        }
                    }
                });
    }

    /**
     * Returns the first PublishImageItem, or null when the list has no image block.
     */
    private PublishImageItem findFirstImage(List<PublishItem> data) {
        PublishImageItem first = null;
        for (PublishItem item : data) {
            if (!(item instanceof PublishTextItem)) {
                if (item instanceof PublishImageItem) {
                    first = (PublishImageItem) item;
                    break;
                }
            }
        }
        return first;
    }

    /**
     * Counts only PublishImageItem blocks; text blocks and any other type are skipped.
     */
    private int countImages(List<PublishItem> data) {
        int imageCount = 0;
        for (PublishItem item : data) {
            if (!(item instanceof PublishTextItem)) {
                if (item instanceof PublishImageItem) {
                    imageCount++;
                }
            }
        }
        return imageCount;
    }

    /**
     * Returns null for a null or empty list rather than an empty list, so callers test the result
     * with CollectionUtil.isEmpty.
     */
    private List<PublishItem> filterValidItems(List<PublishItem> data) {
        List<PublishItem> filterList = null;
        if (!CollectionUtil.isEmpty(data)) {
            filterList = new ArrayList<PublishItem>();
            for (PublishItem item : data) {
                if (item instanceof PublishTextItem) {
                    String text = ((PublishTextItem) item).getText();
                    if (!isBlank(text)) {
                        logger.debug("过滤 " + text);
                        filterList.add(item);
                    }
                } else if (item instanceof PublishImageItem) {
                    // An image block is kept when it has either a local path or a remote url.
                    if (!(TextUtils.isEmpty(((PublishImageItem) item).getResourcePath()) &&
                            TextUtils.isEmpty(((PublishImageItem) item).getUrl()))) {
                        filterList.add(item);
                    }
                }
            }
        }
        return filterList;
    }

    /**
     * Text counts as blank when it is empty or only spaces with no line break: "  " is blank, but
     * " \n " is kept, so a block holding only line breaks survives.
     */
    private boolean isBlank(String text) {
        return TextUtils.isEmpty(text)
                || TextUtils.isEmpty(text.trim()) && !text.contains("\n");
    }

    /**
     * Opens the FXAddImage page in multi-select mode, capped at the remaining quota, and its
     * result arrives in onActivityResult with request code 101. With 30 allowed and 28 present, at
     * most 2 can be picked.
     */
    public void gotoGallery() {
        int imageCount = countImages(adapter.getDataSet());
        int remainImageCount = maxImageCount - imageCount;
        if (remainImageCount > 0) {
            Bundle args = ServiceLocator.getUserService().newOptionsBuilder().setMultiSelect(true)
                    .setShowCamera(false).setMaxCount(remainImageCount).build();
            PageRouter.getInstance().open(this, "FXAddImage", args, 101);
        } else {
            // 图片数量已达上限
            ToastUtil.show("图片不能超过" + maxImageCount + "张");
        }
    }

    /**
     * On RESULT_OK, first derives the insertion index from focusStatus, then inserts gallery paths
     * (101) or a camera photo (100) at that index, or at the end when the index is negative; other
     * results go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            final List<PublishItem> dataSet = adapter.getDataSet();
            int currentPos = -1;
            if (this.focusStatus.hasFocus) { // 计算插入点
                // Starts from the focused block and moves one past it when the block is empty or
                // the caret sits at its end; a caret at offset 0 leaves the index on the block, so
                // images go before it.
                currentPos = focusStatus.currentFocusPosition;
                if (focusStatus.selStart == this.focusStatus.selEnd) { // 光标处无选区
                    PublishItem item = dataSet.get(currentPos);
                    if (item instanceof PublishTextItem) {
                        String text = ((PublishTextItem) item).getText();
                        if (TextUtils.isEmpty(text)) {
                            currentPos++;
                        } else if (focusStatus.selStart > 0) {
                            if (focusStatus.selStart >= text.length()) {
                                currentPos++;
                            } else { // 截断
                                // Example: focused block 2 holding "hello" with the caret at 2
                                // becomes "he", "llo" is inserted as block 3, and currentPos 3
                                // places the images between them.
                                String newText = text.substring(0, focusStatus.selStart);
                                String text2 = text.substring(focusStatus.selStart);
                                ((PublishTextItem) item).setText(newText);
                                currentPos++;
                                insertText(currentPos, text2);// append Text
                            }
                        }
                    }
                }
            }
            // 插入点在最后
            if (!dataSet.isEmpty() && (currentPos == -1 || currentPos == dataSet.size())) {
                // When inserting at the end, an empty last text block that is not the only block
                // is dropped so the images follow the real content, and normalization adds a fresh
                // trailing text afterwards; a currentPos of -1 becomes -2, which still means
                // append.
                PublishItem lastItem = dataSet.get(dataSet.size() - 1);
                if (lastItem instanceof PublishTextItem && dataSet.size() > 1) {
                    String lastText = ((PublishTextItem) lastItem).getText();
                    if (TextUtils.isEmpty(lastText)) {
                        dataSet.remove(lastItem);
                        currentPos--;
                    }
                }
            }
            final int position = currentPos;
            if (requestCode == 101) {
                // The paths come from the user service's reading of the picker's result Intent.
                final List<String> localPaths = ServiceLocator.getUserService().getSelectedPaths(data);
                if (!CollectionUtil.isEmpty(localPaths)) {
                    // With position 3 and two paths, the images land at 3 and 4 and keep their
                    // picked order.
                    for (int i = 0; i < localPaths.size(); i++) {
                        String localPath = localPaths.get(i);
                        if (position > -1) { // 多重插入到当前位置
                            dataSet.add(position + i, new PublishImageItem(localPath));
                        } else {
                            dataSet.add(new PublishImageItem(localPath));
                        }
                    }
                    this.adapter.notifyDataSetChanged();
                    // Scrolls past the inserted images, or to the bottom when they were appended.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (position > -1) {
                                recyclerView.scrollToPosition(position + localPaths.size());
                            } else {
                                recyclerView.scrollToBottom();
                            }
                        }
                    });
                }
            } else if (requestCode == 100) {
                // The loading view covers the asynchronous photo fetch, and both callbacks hide
                // it.
                getDecorViewDelegate().showLoading();
                final int finalCurrentPos = position;
                ServiceLocator.getStorageService().fetchPhoto(new CameraServiceImpl.PhotoCallback() {
                    @Override
                    public void onSuccess(File file) {
                        getDecorViewDelegate().hideLoading();
                        if (file == null) {
                            ToastUtil.show("获取图片失败");
                            return;
                        }
                        // The photo goes to the index computed before the fetch, or is appended
                        // when that index is negative; a null file is reported with a failure
                        // toast instead.
                        if (finalCurrentPos > -1) {
                            dataSet.add(finalCurrentPos, new PublishImageItem(file.getPath()));
                        } else {
                            dataSet.add(new PublishImageItem(file.getPath()));
                        }
                        adapter.notifyDataSetChanged();
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (finalCurrentPos > -1) {
                                    recyclerView.scrollToPosition(finalCurrentPos + 1);
                                } else {
                                    recyclerView.scrollToBottom();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String msg) {
                        getDecorViewDelegate().hideLoading();
                        ToastUtil.show("获取图片失败");
                    }
                });
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer registered in onCreate.
        if (dataObserver != null) {
            this.adapter.unregisterAdapterDataObserver(dataObserver);
        }
    }

    /**
     * The positive button closes the page without saving; the negative button only dismisses the
     * dialog.
     */
    private void showDiscardDialog() {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(this);
        dialog.show();
        dialog.setTitle("确定放弃编辑？");
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
                dialog.dismiss();
            }
        });
        dialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onBackClick() {
        KeyboardUtil.hideKeyboard(this);
        getDecorViewDelegate().hideLoading();
        exitPage();
    }

    @Override
    public void onBackPressed() {
        // An empty data set exits at once; otherwise an active upload blocks leaving, and a new
        // post with no title and no valid content exits without asking.
        if (adapter.getDataCount() > 0) {
            if (uploader.isStarted()) {
                ToastUtil.show("正在上传文件...");
                return;
            }
            // Edit mode, any title text or any valid block brings up the discard dialog instead.
            if (!isEditable
                    && TextUtils.isEmpty(titleHeader.getTitleText())
                    && (adapter.getDataSet().size() == 0 || CollectionUtil.isEmpty(filterValidItems(adapter.getDataSet())))) {
                exitPage();
            } else {
                showDiscardDialog();
            }
        } else {
            exitPage();
        }
    }

    private void exitPage() {
        finish();
        // Called right after finish so these animations replace the default exit transition for
        // this close.
        overridePendingTransition(R.anim.stay, R.anim.fx_push_bottom_out);
    }
}
