/*
 * Checks the request stack end to end and one response handler on its own. The first test posts a
 * form through HttpManager, then checks both the callback body and the row the server stored. The
 * second feeds JsonResponseHandler2 a hand-built gzipped reply and checks the parsed JSON.
 */
package com.fenvolin.android.kdnetworkadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melmerio.assessment.AppTestCase;
import com.fenvolin.android.network.kdnetadapter.handler.JsonResponseHandler2;
import com.fenvolin.android.network.response.ResponseData;
import com.fenvolin.weishop.network.Callback;
import com.fenvolin.weishop.network.HttpMethod;
import com.fenvolin.weishop.network.api.IRequestError;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import server.StandInServer;

/**
 * The okhttp stack the login library uses: a form POST through HttpManager to the stand-in account host.
 */
public class HttpManagerTest extends AppTestCase {

    @Test
    public void formPostReachesTheServerAndReturnsTheBody() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("actionType", "1");
        params.put("causeType", "login");
        RequestInfo request = new RequestInfo.Builder().url("https://sso-daily.test.sample-co.example/user/device/uploadDeviceStatus")
                .addParams(params).httpMethod(HttpMethod.POST).build();
        // One-element arrays let the anonymous callback hand its results back to the test method.
        String[] body = {null};
        IRequestError[] error = {null};
        boolean[] finished = {false};
        HttpManager.getInstance().asyncPost(request, new Callback.DefaultCommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                body[0] = result;
            }

            @Override
            public void onFail(IRequestError e) {
                error[0] = e;
            }

            @Override
            public void onFinished() {
                finished[0] = true;
            }
        });
        // Waits on onFinished rather than onSuccess, so a failed request also ends the wait and
        // shows up in the error assertion.
        idleUntil(() -> finished[0]);
        assertNull(error[0]);
        assertEquals(0, new JSONObject(body[0]).getJSONObject("status").getInt("status_code"));
        // A single row proves the form was sent once and that its fields arrived by name.
        List<JsonObject> rows = StandInServer.store.table("deviceStatus");
        assertEquals(1, rows.size());
        assertEquals("1", rows.get(0).get("actionType").getAsString());
        assertEquals("login", rows.get(0).get("causeType").getAsString());
    }

    @Test
    public void aGzippedReplyIsUnzippedFromTheBytesThatCame() throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write("{\"status\": {\"status_code\": 0}, \"result\": {\"name\": \"测评\"}}".getBytes(StandardCharsets.UTF_8));
        }
        // filled as the request stack fills it: the bytes, their text and the headers
        ResponseData reply = new ResponseData();
        reply.setUrl("https://sso-daily.test.sample-co.example/user/info");
        reply.setStatusCode(200);
        reply.setBodyBytes(zipped.toByteArray());
        // Decoding gzip bytes as text can't be reversed, so the Chinese name comes back intact
        // only if the handler unzips the byte copy.
        reply.setBody(new String(zipped.toByteArray()));
        // Marks the reply as gzipped for the handler.
        reply.putHeader("gzipType", "1");
        String[] result = {null};
        new JsonResponseHandler2<Object>() {
            @Override
            public void onSuccess(Map<String, String> headers, String json) {
                result[0] = json;
            }
        }.parseResponse(reply);
        assertEquals("测评", new JSONObject(result[0]).getJSONObject("result").getString("name"));
    }
}
