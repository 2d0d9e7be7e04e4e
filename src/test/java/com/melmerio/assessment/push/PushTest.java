/*
 * Checks the app's push setup on Robolectric: which channels register at start, how their tokens
 * and tags reach StandInServer.store, and what each incoming message becomes (a notification, a
 * direct activity start, or nothing). message() builds a push, getui() or a Xiaomi broadcast hands
 * it in, and deliver() drains the started services and the main looper so the app's handling runs.
 * KDPushManager is one shared instance reached through getInstance(app), so tests read its tokens
 * and tags alongside the server tables. Where rows or notifications appear only after queued work,
 * the checks wait with idleUntil.
 */
package com.melmerio.assessment.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.melmerio.assessment.AppTestCase;
import com.melmerio.assessment.application.AssessmentApplication;
import com.melmerio.assessment.business.module.cover.FXCoverActivity3;
import com.melmerio.assessment.business.module.test.detail.FXTestDetailActivity;
import com.fenvolin.lib.gtpush.GeTuiIntentService;
import com.fenvolin.lib.hwpush.HWPushChannel;
import com.fenvolin.lib.mipush.XiaomiPushChannel;
import com.fenvolin.lib.push.IPushChannel;
import com.fenvolin.lib.push.KDPushManager;
import com.fenvolin.lib.push.PushConfiguration;
import com.fenvolin.lib.push.meizu.MeizuPushChannel;
import com.fenvolin.lib.xgpush.XgPushChannel;
import com.fenvolin.lib.gtpush.GeTuiPushChannel;
import com.fenvolin.lib.push.TokenInfo;
import com.google.gson.JsonObject;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import server.StandInServer;

/**
 * The push channels the app registers at its start, and messages as the vendors deliver them.
 * The vendor stand-ins answer by broadcast to the manifest's receivers and, for Getui, by starting
 * the app's intent service; {@link #deliver()} plays the system's part for the services.
 */
public class PushTest extends AppTestCase {

