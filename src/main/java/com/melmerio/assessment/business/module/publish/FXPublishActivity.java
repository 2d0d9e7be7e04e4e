/*
 * Lets the user compose a new forum article or edit an existing one, as a title header above a
 * RecyclerView of text and image blocks, and sends the result to a create or update endpoint.
 * Every notifyDataSetChanged reaches an adapter observer that runs normalizeDataSet, so each full
 * refresh is followed by separator insertion, blank-line pruning and a trailing text block.
 * Delete, focus, selection and backspace events arrive through the adapter's message handler,
 * which keeps the shared FocusStatus current. onActivityResult reads that status to place gallery
 * or camera images at the cursor. submit first hands images lacking a remote URL to
 * ImageUploadQueue, whose handler messages can call submit again, and only then serializes the
 * blocks and posts them.
 */
package com.melmerio.assessment.business.module.publish;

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
import com.melmerio.assessment.business.module.group.model.TopicDetailModel;
import com.melmerio.assessment.business.module.publish.holders.PublishImageHolder;
import com.melmerio.assessment.business.module.publish.holders.PublishTextHolder;
import com.melmerio.assessment.business.module.publish.holders.PublishTitleAttachment;
import com.melmerio.assessment.business.module.publish.model.FocusStatus;
import com.melmerio.assessment.business.module.publish.model.PublishImageItem;
import com.melmerio.assessment.business.module.publish.model.PublishItem;
import com.melmerio.assessment.business.module.publish.model.PublishResult;
import com.melmerio.assessment.business.module.publish.model.PublishTextItem;
import com.melmerio.assessment.business.module.publish.widget.FastScrollRecyclerView;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.service.camera.CameraServiceImpl;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.KeyboardUtil;
import com.melmerio.assessment.util.PreferenceUtil;
import com.melmerio.assessment.util.ResourceUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.view.SimpleAlertDialog;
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
 * Items in the adapter's data set are indexed without the header, so an adapter position is a data
 * index plus the header count of the title attachment.
 */
public class FXPublishActivity extends FXBaseActivity {
    /**
     * Intent extras read once in onCreate; each is optional, and a missing group or topic id
     * leaves its field null.
     */
    public static final String EXTRA_GROUP_ID = "extra_group_id";
    public static final String EXTRA_IS_EDIT = "extra_is_editable";
    public static final String EXTRA_TOPIC_ID = "extra_topic_id";
    /**
     * Result sent back after a successful create or update; it equals the platform's RESULT_OK, so
     * a caller checking RESULT_OK sees it too.
     */
    public static final int RESULT_CODE_RELOAD = RESULT_OK;

    private PublishAdapter adapter;
    private String groupId;
    private String topicId;
    /**
     * Upper bound on image blocks, read from preferences with 30 as the default; both add buttons
     * and gotoGallery compare it with countImages.
     */
    private int maxImageCount;
    /**
     * Title limit checked in submit against String.length, which counts UTF-16 units.
     */
    private int maxTitleLength;
    /**
     * In edit mode the list starts empty and is filled by loadTopic, submit goes to the update
     * endpoint with the topic id, and back press asks before leaving whenever the list has data.
     */
    private boolean editable;

