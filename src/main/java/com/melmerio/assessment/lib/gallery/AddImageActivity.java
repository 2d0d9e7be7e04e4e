/*
 * Lets the user pick images from the device's media store, grouped by folder into albums, or take
 * a new photo, and returns the chosen file paths to the caller as the string list extra "imgs".
 * onCreate reads the request extras and wires the views. The first onResume scans the media store
 * on a worker thread into shared maps of images and albums, then fills the grid from the selected
 * album. Taps either toggle entries in selectedKeys or open the browse page, whose result comes
 * back through onActivityResult with request code 3000 and replaces the selection. Confirming
 * compresses each selected image off the main thread, checks the files and finishes with
 * RESULT_OK.
 */
package com.melmerio.assessment.lib.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.service.image.ImageFileUtils;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.PreferenceUtil;
import com.melmerio.assessment.util.ScreenUtils;
import com.melmerio.assessment.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 添加图片activity
 */
public class AddImageActivity extends FXBaseActivity {

    /**
     * When the "from" extra equals this value, single mode compresses the picked image through the
     * four-argument compressImage overload, with 100 as its last argument.
     */
    public static final String CREDENTINAL = "credentinal";
    public static final String CREATE_TOPIC = "createTNotes";
    /**
     * With this "from" value, backing out still returns RESULT_OK, carrying an empty "imgs" list,
     * rather than setting no result.
     */
    public static final String FROM_H5 = "from_H5";
    /**
     * Extra key under which the incoming bundle id is echoed back in each result sent to an IM
     * caller.
     */
    public static final String PRAMA_BUNDLE_ID = "prama_bundle_id";
    public static final int REQUEST_CODE_SAMPLE = 1103;
    /**
     * Values of the "source" extra; CALL_SOURCE_IM forces multi mode and adds the bundle id to
     * results.
     */
    public static final int CALL_SOURCE_COMMEN = 0;
    public static final int CALL_SOURCE_IM = 1;
    /**
     * Values of the "mode" extra. Single mode returns as soon as one image is chosen and hides the
     * per-cell selector; multi mode collects up to maxCount images.
     */
    public static final int SINGLE_MODE = 0;
    public static final int MULTI_MODE = 1;
    /**
     * Request code for the system camera; onActivityResult matches it to handle the captured
     * photo.
     */
    public static final int REQUEST_CODE_CAMERA = 1101;
    /**
     * Static, so the capture target survives a recreated instance within the same process; it is
     * also saved to and restored from the instance state under "cameraTempFile".
     */
    private static String cameraImagePath;
    private String itemId = "";
    private int selectionMode = MULTI_MODE;
    private int sourceType = CALL_SOURCE_COMMEN;
    /**
     * Albums keyed by folder path, plus one synthetic all-images album under its own constant key.
     */
    private HashMap<String, Album> albumsByKey = new HashMap<>();
    /**
     * Album keys in first-seen order, which selectedAlbumIndex indexes into. Once any image is
     * scanned, index 0 is the all-images album, because it is added before the first folder album.
     */
    private ArrayList<String> albumKeys = new ArrayList<>();
    /**
     * Every scanned image, keyed by media id, an underscore and the path's hash code; the selected
     * flag on each item mirrors membership in selectedKeys.
     */
    private HashMap<String, ImageItem> imagesByKey = new HashMap<>();
    /**
     * Reverse lookup from file path to image key, used to map paths returned by the browse page
     * back to selections.
     */
    private HashMap<String, String> pathToKey = new HashMap<>();
    /**
     * Selected image keys in the order they were picked; its size is checked against maxCount.
     */
    private ArrayList<String> selectedKeys = new ArrayList<>();
    private ContentResolver contentResolver;
    /**
     * Makes the media scan in onResume run only on the first resume, not each time the activity
     * comes back to the front.
     */
    private boolean firstResume = true;
    /**
     * Set once the scan finishes; until then toggleAlbumList does nothing, so the album list is
     * never built from half-filled maps.
     */
    private boolean imagesLoaded = false;
    /**
     * Position in albumKeys of the album shown in the grid, and of the highlighted row in the
     * album list.
     */
    private int selectedAlbumIndex = 0;
    private TextView titleTextView;
    private GridView imageGridView;
    private ImageAdapter imageAdapter;
    /**
     * Read from the "camera" extra; when set, the grid's first cell is the camera entry, which
     * shifts every image position by one.
     */
    private boolean cameraEnabled = false;
    /**
     * Forced false for IM callers; when true, one more leading grid cell is subtracted when a tap
     * is turned into a preview position.
     */
    private boolean extraItemFlag = false;
    private boolean hasPrefixItem = false;  //是否有prefix
    private String prefixItemKey = null;  //prefix item key
    private String fromSource = null;
    private TextView completeView, previewView;
    private File cameraFile;
    private View albumListLayout;
    private ListView albumListView;
    private AlbumAdapter albumAdapter;
    private Animation albumInAnimation;
    private Animation albumOutAnimation;

    /**
     * Target width and height passed to compressImage; defaults to the image cache's maximum image
     * width when the caller gives none.
     */
    private int limitWidth = 0;

    /**
     * Defaults to 1 when the "max" extra is absent, and appears as the denominator in the
     * completion label.
     */
    private int maxCount;    //最多选择张数

    // the browse page's list: the cache holds it only weakly
    private ArrayList<String> previewPaths;

    /**
     * Read from the "function" and "prama_bundle_id" extras; bundleId is returned to IM callers.
     */
    private String functionName;
    private String bundleId;

