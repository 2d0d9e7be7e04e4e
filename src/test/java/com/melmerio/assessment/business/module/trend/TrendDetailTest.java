package com.melmerio.assessment.business.module.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.group.GroupCase;
import com.melmerio.assessment.business.module.trend.detail.FXTrendDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Trend detail: the header shows the trend; its author deletes it and the page returns the trend id; a gone trend closes the page. */
public class TrendDetailTest extends GroupCase {

    private static Bundle trend(String id) {
        Bundle b = new Bundle();
        b.putString("extra_group_id", "801");
        b.putString("extra_trend_id", id);
        b.putInt("extra_position", 2);
        return b;
    }

    @Test
    public void authorDeletesTheTrend() throws Exception {
        login();
        FXTrendDetailActivity a = open("FXTrendDetail", trend("922"));
        assertNotNull(await(a, "分享一个哄睡小妙招"));
        assertNotNull(find(a, "小林"));

        click(a.findViewById(R.id.view_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        idleUntil(a::isFinishing);
        assertNull(row("topics", "topic_id", "922"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("922", shadowOf(a).getResultIntent().getStringExtra("result_trend_id"));
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("result_position", -1));
    }

    @Test
    public void aDeletedTrendClosesThePage() throws Exception {
        login();
        FXTrendDetailActivity a = open("FXTrendDetail", trend("999"));
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("result_jump", true));
    }
}