    private View bottomAddBar;
    private PublishTitleAttachment titleAttachment;
    private FastScrollRecyclerView recyclerView;
    /**
     * Uploads local images before posting and reports through handler, which is why handler must
     * exist before the queue is built.
     */
    private ImageUploadQueue uploader;
    private Logger2 logger = Logger2.getLoggerForClass(FXPublishActivity.class);
    /**
     * Shared cursor state: the message handler writes it as blocks gain or lose focus and move
     * their selection, and onActivityResult reads it to decide where new images go.
     */
    private FocusStatus focusStatus;

    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fx_activity_publish);

        // -1 marks no focused block and no selection, so a picker result that arrives before any
        // text is touched appends its images at the end.
        focusStatus = new FocusStatus();
        focusStatus.currentFocusPosition = -1;
        focusStatus.hasFocus = false;
        focusStatus.selStart = -1;
        focusStatus.selEnd = -1;

        // handler is a field initializer, so it is already built when onCreate passes it to the
        // queue here.
        uploader = new ImageUploadQueue(this, handler);
        maxImageCount = PreferenceUtil.getInt("config_forum_topic_image_num", 30);
        maxTitleLength = 60;

        getDecorViewDelegate().setTitle("发文章");

        if (getIntent().hasExtra(EXTRA_GROUP_ID)) {
            groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        }

        if (getIntent().hasExtra(EXTRA_IS_EDIT)) {
            editable = getIntent().getBooleanExtra(EXTRA_IS_EDIT, false);
            getDecorViewDelegate().setTitle("编辑文章");
        }

        if (getIntent().hasExtra(EXTRA_TOPIC_ID)) {
            topicId = getIntent().getStringExtra(EXTRA_TOPIC_ID);
        }

        recyclerView = (FastScrollRecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The title bar's right button always goes through submit, which validates first and may
        // upload before posting.
        getDecorViewDelegate().addRightButton("发表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        }).setTextColor(Color.parseColor("#007FFF"));

        // View type 0 is text and 1 is image; getItemViewHolder maps 1 to the image holder and
        // every other type to the text holder. A block of any other class throws as soon as its
        // type is asked for.
        adapter = new PublishAdapter(this, new HolderProvider.HolderTypeProvider<PublishItem>() {
            @Override
            public int getItemViewType(int position, PublishItem item) {
                int type = 0;
                if (item instanceof PublishTextItem) {
                    type = 0;
                } else if (item instanceof PublishImageItem) {
                    type = 1;
                } else {
                    throw new RuntimeException("未声明的Type " + item.getClass());
                }
                return type;
            }

            @Override
            public Class<? extends ItemViewHolder<? extends PublishItem>> getItemViewHolder(int viewType) {
                return viewType == 1 ? PublishImageHolder.class : PublishTextHolder.class;
            }
        });


        // onChanged fires for notifyDataSetChanged, not for notifyItemChanged, so the single-row
        // refreshes in the focus handler skip normalization while every full refresh reruns it.
        adapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                normalizeDataSet();
            }
        };

        // Registered before the first text block is added, so appendTextItem below already runs
        // normalizeDataSet.
        adapter.registerAdapterDataObserver(adapterDataObserver);

        // A new article starts with one empty text block; in edit mode the list stays empty until
        // loadTopic fills it.
        if (!editable) {
            appendTextItem();
        }

        adapter.setOnItemClickListener(new AttachableAdapter.OnItemClickListener<PublishItem>() {
            @Override
            public boolean onItemClick(int position, PublishItem item) {
                // Moves the focus flag to the clicked block and clears the stored cursor index on
                // every text block, then redraws the whole list, which also reruns normalization.
                List<PublishItem> dataSet = adapter.getDataSet();
                focusItem(dataSet, position);
                adapter.notifyDataSetChanged();
                return true;
            }
        });

        adapter.setOnItemLongClickListener(new AttachableAdapter.OnItemLongClickListener<PublishItem>() {
            @Override
            public boolean onItemLongClick(int position, PublishItem item) {
                return false;
            }
        });

        adapter.setMessageHandler(new AttachableAdapter.MessageHandler<PublishItem>() {
            @TargetApi(16)
            @Override
            public void handlerMessage(String action, int currentFocusPosition, PublishItem item, Bundle args) {
                // currentFocusPosition is a data index, not an adapter position; the header count
                // is added only where single rows are notified.
                final List<PublishItem> dataSet = adapter.getDataSet();

                if ("delete".equals(action)) {
                    // Nothing happens if the item is no longer in the list; otherwise the full
                    // refresh normalizes the list and the scroll is posted so it runs after the
                    // current callback has returned.
                    if (dataSet.remove(item)) {
                        adapter.notifyDataSetChanged();
                        final int position = currentFocusPosition;
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.scrollToPosition(position);
                            }
                        });
                    }
                } else if ("focus_changed".equals(action)) {
                    boolean hasFocus = args.getBoolean("hasFocus");
                    focusStatus.hasFocus = hasFocus;

                    // On gaining focus, the block that held the focus flag before is looked up; if
                    // it differs, the flags move and both rows are redrawn with payload 1,
                    // otherwise only that row is redrawn.
                    if (hasFocus) {
                        focusStatus.currentFocusPosition = currentFocusPosition;

                        final int focusedIndex = findFocusedIndex(dataSet);
                        if (focusedIndex != currentFocusPosition) {
                            FXPublishActivity.this.focusItem(dataSet, currentFocusPosition);
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Adding the header count turns data indices into adapter
                                    // positions; with the one title header, data index 2 is
                                    // adapter position 3.
                                    adapter.notifyItemChanged(focusedIndex + adapter.getAttachment().getHeaderCount(), 1);
                                    adapter.notifyItemChanged(focusStatus.currentFocusPosition + adapter.getAttachment().getHeaderCount(), 1);
                                }
                            });
                        } else {
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyItemChanged(focusedIndex + adapter.getAttachment().getHeaderCount(), 1);
                                }
                            });
                        }
                    } else {
                        // Losing focus leaves the item flags as they are and only clears the
                        // stored position, so images added afterwards go to the end.
                        focusStatus.currentFocusPosition = -1;
                    }
                    logger.debug("FOCUS_CHANGED " + focusStatus.toString());
                } else if ("selection_changed".equals(action)) {
                    // -1 is stored when the bundle carries no bounds.
                    focusStatus.selStart = args.getInt("selStart", -1);
                    focusStatus.selEnd = args.getInt("selEnd", -1);
                    logger.debug("SELECTION_CHANGED " + focusStatus.toString());
                } else if ("keycode_del".equals(action)) {
                    // The selection is refreshed here as well, because the merge test below needs
                    // the cursor position at the moment the key is pressed.
                    focusStatus.selStart = args.getInt("selStart", -1);
                    focusStatus.selEnd = args.getInt("selEnd", -1);

                    logger.debug("KEYCODE_DEL " + focusStatus.toString());

                    // Backspace at the start of a text block: merge into or remove the previous block
                    if (currentFocusPosition > 0 && item instanceof PublishTextItem) {
                        String text = ((PublishTextItem) item).getText();
                        text = TextUtils.isEmpty(text) ? "" : text;
                        PublishItem previousItem = dataSet.get(currentFocusPosition - 1);

                        // Only a collapsed cursor at offset 0 acts; any other backspace changes
                        // nothing in the list.
                        if (focusStatus.selStart == focusStatus.selEnd && focusStatus.selStart == 0) {
                            // Text before text: the current block is removed and its text appended
                            // to the previous one, with the cursor put at the join. Example:
                            // previous "ab" and current "cd" give "abcd" with selIndex 2.
                            if (previousItem instanceof PublishTextItem) {
                                logger.debug("向前合并文本块");
                                if (dataSet.remove(item)) {
                                    currentFocusPosition--;
                                    String previousText = ((PublishTextItem) previousItem).getText();
                                    previousText = TextUtils.isEmpty(previousText) ? "" : previousText;
                                    // focusItem resets every stored selIndex to -1, so setSelIndex
                                    // must come after it or the join position would be wiped.
                                    FXPublishActivity.this.focusItem(dataSet, currentFocusPosition);
                                    focusStatus.selIndex = previousText.length();
                                    ((PublishTextItem) previousItem).setSelIndex(focusStatus.selIndex);
                                    ((PublishTextItem) previousItem).setText(previousText + text);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // An image before the text block is deleted instead; the text
                                // block then slides down to the decremented index, so the focus
                                // stays on the same block.
                                if (dataSet.remove(previousItem)) {
                                    currentFocusPosition--;
                                    logger.debug("把焦点移动到前一个 " + currentFocusPosition);
                                    FXPublishActivity.this.focusItem(dataSet, currentFocusPosition);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Scroll target is the block that now holds the focus.
                            final int position = currentFocusPosition;
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.scrollToPosition(position);
                                }
                            });
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // The title row is the adapter's header; its presence is why the handler code offsets data
        // indices by getHeaderCount.
        titleAttachment = new PublishTitleAttachment(this, recyclerView);
        adapter.getAttachment().addHeader(titleAttachment);

        bottomAddBar = findViewById(R.id.layout_bottom_add_bar);
        bottomAddBar.findViewById(R.id.view_goto_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(FXPublishActivity.this);

                // Checks the remaining image slots first; the camera path adds one photo, while
                // the gallery path hands the remaining count to the picker as its limit.
                int count = maxImageCount - countImages(adapter.getDataSet());
                if (count <= 0) {
                    ToastUtil.show("图片不能超过" + maxImageCount + "张");
                } else {
                    gotoGallery();
                }
            }
        });
        bottomAddBar.findViewById(R.id.view_goto_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(FXPublishActivity.this);

                int count = maxImageCount - countImages(adapter.getDataSet());
                if (count <= 0) {
                    ToastUtil.show("图片不能超过" + maxImageCount + "张");
                } else {
                    // Request code 100 routes the photo back to the camera branch of
                    // onActivityResult.
                    ServiceLocator.getStorageService().capturePhoto(FXPublishActivity.this, 100);
                }
            }
        });

        // Loading needs both edit mode and a non-empty topic id; without the id the edit screen
        // opens with an empty list.
        if (editable && !TextUtils.isEmpty(topicId)) {
            loadTopic(topicId);
        }
    }

    /**
     * Kept as a field so onDestroy can unregister the same observer.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver;

    /**
     * Runs on each full refresh. Separators go in first, blank duplicates are pruned next and a
     * trailing text block is added last, so after each pass the list ends in a text block.
     */
    private void normalizeDataSet() {
        List<PublishItem> dataSet = adapter.getDataSet();
        insertImageSeparators();
        removeDuplicateBlankItems();
        ensureTrailingTextItem();

        // The first text block shows a hint only while it is the sole block; once other blocks
        // exist its hint is emptied.
        if (dataSet.size() == 1) {
            PublishItem item = dataSet.get(0);
            if (item instanceof PublishTextItem) {
                ((PublishTextItem) item).hint = "内容";
            }
        } else if (dataSet.size() > 1) {
            PublishItem item = dataSet.get(0);
            if (item instanceof PublishTextItem) {
                ((PublishTextItem) item).hint = "";
            }
        }
    }

    /**
     * 图片之间插入占位文本
     */
    private void insertImageSeparators() {
        // Positions are gathered against the unchanged list, then the i-th insert is shifted by i
        // for the earlier inserts. Example: [image, image, text] gives positions 0 and 1, and
        // inserting at 0 then at 2 yields [text, image, text, image, text].
        List<Integer> insertList = new ArrayList<>();
        List<PublishItem> dataSet = adapter.getDataSet();
        for (int i = 0; i < dataSet.size(); i++) {
            final PublishItem currentItem;
            final PublishItem previousItem;

            if (i > 0) {
                previousItem = dataSet.get(i - 1);
            } else {
                previousItem = null;
            }

            currentItem = dataSet.get(i);

            if (previousItem != null && previousItem instanceof PublishImageItem
                    && currentItem instanceof PublishImageItem) {
                insertList.add(i);
            }

            if (i == 0 && currentItem instanceof PublishImageItem) {
                insertList.add(i);
            }
        }

        for (int i = 0; i < insertList.size(); i++) {
            dataSet.add(insertList.get(i) + i, new PublishTextItem());
        }
    }

    /**
     * 移除重复的空行
     */
    private void removeDuplicateBlankItems() {
        // Of each adjacent text pair, a blank block is dropped, the previous one when both are
        // blank; text holding a newline counts as content and stays. Items are collected and
        // removed after the loop so indices stay valid while scanning.
        List<PublishItem> removeList = new ArrayList<>();
        List<PublishItem> dataSet = adapter.getDataSet();

        for (int i = 0; i < dataSet.size(); i++) {
            PublishItem previousItem = null;
            if (i > 0) {
                previousItem = dataSet.get(i - 1);
            }
            PublishItem currentItem = dataSet.get(i);

            if (previousItem != null && previousItem instanceof PublishTextItem
                    && currentItem instanceof PublishTextItem) {
                if (isBlankText(((PublishTextItem) previousItem).getText())) {
                    removeList.add(previousItem);
                } else if (isBlankText(((PublishTextItem) currentItem).getText())) {
                    removeList.add(currentItem);
                }
            }
        }
        dataSet.removeAll(removeList);
    }

    /**
     * Fills the list from the topic detail request; a failure goes to the base callback's onFail
     * and leaves the list as it was.
     */
    private void loadTopic(String topicId) {
        ServiceLocator.getHttpService().execute(new TopicDetailModel.Request(topicId), new Callback.EmptyCallback<TopicDetailModel.Response>() {
            @Override
            public void onSuccess(TopicDetailModel.Response model) {
                applyTopic(model);
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
            }

            private void applyTopic(TopicDetailModel.Response model) {
                super.onSuccess(model);
                // addAll plus a full refresh runs normalizeDataSet, which adds separators between
                // adjacent images and a trailing text block to the loaded blocks.
                List<PublishItem> list = toPublishItems(model);
                adapter.getDataSet().addAll(list);
                adapter.notifyDataSetChanged();

                // Posted so the title is set and gets focus after the rows are laid out: the title
                // row's view is made in the first layout, and an answer can land before it.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (model.topic != null) {
                            titleAttachment.setTitle(model.topic.title);
                        }
                        titleAttachment.requestFocus();
                        titleAttachment.setSelection(-1);
                    }
                });
            }
        });
    }

    /**
     * Content type 1 becomes a text block and type 2 an image block carrying its URL and size; any
     * other type is skipped. The title is not part of this list and is set on the header
     * separately.
     */
    private List<PublishItem> toPublishItems(TopicDetailModel.Response response) {
        List<PublishItem> list = new ArrayList<>();
        if (response.topic != null && !CollectionUtil.isEmpty(response.topic.content)) {
            List<TopicDetailModel.Response.Topic.Content> contents = response.topic.content;
            for (int i = 0; i < contents.size(); i++) {
                TopicDetailModel.Response.Topic.Content previousContent = null;
                if (i > 1) {
                    previousContent = contents.get(i - 1);
                }
                TopicDetailModel.Response.Topic.Content currentContent = contents.get(i);

                if (previousContent != null
                        && previousContent.type == 2
                        && currentContent.type == 2) {
                    list.add(new PublishTextItem());
                }

                if (currentContent.type == 1) {
                    PublishTextItem textItem = new PublishTextItem(currentContent.text);
                    list.add(textItem);
                } else if (currentContent.type == 2) {
                    PublishImageItem imageItem = new PublishImageItem();
                    imageItem.setUrl(currentContent.url);
                    imageItem.setImageWidth(currentContent.image_width);
                    imageItem.setImageHeight(currentContent.image_height);
                    list.add(imageItem);
                }
            }
        }
        return list;
    }

    /**
     * Focuses one block and resets the stored cursor index of every text block to -1.
     */
    private void focusItem(List<PublishItem> dataSet, int index) {
        focusItemKeepSelection(dataSet, index, -1);
    }

    /**
     * selIndex is the data index whose stored cursor index is kept. An out-of-range index clears
     * all focus and focuses nothing.
     */
    private void focusItemKeepSelection(List<PublishItem> dataSet, int index, int selIndex) {
        clearFocusExcept(dataSet, selIndex);
        if (index >= 0 && index < dataSet.size()) {
            PublishItem item = dataSet.get(index);
            if (index >= 0 && index < dataSet.size()) {
                item.setFocus(true);
            }
        }
    }

    /**
     * Keeps a text block at the end, so a final image always has a text block after it.
     * appendTextItem notifies again, which reenters normalizeDataSet; that second pass finds the
     * trailing text and stops.
     */
    private void ensureTrailingTextItem() {
        List<PublishItem> dataSet = adapter.getDataSet();
        if (dataSet.isEmpty()) {
            appendTextItem();
        } else {
            PublishItem lastItem = dataSet.get(dataSet.size() - 1);
            if (!(lastItem instanceof PublishTextItem)) {
                appendTextItem();
            }
        }
    }

    private void appendTextItem() {
        adapter.getDataSet().add(new PublishTextItem());
        adapter.notifyDataSetChanged();
    }

    /**
     * Used when a text block is split for inserted images: the tail goes in as a new focused
     * block, and the scroll to the bottom is posted after the full refresh.
     */
    private void insertTextItem(final int index, String text) {
        adapter.getDataSet().add(index, new PublishTextItem(text));
        focusItem(adapter.getDataSet(), index);
        adapter.notifyDataSetChanged();
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToBottom();
            }
        });
    }

    /**
     * Returns -1 when no block holds the focus flag.
     */
    private int findFocusedIndex(List<PublishItem> dataSet) {
        for (int i = 0; i < dataSet.size(); i++) {
            PublishItem item = dataSet.get(i);
            if (item.hasFocus()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Every block loses focus; text blocks other than the one at selIndex also lose their stored
     * cursor index, and -1 matches none.
     */
    private void clearFocusExcept(List<PublishItem> dataSet, int selIndex) {
        for (int i = 0; i < dataSet.size(); i++) {
            PublishItem item = dataSet.get(i);
            item.setFocus(false);

            if (selIndex != i && item instanceof PublishTextItem) {
                ((PublishTextItem) item).setSelIndex(-1);
            }
        }
    }

    /**
     * Reached both from the right button and from handler message 3, so each pass re-checks title
     * and content.
     */
    private void submit() {
        String title = titleAttachment.getTitleText();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show("请输入标题");
            return;
        } else if (title.length() > maxTitleLength) {
            ToastUtil.show("标题长度不能超过" + maxTitleLength + "个字符");
            return;
        }

        List<PublishItem> dataSet = adapter.getDataSet();
        if (dataSet.isEmpty()) {
            ToastUtil.show("请添加内容");
            return;
        }

        // Images without a remote URL are uploaded first; the handler resubmits when done
        ConcurrentLinkedQueue<ImageUploadItem> requests = new ConcurrentLinkedQueue<>();
        for (PublishItem item : dataSet) {
            // Only items typed as ImageUploadItem with an empty resource URL are queued, so a
            // later pass skips items whose URL has been set.
            if (item instanceof ImageUploadItem) {
                ImageUploadItem requestItem = (ImageUploadItem) item;
                if (TextUtils.isEmpty(requestItem.getResourceURL())) {
                    requests.add(requestItem);
                }
            }
        }

        if (!requests.isEmpty()) {
            uploader.enqueue(requests);
            uploader.start();
        } else {
            // Blank text blocks and images with neither a local path nor a URL are dropped; a list
            // left empty stops the post.
            List<PublishItem> data = filterValidItems(dataSet);
            if (CollectionUtil.isEmpty(data)) {
                ToastUtil.show("请添加内容");
                return;
            }
            postTopic(title, data);
        }
    }

    private void postTopic(String title, List<PublishItem> data) {
        // Only fields marked with Gson's Expose annotation are serialized, and HTML characters are
        // kept as written. The block array goes into the content property as a JSON string, so it
        // is encoded twice in the final request.
        String payload = new GsonBuilder()
                .disableHtmlEscaping()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(data);

        JsonObject requestJSON = new JsonObject();

        requestJSON.addProperty("group_id", groupId);
        requestJSON.addProperty("title", title);

        // The topic id is sent only when editing a known topic.
        if (editable && !TextUtils.isEmpty(topicId)) {
            requestJSON.addProperty("id", topicId);
        }

        // The first image's remote URL is sent as image_url; text blocks are passed over.
        PublishImageItem firstImageItem = findFirstImage(data);
        if (firstImageItem != null) {
            requestJSON.addProperty("image_url", firstImageItem.getResourceURL());
        }

        requestJSON.addProperty("content", payload);

        // The whole request object goes as one string entry under the key topic.
        Map<String, String> serial = new HashMap<>();
        serial.put("topic", requestJSON.toString());

        // Create or update is chosen by editable alone.
        if (editable) {
            updateTopic(serial);
        } else {
            createTopic(serial);
        }
    }

    /**
     * Shows a loading state that onFinished hides again.
     */
    private void createTopic(Map<String, String> serial) {
        getDecorViewDelegate().showLoading();

        ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/forum/topic_create"), serial, new Callback.EmptyCallback<PublishResult>() {
            @Override
            public void onSuccess(PublishResult publishResult) {
                handleCreated(publishResult);
            }

            private void handleCreated(PublishResult publishResult) {
                ToastUtil.show("发布成功");
                // A non-null result opens the new topic's detail page with sharing requested; the
                // screen then returns RESULT_CODE_RELOAD and closes either way.
                if (publishResult != null) {
                    Bundle args = new Bundle();

                    args.putString("group_id", groupId);
                    args.putString("topic_id", publishResult.topic_id);
                    args.putString("url", publishResult.detail_url);
                    args.putBoolean("is_need_share", true);
                    args.putString("arg_group_id", groupId);
                    args.putString("arg_topic_id", publishResult.topic_id);
                    args.putString("share_ifr", "topicdetail");

                    PageRouter.getInstance().open(FXPublishActivity.this, "FXWebView", args);
                }
                setResult(RESULT_CODE_RELOAD);
                finish();
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                // The screen stays open with the draft intact; the server message is shown when
                // the network is up, otherwise the default no-network tip.
                if (AppUtil.isNetworkAvailable(FXPublishActivity.this)) {
                    ToastUtil.show(errorInfo.getMessage());
                    getDecorViewDelegate().showStatusMessage(false, true, errorInfo.getMessage());
                } else {
                    getDecorViewDelegate().showStatusMessage(false, true, ResourceUtil.getString(R.string.fx_default_network_disable_tip));
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                getDecorViewDelegate().hideLoading();
            }
        });
    }

    private void updateTopic(Map<String, String> serial) {
        getDecorViewDelegate().showLoading();

        ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/forum/topic_update"), serial, new Callback.EmptyCallback<PublishResult>() {
            @Override
            public void onSuccess(PublishResult publishResult) {
                handleUpdated(publishResult);
            }

            // Unlike create, an update opens no detail page before returning RESULT_CODE_RELOAD.
            private void handleUpdated(PublishResult publishResult) {
                ToastUtil.show("发布成功");
                setResult(RESULT_CODE_RELOAD);
                finish();
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                if (AppUtil.isNetworkAvailable(FXPublishActivity.this)) {
                    ToastUtil.show(errorInfo.getMessage());
                    getDecorViewDelegate().showStatusMessage(false, true, errorInfo.getMessage());
                } else {
                    getDecorViewDelegate().showStatusMessage(false, true, ResourceUtil.getString(R.string.fx_default_network_disable_tip));
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                getDecorViewDelegate().hideLoading();
            }
        });
    }

    /**
     * Returns null when the list holds no image block.
     */
    private PublishImageItem findFirstImage(List<PublishItem> data) {
        for (PublishItem item : data) {
            if (item instanceof PublishTextItem) {
                continue;
            }
            if (item instanceof PublishImageItem) {
                return (PublishImageItem) item;
            }
        }
        return null;
    }

    /**
     * Counts image blocks only; the result feeds the remaining-slot checks.
     */
    private int countImages(List<PublishItem> data) {
        int count = 0;
        for (PublishItem item : data) {
            if (item instanceof PublishTextItem) {
                continue;
            }
            if (item instanceof PublishImageItem) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns null, not an empty list, when CollectionUtil reports the input empty.
     */
    private List<PublishItem> filterValidItems(List<PublishItem> data) {
        List<PublishItem> processedData = null;
        if (!CollectionUtil.isEmpty(data)) {
            processedData = new ArrayList<>();
            for (PublishItem item : data) {
                if (item instanceof PublishTextItem) {
                    String text = ((PublishTextItem) item).getText();
                    if (isBlankText(text)) {
                        continue;
                    } else {
                        logger.debug("过滤 " + text);
                    }
                    processedData.add(item);
                } else if (item instanceof PublishImageItem) {
                    if (!(TextUtils.isEmpty(((PublishImageItem) item).getResourcePath()))
                            || !(TextUtils.isEmpty(((PublishImageItem) item).getUrl()))) {
                        processedData.add(item);
                    }
                }
            }
        }
        return processedData;
    }

    /**
     * Blank means null, empty, or whitespace with no newline. Example: "  " is blank, while "\n"
     * and " \n " are not, so empty lines the user typed survive pruning and posting.
     */
    private boolean isBlankText(String text) {
        return TextUtils.isEmpty(text)
                || TextUtils.isEmpty(text.trim()) && !text.contains("\n");
    }

    // Messages posted by the image upload queue
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The no-argument Handler binds to the looper of the thread that builds the activity,
            // so these cases run on the main thread. Case 3 calls submit again, which posts once
            // no queued image is left without a URL.
            switch (msg.what) {
                case 1:
                    getDecorViewDelegate().showStatus(false, false);
                    break;
                case 2:
                    getDecorViewDelegate().hideLoading();
                    break;
                case 3:
                    submit();
                    break;
                case 4:
                    ToastUtil.show("网络似乎存在问题，请稍后重试");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Recomputes the free slots and passes them as the picker's maximum. Example: 30 allowed with
     * 27 present leaves 3. Request code 101 brings the chosen paths back to onActivityResult.
     */
    public void gotoGallery() {
        List<PublishItem> dataSet = adapter.getDataSet();
        int selectedImageCount = countImages(dataSet);
        int availableCount = maxImageCount - selectedImageCount;

        if (availableCount > 0) {
            final Bundle spec = ServiceLocator.getUserService().newPickerBuilder()
                    .setMultiSelect(true)
                    .setShowCamera(false)
                    .setMaxCount(availableCount)
                    .build();
            PageRouter.getInstance().open(this, "FXAddImage", spec, 101);
        } else {
            ToastUtil.show("图片不能超过" + maxImageCount + "张");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result from either picker goes to the base class and inserts nothing.
        if (resultCode == RESULT_OK) {
            List<PublishItem> dataSet = adapter.getDataSet();
            int currentFocusPosition = -1;

            // Split the focused text block at the cursor so new images go in between
            if (focusStatus.hasFocus) {
                currentFocusPosition = focusStatus.currentFocusPosition;

                // With a collapsed cursor in a focused text block, an empty block or a cursor at
                // the end puts images after it, a cursor at 0 puts them before it, and a cursor in
                // the middle splits the text. Example: "hello" at index 3 with cursor 2 leaves
                // "he" at 3 and "llo" at 4, and images go in from 4, pushing "llo" after them. A
                // non-collapsed selection puts images before the block.
                if (focusStatus.selStart == focusStatus.selEnd) {
                    PublishItem item = dataSet.get(currentFocusPosition);
                    if (item instanceof PublishTextItem) {
                        String text = ((PublishTextItem) item).getText();
                        if (TextUtils.isEmpty(text)) {
                            currentFocusPosition++;
                        } else {
                            if (focusStatus.selStart > 0) {
                                if (focusStatus.selStart >= text.length()) {
                                    currentFocusPosition++;
                                } else {
                                    String firstPart = text.substring(0, focusStatus.selStart);
                                    String secondPart = text.substring(focusStatus.selStart);

                                    ((PublishTextItem) item).setText(firstPart);
                                    currentFocusPosition++;

                                    // insertTextItem also focuses the tail block and runs a full
                                    // refresh, so normalization happens before the images are
                                    // added.
                                    insertTextItem(currentFocusPosition, secondPart);
                                }
                            }
                        }
                    }
                }
            }

            // When appending at the end, a trailing empty text block is dropped first so images
            // don't follow an empty line; the observer adds a new one after the next notify. This
            // is skipped for an empty list. A -1 position becomes -2 and still means "append".
            if (!dataSet.isEmpty() && (currentFocusPosition == -1 || currentFocusPosition == dataSet.size())) {
                PublishItem item = dataSet.get(dataSet.size() - 1);
                if (item instanceof PublishTextItem && dataSet.size() > 1 && TextUtils.isEmpty(((PublishTextItem) item).getText())) {
                    dataSet.remove(item);
                    currentFocusPosition--;
                }
            }

            if (requestCode == 101) {
                final List<String> paths = ServiceLocator.getUserService().getSelectedImages(data);
                if (!CollectionUtil.isEmpty(paths)) {
                    for (int i = 0; i < paths.size(); i++) {
                        String imagePath = paths.get(i);

                        // Each path goes in at the position plus its index, keeping the picker's
                        // order; otherwise all are appended.
                        if (currentFocusPosition > -1) {
                            dataSet.add(currentFocusPosition + i, new PublishImageItem(imagePath));
                        } else {
                            dataSet.add(new PublishImageItem(imagePath));
                        }
                    }

                    // This refresh normalizes again, adding separators between adjacent new images
                    // and restoring a trailing text block.
                    adapter.notifyDataSetChanged();

                    final int position = currentFocusPosition;
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (position > -1) {
                                // Scrolls to the first block after the inserted images.
                                recyclerView.scrollToPosition(position + paths.size());
                            } else {
                                recyclerView.scrollToBottom();
                            }
                        }
                    });
                }
            } else if (requestCode == 100) {
                getDecorViewDelegate().showLoading();

                final int position = currentFocusPosition;
                // The position is captured before compression starts, and the photo is inserted
                // there when the callback returns.
                ServiceLocator.getStorageService().compressPhoto(new CameraServiceImpl.PhotoCallback() {
                    @Override
                    public void onSuccess(File file) {
                        getDecorViewDelegate().hideLoading();
                        if (file == null) {
                            ToastUtil.show("获取图片失败");
                        } else {
                            if (position > -1) {
                                dataSet.add(position, new PublishImageItem(file.getPath()));
                            } else {
                                dataSet.add(new PublishImageItem(file.getPath()));
                            }

                            adapter.notifyDataSetChanged();

                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (position > -1) {
                                        recyclerView.scrollToPosition(position + 1);
                                    } else {
                                        recyclerView.scrollToBottom();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(String message) {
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
        // Unregisters the observer added in onCreate, so normalization stops once the screen is
        // destroyed.
        if (null != adapterDataObserver) {
            adapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
    }

    /**
     * Asks before leaving; confirming finishes the activity, cancelling only closes the dialog.
     */
    private void confirmDiscard() {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(this);
        dialog.show();
        dialog.setTitle("确定放弃编辑？");
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
        // Hides the keyboard before the base back handling runs.
        KeyboardUtil.hideKeyboard(this);
        super.onBackClick();
    }

    @Override
    public void onBackPressed() {
        // While an upload runs, back only shows a toast and the screen stays. A new article with
        // no title and no non-blank content is left without asking; edit mode, a title or any
        // content brings up the discard dialog.
        if (adapter.getDataCount() > 0) {
            if (uploader.isStarted()) {
                ToastUtil.show("正在上传文件...");
            } else if (!editable
                    && TextUtils.isEmpty(titleAttachment.getTitleText())
                    && (adapter.getDataSet().size() == 0 || CollectionUtil.isEmpty(filterValidItems(adapter.getDataSet())))) {
                super.onBackPressed();
            } else {
                confirmDiscard();
            }
        } else {
            super.onBackPressed();
        }
    }
}