    /**
     * Requests a media scan before the usual setup, then reads the request extras, restores the
     * last album index, and wires the title, the grid and both buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs on its own thread so the scan request does not hold up the page. Any Throwable is
        // swallowed and the completion callback is empty, so nothing waits on the scan.
        new Thread("kdwd_thread_scan_file") {
            @Override
            public void run() {
                try {
                    MediaScannerConnection.scanFile(
                            ServiceLocator.getApplication(),
                            new String[]{"fangxinxuan_ext", ImageFileUtils.getStorageRoot()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                } catch (Throwable ignor) {
                    //需要捕获任何异常
                }
            }
        }.start();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_activity_add_image);
        contentResolver = getContentResolver();
        // The intent extras configure the page: "mode", "source", "max" (default 1), "camera",
        // "from", "itemId", "limitWidth", "function" and "prama_bundle_id".
        selectionMode = getIntent().getIntExtra("mode", MULTI_MODE);
        sourceType = getIntent().getIntExtra("source", CALL_SOURCE_COMMEN);
        maxCount = getIntent().getIntExtra("max", 1);
        cameraEnabled = getIntent().getBooleanExtra("camera", false);
        hasPrefixItem = !TextUtils.isEmpty(prefixItemKey);
        fromSource = getIntent().getStringExtra("from");
        itemId = getIntent().getStringExtra("itemId");
        limitWidth = getIntent().
                getIntExtra("limitWidth", ServiceLocator.getImageCache().getMaxImageWidth());
        functionName= getIntent().getStringExtra("function");
        bundleId=getIntent().getStringExtra("prama_bundle_id");

        // Normalised to empty so later equals checks on fromSource need no null test.
        if (fromSource == null) {
            fromSource = "";
        }
        // IM callers always get multi-select, whatever mode they passed.
        if (sourceType == CALL_SOURCE_IM) {
            selectionMode = MULTI_MODE;
            extraItemFlag = false;
        }

        // Last album index chosen, kept in preferences under this key.
        selectedAlbumIndex = PreferenceUtil.getInt("sp_key_selected_album_index", 0);

        // Asks the system media scanner, through the legacy broadcast, to rescan the external
        // storage root so that recent files can appear in the query.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://"
                        + Environment.getExternalStorageDirectory())));

        // The custom title view shows the current album name; tapping anywhere on it opens or
        // closes the album list.
        View titleView = LayoutInflater.from(this).inflate(R.layout.fx_layout_add_image_title, null);
        getDecorViewDelegate().setCustomTitleView(titleView);
        getDecorViewDelegate().setTitleBarBackground(R.color.color_E2001E);
        getDecorViewDelegate().setBackIcon(R.drawable.fx_ic_back_white);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleAlbumList();
            }
        });
        titleTextView = (TextView) titleView.findViewById(R.id.title_with_icon_name);
        if (selectedAlbumIndex <= 0 || selectedAlbumIndex >= albumKeys.size()) {
            selectedAlbumIndex = 0;
            PreferenceUtil.putInt("sp_key_selected_album_index", selectedAlbumIndex);
        }

        imageGridView = (GridView) findViewById(R.id.album_imgs_view);
        // A transparent selector stops the grid from drawing its own press highlight over the
        // image cells.
        imageGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        imageAdapter = new ImageAdapter(this);
        imageGridView.setAdapter(imageAdapter);

        completeView = (TextView) findViewById(R.id.complete_view);
        previewView = (TextView) findViewById(R.id.preview_view);
        previewView.setText("预览");
        // Preview shows only the selected images, starting at the first.
        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPreview(true,0);
            }
        });
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int position, long id) {
                // The holder set in getView carries the key and adapter position of the tapped
                // cell.
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder != null && !TextUtils.isEmpty(holder.key)) {
                    // The camera sentinel key marks the leading camera cell rather than an image.
                    if (holder.key.equalsIgnoreCase("camera_key_qualator_2014_06_10")) {
                        onCameraItemClick();
                    } else if (selectionMode == SINGLE_MODE){
                        toggleImageSelection(holder.key);
                    } else {
                        // 去掉列表前面的非图片项，得到图片在相册中的位置
                        int pos = holder.position;
                        // Example: with the camera cell on and no other leading items, grid
                        // position 3 becomes album index 2, the third key in the album's list.
                        if (cameraEnabled) {
                            pos -= 1;
                        }
                        if (extraItemFlag) {
                            pos--;
                        }
                        if (hasPrefixItem) {
                            pos--;
                        }

                        // Clamping keeps the start index passed to the browse page non-negative.
                        if (pos < 0) {
                            pos = 0;
                        }
                        openPreview(false, pos);
                    }
                }
            }
        });
    }

    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }


    /**
     * The title-bar back icon takes the same exit path as the hardware back key.
     */
    @Override
    protected void onBackClick() {
        cancelAndFinish();
    }

