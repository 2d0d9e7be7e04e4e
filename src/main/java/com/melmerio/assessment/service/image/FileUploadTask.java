/*
 * Uploads one file to an UploadTarget, either whole or in 20480-byte blocks sent one request at a
 * time. The constructor derives a seqId from the path and file content, reusing a seqId kept after
 * an earlier failed block upload of the same file. run() may rewrite the file through the reader
 * into a cache copy, builds the block list, and starts uploadNext, which calls itself again from
 * each part-success callback until the server reports the whole file done. Two static collections
 * shared across tasks let a later task skip blocks already sent. Results reach the listener only
 * through internalCallback, which also updates that shared state and deletes the cache copy.
 */
package com.melmerio.assessment.service.image;

import android.content.Context;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.net.KDUtil;
import com.fenvolin.net.upload.UploadException;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class FileUploadTask implements Runnable {

    private static Logger2 log = PartUploader.getLogger();
    /**
     * Keys of blocks that succeeded, in the form seqId_index, shared by all tasks. A new task with
     * the same seqId starts those blocks as UPLOADED. Entries for a seqId are removed only on
     * overall success.
     */
    private static final Set<String> uploadedSeqIds = Collections.synchronizedSet(new HashSet<>());
    // 已初始化的有序ID
    private static final Map<String, String> seqIdCache = new ConcurrentHashMap<>();
    private Context context;
    private List<BlockInfo> blocks;
    private ImageUploadHelper.FileBytesReader transformer;
    private File file;
    private String filePath;
    private String seqId;
    private UploadCallback listener;
    /**
     * Built in init() and null until then; it wraps listener and also maintains the shared caches
     * and the temp file.
     */
    private UploadCallback internalCallback;
    private UploadTarget mediaType;
    private ImageUploadHelper.UploadMode uploadMode;
    // 分块大小（字节）
    private static int blockSize = 20480;


    public FileUploadTask(Context context, UploadTarget mediaType, String filePath, ImageUploadHelper.FileBytesReader transformer, UploadCallback listener, ImageUploadHelper.UploadMode uploadMode) {
        this.context = context;
        this.filePath = filePath;
        this.seqId = buildSeqId(filePath);
        this.transformer = transformer;
        this.listener = listener;
        this.mediaType = mediaType;
        this.uploadMode = uploadMode;
    }

    @Override
    public void run() {
        // init() must run first because the reader may replace file with a cache copy, or with
        // null.
        init();
        // file is null when the reader gave null or empty bytes or the cache write failed; both
        // cases are reported as file not found.
        if (file != null && file.exists()) {
            uploadBlocks();
        } else {
            if (internalCallback != null) {
                internalCallback.onFailure(filePath, new UploadException("file not found"));
            }
        }
    }

    private synchronized void init() {
        file = new File(filePath);

        if (transformer != null) {
            file = transformFile(context, file, transformer);
        }

        internalCallback = new UploadCallback() {
            @Override
            public void onSuccess(String filePath, UploadTarget.UploadResult result) {
                if (listener != null) {
                    listener.onSuccess(filePath, result);
                }
                clearCache();
                // Every caller passes the original path here, so only a transformed copy in the
                // cache directory is deleted and the caller's own file is kept.
                if (file != null && file.exists() && !file.getAbsolutePath().equals(filePath)) {
                    file.delete();
                    log.debug("delete temp file success");
                }
            }

            @Override
            public void onFailure(String filePath, Throwable error) {
                if (listener != null) {
                    listener.onFailure(filePath, error);
                }
                // Keeping the seqId lets the next task for the same path and content rebuild the
                // same block keys and start already-sent blocks as UPLOADED. With no SUCCESS block
                // there is nothing to resume.
                if (uploadMode == ImageUploadHelper.UploadMode.BLOCK && hasSuccessBlock()) {
                    seqIdCache.put(md5Key(FileUploadTask.this.filePath), seqId);
                }
                if (file != null && file.exists() && !file.getAbsolutePath().equals(filePath)) {
                    file.delete();
                    log.debug("delete temp file success");
                }
            }

            @Override
            public void onProgress(long progress, long total) {
                if (listener != null) {
                    listener.onProgress(progress, total);
                }
            }
        };
    }

    private void uploadBlocks() {
        blocks = new ArrayList<>();
        // The block count comes from getPartCount; for example, a 50000-byte file in BLOCK mode
        // gives blocks 1 to 3.
        for (int i = 0; i < getPartCount(uploadMode); i++) {
            BlockInfo blockInfo = new BlockInfo();
            blockInfo.index = i + 1;
            blockInfo.state = uploadedSeqIds.contains(blockKey(blockInfo.index)) ? BlockStatus.UPLOADED : BlockStatus.UNSTARTED;
            blocks.add(blockInfo);
        }

        // Only one block is sent here; each following block is started from the part-success
        // callbacks.
        uploadNext(uploadMode);
        log.debug("upload data by " + uploadMode.name());
    }

    /**
     * Blocks go out strictly one after another through this recursion. A null block means none is
     * UNSTARTED or UPLOADED, which is reported as failure, so a finished upload depends on the
     * server's all-done reply arriving through onSuccess.
     */
    private void uploadNext(final ImageUploadHelper.UploadMode mode) {
        try {
            final BlockInfo block = findNextBlock();
            if (block == null) {
                if (internalCallback != null) {
                    internalCallback.onFailure(filePath, new UploadException("Unable to get the file contents"));
                }
            } else {
                final PartParams params = new PartParams();
                params.filePath = file.getAbsolutePath();
                params.seqId = seqId;
                if (mode == ImageUploadHelper.UploadMode.BLOCK) {
                    // In WHOLE mode data stays null; PartUploader then sends the file itself and
                    // uses the whole-file MD5 as the block MD5.
                    params.data = readPart(block.index, getPartSize(mode));
                }
                params.splitNum = getPartCount(mode);
                params.index = block.index;
                // In BLOCK mode, an empty or failed read fails the whole task without sending
                // anything.
                if (mode == ImageUploadHelper.UploadMode.BLOCK && (params.data == null || params.data.length == 0)) {
                    if (internalCallback != null) {
                        internalCallback.onFailure(filePath, new UploadException("Unable to get the file contents"));
                    }
                } else {
                    PartUploader.upload(context, mediaType, params, new PartUploadCallback() {

                        @Override
                        public void onSuccess(String filePath, UploadTarget.UploadResult result) {
                            log.debug("file upload success, file path:" + FileUploadTask.this.filePath + " result[" + result.toString() + "]");
                            if (internalCallback != null) {
                                internalCallback.onSuccess(FileUploadTask.this.filePath, result);
                            }
                        }

                        @Override
                        public void onPartSuccess(PartParams partParams) {
                            log.debug("part upload success, parts:" + partParams.splitNum + " part index:" + partParams.index);
                            updateBlockState(partParams.index, BlockStatus.SUCCESS);
                            // Passes the field, not mode, to pick the next block; both hold the
                            // same value.
                            uploadNext(uploadMode);
                        }

                        @Override
                        public void onMergeFail(PartParams partParams) {
                            log.debug("part upload success but merger fail");
                            if (internalCallback != null) {
                                internalCallback.onFailure(FileUploadTask.this.filePath, new UploadException("part upload success but merger fail"));
                            }
                        }

                        @Override
                        public void onRepeatSuccess(PartParams partParams) {
                            log.debug("Although the block repeat but also identified as successful, parsts:" + partParams.splitNum + " part index:" + partParams.index);
                            updateBlockState(partParams.index, BlockStatus.SUCCESS);
                            uploadNext(uploadMode);
                        }

                        @Override
                        public void onError(Throwable error) {
                            log.debug("part upload fail, error[" + (error == null ? "unknown exception" : error.getMessage()) + "]");
                            if (mode == ImageUploadHelper.UploadMode.BLOCK) {
                                // A FAIL block is never picked again by findNextBlock, so resuming
                                // needs a new task with the kept seqId.
                                updateBlockState(params.index, BlockStatus.FAIL);
                            }
                            if (internalCallback != null) {
                                internalCallback.onFailure(filePath, error);
                            }
                        }

                        @Override
                        public void onProgress(long cur, long count, PartParams partParams) {
                            if (internalCallback != null) {
                                if (mode == ImageUploadHelper.UploadMode.WHOLE) {
                                    internalCallback.onProgress(cur, count);
                                } else {
                                    // Scales the block's progress by its position; for example,
                                    // block 2 of 3 with cur 9000 reports 2*9000/3 = 6000 against
                                    // the unchanged count.
                                    internalCallback.onProgress(partParams.index * cur / partParams.splitNum, count);
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception while preparing or sending a block ends the task as a failure.
            log.errorWithThrowable("upload data error", e);
            if (internalCallback != null) {
                internalCallback.onFailure(filePath, e);
            }
        }
    }

    /**
     * Reads block index (1-based) as up to size bytes, starting at (index-1)*size. For example,
     * index 3 with size 20480 on a 50000-byte file starts at 40960 and returns 9040 bytes. Returns
     * null at end of file or on any read error.
     */
    private byte[] readPart(int index, int size) {
        if (file != null && file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                FileChannel inChannel = fis.getChannel();
                inChannel.position((index - 1) * size);
                ByteBuffer buf = ByteBuffer.allocate(size);
                int end = inChannel.read(buf);
                if (end == -1) {
                    return null;
                }
                byte[] buffer = buf.array();
                // Trims the buffer when the last block is shorter than size.
                if (end != size) {
                    buffer = Arrays.copyOf(buffer, end);
                }
                return buffer;
            } catch (Exception e) {
                log.errorWithThrowable("get part data error", e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * 根据上传方式计算总块数
     */
    private int getPartCount(ImageUploadHelper.UploadMode mode) {
        // WHOLE mode always yields 1.
        int num = 1;
        if (mode == ImageUploadHelper.UploadMode.WHOLE) {
            num = 1;
        } else if (mode == ImageUploadHelper.UploadMode.BLOCK) {
            // Rounds up: 50000 / 20480 = 2, and the remainder 9040 adds 1, giving 3. An empty file
            // gives 0 blocks, so findNextBlock returns null and the task fails.
            long parts = file.length() / getPartSize(mode);
            int mod = (file.length() % getPartSize(mode)) == 0 ? 0 : 1;
            num = (int) (parts + mod);
        }
        return num;
    }

    private int getPartSize(ImageUploadHelper.UploadMode mode) {
        // In WHOLE mode the single part is the whole file length, cast to int.
        return mode == ImageUploadHelper.UploadMode.WHOLE ? (int) file.length() : blockSize;
    }

    private void updateBlockState(int index, BlockStatus blockStatus) {

        // Only SUCCESS is recorded in the shared set; FAIL changes just this task's list.
        if (blockStatus == BlockStatus.SUCCESS) {
            uploadedSeqIds.add(blockKey(index));
        }
        for (int i = 0; i < blocks.size(); i++) {
            BlockInfo blockInfo = blocks.get(i);
            if (blockInfo.index == index) {
                blockInfo.state = blockStatus;
                break;
            }
        }
    }

    /**
     * 查找到下一个可以执行分块上传的分块数据
     */
    private BlockInfo findNextBlock() {
        // Returns the first UNSTARTED block. Only when none is left does it return the first
        // UPLOADED block, which is then sent again and becomes SUCCESS on a part or repeat
        // success. SUCCESS and FAIL blocks are never returned.
        if (blocks == null || blocks.size() == 0) {
            return null;
        }

        for (int i = 0; i < blocks.size(); i++) {
            BlockInfo block = blocks.get(i);
            if (block.state == BlockStatus.UPLOADED) {
                log.debug("The current block has uploaded");
            } else if (block.state == BlockStatus.UNSTARTED) {
                return block;
            }
        }
        for (int i = 0; i < blocks.size(); i++) {
            BlockInfo block = blocks.get(i);
            if (block.state == BlockStatus.UPLOADED) {
                return block;
            }
        }
        return null;
    }

    /**
     * Only SUCCESS counts; blocks that started as UPLOADED from an earlier task do not.
     */
    private boolean hasSuccessBlock() {
        if (blocks == null || blocks.size() == 0) {
            return false;
        }

        for (int i = 0; i < blocks.size(); i++) {
            BlockInfo block = blocks.get(i);
            if (block.state == BlockStatus.SUCCESS) {
                return true;
            }
        }
        return false;
    }

    private void clearCache() {
        // Removes every shared block key of this seqId (seqId + "_" + block index).
        Set<String> blockKeys = new HashSet<>();
        for (String uploadedSeqId : uploadedSeqIds) {
            if (uploadedSeqId.startsWith(seqId + "_")) {
                blockKeys.add(uploadedSeqId);
            }
        }
        if (blockKeys != null && blockKeys.size() > 0) {
            uploadedSeqIds.removeAll(blockKeys);
        }
        // Removing the entry means the next upload of this file gets a fresh random seqId.
        seqIdCache.remove(md5Key(filePath));
    }

    /**
     * The reader's output is written to the cache directory under the seqId name. Null or empty
     * output yields a null file.
     */
    private File transformFile(Context context, File src, ImageUploadHelper.FileBytesReader transformer) {
        byte[] bytes = transformer.readBytes(src);
        return PartUploader.saveToCache(context, seqId, bytes);
    }

    /**
     * A new id is the md5Key followed by a random integer from 0 to 99999. A cached id is reused
     * only while the path and content still hash to the same key.
     */
    private String buildSeqId(String filePath) {
        String result;
        String md5Key = md5Key(filePath);
        if (seqIdCache.containsKey(md5Key)) {
            log.debug("use seqID with the previous seqID[" + filePath + "]");
            result = seqIdCache.get(md5Key);
        } else {
            log.debug("create new seqID[" + filePath + "]");
            result = md5Key + (int) (Math.random() * 100000);
        }
        return result;
    }

    private String md5Key(String filePath) {
        // Hashes the path joined with the file's content MD5, so the same path with changed
        // content gives a new key. The file is read in full on each call, always at the original
        // path.
        return KDUtil.md5(filePath + KDUtil.getFileMD5(new File(filePath)));
    }

    private String blockKey(int blockIndex) {
        // For example, block 3 gives "<seqId>_3".
        return seqId + "_" + blockIndex;
    }

    /**
     * UNSTARTED blocks are still to send, UPLOADED blocks were sent under this seqId by an earlier
     * task, SUCCESS blocks were confirmed in this task, and FAIL blocks had a part error.
     */
    enum BlockStatus {
        UNSTARTED,
        UPLOADED,
        SUCCESS,
        FAIL;
    }

    static class BlockInfo {
        public int index;
        public BlockStatus state;
    }

    /**
     * Request data for one part. data is null in WHOLE mode, and index runs from 1 to splitNum.
     */
    public static class PartParams {

        public String filePath;

        public String seqId;

        public int splitNum;

        public int index;

        public byte[] data;

    }

    /**
     * Called by PartUploader.upload. For one reply, onMergeFail and onPartSuccess can both fire.
     */
    public interface PartUploadCallback {
        void onProgress(long cur, long count, PartParams part);

        void onPartSuccess(PartParams part);

        void onSuccess(String filePath, UploadTarget.UploadResult result);

        void onError(Throwable error);

        void onMergeFail(PartParams part);

        void onRepeatSuccess(PartParams part);
    }
}
