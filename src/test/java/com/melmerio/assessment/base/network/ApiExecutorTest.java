/*
 * Makes API calls through ApiExecutor and the HttpService against StandInServer and records each
 * outcome in a Recorder. Each test waits with idleUntil until the Recorder is done (or, when
 * cancelled, until it is marked cancelled), then compares the result with the "groups" table.
 * Recorders are created as anonymous subclasses (`{ }`), so their type argument stays in the
 * class's generic signature. That type argument is what the results are parsed into: JSONObject, a
 * model, or ResultValue. The cases covered are a paged success, an annotated model request, a
 * server error code, an unknown host, and a cancelled request.
 */
package com.melmerio.assessment.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.melmerio.assessment.AppTestCase;
import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.network.parser.ResultValue;
import com.melmerio.assessment.business.module.cover.model.GroupListModel;
import com.melmerio.assessment.business.module.group.model.GroupCreateCheckResult;
import com.melmerio.assessment.lib.account.AccountManager;
import com.melmerio.assessment.lib.account.LoginCallback;
import com.melmerio.assessment.service.ServiceLocator;
import com.fenvolin.android.lib.kdaccount.outward.ACHelper;
import com.fenvolin.android.lib.kdaccount.ui.activity.ACLoginActivity;
import com.fenvolin.android.lib.kdaccount.ui.activity.ACLoginInputActivity;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StandInServer;

/**
 * Signed API calls through ApiExecutor and the HttpService to the stand-in server
 * (fxx/forum/group/home_list, fxx/forum/group/check_create_condition), with their error paths.
 */
public class ApiExecutorTest extends AppTestCase {

    private static final String HOME_LIST = "fxx/forum/group/home_list";
    private static final String CHECK_CREATE = "fxx/forum/group/check_create_condition";

    /** Records what a callback receives, and whether it came on the main thread. */
    static class Recorder<T> extends Callback.EmptyCallback<T> {
        T result;
        ErrorInfo error;
        boolean done, mainThread, cancelled;

        /**
         * `mainThread` is recorded only on success; failures do not set it.
         */
        @Override
        public void onSuccess(T result) {
            this.result = result;
            done = true;
            mainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFail(ErrorInfo error) {
            this.error = error;
            done = true;
        }

        /**
         * Cancellation does not set `done`, so a wait on `done` alone would time out after a
         * cancel.
         */
        @Override
        public void onCancel() {
            cancelled = true;
        }
    }

    @After
    public void logOut() {
        ACHelper.clearLoginInfo();
    }

    /**
     * Both values are sent as strings. For example, page(1, 2) asks for two groups starting at
     * index 1.
     */
    private static Map<String, String> page(int offset, int size) {
        Map<String, String> params = new HashMap<>();
        params.put("off_set", String.valueOf(offset));
        params.put("page_size", String.valueOf(size));
        return params;
    }

    /**
     * Blocks until the callback is done; idleUntil fails after thirty seconds if it never is.
     */
    private static <T> Recorder<T> execute(String api, Map<String, String> params, Recorder<T> cb) throws Exception {
        ApiExecutor.getInstance().execute(RequestConstants.buildUrl(api), params, cb);
        idleUntil(() -> cb.done);
        return cb;
    }

    private static String name(int index) {
        return StandInServer.store.table("groups").get(index).get("name").getAsString();
    }

    @Test
    public void resultParsedForTheCallbackTypeOnMainThread() throws Exception {
        Recorder<JSONObject> json = execute(HOME_LIST, page(1, 2), new Recorder<JSONObject>() { });
        assertTrue(json.mainThread);
        assertEquals(0, json.result.getJSONObject("status").getInt("status_code"));
        // the page asked for in the signed body: groups 2 and 3 of the store
        assertEquals(2, json.result.getJSONObject("result").getJSONArray("list").length());
        assertEquals(name(1), json.result.getJSONObject("result").getJSONArray("list").getJSONObject(0).getString("name"));

        Recorder<GroupListModel.Response> model = execute(HOME_LIST, page(2, 20), new Recorder<GroupListModel.Response>() { });
        assertTrue(model.mainThread);
        // At offset 2 with size 20 only one group comes back, which means the store holds three
        // groups.
        assertEquals(1, model.result.list.size());
        assertEquals(name(2), model.result.list.get(0).name);
        assertEquals(StandInServer.store.table("groups").get(2).get("member_num").getAsInt(), model.result.list.get(0).member_num);

        Recorder<ResultValue> value = execute(HOME_LIST, page(0, 1), new Recorder<ResultValue>() { });
        assertTrue(value.mainThread);
        // ResultValue keeps the raw result JSON as a string in its private field `value`, which is
        // read here by reflection.
        Field text = ResultValue.class.getDeclaredField("value");
        text.setAccessible(true);
        assertEquals(name(0), new JSONObject((String) text.get(value.result)).getJSONArray("list").getJSONObject(0).getString("name"));
    }

    @Test
    public void annotatedModelRequestThroughHttpService() throws Exception {
        Recorder<GroupListModel.Response> cb = new Recorder<GroupListModel.Response>() { };
        ServiceLocator.getHttpService().request(new GroupListModel.Request(0), cb);
        idleUntil(() -> cb.done);
        assertNull(cb.error);
        List<JsonObject> groups = StandInServer.store.table("groups");
        assertEquals(groups.size(), cb.result.list.size());
        assertEquals(name(0), cb.result.list.get(0).name);
        // The server's `id` field arrives in the model as `group_id`.
        assertEquals(groups.get(0).get("id").getAsString(), cb.result.list.get(0).group_id);
        // nobody logged in: every group is recommended
        assertEquals(groups.size(), cb.result.recommend.size());
    }

    @Test
    public void serverErrorReachesOnFailWithItsMessage() throws Exception {
        // A negative off_set is rejected by the server with code 30001 and a message naming both
        // parameters.
        Recorder<JSONObject> cb = execute(HOME_LIST, page(-1, 20), new Recorder<JSONObject>() { });
        assertNull(cb.result);
        assertEquals(30001, cb.error.getCode());
        assertEquals("参数错误：off_set/page_size", cb.error.getMessage());
    }

    @Test
    public void unreachableHostFailsWithNetworkError() throws Exception {
        Recorder<JSONObject> cb = new Recorder<JSONObject>() { };
        // `.example` is a reserved domain, so the host never resolves, and the executor reports
        // code 18.
        ApiExecutor.getInstance().execute("http://gwapp.unreachable.example/1/" + HOME_LIST, page(0, 20), cb);
        idleUntil(() -> cb.done);
        assertNull(cb.result);
        assertEquals(18, cb.error.getCode());
        assertEquals("unknown host exception", cb.error.getMessage());
    }

    @Test
    public void cancelledRequestDeliversNothing() throws Exception {
        Recorder<JSONObject> cb = new Recorder<JSONObject>() { };
        RequestHandle handle = ApiExecutor.getInstance().execute(RequestConstants.buildUrl(HOME_LIST), page(0, 20), cb);
        // Cancelled right after the request starts, before the looper has run any answer.
        handle.cancel();
        idleUntil(() -> handle.isFinished() && cb.cancelled);
        // Sleeping and then idling again lets a late answer post, so `assertFalse(cb.done)` proves
        // it was dropped rather than simply not yet arrived.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(handle.isCancelled());
        assertFalse(cb.done);
    }
}
