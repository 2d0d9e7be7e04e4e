/*
 * Tests the image picker and its browse page against a media store held in memory. Setup logs in,
 * sets the upload width to 100 px, writes three noisy PNGs under external storage, inserts their
 * rows through MediaProvider and builds a host activity. Each test opens the picker through
 * PageRouter by name, builds the started activity from the recorded intent, and waits until its
 * grid holds the camera cell plus the three photos. Picks come back as file paths in the result's
 * imgs list, and size() checks that each was scaled to the configured width. The grid order
 * follows the dates set in setup.
 */
package com.melmerio.assessment.lib.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmerio.assessment.AppTestCase;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The image picker (FXAddImage) over the device's media store, and its browse page (FXBrowseImage).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest extends AppTestCase {

    private static final int REQUEST = 7;
    /**
     * A plain activity that launches the picker; built anew in each setup, its shadow records only
     * this test's started activities.
     */
    private FragmentActivity host;
    /**
     * The three photo files, told apart by size: a is 400x200, b 200x400, c 300x300.
     */
    private File a, b, c;

    /** A noisy PNG of w x h (big enough that the picker's JPEG at 100 px wide is smaller). */
    public static File png(File dir, String name, int w, int h) throws Exception {
        // Creates the folder on first use; the picker names its albums after these folders, as the
        // album test shows.
        dir.mkdirs();
        int[] colors = new int[w * h];
        // The seed depends only on the size, so the same w and h always give the same pixels; for
        // 400x200 the seed is 400*31+200 = 12600.
        Random random = new Random(w * 31 + h);
        for (int i = 0; i < colors.length; i++) {
            // Every pixel is opaque with a random color, and random noise barely compresses, which
            // keeps the PNG larger than the picker's scaled JPEG.
            colors[i] = 0xff000000 | random.nextInt(0xffffff);
        }
        Bitmap bitmap = Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so the file keeps the full w x h.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static int[] size(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the header is read: no pixels are decoded, and the width and height land in the
        // options object, not in the return value.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return new int[]{o.outWidth, o.outHeight};
    }

    @Before
    public void photosOnTheDevice() throws Exception {
        login("10001");
        PreferenceUtil.putInt("config_pic_precision_w_android", 100);   // the configured upload width
        File root = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(root, 100000, 50000, 50000);   // free space on the card
        a = png(new File(root, "DCIM/Camera"), "a.png", 400, 200);
        b = png(new File(root, "Pictures/Screenshots"), "b.png", 200, 400);
        c = png(new File(root, "DCIM/Camera"), "c.png", 300, 300);
        // Registers MediaProvider under the media store authority so the picker's image queries
        // reach it; this must precede the inserts below.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        int i = 0;
        // Rows are inserted as c, b, a with offsets 0, 1, 2, so a has the latest dates. Sorted
        // newest first, a sits at grid position 1, b at 2 and c at 3, after the camera cell at 0.
        for (File f : new File[]{c, b, a}) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, f.getPath());
            v.put(MediaStore.Images.Media.DISPLAY_NAME, f.getName());
            v.put(MediaStore.Images.Media.DATE_TAKEN, 1546300800000L + i);
            // i is bumped only here, after DATE_TAKEN used it, so both dates of one row share the
            // same offset.
            v.put(MediaStore.Images.Media.DATE_MODIFIED, 1546300800L + i++);
            ServiceLocator.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** The device's media store: rows inserted through the content resolver, one table per uri. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Rows are kept per exact uri; a query on a uri with nothing inserted returns an empty
         * cursor.
         */
        private final Map<Uri, List<ContentValues>> tables = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> rows = tables.computeIfAbsent(uri, k -> new ArrayList<>());
            // Ids start at 1 and follow insertion order: the third row gets _ID 3, and the
            // returned uri ends in the same number.
            values.put(MediaStore.Images.Media._ID, (long) rows.size() + 1);
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Sorts a copy, so the stored insertion order stays as it is; openFile relies on it to
            // map an id back to a list index.
            List<ContentValues> rows = new ArrayList<>(tables.getOrDefault(uri, new ArrayList<>()));
            // Only the column name before the first space is used, and rows always come out
            // largest first. Selection and args are ignored, so every row of the uri is returned.
            if (sortOrder != null) {   // "<column> desc"
                String column = sortOrder.split(" ")[0];
                // With date offsets +0 for c, +1 for b and +2 for a, this yields a, b, c.
                rows.sort((x, y) -> Long.compare(y.getAsLong(column), x.getAsLong(column)));
            }
            // The cursor's columns are the projection; a projection column a row lacks gets null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /** MediaStore.scanFile: the file gets its row, and its content uri is answered. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, arg);
            // lastModified is in milliseconds while DATE_MODIFIED is in seconds, hence the
            // division by 1000.
            v.put(MediaStore.Images.Media.DATE_MODIFIED, new File(arg).lastModified() / 1000);
            Bundle out = new Bundle();
            // The new row goes into the external images table, so a scanned file also shows up in
            // later image queries.
            out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Looks the id up in the external images table whatever the uri's path; id n is list
            // index n - 1, as insert assigns them.
            ContentValues row = tables.get(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).get((int) ContentUris.parseId(uri) - 1);
            // The mode string is turned into open flags, so the same method serves both reading
            // and writing.
            return ParcelFileDescriptor.open(new File(row.getAsString(MediaStore.Images.Media.DATA)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever deleted or changed; delete and update both report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the picker the way the editors do: by name, with the picker service's options. */
    private AddImageActivity openPicker(int max) throws Exception {
        // Builds the options with the user service's builder, capping how many pictures may be
        // picked.
        return openPicker(ServiceLocator.getUserService().newBuilder().setMaxCount(max).build());
    }

    private AddImageActivity openPicker(Bundle options) throws Exception {
        // The router starts the page for a result from host; Robolectric only records that intent,
        // so the test builds the activity from it.
        PageRouter.getInstance().open(host, "FXAddImage", options, REQUEST);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        final AddImageActivity picker = Robolectric.buildActivity(AddImageActivity.class, intent).setup().get();
        // Four cells are the camera cell plus the three photos; waiting for them means the media
        // query and the adapter update have both finished.
        idleUntil(() -> grid(picker).getAdapter().getCount() == 4);
        // One more frame lets the grid lay out its children, which getChildAt needs.
        frame();
        return picker;
    }

    private static GridView grid(Activity picker) {
        return (GridView) picker.findViewById(R.id.album_imgs_view);
    }

    private static void frame() {
        // Advances the main looper clock by 50 ms, running posted work and layout due in that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void tapCheck(Activity picker, int position) {
        // Clicks the check box inside the cell, which selects it; a click on the cell itself opens
        // the browse page instead.
        grid(picker).getChildAt(position).findViewById(R.id.select_img_view).performClick();
    }

    private static List<String> result(Activity activity) throws Exception {
        final ShadowActivity shadow = shadowOf(activity);
        // The picker finishes after compressing the picks, so the result is read only once it is
        // finishing.
        idleUntil(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Each entry is the file path of a compressed copy, in the order the pictures were picked.
        return shadow.getResultIntent().getStringArrayListExtra("imgs");
    }

    @Test
    public void picksUpToTheLimitAndReturnsCompressedImagesInPickOrder() throws Exception {
        AddImageActivity picker = openPicker(2);
        assertEquals("所有图片", ((TextView) picker.findViewById(R.id.title_with_icon_name)).getText().toString());

        tapCheck(picker, 2);   // b (the camera cell comes first)
        tapCheck(picker, 1);   // a
        tapCheck(picker, 3);   // c: one too many
        // The third check goes past the limit of 2 and is refused with a toast, so the counter
        // stays at 2 of 2.
        assertEquals("你最多能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(2/2)", ((TextView) picker.findViewById(R.id.complete_view)).getText().toString());

        picker.findViewById(R.id.complete_view).performClick();
        List<String> imgs = result(picker);
        assertEquals(2, imgs.size());
        assertArrayEquals(new int[]{100, 200}, size(imgs.get(0)));   // b, 200 x 400 scaled to the configured width
        assertArrayEquals(new int[]{100, 50}, size(imgs.get(1)));    // a, 400 x 200
    }

    @Test
    public void albumsComeFromTheImagesFolders() throws Exception {
        AddImageActivity picker = openPicker(9);
        ((View) picker.findViewById(R.id.title_with_icon_name).getParent()).performClick();
        // Clicking the title's parent opens the album list, and a frame lets it lay out its rows.
        frame();
        ListView albums = (ListView) picker.findViewById(R.id.album_listview);
        // There are three albums: all pictures, then one per folder holding photos, with a and c
        // in Camera and b in Screenshots.
        assertEquals(3, albums.getAdapter().getCount());
        List<String> names = new ArrayList<>();
        // Reads the laid-out rows, so all three rows must fit in the list after the frame above.
        for (int i = 0; i < albums.getChildCount(); i++) {
            names.add(((TextView) albums.getChildAt(i).findViewById(R.id.album_name)).getText() + " "
                    + ((TextView) albums.getChildAt(i).findViewById(R.id.album_image_nums)).getText());
        }
        assertEquals("[所有图片 3, Camera 2, Screenshots 1]", names.toString());

        // Position 2 is the Screenshots row; choosing it refills the grid with that folder's
        // photos only.
        albums.performItemClick(albums.getChildAt(2), 2, 2);
        frame();
        assertEquals(2, grid(picker).getAdapter().getCount());   // the camera cell and b
        assertEquals("Screenshots", ((TextView) picker.findViewById(R.id.title_with_icon_name)).getText().toString());
    }

    @Test
    public void cameraShotIsReturnedAtOnce() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        // Registers an activity for the capture intent on the shadow package manager, so the
        // camera cell has something to launch.
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        AddImageActivity picker = openPicker(9);

        // Position 0 is the camera cell.
        grid(picker).performItemClick(grid(picker).getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult shot = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The picker names the place where the photo must be written through EXTRA_OUTPUT.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes its photo to the uri it was given
        File photo = png(ServiceLocator.getApplication().getCacheDir(), "shot.png", 400, 200);
        // Writes through the content resolver, so the bytes land wherever the output uri resolves
        // to, as a camera app would.
        try (OutputStream out = ServiceLocator.getApplication().getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(photo.toPath()));
        }
        // Delivers the camera's success back to the picker with no extras, leaving it only the
        // output uri to go on.
        shadowOf(picker).receiveResult(shot.intent, Activity.RESULT_OK, null);

        List<String> imgs = result(picker);
        assertEquals(1, imgs.size());
        // The shot is 400x200, so at the configured width it comes back 100 px wide.
        assertEquals(100, size(imgs.get(0))[0]);
    }

    @Test
    public void browsePageSelectsAndCompletesThePick() throws Exception {
        AddImageActivity picker = openPicker(2);
        grid(picker).performItemClick(grid(picker).getChildAt(3), 3, 3);   // opens c in the browse page
        ShadowActivity.IntentForResult open = shadowOf(picker).getNextStartedActivityForResult();
        // A click on a cell, not on its check box, starts the browse page for a result.
        assertEquals(BrowseImageActivity.class.getName(), open.intent.getComponent().getClassName());
        BrowseImageActivity browse = Robolectric.buildActivity(BrowseImageActivity.class, open.intent).setup().get();
        // c is the third of the three photos, so the browse title reads 3/3.
        assertEquals("3/3", ((TextView) browse.findViewById(R.id.tv_center_title)).getText().toString());

        View right = browse.findViewById(R.id.rl_right_container);
        // The first child of the right container is the select box, whose selected state shows the
        // pick.
        View selectBox = ((android.view.ViewGroup) right).getChildAt(0);
        right.performClick();
        assertTrue(selectBox.isSelected());
        // The counter uses the limit of 2 passed to openPicker.
        assertEquals("完成(1/2)", ((TextView) browse.findViewById(R.id.complete_view)).getText().toString());
        browse.findViewById(R.id.complete_view).performClick();
        idleUntil(() -> browse.isFinishing());
        // The browse page returns backFlag 1 after its complete button, and the picker is handed
        // that result below.
        assertEquals("1", shadowOf(browse).getResultIntent().getStringExtra("backFlag"));

        // The browse result is passed to the picker by hand, since nothing links the two built
        // activities.
        shadowOf(picker).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(browse).getResultIntent());
        List<String> imgs = result(picker);
        assertEquals(1, imgs.size());
        assertEquals(100, size(imgs.get(0))[0]);   // c, 300 x 300 scaled to 100 x 100
        assertNotNull(imgs.get(0));
    }

    @Test
    public void browsePageOutlivesARotation() throws Exception {
        AddImageActivity picker = openPicker(2);
        grid(picker).performItemClick(grid(picker).getChildAt(3), 3, 3);   // opens c in the browse page
        Intent open = shadowOf(picker).getNextStartedActivityForResult().intent;
        ActivityController<BrowseImageActivity> browse = Robolectric.buildActivity(BrowseImageActivity.class, open).setup();
        // recreate tears the page down and builds it again, as a rotation does; the complete
        // button must still be there and readable afterwards.
        browse.recreate();
        assertEquals("完成", ((TextView) browse.get().findViewById(R.id.complete_view)).getText().toString());
    }

    @Test
    public void singleModeReturnsTheTappedPictureAtOnce() throws Exception {
        // setMultiSelect(false) gives the one-picture mode; no limit is set.
        AddImageActivity picker = openPicker(ServiceLocator.getUserService().newBuilder().setMultiSelect(false).build());   // an avatar
        // Cells carry no check box in this mode.
        assertEquals(View.GONE, grid(picker).getChildAt(1).findViewById(R.id.select_img_view).getVisibility());

        // A cell click returns the picture at once instead of opening the browse page.
        grid(picker).performItemClick(grid(picker).getChildAt(3), 3, 3);   // c
        List<String> imgs = result(picker);
        assertEquals(1, imgs.size());
        assertArrayEquals(new int[]{100, 100}, size(imgs.get(0)));
    }
}