    /**
     * 页面标题
     */
    @Override
    protected void setCustomTitle(String title) {
        // The null check covers calls made before onCreate has found the title text view.
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * 切换选中状态
     */
    private void toggleImageSelection(String key) {
        try{
            ImageItem item = imagesByKey.get(key);
            // An unknown key changes nothing, but still falls through to the label update and the
            // single-mode return.
            if (item != null) {
                if (item.selected) {
                    selectedKeys.remove(key);
                    item.selected = false;
                } else {
                    // Example: with maxCount 9 and nine keys already selected, a tenth pick shows
                    // the limit toast and returns before anything changes.
                    if (selectedKeys.size() >= maxCount) {
                        ToastUtil.show("你最多能选择" + maxCount + "张图片");
                        return;
                    }
                    selectedKeys.add(key);
                    item.selected = true;

                }
            }

            // Multi mode shows a running count, e.g. 完成(3/9) for 3 of 9; single mode and an empty
            // selection show the bare label.
            int imgCounts = selectedKeys.size();
            if (imgCounts > 0 && selectionMode != SINGLE_MODE) {
                completeView.setText("完成(" + imgCounts + "/" + maxCount + ")");
            } else {
                completeView.setText("完成");
            }

            // Single mode: as soon as a key is selected, its file is prepared and returned to the
            // caller at once.
            if (selectionMode == SINGLE_MODE && !selectedKeys.isEmpty()) {
                ArrayList<String> imgs = new ArrayList<>();
                // Each branch below breaks after adding one path, so only the first selected image
                // is returned.
                for (int index = 0; index < selectedKeys.size(); index++) {
                    try {
                        ImageItem chosen = null;
                        String selectedKey = selectedKeys.get(index);
                        if (imagesByKey.containsKey(selectedKey)) {
                            chosen = imagesByKey.get(selectedKey);
                        }

                        if (chosen != null) {
                            String path = null;
                            if (fromSource != null && fromSource.equals(CREDENTINAL)) {
                                path = BitmapUtils.compressImage(chosen.path, limitWidth, limitWidth, 100);
                            } else {
                                path = BitmapUtils.compressImage(chosen.path, limitWidth, limitWidth);
                            }
                            // Fallback order: the compressed copy, then resolveImagePath (the
                            // original if it decodes, else a copy made from the thumbnail), then
                            // the raw path as it is.
                            if (!TextUtils.isEmpty(path)) {
                                imgs.add(path);
                                break;
                            } else {
                                path = resolveImagePath(chosen);
                                if (!TextUtils.isEmpty(path)) {
                                    imgs.add(path);
                                    break;
                                } else {
                                    imgs.add(chosen.path);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }//end for

                // On success the list goes back as "imgs" and the page closes. On failure the
                // loading indicator is hidden and the pick is undone, so the user can choose
                // again.
                if (validateImages(imgs)) {
                    Intent data = new Intent();
                    data.putStringArrayListExtra("imgs", imgs);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    getDecorViewDelegate().hideLoading();
                    selectedKeys.remove(key);
                    imagesByKey.get(key).selected = false;
                    return;
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the album overlay on first use, then shows or hides it with a slide animation.
     */
    private void toggleAlbumList() {
        if (!imagesLoaded) {
            return;
        }
        if (albumListLayout == null) {
            // The in-animation keeps the overlay clear while it slides and dims it with
            // translucent black only at the end, so the dim backdrop does not slide along with the
            // list.
            albumInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
            albumInAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    albumListLayout.setBackgroundColor(Color.TRANSPARENT);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    albumListLayout.setBackgroundColor(0x77000000);
                }
            });

            albumOutAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
            albumOutAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    albumListLayout.setBackgroundColor(Color.TRANSPARENT);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });

            albumListLayout = findViewById(R.id.album_listlayout);
            albumListView = (ListView) this.findViewById(R.id.album_listview);
            albumAdapter = new AlbumAdapter(this);
            // Snapshot of the albums in albumKeys order; because the adapter is filled only once,
            // it keeps this snapshot.
            ArrayList<Album> albumItems = new ArrayList<>();
            for (String albumKey : albumKeys) {
                Album album = albumsByKey.get(albumKey);
                if (album != null) {
                    albumItems.add(album);
                }
            }
            albumAdapter.setItems(albumItems);
            albumListView.setAdapter(albumAdapter);

            // Taps outside the list land on the overlay itself and close it.
            albumListLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    albumListLayout.setVisibility(View.GONE);
                    albumListLayout.startAnimation(albumOutAnimation);
                }
            });

            albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> av, View view, int position, long id) {
                    // List positions line up with albumKeys indexes, because scanMedia adds every
                    // key to albumKeys together with its album.
                    selectedAlbumIndex = position;
                    albumAdapter.setSelectedIndex(selectedAlbumIndex);
                    albumAdapter.notifyDataSetChanged();
                    albumListLayout.setVisibility(View.GONE);
                    albumListLayout.startAnimation(albumOutAnimation);
                    refreshImageGrid();
                }
            });
        }
        if (albumListLayout.getVisibility() == View.VISIBLE) {
            albumListLayout.setVisibility(View.GONE);
            albumListLayout.startAnimation(albumOutAnimation);
        } else {
            albumListLayout.setVisibility(View.VISIBLE);
            albumListLayout.startAnimation(albumInAnimation);
        }
    }

    @Override
    protected void onResume() {
        // The first resume clears the grid, shows the loading indicator and scans the media store
        // on a worker thread; the grid update is handed to AppUtil.post.
        if (firstResume) {
            firstResume = false;
            // setData(null) leaves only the camera cell, when enabled, while the scan runs.
            imageAdapter.setData(null);
            getDecorViewDelegate().showLoading();
            try {
                new Thread("kdwd_thread_load_img") {
                    @Override
                    public void run() {
                        // Fills imagesByKey, pathToKey, albumsByKey and albumKeys off the main
                        // thread; the posted runnable below reads them after loadImages returns.
                        loadImages();
                        AppUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                // Marks the album list usable even when no images were found; with
                                // an empty albumKeys the grid keeps only the camera cell.
                                imagesLoaded = true;
                                try {
                                    if (!albumKeys.isEmpty()) {
                                        refreshImageGrid();
                                    }
                                    getDecorViewDelegate().hideLoading();
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                }.start();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press closes an open album list; otherwise the page leaves through
        // cancelAndFinish. Repeated back events and all other keys go to the superclass.
        boolean consumed = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (albumListLayout != null && albumListLayout.getVisibility() == View.VISIBLE) {
                albumListLayout.setVisibility(View.GONE);
                albumListLayout.startAnimation(albumOutAnimation);
            } else {
                cancelAndFinish();
            }
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加载所有图片.
     */
    private void loadImages() {
        // External storage is scanned first, so an entry with the same id and path seen again in
        // the internal pass is skipped by the duplicate-key check. An exception keeps whatever was
        // already gathered.
        try {
            scanMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            scanMedia(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        } catch (Exception e) {
        }
    }

    /**
     * Queries one media store volume for id, name, path and date taken, newest modified first, and
     * adds each row to the image and album maps. Because of that order, each album's key list runs
     * newest first, and its cover is its newest image.
     */
    private void scanMedia(Uri uri) {
        Cursor mCursor = null;
        try {
            // Folder of the app's temp files; images inside it are left out of every album.
            String tempFoldName = ImageFileUtils.getStorageRoot() + File.separator + ImageFileUtils.getTempFolderName();
            mCursor = getContentResolver().query(uri, new String[]{
                            MediaStore.Images.Media._ID
                            , MediaStore.Images.Media.DISPLAY_NAME
                            , MediaStore.Images.Media.DATA
                            , MediaStore.Images.Media.DATE_TAKEN
                    }, null, null
                    , MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (null != mCursor && mCursor.moveToFirst()) {
                do {
                    try {
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        // Example: media id 42 at a path hashing to 12345 gives the key
                        // "42_12345"; resolveImagePath later reads the id back from the text
                        // before the underscore.
                        String imgId = String.valueOf(mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media._ID)))
                                + "_" + path.hashCode();
                        // A continue inside the do-while still evaluates moveToNext, so a skipped
                        // row moves on rather than looping.
                        if (imagesByKey.containsKey(imgId)) {
                            continue;
                        }

                        File file = new File(path);
                        // The album is the image's parent folder: its name for display, its full
                        // path as the key.
                        String albumName = file.getParentFile().getName();
                        String albumKey = file.getParent();
                        if (albumKey.equalsIgnoreCase(tempFoldName)) {//过滤掉
                            continue;
                        }
                        // DATE_TAKEN is read as the cursor's string form and stored unconverted.
                        String lastTime = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));

                        ImageItem imgItem = new ImageItem();
                        imgItem.dateTaken = lastTime;
                        imgItem.path = path;
                        imgItem.id = imgId;
                        imagesByKey.put(imgItem.id, imgItem);
                        pathToKey.put(imgItem.path, imgItem.id);

                        //所有图片的相册
                        Album allCameraAlbum = albumsByKey.get("all_album_key_qualator_2014_06_10");
                        // The all-images album is created by the first image of the scan and then
                        // counts every later image; its path is the first image's folder.
                        if (!albumsByKey.containsKey("all_album_key_qualator_2014_06_10")) {//所有图片
                            Album allAlbum = new Album();
                            allAlbum.name = "所有图片";
                            allAlbum.path = albumKey;
                            allAlbum.imageKeys.add(imgId);
                            allAlbum.count = 1;
                            allAlbum.lastTime = lastTime;
                            // coverPath and coverId start as empty strings, so the first image
                            // added always becomes the cover.
                            if (TextUtils.isEmpty(allAlbum.coverPath)) {
                                allAlbum.coverPath = path;
                            }
                            if (TextUtils.isEmpty(allAlbum.coverId)) {
                                allAlbum.coverId = imgId;
                            }
                            albumsByKey.put("all_album_key_qualator_2014_06_10", allAlbum);
                            albumKeys.add("all_album_key_qualator_2014_06_10");
                        } else {
                            allCameraAlbum.count++;
                            allCameraAlbum.imageKeys.add(imgId);
                        }

                        //对应相册
                        Album albumItem = albumsByKey.get(albumKey);
                        // Per-folder album: created on the folder's first image; its count and key
                        // list then grow with each further image.
                        if (albumItem == null) {
                            albumItem = new Album();
                            albumItem.name = albumName;
                            albumItem.path = albumKey;
                            albumItem.imageKeys.add(imgId);
                            albumItem.count = 1;
                            albumItem.lastTime = lastTime;
                            if (TextUtils.isEmpty(albumItem.coverPath)) {
                                albumItem.coverPath = path;
                            }
                            if (TextUtils.isEmpty(albumItem.coverId)) {
                                albumItem.coverId = imgId;
                            }
                            albumsByKey.put(albumKey, albumItem);
                            albumKeys.add(albumKey);
                        } else {
                            albumItem.count++;
                            albumItem.imageKeys.add(imgId);
                        }
                    } catch (Exception e) {
                        // A bad row is logged and skipped, so one unreadable entry does not end
                        // the scan.
                        e.printStackTrace();
                    }
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after a query failure.
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }

    /**
     * 扫描图片列表，刷新对应相册.
     */
    private void refreshImageGrid() {
        // Shows the selected album's keys in the grid and its name in the title; with no albums,
        // only the camera cell remains. An out-of-range selectedAlbumIndex throws inside the try
        // and is only logged.
        try {

            if (albumKeys == null || albumKeys.isEmpty()) {
                imageAdapter.setData(null);
            } else {
                String selectedAlbumKey = albumKeys.get(selectedAlbumIndex);
                Album selectedAlbum = albumsByKey.get(selectedAlbumKey);
                if (selectedAlbum != null) {
                    imageAdapter.setData(selectedAlbum.imageKeys);
                    setCustomTitle(selectedAlbum.name);
                } else {
                    imageAdapter.setData(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the selected album's own key list, not a copy, or null when there are no albums or
     * the lookup fails.
     */
    private ArrayList<String> getCurrentAlbumKeys() {
        try {

            if (albumKeys == null || albumKeys.isEmpty()) {
                return null;
            } else {
                String selectedAlbumKey = albumKeys.get(selectedAlbumIndex);
                Album selectedAlbum = albumsByKey.get(selectedAlbumKey);
                if (selectedAlbum != null) {
                    return selectedAlbum.imageKeys;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == REQUEST_CODE_CAMERA) {
                if (resultCode == RESULT_OK) {
                    // A captured photo replaces any selection and is returned on its own.
                    selectedKeys.clear();
                    // cameraFile is null in a recreated instance, so the path restored into
                    // cameraImagePath is used then.
                    if (cameraFile != null && !TextUtils.isEmpty(cameraFile.getPath())) {
                        cameraImagePath = cameraFile.getPath();
                    }
                    // The compressed copy if compression yields a path, otherwise the raw capture
                    // file.
                    String path = BitmapUtils.compressImage(cameraImagePath, limitWidth, limitWidth);
                    if (TextUtils.isEmpty(path)) {
                        path = cameraImagePath;
                    }

                    if (!TextUtils.isEmpty(path)) {
                        ArrayList<String> imgs = new ArrayList<>();
                        imgs.add(path);
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("imgs", imgs);
                        if (sourceType == CALL_SOURCE_IM) {
                            intent.putExtra(PRAMA_BUNDLE_ID, bundleId);
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            } else if (requestCode == 3000) {
                if (resultCode == RESULT_OK) {
                    applyBrowseResult(data);
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * backFlag "1" means the user finished on the browse page, so its paths go straight back to
     * the caller; otherwise its paths become the new selection here.
     */
    private void applyBrowseResult(Intent data) {
        ArrayList<String> paths = data.getStringArrayListExtra("imgs");

        String isFinish = data.getStringExtra("backFlag");
        if ("1".equals(isFinish)) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("imgs", paths);
            if (sourceType == CALL_SOURCE_IM) {
                intent.putExtra(PRAMA_BUNDLE_ID, bundleId);
            }
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (selectedKeys == null) {
                return;
            }
            ArrayList<String> newSelectedKeys = new ArrayList<>();
            // Paths are mapped back to keys through pathToKey; a path that did not come from the
            // scan is dropped.
            for (String path : paths) {
                String imgId = pathToKey.get(path);
                if (TextUtils.isEmpty(imgId)) {
                    continue;
                }
                newSelectedKeys.add(imgId);
            }

            // Clears the selected flag on every old key, so cells deselected on the browse page
            // are drawn unselected.
            for (Iterator<String> it = selectedKeys.iterator(); it.hasNext(); ) {
                String oldSelectedId = it.next();
                ImageItem item = imagesByKey.get(oldSelectedId);
                if (item != null) {
                    item.selected = false;
                    it.remove();
                }
            }

            selectedKeys.clear();

            // Only keys still present in imagesByKey are reselected, which keeps selectedKeys and
            // the item flags in step.
            for (Iterator<String> it = newSelectedKeys.iterator(); it.hasNext(); ) {
                String newSelectedId = it.next();
                ImageItem newItem = imagesByKey.get(newSelectedId);
                if (newItem != null) {
                    newItem.selected = true;
                    selectedKeys.add(newSelectedId);
                    it.remove();
                }
            }
            int imgCounts = selectedKeys.size();
            // Here the label always takes the count form, even for zero, e.g. 完成(0/9).
            completeView.setText("完成(" + imgCounts + "/" + maxCount + ")");

            if (!selectedKeys.isEmpty()) {
                // Dark text when something is selected and grey when nothing is, matching the
                // selector click handler.
                previewView.setTextColor(Color.rgb(50, 50, 50));
            } else {
                previewView.setTextColor(Color.rgb(152, 152, 152));
            }

            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the browse page over either the current selection (all true) or the whole current
     * album, starting at curPos, and passes the selected paths so the page can show which are
     * picked.
     */
    private void openPreview(boolean all, int curPos) {
        ArrayList<String> lstImgs;
        if (all) {
            lstImgs = selectedKeys;
        } else {
            lstImgs = getCurrentAlbumKeys();
        }
        if (lstImgs != null && !lstImgs.isEmpty()) {
            getDecorViewDelegate().showLoading();
            // The field keeps a strong reference to the list placed in the weak cache, so it is
            // not collected before the browse page reads it.
            ArrayList<String> paths = previewPaths = new ArrayList<>();
            for (String imgId : lstImgs) {
                ImageItem item = imagesByKey.get(imgId);
                if (item != null && item.path != null) {
                    paths.add(item.path);
                }
            }
            // Selected paths in pick order go into the bundle as "imgs"; the browse page returns
            // its version under the same key.
            ArrayList<String> selectedPaths = new ArrayList<>();
            for (String imgId : selectedKeys) {
                ImageItem item = imagesByKey.get(imgId);
                if (item != null && item.path != null) {
                    selectedPaths.add(item.path);
                }
            }
            Bundle bundle = new Bundle();
            // 全部图片列表通过缓存传给浏览页，不放进bundle
            BrowseImageActivity.WeakReferenceCache.getInstance().put("showImgs", paths);
            bundle.putSerializable("imgs", selectedPaths);
            bundle.putInt("mode", selectionMode);
            bundle.putInt("limitWidth", limitWidth);
            bundle.putInt("source", sourceType);
            bundle.putInt("preViewPos", curPos);
            bundle.putInt("max", maxCount);

            // Opens with FLAG_ACTIVITY_CLEAR_TOP and request code 3000; applyBrowseResult handles
            // what comes back.
            PageRouter.getInstance().open(this, "FXBrowseImage", bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP, 3000);
            getDecorViewDelegate().hideLoading();
        }
    }

    private void onCameraItemClick() {
        launchCamera();
    }
    /**
     * Checks storage and creates a temp JPEG as the capture target, then starts the system camera
     * only if some activity can handle image capture; each failure shows a toast.
     */
    private void launchCamera() {
        if (!ImageFileUtils.isExternalStorageAvailable()) {
            ToastUtil.show(
                    "存储卡不可用");
            return;
        } else {
            cameraFile = ImageFileUtils.createTempJpgFile();
            if (cameraFile != null) {
                // Stored before launch so it can be saved in the instance state and read back in
                // onActivityResult.
                cameraImagePath = cameraFile.getAbsolutePath();
                if(bCanToCamera()){
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // EXTRA_OUTPUT tells the camera app to write the full image to this file,
                        // so the result is read from the file, not from the returned intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, REQUEST_CODE_CAMERA);
                    } catch (Exception e) {
                        ToastUtil.show("照相机初始化失败");
                    }
                }else{
                    ToastUtil.show("照相机初始化失败");
                }
            } else {
                ToastUtil.show("存储卡不可用");
            }
        }
    }

    /**
     * Fallback thumbnail decoder for when the loader returns no drawable. It reads the EXIF
     * rotation, decodes a downsampled copy aimed at a quarter of the screen width, rotates it and
     * passes it to cropBitmap with 1.0. It returns null for an empty path, an undecodable file or
     * a failure.
     */
    private Bitmap decodeScaledBitmap(String imgpath) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(imgpath)) {
            try {
                // compute the rotation that the original jpeg image had
                // and add that to the rotation we use when we load the
                // jpeg into an android bitmap
                int rotation = BitmapUtils.readExifRotation(imgpath);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // A bounds-only pass fills outWidth and outHeight without allocating pixels; a
                // non-positive size means the file cannot be decoded.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imgpath, opts);
                if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                    return bitmap;
                }
                Matrix m = new Matrix();
                m.postRotate(rotation);
                opts.inSampleSize = BitmapUtils.calculateInSampleSize(opts, (ScreenUtils.getScreenWidth() / 4));
                opts.inJustDecodeBounds = false;
                Bitmap loadedBitmap = BitmapFactory.decodeFile(imgpath, opts);
                // After the second decode, outWidth and outHeight hold the sampled size, so the
                // whole decoded bitmap is rotated.
                bitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, opts.outWidth, opts.outHeight, m, true);
                if (bitmap != null) {
                    bitmap = BitmapUtils.cropBitmap(bitmap, 1.0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error ex) {
                ex.printStackTrace();
                ToastUtil.show("手机正在整理内存，请稍后重试");
            }
        }
        return bitmap;
    }

    /**
     * Returns false, after posting a toast to the UI thread, as soon as one path fails a
     * bounds-only decode. Null or empty lists pass, and an exception during the checks also ends
     * in true.
     */
    private boolean validateImages(ArrayList<String> imgs) {
        if (imgs == null || imgs.isEmpty()) {
            return true;
        }

        try {
            for (int i = 0; i < imgs.size(); i++) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imgs.get(i), opts);
                if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("你选择的图片中有错误格式的图片");
                        }
                    });
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            // Restores the camera target only when the static path is empty, that is, when the
            // process itself was recreated.
            if (TextUtils.isEmpty(cameraImagePath)) {
                cameraImagePath = savedInstanceState.getString("cameraTempFile");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // Saved only when a capture path exists; the superclass call runs in finally, so state
            // saving always completes.
            if (!TextUtils.isEmpty(cameraImagePath)) {
                outState.putString("cameraTempFile", cameraImagePath);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            super.onSaveInstanceState(outState);
        }
    }

    private void cancelAndFinish() {
        // H5 callers get RESULT_OK with an empty "imgs" list; for every other caller no result is
        // set, which Android reports as RESULT_CANCELED.
        if (FROM_H5.equalsIgnoreCase(fromSource)) {
            ArrayList<String> imgs = new ArrayList<>();
            Intent data = new Intent();
            data.putStringArrayListExtra("imgs", imgs);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private void confirmSelection() {
        // Multi-mode completion: with nothing selected it shows a toast and returns; otherwise it
        // prepares every selected file on a worker thread and returns them in pick order.
        if (selectedKeys == null || selectedKeys.isEmpty()) {
            ToastUtil.show("请选择一张图片");
            return;
        }

        getDecorViewDelegate().showLoading("请稍后......");
        try {
            new Thread("kdwd_thread_format_map") {
                @Override
                public void run() {
                    try {
                        boolean invalidFile = false;
                        ArrayList<String> imgs = new ArrayList<>();
                        for (int index = 0; index < selectedKeys.size(); index++) {
                            try {
                                ImageItem chosen = null;
                                String selectedKey = selectedKeys.get(index);

                                if (imagesByKey.containsKey(selectedKey)) {
                                    chosen = imagesByKey.get(selectedKey);
                                }

                                // Same fallback order as single mode, except that when both
                                // compression and resolveImagePath fail, the raw path is added,
                                // invalidFile is set and the loop stops.
                                if (chosen != null) {
                                    String path = BitmapUtils.compressImage(chosen.path, limitWidth, limitWidth);
                                    if (!TextUtils.isEmpty(path)) {
                                        imgs.add(path);
                                    } else {
                                        path = resolveImagePath(chosen);
                                        if (!TextUtils.isEmpty(path)) {
                                            imgs.add(path);
                                        } else {
                                            invalidFile = true;
                                            imgs.add(chosen.path);
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }//end for

                        // A result is sent only if every file decodes and no fallback failed;
                        // otherwise the loading indicator is hidden and the selection stays for
                        // another try.
                        if (validateImages(imgs)) {
                            if (!invalidFile) {
                                Intent data = new Intent();
                                data.putStringArrayListExtra("imgs", imgs);
                                if (sourceType == CALL_SOURCE_IM) {
                                    data.putExtra(PRAMA_BUNDLE_ID, bundleId);
                                }
                                setResult(RESULT_OK, data);
                                finish();
                            } else {
                                getDecorViewDelegate().hideLoading();
                            }
                        } else {
                            getDecorViewDelegate().hideLoading();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error ex) {
                        ex.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 判断是否可以使用摄像头
     */
    public boolean bCanToCamera() {
        //如果想要拍照，先要判断是否可以启动摄像头
        try {
            // Looks for any activity that answers ACTION_IMAGE_CAPTURE under MATCH_DEFAULT_ONLY,
            // the category match that implicit starts need; an empty list or a failure yields
            // false.
            PackageManager packageManager = ServiceLocator.getApplication().getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                    PackageManager.MATCH_DEFAULT_ONLY
            );
            if (list != null && !list.isEmpty()) {
                return true;
            }

        } catch (Exception e) {
            logger.error(
                    "e=" + e + ":message=" + e.getMessage()
            );
        }
        return false;
    }

    /**
     * Per-cell state stored as the view tag. key and position are rebound on every getView, and
     * selectView exists only in image cells, staying null in the camera cell.
     */
    private static class ViewHolder {
        ImageView imageView;

        String key;

        ImageView selectView;

        int position;
    }
    /**
     * Returns a decodable file for the item: the original path when its bounds decode, otherwise a
     * temp JPEG written from the media store's MINI_KIND thumbnail, or null when neither works.
     */
    private String resolveImagePath(ImageItem item) {
        String result = null;
        if (item == null || item.id == null || item.path == null) {
            return result;
        }

        File tmpFile = null;
        FileOutputStream fos = null;

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(item.path, opts);
            if (opts.outWidth > 0 && opts.outHeight > 0) {
                result = item.path;
                return result;
            }

            // 原图无法解码时，用系统缩略图生成临时文件
            String imageID = item.id.substring(0, item.id.indexOf('_'));

            opts = new BitmapFactory.Options();
            // The media id comes from the key text before the first underscore, as built in
            // scanMedia.
            Bitmap mBitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, Long.parseLong(imageID),
                    MediaStore.Images.Thumbnails.MINI_KIND, opts);

            // getThumbnail fills outWidth and outHeight through the options passed in; a positive
            // size is taken as a usable thumbnail.
            if (opts.outWidth > 0 && opts.outHeight > 0) {
                tmpFile = ImageFileUtils.createTempJpgFile();
                result = tmpFile.getAbsolutePath();
                fos = new FileOutputStream(tmpFile);
                mBitmap.compress(Bitmap.CompressFormat.JPEG,
                        ServiceLocator.getImageCache().getCompressQuality(), fos);
            }
            // The bitmap is recycled once written, because only the file is needed afterwards.
            if (mBitmap != null) {
                mBitmap.recycle();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The stream is closed in finally; a close failure is ignored and the path is still
            // returned.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * One scanned image; selected is the flag that the grid binding and the selector click read to
     * draw the check state.
     */
    private static class ImageItem {
        public String id = "";

        public String path = "";

        public String dateTaken = "";

        public boolean selected = false;
    }

    /**
     * A folder group or the all-images group. imageKeys holds keys into imagesByKey, newest first,
     * and count grows with it.
     */
    public static class Album {
        public String name = "";

        public String path = "";

        public String coverPath = "";

        public String coverId = "";

        public String lastTime = "";

        public int count = 0;

        public ArrayList<String> imageKeys = new ArrayList<>();
    }


    /**
     * Grid adapter over image keys, with a leading camera cell when enabled. It also keeps the
     * recently bound keys, which decide which pending thumbnail loads may be dropped.
     */
    class ImageAdapter extends BaseAdapter {
        private ArrayList<String> items = new ArrayList<>();
        /**
         * Keys of the most recently bound cells, newest at the front, capped at maxRecent.
         */
        private ArrayList<String> recentKeys = new ArrayList<>();
        private int maxRecent = 0;
        private LayoutInflater inflater;
        private final int itemWidth;

        @Override
        public Object getItem(int position) {
            return getKey(position);
        }

        public ImageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            final int columnCount = 3;
            // Three square columns share the screen width minus 24dp. Example: a 1080 by 1920 px
            // screen at density 3 gives (1080 - 72) / 3 = 336 px cells and 1920 / 336 = 5 rows
            // plus 2 spare, so maxRecent is 7 × 3 = 21.
            itemWidth = (ScreenUtils.getScreenWidth() - DensityUtil.dip2px(
                    AddImageActivity.this, 24.0F)) / columnCount;
            int numRows = ((ScreenUtils.getScreenHeight() / itemWidth) + 2);
            maxRecent = numRows * columnCount;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Null for out-of-range positions, which getItemViewType then treats as an image cell.
         */
        public String getKey(int location) {
            String key = null;
            if (location < getCount() && location >= 0) {
                key = items.get(location);
            }
            return key;
        }

        @Override
        public long getItemId(int position) {
            return position < getCount() && position >= 0 ? position : 0;
        }

        /**
         * Replaces the items with the camera key when enabled, then every non-empty key from data.
         * The keys are copied, so the album's own list is never changed through the adapter.
         */
        public void setData(ArrayList<String> data) {
            items.clear();
            if (cameraEnabled) {
                items.add("camera_key_qualator_2014_06_10");
            }

            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    if (!TextUtils.isEmpty(data.get(i))) {
                        items.add(data.get(i));
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getViewTypeCount() {
            // Two view types let the grid recycle camera and image cells separately, since only
            // the image layout carries a selector.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            String key = getKey(position);
            int type = 0;
            if (key != null && key.equalsIgnoreCase("camera_key_qualator_2014_06_10")) {
                type = 1;
            }

            return type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            boolean isCameraItem = getItemViewType(position) == 1;
            if (convertView == null) {
                holder = new ViewHolder();
                if (isCameraItem) {
                    convertView = inflater.inflate(R.layout.fx_image_item_picture_header,
                            parent, false);
                    holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                } else {
                    convertView = inflater.inflate(R.layout.fx_image_item_picture,
                            parent, false);
                    holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                    holder.selectView = (ImageView) convertView.findViewById(R.id.select_img_view);
                }

                // Both layouts contain an rl_container, resized to an itemWidth square so the grid
                // shows square cells.
                ViewGroup container = (ViewGroup) convertView.findViewById(
                        R.id.rl_container);
                ViewGroup.LayoutParams containerLP = container.getLayoutParams();
                containerLP.width = itemWidth;
                containerLP.height = itemWidth;
                container.setLayoutParams(containerLP);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.key = getKey(position);
            // Tagging the image view with the key lets the async thumbnail callback find the cell
            // with findViewWithTag; once the cell is rebound to another key the lookup misses, so
            // a late thumbnail is not drawn into it.
            holder.imageView.setTag(holder.key);
            holder.position = position;
            if (isCameraItem) {
                bindCameraItem(position, holder);
            } else {
                bindImageItem(position, holder);
            }

            return convertView;
        }

        private void bindCameraItem(int position, ViewHolder holder) {
            // The camera cell always shows the fixed add-camera icon, whatever its position.
            holder.imageView.setImageResource(
                    R.drawable.ic_kdwd_add_camera
            );
        }

        @NonNull
        private void bindImageItem(int position, final ViewHolder holder) {
            final String thumbnailTag = getKey(position);
            holder.selectView.setTag(thumbnailTag);

            // Moves this key to the front of recentKeys and trims the tail beyond maxRecent, so
            // the list tracks roughly the cells on screen plus two rows.
            if (recentKeys.contains(holder.key)) {
                recentKeys.remove(holder.key);
            }
            recentKeys.add(0, holder.key);// add to the beginning of list
            while (recentKeys.size() > maxRecent) {
                recentKeys.remove(recentKeys.size() - 1);
            }
            ImageItem item = imagesByKey.get(holder.key);
            if (item != null) {
                if (item.selected) {
                    holder.selectView.setSelected(true);
                } else {
                    holder.selectView.setSelected(false);
                }
            }
            // The selector toggles selection in place, then redraws its own check state and the
            // preview label colour; the key comes from its tag, which is set again on each bind.
            holder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String key = (String) v.getTag();

                    toggleImageSelection(key);

                    ImageItem item = imagesByKey.get(key);
                    if (item != null) {
                        if (item.selected) {
                            v.setSelected(true);
                        } else {
                            v.setSelected(false);
                        }
                    }
                    if (selectedKeys != null && !selectedKeys.isEmpty()) {
                        previewView.setTextColor(Color.rgb(50, 50, 50));
                    } else {
                        previewView.setTextColor(Color.rgb(152, 152, 152));
                    }
                }
            });

            // In single mode the selector is hidden, since a tap on the cell itself selects and
            // returns.
            if (selectionMode != SINGLE_MODE) {
                holder.selectView.setVisibility(View.VISIBLE);
            } else {
                holder.selectView.setVisibility(View.GONE);
            }

            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            final ImageItem imageItem = imagesByKey.get(holder.key);
            if (imageItem != null) {
                // The file's EXIF rotation is handed to the loader, together with the key used as
                // the tag and the path.
                int orientation = BitmapUtils.readExifRotation(imageItem.path);

                Drawable d = ThumbnailLoader.getInstance().loadThumbnail(
                        orientation, contentResolver, holder.key, imageItem.path
                        , new ThumbnailLoader.ResultCallback2() {
                            @Override
                            public void onLoaded(Object tagObj, Drawable d) {
                                // When the loader delivers null, the file is decoded here as a
                                // fallback; either way a white background is set behind the image.
                                ImageView thumbnailView = ((ImageView) imageGridView.findViewWithTag(tagObj));
                                if (thumbnailView != null) {
                                    if (d != null) {
                                        thumbnailView.setBackgroundResource(R.color.white);
                                        thumbnailView.setImageDrawable(d);
                                    } else {
                                        Bitmap b = decodeScaledBitmap(imageItem.path);
                                        if (b != null) {
                                            thumbnailView.setBackgroundResource(R.color.white);
                                            thumbnailView.setImageBitmap(b);
                                        }
                                    }
                                }
                            }
                        }, new ThumbnailLoader.LoadFilter() {
                            @Override
                            public boolean shouldCancel(Object tagObj) {
                                // A pending load is reported as cancellable once its key has
                                // dropped out of recentKeys, meaning its cell has scrolled well
                                // out of view.
                                try {
                                    String imgId = (String) tagObj;
                                    if (!recentKeys.contains(imgId)) {
                                        return true;
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                return false;
                            }
                        });
                // A drawable returned at once is shown directly; otherwise the default image stays
                // until the callback arrives.
                if (d == null) {
                    holder.imageView.setImageResource(R.drawable.ic_kdwd_default_img);
                } else {
                    holder.imageView.setImageDrawable(d);
                }
            }
        }
    }
}
