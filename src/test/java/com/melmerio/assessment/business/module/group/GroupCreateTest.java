/*
 * Tests the group create and edit screen, opened through the router as FXGroupCreate. Creating
 * fills in a name, a description and one tag through the add-tag dialog, then taps 完成. A taken
 * name is refused with a toast and no new row. A free name, with an avatar that has been picked
 * and cropped, adds the group to the store. Editing passes the existing group in extras, adds a
 * tag and keeps the old avatar. A long name ending in an emoji is cut as it is typed.
 */
package com.melmerio.assessment.business.module.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melmerio.assessment.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;

import server.StandInServer;

/** Create a group: a taken name is refused; a free one with a description, a tag and a cropped avatar is created. */
public class GroupCreateTest extends GroupCase {

    @Test
    public void duplicateNameIsRefusedThenTheGroupIsCreated() throws Exception {
        login();
        // With no extras the screen creates a group, unlike the edit test, which passes
        // extra_is_create false.
        FXGroupCreateActivity a = open("FXGroupCreate", new Bundle());
        ((EditText) a.findViewById(R.id.edit_name)).setText("厨房安全小组");
        ((EditText) a.findViewById(R.id.edit_desc)).setText("一起研究厨房用品");
        // The tag is typed into the dialog that the add button opens and confirmed with its
        // positive button.
        click(a.findViewById(R.id.btn_tag_add));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_label)).setText("烘焙");
        dialog.findViewById(R.id.positive).performClick();

        // The table size before submitting lets the refusal be checked as no row added.
        int groups = StandInServer.store.table("groups").size();
        click(find(a, "完成"));
        // The first name is already taken in the store, so the screen shows this toast once the
        // server answers.
        idleUntil(() -> "该名字已被抢占".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(groups, StandInServer.store.table("groups").size());

        ((EditText) a.findViewById(R.id.edit_name)).setText("烘焙爱好者");
        // Tapping the avatar frame starts the picker; its result carries a list of paths under
        // "imgs", as the picker would.
        click(a.findViewById(R.id.layout_avatar_border));
        Intent picker = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("imgs", new ArrayList<>(Collections.singletonList(png("avatar.png")))));
        // Receiving the picked image makes the screen start a crop, whose EXTRA_OUTPUT uri names
        // where the cropped file goes.
        Intent crop = shadowOf(a).getNextStartedActivity();
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the crop app's part: it writes a real PNG at that path and then returns
        // RESULT_OK.
        Files.copy(Paths.get(png("cropped.png")), Paths.get(out.getPath()), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // There is still no group by this name, because picking and cropping the avatar does not
        // submit.
        assertNull(row("groups", "name", "烘焙爱好者"));
        click(find(a, "完成"));
        // The create request is asynchronous, so the test idles until the row appears.
        idleUntil(() -> row("groups", "name", "烘焙爱好者") != null);
        JsonObject g = row("groups", "name", "烘焙爱好者");
        // The captain is the user that login() signs in, here 10001.
        assertEquals("10001", g.get("captain").getAsString());
        assertEquals("一起研究厨房用品", g.get("desc").getAsString());
        assertEquals("烘焙", g.getAsJsonArray("tags").get(0).getAsJsonObject().get("name").getAsString());
        // The cropped avatar was uploaded, so image_url points under /img/.
        assertTrue(g.get("image_url").getAsString().contains("/img/"));
        // After a successful create, the screen finishes itself.
        idleUntil(a::isFinishing);
    }

    @Test
    public void captainEditsTheGroup() throws Exception {
        // Seeds group 804 with captain 10001 and one tag, 81 奶爸, so the edit has an existing row
        // to update.
        StandInServer.store.table("groups").add(new JsonParser().parse("{\"id\": \"804\", \"name\": \"奶爸俱乐部\", \"desc\": \"爸爸们的育儿心得\", \"captain\": \"10001\", \"members\": [\"10001\"], \"member_num\": 1, \"join_audit_status\": false, \"image_url\": \"https://upload.images.example/img/seed-g804.png?w=200&h=200\", \"tags\": [{\"id\": 81, \"name\": \"奶爸\"}]}").getAsJsonObject());
        login();
        Bundle b = new Bundle();
        // extra_is_create false, together with the id, name, description, avatar and tags, opens
        // the screen in edit mode. The tags go as a parcelable list of the model's Tag.
        b.putBoolean("extra_is_create", false);
        b.putString("extra_title", "编辑小组");
        b.putString("extra_group_id", "804");
        b.putString("extra_group_name", "奶爸俱乐部");
        b.putString("extra_group_desc", "爸爸们的育儿心得");
        b.putString("extra_group_avatar", "https://upload.images.example/img/seed-g804.png?w=200&h=200");
        b.putParcelableArrayList("extra_group_tags", new ArrayList<>(Collections.singletonList(
                new com.melmerio.assessment.business.module.group.model.GroupDetailModel.Response.Detail.Tag(81, "奶爸"))));
        FXGroupCreateActivity a = open("FXGroupCreate", b);
        // The name field is filled in from extra_group_name.
        assertEquals("奶爸俱乐部", ((EditText) a.findViewById(R.id.edit_name)).getText().toString());
        ((EditText) a.findViewById(R.id.edit_desc)).setText("周末一起遛娃");
        click(a.findViewById(R.id.btn_tag_add));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_label)).setText("遛娃");
        dialog.findViewById(R.id.positive).performClick();

        click(find(a, "完成"));
        // The row is read only after the screen finishes, by which time the update has landed.
        idleUntil(a::isFinishing);
        JsonObject g = row("groups", "id", "804");
        assertEquals("周末一起遛娃", g.get("desc").getAsString());
        // Tags keep their order: old tag 81 first, then the new one. The server assigns the new
        // tag's id, so the test reads that id back instead of fixing it.
        assertEquals("[{\"id\":81,\"name\":\"奶爸\"},{\"id\":" + g.getAsJsonArray("tags").get(1).getAsJsonObject().get("id")
                + ",\"name\":\"遛娃\"}]", g.get("tags").toString());
        // No new image was picked, so the avatar url stays as given.
        assertEquals("https://upload.images.example/img/seed-g804.png?w=200&h=200", g.get("image_url").getAsString());
    }

    @Test
    public void aLongNameIsCutBeforeAnEmoji() throws Exception {
        login();
        FXGroupCreateActivity a = open("FXGroupCreate", new Bundle());
        EditText name = (EditText) a.findViewById(R.id.edit_name);
        // Nine characters followed by one emoji, which takes two UTF-16 chars as a surrogate pair.
        // The field keeps the nine and drops the whole pair rather than half of it.
        name.setText("周末一起烘焙分享会\uD83C\uDF70");
        assertEquals("周末一起烘焙分享会", name.getText().toString());
    }
}
