/*
 * Hosts a rich-text editor whose body is a RecyclerView list of text blocks and image blocks, with
 * an optional title header, and which publishes the list as JSON. onCreate asks the subclass to
 * accept the intent, then builds the views, adapter and handlers, then lets the subclass load
 * existing content. Every adapter data change runs onDataChanged, which normalises the list: no
 * two images touch, no image comes first, adjacent blank text blocks collapse, and the last block
 * is text. The shared FocusStatus and the focus flags on items decide where gallery or camera
 * images are inserted. Publishing first uploads local images through ImageUploadQueue, and
 * serialises only once none are left without a URL.
 */
package com.melmerio.assessment.business.module.editor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.recycler.AttachableAdapter;
import com.melmerio.assessment.base.adapter.recycler.holders.HolderProvider;
import com.melmerio.assessment.base.adapter.recycler.holders.ItemViewHolder;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.base.upload.ImageUploadItem;
import com.melmerio.assessment.base.upload.ImageUploadQueue;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.business.module.editor.holders.PublishImageHolder;
import com.melmerio.assessment.business.module.editor.holders.PublishTextHolder;
import com.melmerio.assessment.business.module.editor.holders.PublishTitleAttachment;
import com.melmerio.assessment.business.module.editor.model.CommonEditorImageItem;
import com.melmerio.assessment.business.module.editor.model.FocusStatus;
import com.melmerio.assessment.business.module.editor.model.PublishItem;
import com.melmerio.assessment.business.module.editor.model.PublishTextItem;
import com.melmerio.assessment.business.module.editor.widget.FastScrollRecyclerView;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.service.camera.CameraServiceImpl;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.KeyboardUtil;
import com.melmerio.assessment.util.PreferenceUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.view.SimpleAlertDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenvolin.lib.log.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class CommonEditAbsActivity extends FXBaseActivity {

    public static final String EXTRA_IS_EDIT = "extra_is_edit";
    public static final String EXTRA_GROUP_ID = "extra_group_id";

    private Logger2 logger = Logger2.getLoggerForClass(CommonEditAbsActivity.class);

    private View bottomAddBar;
    private FastScrollRecyclerView recyclerView;
    private CommonEditorAdapter adapter;
    private ImageUploadQueue uploader;
    private FocusStatus focusStatus;
    private RecyclerView.AdapterDataObserver adapterDataObserver;
    private int maxImageNum;
    private boolean isEditMode;
    private PublishTitleAttachment titleAttachment;
    private TextView publishButton;
    private int maxTitleLength;

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity. It is
     * handed to ImageUploadQueue in initViews; code 3 calls submit() again, and on that pass
     * images whose getResourceURL is now non-empty are no longer queued.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getDecorViewDelegate().showProgress(false, false);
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

    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_activity_common_editor);
        if (initIntent(getIntent())) {
            initData();
            handleView();
            initViews();
            loadData();
        }
    }

    protected void loadData() {
    }

    protected boolean isNeedTitle(){
        return true;
    }

    /**
     * Caches isEdit() once; initViews, and onBackPressed's decision to skip the discard dialog,
     * read the cached value.
     */
    protected void initData() {
        isEditMode = isEdit();
    }  //可能是编辑，而不是创建

    protected abstract boolean initIntent(Intent intent);

    protected abstract void handleView();

    protected abstract boolean isEdit();

    protected abstract void onSubmit(String title , String jsonContent);

    /**
     * A list holding only one text block counts as publishable only if that text is non-empty; any
     * other non-empty list counts, even one whose text blocks are all blank, e.g. [text "", image,
     * text ""] returns true.
     */
    private boolean hasPublishableContent() {
        List<PublishItem> dataSet = adapter.getDataSet();
        if (dataSet != null && dataSet.size() == 1) {
            PublishItem item = dataSet.get(0);
            if (item instanceof PublishTextItem) {
                return !TextUtils.isEmpty(((PublishTextItem) item).getText()) ;
            }
        }
        return dataSet != null && dataSet.size() > 0;
    }  //是否有可发布的内容

    /**
     * Keeps the "发表" button and the title bar's right action enabled together, so both disable on
     * an empty draft.
     */
    private void updateSubmitState() {
        boolean hasContent = hasPublishableContent();
        publishButton.setEnabled(hasContent);
        getDecorViewDelegate().setRightEnabled(hasContent);
    }//更新提交状态

    private void initViews() {
        // -1 marks "no block focused" and "no selection known"; onActivityResult reads these
        // values to decide where new images go.
        focusStatus = new FocusStatus();
        focusStatus.currentFocusPosition = -1;
        focusStatus.hasFocus = false;    //是否获取焦点
        focusStatus.selStart = -1;
        focusStatus.selEnd = -1;
        uploader = new ImageUploadQueue(this, handler);
        // The image limit comes from preferences with 30 as the default; both bottom-bar buttons
        // and gotoGallery compare it with countImageItems.
        maxImageNum = PreferenceUtil.getInt("config_forum_topic_image_num", 30);
        maxTitleLength = 60;
        recyclerView = (FastScrollRecyclerView) findViewById(R.id.recycler);  //添加内容的list
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        publishButton = getDecorViewDelegate().addRightText("发表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        publishButton.setTextColor(ContextCompat.getColorStateList(this, R.color.fx_common_editor_text) );
        publishButton.setDuplicateParentStateEnabled(false);
        publishButton.setEnabled(false);
        getDecorViewDelegate().setRightEnabled(false);

        // View type 0 is text and 1 is image; an item of any other class throws at binding time,
        // while any viewType other than 1 maps back to PublishTextHolder.
        adapter = new CommonEditorAdapter(this, new HolderProvider.HolderTypeProvider<PublishItem>() {
            @Override
            public int getItemViewType(int position, PublishItem item) {
                int type;
                if (item instanceof PublishTextItem) {
                    type = 0;
                } else if (item instanceof CommonEditorImageItem) {
                    type = 1;
                } else {
                    throw new RuntimeException("未声明的Type " + item.getClass());
                }
                return type;
            }

            @Override
            public Class<? extends ItemViewHolder<? extends PublishItem>> getItemViewHolder(int viewType) {
                if(viewType == 1) {
                    return PublishImageHolder.class;
                } else {
                    return PublishTextHolder.class;
                }
            }
        });

        // Only the full onChanged callback is overridden, so only notifyDataSetChanged triggers
        // normalisation; the notifyItemChanged calls made for focus changes do not.
        adapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                onDataChanged();
            }
        };
        // Registered before the empty text block is added, so that first add already passes
        // through onDataChanged and the submit state.
        adapter.registerAdapterDataObserver(adapterDataObserver);
        if (!isEditMode) {
            addEmptyTextItem();
        }

        // A tap makes the tapped block the only focused one and clears every stored text cursor,
        // then rebinds the whole list.
        adapter.setOnItemClickListener(new AttachableAdapter.OnItemClickListener<PublishItem>() {
            @Override
            public boolean onItemClick(int position, PublishItem item) {
                List<PublishItem> dataSet = adapter.getDataSet();
                focusItemAt(dataSet, position);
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
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void handlerMessage(String msg, int position, PublishItem item, Bundle bundle) {
                // Runs before the message is handled, so plain text edits that change no list
                // structure still refresh the publish button; structural changes refresh it again
                // through notifyDataSetChanged.
                updateSubmitState();  //更新提交状态
                List<PublishItem> dataSet = adapter.getDataSet();
                if ("delete".equals(msg)) {   //删除
                    // Removal is by item, not by index; the scroll is posted so it runs after the
                    // list has been rebound.
                    if (dataSet.remove(item)) {
                        adapter.notifyDataSetChanged();
                        final int focusIndex = position;
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.scrollToPosition(focusIndex);
                            }
                        });
                    }
                } else if ("focus_changed".equals(msg)) {
                    boolean hasFocus = bundle.getBoolean("hasFocus");
                    focusStatus.hasFocus = hasFocus;
                    if (hasFocus) {  //获取焦点
                        focusStatus.currentFocusPosition = position;
                        // focusIndex is the block that held focus before this event, read before
                        // focusItemAt moves it; both old and new rows are then refreshed with
                        // payload 1, each shifted by the header count because adapter positions
                        // include the title header.
                        final int focusIndex = findFocusedIndex(dataSet);
                        if (focusIndex != position) {
                            focusItemAt(dataSet, position);
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyItemChanged(focusIndex + adapter.getAttachment().getHeaderCount(), 1);
                                    adapter.notifyItemChanged(focusStatus.currentFocusPosition + adapter.getAttachment().getHeaderCount(), 1);
                                }
                            });
                        } else {
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyItemChanged(focusIndex + adapter.getAttachment().getHeaderCount(), 1);
                                }
                            });
                        }
                    } else {
                        focusStatus.currentFocusPosition = -1;
                    }
                    logger.debug("FOCUS_CHANGED " + focusStatus.toString());
                } else if ("selection_changed".equals(msg)) {
                    int selStart = bundle.getInt("selStart",-1);
                    int selEnd = bundle.getInt("selEnd",-1);
                    focusStatus.selStart = selStart;
                    focusStatus.selEnd = selEnd;
                    logger.debug("SELECTION_CHANGED " + focusStatus.toString());
                } else if ("keycode_del".equals(msg)) { //文本块向前合并
                    int selStart = bundle.getInt("selStart",-1);
                    int selEnd = bundle.getInt("selEnd",-1);
                    focusStatus.selStart = selStart;
                    focusStatus.selEnd = selEnd;
                    logger.debug("KEYCODE_DEL " + focusStatus.toString());

                    // Backspace is treated as a merge only at the very start of a block (no
                    // selection, cursor at 0) and only below the first block; otherwise the key is
                    // left to the EditText.
                    if (position > 0 && item instanceof PublishTextItem) {
                        String currentItemText = ((PublishTextItem) item).getText();
                        if (TextUtils.isEmpty(currentItemText)) {  //includes empty or null
                            currentItemText = "";
                        }
                        int previewIndex = position - 1;
                        PublishItem preItem = dataSet.get(previewIndex);
                        // With a text block before, the current block is dropped and its text
                        // appended, e.g. previous "ab" and current "cd" give "abcd" with selIndex
                        // 2, so the cursor lands between the two parts. With an image before, the
                        // image itself is deleted.
                        if (focusStatus.selStart == focusStatus.selEnd && focusStatus.selStart == 0) {
                            if (preItem instanceof PublishTextItem) {
                                logger.debug("向前合并文本块");
                                if (dataSet.remove(item)) {
                                    position--;
                                    String previewItemText = ((PublishTextItem) preItem).getText();
                                    if (TextUtils.isEmpty(previewItemText)) {
                                        previewItemText = "";
                                    }
                                    focusItemAt(dataSet, previewIndex);
                                    // Set after focusItemAt, because focusItemAt clears the
                                    // selIndex of every text block; in the other order the cursor
                                    // position would be lost.
                                    focusStatus.selIndex = previewItemText.length();   //光标位  向前合并之后，光标向前
                                    ((PublishTextItem) preItem).setSelIndex(focusStatus.selIndex);
                                    ((PublishTextItem) preItem).setText(previewItemText + currentItemText);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (dataSet.remove(preItem)) {
                                    position--;
                                    logger.debug("把焦点移动到前一个 " + previewIndex);
                                    // After the image at previewIndex is removed, the current text
                                    // block has shifted into previewIndex, so this keeps focus on
                                    // the block being edited.
                                    focusItemAt(dataSet, previewIndex);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            final int focusIndex = position;
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.scrollToPosition(focusIndex);
                                }
                            });
                        }
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);

        // The attachment is created even when no title is wanted, so later calls on
        // titleAttachment have an object to work on.
        titleAttachment = new PublishTitleAttachment(this, recyclerView);
        if(isNeedTitle()){
            adapter.getAttachment().addHeader(titleAttachment);  //如果一个bbs需要标题～
        }

        bottomAddBar = findViewById(R.id.layout_bottom_add_bar);
        bottomAddBar.findViewById(R.id.view_goto_gallery).setOnClickListener(new View.OnClickListener() {  //添加按钮  gallery
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(CommonEditAbsActivity.this);
                // Checked here as well as in gotoGallery so the user gets the limit toast without
                // leaving the screen.
                int remain = maxImageNum - countImageItems(adapter.getDataSet());
                if (remain <= 0) {
                    ToastUtil.show("图片不能超过" + maxImageNum + "张");
                } else {
                    gotoGallery();
                }
            }
        });

        bottomAddBar.findViewById(R.id.view_goto_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(CommonEditAbsActivity.this);
                int remain = maxImageNum - countImageItems(adapter.getDataSet() );
                if (remain <= 0) {
                    ToastUtil.show("图片不能超过" + maxImageNum + "张");
                } else {
                    // Request code 100 is matched in onActivityResult to route the photo through
                    // compressPhoto.
                    ServiceLocator.getStorageService().capturePhoto(CommonEditAbsActivity.this,100);
                }
            }
        });
    }

    /**
     * Changes here edit the list in place without notifying; only addEmptyTextItem notifies, which
     * re-enters this method once, and that second pass stops because the last block is then text.
     * The placeholder "内容" shows only when the sole block is text, and is cleared once other
     * blocks exist.
     */
    private void onDataChanged() {  //若为空，默认给加一个TEXT
        List<PublishItem> dataSet = adapter.getDataSet();
        insertSeparatorTextItems();
        removeBlankTextItems();
        ensureTrailingTextItem();  //最后一个item是文本
        updateSubmitState();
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
     * Positions are collected first and shifted by the number already inserted. Example: [image,
     * image, text] collects 0 (leading image) and 1 (image after image); inserting at 0+0 and 1+1
     * gives [text, image, text, image, text].
     */
    private void insertSeparatorTextItems() {
        List<Integer> toBeInsertedPos = new ArrayList<>();
        List<PublishItem> dataSet = adapter.getDataSet();
        for (int i = 0; i < dataSet.size(); i ++) {
            PublishItem preItem = null;
            if (i > 0) {
                preItem = dataSet.get(i - 1);
            }
            PublishItem item = dataSet.get(i);
            if (preItem != null && preItem instanceof CommonEditorImageItem && item instanceof CommonEditorImageItem) {  //前一个是图片，这个是图片
                toBeInsertedPos.add(i);
            }
            if (i == 0 && item instanceof CommonEditorImageItem) {  //第一个是图片
                toBeInsertedPos.add(i);
            }
        }
        for (int i = 0; i < toBeInsertedPos.size(); i ++) {  //在相邻图片之间及开头图片之前插入空文本块
            int insertPos = toBeInsertedPos.get(i) + i;
            dataSet.add(insertPos, new PublishTextItem());
        }
    }

    /**
     * For each adjacent pair of text blocks the earlier one is dropped if blank, otherwise the
     * later one if blank, so ["", "a"] keeps "a" and ["a", " "] keeps "a". Removal is deferred to
     * after the scan so indices stay valid while scanning.
     */
    private void removeBlankTextItems() {
        List<PublishItem> toBeRemoved = new ArrayList<>();
        List<PublishItem> dataSet = adapter.getDataSet();
        for (int i = 0; i < dataSet.size(); i ++) {
            PublishItem preItem = null;
            if (i > 0) {
                preItem = dataSet.get(i - 1);
            }
            PublishItem item = dataSet.get(i);
            if (preItem != null && preItem instanceof PublishTextItem && item instanceof PublishTextItem ) {
                if (isBlankText(((PublishTextItem) preItem).getText())) {
                    toBeRemoved.add(preItem);
                } else if (isBlankText(((PublishTextItem) item).getText())) {
                    toBeRemoved.add(item);
                }
            }
        }
        dataSet.removeAll(toBeRemoved);  //移除相邻两个文本块中的空白块
    }

    /**
     * Guarantees a text block after the last image, so the user always has somewhere to type below
     * it.
     */
    private void ensureTrailingTextItem() {
        List<PublishItem> dataSet = adapter.getDataSet();
        if (dataSet.isEmpty()) {
            addEmptyTextItem();
        } else {
            if (!(dataSet.get(dataSet.size() - 1) instanceof  PublishTextItem)) {
                addEmptyTextItem();
            }
        }
    }

    private void focusItemAt(List<PublishItem> dataSet, int index) {
        focusItemKeepingSelection(dataSet, index, -1);
    }

    /**
     * Clears focus on every block and the stored cursor on every text block except keepCheckIndex,
     * then focuses the block at index if it is in range; an out-of-range index leaves nothing
     * focused.
     */
    private void focusItemKeepingSelection(List<PublishItem> dataSet, int index, int keepCheckIndex) {
        clearFocusExcept(dataSet, keepCheckIndex);
        if (index >= 0 && index < dataSet.size()) {
            PublishItem item = dataSet.get(index);
            if (index >= 0 && index < dataSet.size()) {
                item.setFocus(true);
            }
        }
    }

    /**
     * Returns the first focused block, or -1 when none is focused.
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

    private void clearFocusExcept(List<PublishItem> dataSet, int keepCheckIndex) {
        for (int i = 0; i < dataSet.size(); i++) {
            PublishItem item = dataSet.get(i);
            item.setFocus(false);
            if (keepCheckIndex != i && item instanceof PublishTextItem ) {  //除keepCheckIndex外的文本块清除光标位置
                ((PublishTextItem) item).setSelIndex(-1);
            }
        }
    }

    /**
     * Notifies, so the addition is followed by a full onDataChanged pass.
     */
    private void addEmptyTextItem() {
        adapter.getDataSet().add(new PublishTextItem());
        adapter.notifyDataSetChanged();
    }

    /**
     * Used to hold the text split off after the cursor when images are inserted mid-block; the new
     * block takes focus and the list then scrolls to the bottom.
     */
    private void insertTextItem(int index, String text) {
        adapter.getDataSet().add(index, new PublishTextItem(text));   //按index把text插入，并在该位置聚焦，notifyDataSetChanged
        focusItemAt(adapter.getDataSet(), index);
        adapter.notifyDataSetChanged();
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToBottom();
            }
        });
    }

    /**
     * A required title must be non-empty and at most maxTitleLength characters, so 61 characters
     * is rejected. Images without a resource URL are queued and uploaded and the method returns;
     * only when none are pending are the blocks filtered and serialised.
     */
    private void submit() {
        String title = "";
        if(isNeedTitle()){
            title = titleAttachment != null ?  titleAttachment.getTitleText() : "";
            if (TextUtils.isEmpty(title)) {  //标题是必要条件
                ToastUtil.show("请输入标题");
                return;
            } else if (title.length() > maxTitleLength) {
                ToastUtil.show("标题长度不能超过" + maxTitleLength + "个字符");
                return;
            }
        }
        List<PublishItem> dataSet = adapter.getDataSet();
        if (dataSet.isEmpty()) {
            ToastUtil.show("请添加内容");
            return;
        }
        ConcurrentLinkedQueue<ImageUploadItem> uploadQueue = new ConcurrentLinkedQueue<ImageUploadItem>();
        for(PublishItem item : dataSet){
            if(item instanceof ImageUploadItem){
                ImageUploadItem imageUploadItem = (ImageUploadItem) item;
                if(TextUtils.isEmpty(imageUploadItem.getResourceURL())){  //是图片，且没url
                    uploadQueue.add(imageUploadItem);
                }
            }
        }

        if(!uploadQueue.isEmpty()){  //有未上传的图片，先上传
            uploader.enqueue(uploadQueue);
            uploader.start();
        }else {
            List<PublishItem> itemsToBeSubmitted = filterValidItems(dataSet);
            if(CollectionUtil.isEmpty(itemsToBeSubmitted)){
                ToastUtil.show("请添加内容");
                return;
            }else{
                submitItems(title, itemsToBeSubmitted);
            }
        }
    }

    private void submitItems(String msubject, List<PublishItem> itemsToBeSubmitted) {
        // Only fields marked @Expose are written, and HTML escaping is off so characters such as <
        // and & stay literal in the JSON passed to onSubmit.
        Gson gson = new GsonBuilder().disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().create();
        String jsonContent = gson.toJson(itemsToBeSubmitted);
        onSubmit(msubject,jsonContent);
    }

    /**
     * Counts image blocks only; text blocks never count.
     */
    private int countImageItems(List<PublishItem> dataSet) {
        int count = 0;
        for (PublishItem item : dataSet) {
            if (!(item instanceof PublishTextItem) && item instanceof CommonEditorImageItem) {
                count ++;
            }
        }
        return count;
    }

    /**
     * Returns null for null or empty input. Text blocks survive unless blank, image blocks survive
     * if they have a local path or a URL, and blocks of any other class are dropped.
     */
    private List<PublishItem> filterValidItems(List<PublishItem> deliveries) {   //过滤掉空白文本块和无图片地址的图片块
        List<PublishItem> commitList;
        if (CollectionUtil.isEmpty(deliveries)) {
            commitList = null;
        } else {
            commitList = new ArrayList<>();
            for (PublishItem item : deliveries) {
                if(item instanceof  PublishTextItem){
                    String text = ((PublishTextItem) item).getText();
                    if (!isBlankText(text)) {
                        logger.debug("过滤 " + text);
                        commitList.add(item);
                    }
                }else if(item instanceof  CommonEditorImageItem){
                    if(!TextUtils.isEmpty(((CommonEditorImageItem) item).getResourcePath()) || !TextUtils.isEmpty(((CommonEditorImageItem) item).getUrl())){
                        commitList.add(item);
                    }
                }
            }
        }
        return commitList;
    }

    private boolean isBlankText(String text) {
        // Null, "" and whitespace-only text are blank, but whitespace that contains a newline is
        // kept, e.g. " \n " counts as content so deliberate line breaks are published.
        return TextUtils.isEmpty(text) || (TextUtils.isEmpty(text.trim()) && !text.contains("\n"));
    }

    /**
     * The picker's limit is the remaining allowance, e.g. 30 allowed with 28 images already
     * present lets the user pick 2. Request code 101 routes the result back to the gallery branch.
     */
    public void gotoGallery() {  //进入相册
        int imageCount = countImageItems(adapter.getDataSet());
        int remaining = maxImageNum - imageCount;
        if (remaining > 0) {
            Bundle bundle = ServiceLocator.getUserService().newPickerBuilder().setMultiSelect(true).setShowCamera(false).setMaxCount(remaining).build();
            PageRouter.getInstance().open(this, "FXAddImage", bundle, 101);
        } else {
            ToastUtil.show("图片不能超过" + maxImageNum + "张");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            final List<PublishItem> dataSet = adapter.getDataSet();
            int focusPos = -1;
            if (focusStatus.hasFocus) {    //已获取焦点，获取焦点item的标号 focusPos
                focusPos = focusStatus.currentFocusPosition;               //获取焦点item index
                if (focusStatus.selStart == focusStatus.selEnd) {         //无选中文本
                    PublishItem item = dataSet.get(focusPos);
                    if (item instanceof PublishTextItem) {                  //文本块
                        String itemText = ((PublishTextItem) item).getText();
                        if (TextUtils.isEmpty(itemText)) {
                            focusPos ++;                              //文本为空,光标后移1位，focusPos ↑(下一个item)
                        } else {
                            if (focusStatus.selStart > 0) {
                                if (focusStatus.selStart >= itemText.length()) {
                                    focusPos ++;
                                } else {
                                    String left = itemText.substring(0, focusStatus.selStart);
                                    String right = itemText.substring(focusStatus.selStart);
                                    ((PublishTextItem) item).setText(left);
                                    focusPos ++;
                                    insertTextItem(focusPos,right);    //把剩余文本块，插入到选中item的下一个位置
                                }
                            }
                        }
                    }
                }
            }
            // When images go at the end, a trailing empty text block is removed first so the
            // images are not placed after it; onDataChanged adds a fresh trailing text block
            // afterwards.
            if (!dataSet.isEmpty() && (focusPos == -1 || focusPos == dataSet.size())) {   //插入位置在末尾时，移除末尾的空文本块
                PublishItem item = dataSet.get(dataSet.size() - 1);
                if (item instanceof  PublishTextItem) {
                    if(dataSet.size() > 1) {
                        if (TextUtils.isEmpty(((PublishTextItem) item).getText())) {
                            dataSet.remove(item);
                            focusPos --;
                        }
                    }
                }
            }
            if (requestCode == 101) {  //相册回调
                List<String> imagePaths = ServiceLocator.getUserService().getSelectedPaths(data);
                if(!CollectionUtil.isEmpty(imagePaths)){
                    for(int i = 0; i < imagePaths.size(); i ++){  //focus 点的位置插入图片
                        String imagePath = imagePaths.get(i);
                        if (focusPos > -1) {
                            // focusPos + i keeps the picker's order. The later scroll targets
                            // focusPos plus the count, the block just after the inserted images.
                            dataSet.add(focusPos + i, new CommonEditorImageItem(imagePath));
                        } else {
                            dataSet.add(new CommonEditorImageItem(imagePath));
                        }
                    }

                    adapter.notifyDataSetChanged();
                    final int focusIndex = focusPos;
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (focusIndex > -1) {
                                recyclerView.scrollToPosition(focusIndex + imagePaths.size());
                            } else {
                                recyclerView.scrollToBottom();
                            }
                        }
                    });
                }

            } else if (requestCode == 100) {  //相机回调
                // Compression finishes in a callback, so dataSet and focusIndex are captured here;
                // the loading indicator is hidden in both the success and failure paths.
                getDecorViewDelegate().showLoading();
                final int focusIndex = focusPos;
                ServiceLocator.getStorageService().compressPhoto(new CameraServiceImpl.PhotoCallback() {
                    @Override
                    public void onFailure(String message) {
                        getDecorViewDelegate().hideLoading();
                        ToastUtil.show("获取图片失败");
                    }

                    @Override
                    public void onSuccess(File file) {
                        getDecorViewDelegate().hideLoading();
                        if(file == null){
                            ToastUtil.show("获取图片失败");
                        }else{
                            if (focusIndex > -1) {
                                dataSet.add(focusIndex,new CommonEditorImageItem(file.getPath()));
                            }else {
                                dataSet.add(new CommonEditorImageItem(file.getPath()));
                            }

                            adapter.notifyDataSetChanged();
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (focusIndex > -1) {
                                        recyclerView.scrollToPosition(focusIndex + 1);
                                    } else {
                                        recyclerView.scrollToBottom();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }else{
            // Only cancelled or failed results reach the superclass; successful results are
            // handled entirely above.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(adapterDataObserver != null){
            // Detaches the observer registered in initViews, so a late notifyDataSetChanged after
            // destruction no longer runs onDataChanged.
            adapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
    }

    /**
     * Leaving happens only on the positive button; the negative button just closes the dialog and
     * keeps the draft.
     */
    private void showDiscardDialog() {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(this);
        dialog.show();
        dialog.setTitle("确定放弃编辑？");
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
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
        KeyboardUtil.hideKeyboard(CommonEditAbsActivity.this);
        getDecorViewDelegate().hideLoading();
        exitActivity();
    }

    @Override
    public void onBackPressed() {
        if(adapter.getDataCount() > 0) {
            if (uploader.isStarted()) {
                ToastUtil.show("正在上传文件...");
            } else {
                boolean isTitleEmpty = true;
                if (isNeedTitle() && titleAttachment != null) {
                    isTitleEmpty = TextUtils.isEmpty(titleAttachment.getTitleText());
                }
                if (!isEditMode && isTitleEmpty && (adapter.getDataSet().size() == 0 || CollectionUtil.isEmpty(filterValidItems(adapter.getDataSet())))) {
                    exitActivity();
                } else {
                    showDiscardDialog();
                }
            }
        }else {
            exitActivity();
        }
    }

    /**
     * Pairs finish with a slide-down exit animation.
     */
    private void exitActivity(){
        finish();
        overridePendingTransition(R.anim.stay, R.anim.fx_push_bottom_out);
    }

    /**
     * Appends the subclass's blocks, which pass through onDataChanged via the notify, then, after
     * layout, moves focus to the title row.
     */
    protected void updateAdapterData(List<PublishItem> dataList){
        adapter.getDataSet().addAll(dataList);
        adapter.notifyDataSetChanged();
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                //初始化定位到标题行
                titleAttachment.requestFocus();
                titleAttachment.setSelection(-1);
            }
        });
    }
}
