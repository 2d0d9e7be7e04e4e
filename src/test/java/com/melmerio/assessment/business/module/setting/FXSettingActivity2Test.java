/*
 * Each test reaches settings the way a user does. settings() logs in, builds the home activity,
 * switches to the third tab, taps the row with the seeded nickname and builds the screen that tap
 * starts. The home controller is kept in a field so a test can pause and resume it later. The
 * tests hand each child screen's result back with receiveResult. user() reads the stored users row
 * of user 10001 to check what actually reached the server.
 */
package com.melmerio.assessment.business.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.cover.FXCoverActivity3;
import com.melmerio.assessment.business.module.my.MyAreaTestCase;
import com.melmerio.assessment.business.module.setting.name.FXSettingNameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import server.StandInServer;

/** Settings opened from the "my" tab: nickname (empty refused), avatar (picker, crop, upload), password. */
public class FXSettingActivity2Test extends MyAreaTestCase {

    /**
     * Kept so a test can pause and resume home and check that it reloads the changed nickname.
     */
    private ActivityController<FXCoverActivity3> home;

    private Activity settings() throws Exception {
        login("10001");
        home = Robolectric.buildActivity(FXCoverActivity3.class).setup();
        // Lets pending main-looper work finish before the tab is tapped.
        idle();
        home.get().findViewById(R.id.tab3).performClick();
        waitFor(home.get(), "小林");
        click(home.get(), "小林");
        Intent intent = started(home.get());
        // Settings receives the current nickname as an extra rather than loading it itself.
        assertEquals("小林", intent.getStringExtra("nickname"));
        return open(intent);
    }

    private String user(String field) {
        return StandInServer.store.find("users", "user_id", "10001").get(field).getAsString();
    }

    @Test
    public void newNicknameIsSavedAndShownAfterReturn() throws Exception {
        Activity settings = settings();
        click(settings, "昵称");
        Intent editIntent = started(settings);
        Activity editor = open(editIntent);
        EditText edit = first(editor.getWindow().getDecorView(), EditText.class);
        assertEquals("小林", edit.getText().toString());
        edit.setText("  ");
        // Whitespace-only text disables save in the editor.
        assertFalse(find(editor.getWindow().getDecorView(), "保存").isEnabled());
        edit.setText("小林爸爸");
        assertTrue(find(editor.getWindow().getDecorView(), "保存").isEnabled());
        click(editor, "保存");
        idleUntil(editor::isFinishing);
        assertEquals("小林爸爸", user("nick_name"));
        assertEquals(102, shadowOf(editor).getResultCode());
        // Passes code 102 and the editor's result intent back, so settings can show the new name
        // without reloading.
        shadowOf(settings).receiveResult(editIntent, 102, shadowOf(editor).getResultIntent());
        idle();
        assertTrue(texts(settings).contains("小林爸爸"));

        // Pausing and resuming home makes it fetch the profile again, so the new name must come
        // from the server.
        home.pause().resume();
        waitFor(home.get(), "小林爸爸");
    }

    @Test
    public void aNicknameLongerThanTheEditorTakesOpensCutToItsLimit() throws Exception {
        String name = "小林的妈妈爱吃苹果和香蕉还有橘子西瓜葡萄干";   // 21 characters; the editor takes 20
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FXSettingNameActivity.class).putExtra("nickname", name);
        Activity editor = open(intent);
        // Name is 21 characters and the editor keeps 20, so it opens with substring(0, 20), and
        // save stays enabled.
        assertEquals(name.substring(0, 20), first(editor.getWindow().getDecorView(), EditText.class).getText().toString());
        assertTrue(find(editor.getWindow().getDecorView(), "保存").isEnabled());
    }

    @Test
    public void blankNicknameIsRefusedByTheServer() throws Exception {
        Activity settings = settings();
        click(settings, "昵称");
        Activity editor = open(started(settings));
        // A single space is sent; the server refuses it, the editor stays open and the stored name
        // is unchanged.
        first(editor.getWindow().getDecorView(), EditText.class).setText(" ");
        click(editor, "保存");
        idleUntil(() -> "修改昵称失败，请稍后重试".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        assertEquals("小林", user("nick_name"));
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndSaved() throws Exception {
        Activity settings = settings();
        click(settings, "头像");
        Intent picker = started(settings);
        File picked = png("picked", 40, 40);
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("imgs", new ArrayList<>(Collections.singletonList(picked.getPath()))));
        idle();
        // The pick leads straight into the crop screen.
        Intent crop = started(settings);
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop screen is never run, so the test writes a 25x25 image to the crop's output file
        // itself before returning.
        Files.copy(png("cropped", 25, 25).toPath(), new File(out.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        idleUntil(() -> user("image_url").contains("upload-test.images.example/img/"));
        // The stored address ends with the cropped image's size, 25 by 25, not the picked 40 by
        // 40.
        assertTrue(user("image_url").endsWith("?w=25&h=25"));
        // Settings sets result 102 once the avatar is saved, as the nickname editor does.
        idleUntil(() -> shadowOf(settings).getResultCode() == 102);
    }

    @Test
    public void passwordRowStartsTheAccountFlow() throws Exception {
        Activity settings = settings();
        click(settings, "修改密码");
        // Only the start of the account flow is checked, by class name suffix.
        assertTrue(started(settings).getComponent().getClassName().endsWith("FXACModifyPwdHomeActivity"));
    }
}