    /** A phone with MIUI's push service app and a Flyme build, so all five channels apply. */
    public static class MiuiFlymePhone extends AssessmentApplication {
        /**
         * The package and the build id must be in place before super.onCreate(), because the
         * channels are chosen by the registration the app runs there. Without this application
         * class, only three token rows are reported (see
         * aTokenReportAfterLoginBindsTheTokensToTheUser).
         */
        @Override
        public void onCreate() {
            PackageInfo xmsf = new PackageInfo();
            xmsf.packageName = "com.xiaomi.xmsf";
            shadowOf(getPackageManager()).installPackage(xmsf);
            ShadowSystemProperties.override("ro.build.display.id", "Flyme 8.0.5.0A");
            super.onCreate();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @Config(application = MiuiFlymePhone.class)
    public void theFiveChannelsRegisterAtStartAndTheirTokensAreReported() throws Exception {
        // Getui answers registration by starting the app's intent service, which runs only inside
        // deliver(), so this comes before the tokens are read.
        deliver();
        List<String> types = new ArrayList<>();
        for (TokenInfo token : KDPushManager.getInstance(app).getTokens()) {
            types.add(token.pushType.getPushName());
        }
        // The assertion fixes the order getTokens returns, and the reported list below relies on
        // that same order.
        assertEquals("[GETUI, XINGE, XIAOMI, MZ, HW]", types.toString());

        // The clock is moved past the report delay first. The five rows are then awaited, since
        // they arrive only after queued work runs.
        reportDue();
        idleUntil(() -> StandInServer.store.table("pushTokens").size() == 5);
        List<String> reported = new ArrayList<>();
        for (TokenInfo token : KDPushManager.getInstance(app).getTokens()) {
            // Each row is found by its token value, not its position, and push_type (a bit such as
            // 4 for Xiaomi) is paired with push_status.
            JsonObject row = StandInServer.store.find("pushTokens", "token", token.token);
            reported.add(row.get("push_type").getAsString() + "/" + row.get("push_status").getAsString());
        }
        // the vendors' notification channels (Xiaomi, Meizu) report push_status 1
        assertEquals("[1/0, 2/0, 4/1, 8/1, 16/0]", reported.toString());
    }

    @Test
    @Config(application = MiuiFlymePhone.class)
    public void withAVendorNotificationChannelOnlyMessagesMeantForAChannelShowAndAVendorNotificationTapOpensTheTarget() throws Exception {
        deliver();
        // "ch" names the channels a message is meant for (bits of the push types): Xiaomi (4) shows
        // its own notification, so a Getui copy for Xiaomi only is dropped; one also for Getui (1) shows
        getui(message("9101", "只给小米", "FXTestDetail", "271").put("ch", 4));
        // 5 is 1 + 4, the Getui and Xiaomi bits, so this message passes the check that drops the
        // ch 4 one.
        getui(message("9102", "个推也发", "FXTestDetail", "272").put("ch", 5));
        idleUntil(() -> notifications().size() == 1);
        assertEquals("个推也发", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        // The true flag, against false in xiaomiPassThrough, makes this a message Xiaomi shows
        // itself, so it acts as a tap on that notification. The app must start FXCoverActivity3
        // with id 273 and post nothing of its own, and the final count of 1 confirms this.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage(message("9103", "小米通知", "FXTestDetail", "273").toString(), true)));
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(FXCoverActivity3.class.getName(), home.getComponent().getClassName());
        assertEquals("273", home.getBundleExtra("extraBundle").getString("id"));
        assertEquals(1, notifications().size());
    }

    @Test
    @Config(application = MiuiFlymePhone.class)
    public void aXiaomiPassThroughMessageThatArrivesTwiceShowsOneNotification() throws Exception {
        deliver();
        // The app shows pass-through messages itself. first is kept so a replacement can be told
        // from the original.
        xiaomiPassThrough(message("9201", "新品测评上线", "FXTestDetail", "274"));
        idleUntil(() -> notifications().size() == 1);
        final Notification first = notifications().get(0);

        xiaomiPassThrough(message("9201", "新品测评上线", "FXTestDetail", "274"));   // the same one again
        // Waiting until the list differs from its state after the first message proves the repeat
        // was handled before counting. With the same PushId 9201, a size of 2 would end the wait
        // and fail.
        idleUntil(() -> notifications().size() != 1 || notifications().get(0) != first);
        assertEquals(1, notifications().size());   // it replaced the first, not a second one
    }

    @Test
    public void aTokenReportAfterLoginBindsTheTokensToTheUser() throws Exception {
        deliver();
        reportDue();
        // With the default application only three channels register. user_status is 0 while nobody
        // is logged in.
        idleUntil(() -> StandInServer.store.table("pushTokens").size() == 3);
        assertEquals("0", StandInServer.store.table("pushTokens").get(0).get("user_status").getAsString());

        // After onLogin, the first row's user_id turning into 10001 marks the new report as done.
        // From then on every row must carry that id and user_status 1.
        login();
        PushHelper2.onLogin();
        idleUntil(() -> "10001".equals(StandInServer.store.table("pushTokens").get(0).get("user_id").getAsString()));
        for (JsonObject row : StandInServer.store.table("pushTokens")) {
            assertEquals("10001", row.get("user_id").getAsString());
            assertEquals("1", row.get("user_status").getAsString());
        }
    }

    @Test
    public void aMessageInTheBackgroundShowsANotificationWhoseTapOpensTheTarget() throws Exception {
        deliver();
        // No running task is set here, unlike the foreground test, so the message becomes a
        // notification. Its text is the fixed prefix plus the id, 268.
        getuiMessage("9001", "新品测评上线", "FXTestDetail", "268");
        idleUntil(() -> notifications().size() == 1);

        Notification n = notifications().get(0);
        assertEquals("新品测评上线", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("快来看看 268", n.extras.getString(Notification.EXTRA_TEXT));
        // Firing contentIntent acts as the tap. It opens FXCoverActivity3 with the page as
        // extraIdentifier and the param's id and type decoded from push_data.
        n.contentIntent.send();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(FXCoverActivity3.class.getName(), home.getComponent().getClassName());
        assertEquals("FXTestDetail", home.getStringExtra("extraIdentifier"));
        assertEquals("268", home.getBundleExtra("extraBundle").getString("id"));
        assertEquals("system", home.getStringExtra("extraMsgType"));

        // Setting the cover up with that intent shows the second hop, to FXTestDetailActivity with
        // id 268.
        FXCoverActivity3 cover = Robolectric.buildActivity(FXCoverActivity3.class, home).setup().get();
        Intent target = shadowOf(cover).getNextStartedActivity();
        assertEquals(FXTestDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("268", target.getExtras().getString("id"));
    }

    @Test
    public void aMessageInTheForegroundOpensTheTargetAtOnceAndARepeatIsIgnored() throws Exception {
        deliver();
        // A task topped by FXCoverActivity3 makes the app count as foreground, which turns a
        // message into an immediate activity start instead of a notification.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, FXCoverActivity3.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        getuiMessage("9002", "回答被赞", "FXTestDetail", "269");
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(FXCoverActivity3.class.getName(), home.getComponent().getClassName());
        assertEquals("FXTestDetail", home.getStringExtra("extraIdentifier"));
        assertEquals("269", home.getBundleExtra("extraBundle").getString("id"));

        // the same message again (as through another channel), then a new one: only the new one opens
        getuiMessage("9002", "回答被赞", "FXTestDetail", "269");
        // 9002 repeats a handled PushId, so only 9003 may start an activity.
        getuiMessage("9003", "新评论", "FXTestDetail", "270");
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("270", shadowOf(app).getNextStartedActivity().getBundleExtra("extraBundle").getString("id"));
        // One more idle drains what is still queued. No further start and no notification show
        // that the repeat was dropped and that neither foreground message posted anything.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void tagsAreFetchedOnceADayAndSetOnTheChannels() throws Exception {
        deliver();
        // The Huawei tag map filling up marks the start-time fetch as done, and the manager's own
        // copy must match it.
        idleUntil(() -> huaweiTags().size() == 2);
        assertEquals("[all, android]", KDPushManager.getInstance(app).getTags(app).toString());
        assertEquals("[all, android]", huaweiTags().toString());

        // the server's tags change; the push registration again on the same day asks nobody
        StandInServer.store.table("pushTags").removeIf(t -> "android".equals(t.get("tag").getAsString()));
        JsonObject tablet = new JsonObject();
        tablet.addProperty("tag", "tablet");
        StandInServer.store.table("pushTags").add(tablet);
        registerAgain();
        // The report is queued after the registration's tag fetch, so its row arriving shows that
        // the fetch step has run. Only then is the unchanged tag list meaningful.
        StandInServer.store.table("pushTokens").clear();
        KDPushManager.getInstance(app).reportToken();   // queued behind the registration's tag fetch
        idleUntil(() -> !StandInServer.store.table("pushTokens").isEmpty());
        deliver();
        assertEquals("[all, android]", KDPushManager.getInstance(app).getTags(app).toString());

        // a day later it fetches them again: the new tag is set, the dropped one deleted
        SharedPreferences prefs = app.getSharedPreferences("kd_push", Context.MODE_PRIVATE);
        // Moving key_lost_get_tag back by 24 * 3600 * 1000 = 86,400,000 ms makes the last fetch
        // look a day old.
        prefs.edit().putLong("key_lost_get_tag", prefs.getLong("key_lost_get_tag", 0) - 24 * 3600 * 1000L).commit();
        registerAgain();
        deliver();
        idleUntil(() -> huaweiTags().contains("tablet"));
        assertEquals("[all, tablet]", huaweiTags().toString());
        assertEquals("[all, tablet]", KDPushManager.getInstance(app).getTags(app).toString());
    }

    /** The app's push registration once more, as at its next start. */
    private void registerAgain() {
        KDPushManager manager = KDPushManager.getInstance(app);
        // The current configuration is reused, and the old registration is dropped before the five
        // channels go back in.
        PushConfiguration config = manager.getPushConfiguration();
        manager.unregisterPushChannel();
        manager.registerPushChannel(Arrays.<IPushChannel>asList(new GeTuiPushChannel(), new XgPushChannel(),
                new XiaomiPushChannel(), new MeizuPushChannel(), new HWPushChannel()), config);
    }

    private List<String> huaweiTags() {
        // The keys are copied through a TreeSet so they compare as a sorted list, such as [all,
        // android], whatever order the map keeps.
        return new ArrayList<>(new TreeSet<>(com.huawei.android.pushagent.api.PushManager.getTags(app).keySet()));
    }

    /** Runs the intent services started so far (the system's part), idling the main looper between. */
    private void deliver() {
        // Handling an intent can post main-looper work that starts more services, so the
        // idle-and-drain repeats, bounded at five rounds. Only GeTuiIntentService is built and run
        // on this thread; any other started service is taken off the queue and dropped.
        for (int round = 0; round < 5; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (GeTuiIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                    Robolectric.buildService(GeTuiIntentService.class, intent).create().get().onHandleIntent(intent);
                }
            }
        }
    }

    /** The forced token report runs 5 s after a new token. */
    private void reportDue() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    /** A pass-through message as Getui hands it to the app's intent service. */
    private void getuiMessage(String pushId, String title, String page, String id) throws Exception {
        getui(message(pushId, title, page, id));
    }

    private void getui(JSONObject message) throws Exception {
        // The JSON goes in as UTF-8 bytes under the message action, and deliver() has run the
        // service by the time this returns.
        app.startService(new Intent(app, GeTuiIntentService.class)
                .putExtra(GTIntentService.EXTRA_ACTION, GTIntentService.ACTION_MESSAGE)
                .putExtra(GTIntentService.EXTRA_DATA, new GTTransmitMessage(message.toString().getBytes("UTF-8"))));
        deliver();
    }

    /** A Xiaomi pass-through message: Xiaomi shows no notification of its own, the app does. */
    private void xiaomiPassThrough(JSONObject message) {
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage(message.toString(), false)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A message of the app's push server: it opens page with the id (push_data is URL-encoded). */
    private static JSONObject message(String pushId, String title, String page, String id) throws Exception {
        String param = URLEncoder.encode(new JSONObject().put("id", id).put("type", "system").toString(), "utf-8");
        String pushData = URLEncoder.encode("fxx://open?identifier=" + page + "&param=" + param, "utf-8");
        return new JSONObject().put("PushId", pushId).put("title", title).put("description", "快来看看 " + id)
                .put("push_data", pushData);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
