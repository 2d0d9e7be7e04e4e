package com.melmerio.assessment.base.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.melmerio.assessment.AppTestCase;
import com.melmerio.assessment.business.module.editor.model.CommonEditorImageItem;
import com.melmerio.assessment.lib.gallery.BitmapUtils;
import com.melmerio.assessment.lib.gallery.ImagePickerTest;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.service.camera.CameraServiceImpl;
import com.melmerio.assessment.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

import static com.melmerio.assessment.lib.gallery.ImagePickerTest.png;

/** The image upload queue the editors use: their images, compressed, go to the stand-in upload server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUploadQueueTest extends AppTestCase {

    private FragmentActivity editor;
    /**
     * Message codes from the queue in the order they reach the main thread; the tests wait for 2,
     * which comes last in every sequence they expect.
     */
    private final List<Integer> messages = new ArrayList<>();
    /**
     * Bound to the main looper, so handleMessage runs only when the tests let that looper run,
     * through idleUntil or an explicit idle.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    /**
     * Before each test: the width preference that the expected URL sizes rely on, mounted external
     * storage with free space from ShadowStatFs (100000 blocks, 50000 free and 50000 available),
     * and a fully set-up activity used as the editor.
     */
    @Before
    public void device() {
        PreferenceUtil.putInt("config_pic_precision_w_android", 100);   // the configured upload width
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** The editor's camera button: the camera app writes its photo, and the editor compresses it. */
    private String cameraPhoto() throws Exception {
        // Registers a handler for ACTION_IMAGE_CAPTURE so capturePhoto finds a camera app to
        // start, and the started intent can be read back.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Provides the MediaStore authority so the output Uri can be opened for writing below.
        Robolectric.setupContentProvider(ImagePickerTest.MediaProvider.class, MediaStore.AUTHORITY);
        ServiceLocator.getStorageService().capturePhoto(editor, 100);
        // capturePhoto puts its target Uri in EXTRA_OUTPUT; the test plays the camera app by
        // writing a 400×200 PNG there.
        Uri output = shadowOf(editor).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = editor.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(png(editor.getCacheDir(), "shot.png", 400, 200).toPath()));
        }
        // One-slot array so the anonymous callback can hand back its result; a failure becomes a
        // string starting "failed: " so the wait still ends.
        final String[] path = new String[1];
        ServiceLocator.getStorageService().compressPhoto(new CameraServiceImpl.PhotoCallback() {
            @Override
            public void onSuccess(File file) {
                path[0] = file.getPath();
            }

            @Override
            public void onFailure(String message) {
                path[0] = "failed: " + message;
            }
        });
        // The callback can arrive after compressPhoto returns, so wait until either branch has
        // filled the slot.
        idleUntil(() -> path[0] != null);
        return path[0];
    }

    /**
     * capturePhoto with no camera registered leaves no photo; compressPhoto must then report the
     * failure text through onFailure, and on the main looper's thread.
     */
    @Test
    public void withoutAPhotoTheCameraFailureComesOnTheMainThread() throws Exception {
        ServiceLocator.getStorageService().capturePhoto(editor, 100);   // no camera app: no photo
        final Thread[] failedOn = new Thread[1];
        ServiceLocator.getStorageService().compressPhoto(new CameraServiceImpl.PhotoCallback() {
            @Override
            public void onSuccess(File file) {
            }

            @Override
            public void onFailure(String message) {
                assertEquals("图片错误", message);
                failedOn[0] = Thread.currentThread();
            }
        });
        idleUntil(() -> failedOn[0] != null);
        assertEquals(Looper.getMainLooper().getThread(), failedOn[0]);   // the editors show a toast in it
    }

    /**
     * Three images are queued in order: the camera photo (400×200) and two picker images (200×400,
     * 300×300) compressed with BitmapUtils.compressImage at 100, 100. Each item's URL must come
     * back on the item at the same index.
     */
    @Test
    public void uploadsTheEditorsImagesAndGivesBackTheirUrlsInOrder() throws Exception {
        List<CommonEditorImageItem> items = new ArrayList<>();
        items.add(new CommonEditorImageItem(cameraPhoto()));
        // two pictures from the picker, compressed as it does
        File dir = editor.getCacheDir();
        items.add(new CommonEditorImageItem(BitmapUtils.compressImage(png(dir, "b.png", 200, 400).getPath(), 100, 100)));
        items.add(new CommonEditorImageItem(BitmapUtils.compressImage(png(dir, "c.png", 300, 300).getPath(), 100, 100)));

        ImageUploadQueue queue = new ImageUploadQueue(editor, handler);
        // enqueue takes ImageUploadItems, so the items are copied into a list of that type; a new
        // batch must be accepted.
        assertTrue(queue.enqueue(new ArrayList<ImageUploadItem>(items)));
        queue.start();
        idleUntil(() -> messages.contains(2));

        // The full sequence expected for a clean run of three uploads; after the final 2 the queue
        // must report that it is no longer started.
        assertEquals(Arrays.asList(1, 3, 2), messages);
        assertFalse(queue.isStarted());
        // Expected query per index, width 100 from the preference and height kept in ratio:
        // 400×200 gives 100×50, 200×400 gives 100×200, 300×300 gives 100×100.
        String[] sizes = {"?w=100&h=50", "?w=100&h=200", "?w=100&h=100"};
        for (int i = 0; i < items.size(); i++) {
            String url = items.get(i).getResourceURL();
            assertTrue(url, url.startsWith("https://upload-test.images.example/img/") && url.endsWith(sizes[i]));
            byte[] sent = Files.readAllBytes(new File(items.get(i).getResourcePath()).toPath());
            // The server key is the URL text between the last '/' and the '?', so
            // ".../img/k1?w=100&h=50" gives "k1"; the bytes stored under it must equal the file at
            // the item's resource path.
            assertArrayEquals(sent, StandInServer.store.files.get(url.substring(url.lastIndexOf('/') + 1, url.indexOf('?'))));
        }
    }

    /**
     * The first item points at a file that was never written, so its upload must fail and the
     * queue must stop before it reaches the last item.
     */
    @Test
    public void aFailedUploadStopsTheQueue() throws Exception {
        CommonEditorImageItem gone = new CommonEditorImageItem(new File(editor.getCacheDir(), "deleted.jpg").getPath());
        CommonEditorImageItem next = new CommonEditorImageItem(png(editor.getCacheDir(), "n.png", 20, 20).getPath());
        CommonEditorImageItem last = new CommonEditorImageItem(png(editor.getCacheDir(), "l.png", 30, 30).getPath());
        ImageUploadQueue queue = new ImageUploadQueue(editor, handler);
        queue.enqueue(Arrays.<ImageUploadItem>asList(gone, next, last));
        queue.start();
        idleUntil(() -> messages.contains(4));
        // Delivers any messages still pending after the 4 before the first three codes are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(1, 4, 2), messages.subList(0, 3));
        assertFalse(queue.isStarted());
        assertNull(gone.getResourceURL());
        assertNull(last.getResourceURL());   // dropped with the queue
    }

    /**
     * After a stop caused by a failed item, a later enqueue and start must run a fresh batch and
     * report its own full sequence.
     */
    @Test
    public void aQueueRefilledAfterAFailureWaitsForItsUpload() throws Exception {
        CommonEditorImageItem sent = new CommonEditorImageItem(png(editor.getCacheDir(), "s.png", 20, 20).getPath());
        CommonEditorImageItem gone = new CommonEditorImageItem(new File(editor.getCacheDir(), "deleted.jpg").getPath());
        ImageUploadQueue queue = new ImageUploadQueue(editor, handler);
        queue.enqueue(Arrays.<ImageUploadItem>asList(sent, gone));
        queue.start();
        idleUntil(() -> sent.getResourceURL() != null);   // the upload under way when the queue stopped
        assertEquals(Arrays.asList(1, 4, 2), messages);

        // Cleared so the second batch's codes are checked on their own.
        messages.clear();
        CommonEditorImageItem again = new CommonEditorImageItem(png(editor.getCacheDir(), "a.png", 30, 30).getPath());
        // enqueue must accept the new batch even though the queue stopped on a failure.
        assertTrue(queue.enqueue(Arrays.<ImageUploadItem>asList(again)));
        queue.start();
        idleUntil(() -> messages.contains(2));

        assertEquals(Arrays.asList(1, 3, 2), messages);
        assertTrue(again.getResourceURL(), again.getResourceURL() != null);
    }
}
