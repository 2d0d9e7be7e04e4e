package com.melmerio.assessment.business.module.survey.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonParser;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.my.MyAreaTestCase;
import com.ralvivan.library.widget.common.FollowableView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Tests being tested, opened as the home feed and the top list open them: paged cards, follow on the server, share. */
public class FXSurveyProgressActivityTest extends MyAreaTestCase {

    /**
     * Counts follow rows for the survey id.
     */
    private static long followers(int surveyId) {
        return StandInServer.store.table("follows").stream().filter(o -> o.get("survey_id").getAsInt() == surveyId).count();
    }

    @Test
    public void cardsPageFollowChangesTheServersCountAndShareOpensThePanel() throws Exception {
        // Ids 600 to 619 are added on top of the seeded tests.
        for (int i = 0; i < 20; i++) {
            StandInServer.store.table("tests").add(new JsonParser().parse("{\"survey_id\": " + (600 + i)
                    + ", \"name\": \"测评" + i + "\", \"status\": {\"code\": 1}, \"type\": 1}").getAsJsonObject());
        }
        login("10001");
        PageRouter.getInstance().open(RuntimeEnvironment.getApplication(), "FXSurveyProgress");
        Activity a = open(started(null));
        // The first card shows its seeded follower count of 3 once loaded.
        waitFor(a, "3人关注");
        RecyclerView list = first(a.getWindow().getDecorView(), RecyclerView.class);
        assertEquals(20, list.getAdapter().getItemCount());
        first(a.getWindow().getDecorView(), DdRefreshLayout.class).setLoad(true);
        // The first page holds 20 items; loading more brings the total to 22.
        idleUntil(() -> list.getAdapter().getItemCount() == 22);

        // the card redraws (a new view) with the count the follow moved on the server
        first(list.getChildAt(0), FollowableView.class).performClick();
        // The first card is survey 303; after following, it shows 4 followers and the followed
        // label.
        idleUntil(() -> texts(list).startsWith("金穗食用油众测\n征集用户送检家中食用油\n4人关注\n已关注\n"));
        assertEquals(4, followers(303));
        first(list.getChildAt(0), FollowableView.class).performClick();
        // Unfollowing brings the card and the server back to 3.
        idleUntil(() -> texts(list).contains("3人关注\n关注\n"));
        assertEquals(3, followers(303));

        a.findViewById(R.id.rl_right_container).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制链接");
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // "复制链接" puts the share link, marked with wfr=copy, on the clipboard.
        assertEquals("https://h5.app.example/survey/progress.html?wfr=copy", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
