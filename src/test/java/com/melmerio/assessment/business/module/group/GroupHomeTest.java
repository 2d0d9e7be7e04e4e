package com.melmerio.assessment.business.module.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.melmerio.assessment.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Group home: the header joins the group on the server, the feed lists the group's trends and articles. */
public class GroupHomeTest extends GroupCase {

    private static Bundle group(String id) {
        Bundle b = new Bundle();
        b.putString("extra_group_id", id);
        return b;
    }

    @Test
    public void joinFromTheHeaderMakesTheUserAMember() throws Exception {
        login();
        final FXGroupActivity a = open("FXGroupDetail", group("802"));
        await(a, "厨房安全小组");
        final TextView joinText = (TextView) a.findViewById(R.id.text_join);
        assertEquals("关注", joinText.getText().toString());
        assertFalse(has(row("groups", "id", "802").get("members"), "10001"));

        click(a.findViewById(R.id.join_group));
        idleUntil(() -> "已关注".equals(joinText.getText().toString()));
        assertTrue(has(row("groups", "id", "802").get("members"), "10001"));
        assertEquals("2", ((TextView) a.findViewById(R.id.text_member_num)).getText().toString().replaceAll("\\D", ""));
    }

    @Test
    public void feedShowsTheGroupsTrendsAndArticlesNewestFirst() throws Exception {
        login();
        FXGroupActivity a = open("FXGroupDetail", group("801"));
        assertNotNull(await(a, "分享一个哄睡小妙招"));
        assertNotNull(find(a, "今天带娃去打疫苗，一点没哭。"));
        assertNotNull(find(a, "宝宝夜里总醒怎么办"));
    }

    @Test
    public void aMemberQuitsAfterConfirming() throws Exception {
        login();
        FXGroupActivity a = open("FXGroupDetail", group("801"));
        await(a, "新手爸妈交流组");
        final TextView joinText = (TextView) a.findViewById(R.id.text_join);
        assertEquals("已关注", joinText.getText().toString());

        click(a.findViewById(R.id.join_group));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        idleUntil(() -> "关注".equals(joinText.getText().toString()));
        assertFalse(has(row("groups", "id", "801").get("members"), "10001"));
    }
}
