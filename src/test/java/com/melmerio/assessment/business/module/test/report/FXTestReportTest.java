package com.melmerio.assessment.business.module.test.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.test.TestScreenCase;

import org.junit.Test;

import server.StandInServer;

public class FXTestReportTest extends TestScreenCase {

    private FXTestReportActivity activity;
    private RecyclerView list;

    private void openReports() throws Exception {
        activity = open("FXTestReport", null);
        list = (RecyclerView) activity.findViewById(R.id.dd_refresh_content);
        // Waiting on a known title means the first page has reached the adapter; asserting right
        // after open would see an empty list.
        idleUntil(() -> rowWith(list, "六款婴儿奶粉检测报告") != null);
    }

    @Test
    public void listsReportsAndARowOpensItsPage() throws Exception {
        openReports();
        assertNotNull(find(rowWith(list, "六款婴儿奶粉检测报告"), "婴儿奶粉安全测评"));
        assertNotNull(rowWith(list, "L码纸尿裤透气性报告"));

        tap(rowWith(list, "纸尿裤吸水量实测"));
        Intent web = nextStarted();
        assertEquals("FXWebViewActivity", className(web));
        assertEquals("https://h5.app.example/report/302.html", web.getStringExtra("url"));
    }

    @Test
    public void loadsTheNextPageFromTheServer() throws Exception {
        // Twenty extra reports are added before the screen opens, so the first page stops before
        // 第18号报告 and a second request is needed to reach 第20号报告.
        for (int i = 1; i <= 20; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("id", 3000 + i);
            r.addProperty("project_name", "众测" + i);
            r.addProperty("title", "第" + i + "号报告");
            r.addProperty("detail_url", "https://h5.app.example/report/x" + i + ".html");
            StandInServer.store.table("reports").add(r);
        }
        openReports();
        assertNotNull(rowWith(list, "第17号报告"));
        assertNull(rowWith(list, "第18号报告"));

        ((DdRefreshLayout) activity.findViewById(R.id.refresh_layout)).setLoad(true);
        idleUntil(() -> rowWith(list, "第20号报告") != null);
        // A count of one means the next page is appended without repeating rows already shown,
        // including the first row loaded.
        assertEquals(1, count(list, "第18号报告"));
        assertEquals(1, count(list, "六款婴儿奶粉检测报告"));
    }

    @Test
    public void sharesTheListAfterItLoaded() throws Exception {
        openReports();
        tap(activity.findViewById(R.id.rl_right_container));
        assertEquals("https://h5.app.example/report/list.html?wfr=copy", shareByCopy());
    }
}
