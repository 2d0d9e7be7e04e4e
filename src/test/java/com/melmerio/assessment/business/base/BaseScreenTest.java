package com.melmerio.assessment.business.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melmerio.assessment.AppTestCase;
import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.post.user.FXPostUserActivity;
import com.melmerio.assessment.lib.account.AccountManager;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.business.base.presenter.ActivityLifecycle;
import com.melmerio.assessment.view.LoadingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/** The base screen (FXBaseActivity with its decor view) through a list screen built on it. */
public class BaseScreenTest extends AppTestCase {

    /**
     * Builds the screen with the id and title extras and runs it through setup (create, start,
     * resume); callers keep the controller or call get().
     */
    private ActivityController<FXPostUserActivity> open(String userId) {
        Intent intent = new Intent(ServiceLocator.getApplication(), FXPostUserActivity.class)
                .putExtra("id", userId).putExtra("title", "小林的帖子");
        return Robolectric.buildActivity(FXPostUserActivity.class, intent).setup();
    }

    /**
     * True once the list has one row per server topic of that user, with ListScreenTest.topicsOf
     * giving the expected count.
     */
    private static boolean showsAllPosts(FXPostUserActivity activity, String userId) {
        return rows(activity) == ListScreenTest.topicsOf(userId).size();
    }

    private static int rows(FXPostUserActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.dd_refresh_content)).getAdapter().getItemCount();
    }

    @Test
    public void titleBarShowsTheTitleAndBackClosesTheScreen() throws Exception {
        final FXPostUserActivity activity = open("10001").get();

        assertEquals("小林的帖子", ((TextView) activity.findViewById(R.id.tv_center_title)).getText().toString());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingShowsUntilTheListArrives() throws Exception {
        final FXPostUserActivity activity = open("10001").get();

        // Right after setup the latest dialog is the loading dialog; once every post is shown,
        // that dialog must be hidden and the decor delegate must no longer report loading.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        idleUntil(() -> showsAllPosts(activity, "10001"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.getDecorViewDelegate().isLoading());
    }

    /**
     * The test adds user 10009 to the server only after the first load, and that first load must
     * end in the error view with the default error tip.
     */
    @Test
    public void errorStateReloadsOnRetry() throws Exception {
        final FXPostUserActivity activity = open("10009").get();
        final View error = activity.findViewById(R.id.errorRootView);
        idleUntil(() -> error.isShown());
        assertEquals(activity.getString(R.string.fx_default_error_tip),
                ((TextView) activity.findViewById(R.id.error_title_view)).getText().toString());

        // the user appears on the server with one post; retry shows it
        JsonObject user = new JsonObject();
        user.addProperty("user_id", "10009");
        StandInServer.store.table("users").add(user);
        // deepCopy leaves topic 901 unchanged for its own user; the copy is reassigned to 10009,
        // giving that user exactly one post, which the retry must list.
        JsonObject topic = StandInServer.store.find("topics", "topic_id", "901").deepCopy();
        topic.addProperty("user_id", "10009");
        StandInServer.store.table("topics").add(topic);
        activity.findViewById(R.id.reload).performClick();

        idleUntil(() -> rows(activity) == 1);
        assertFalse(error.isShown());
    }

    /**
     * With the user logged in, a token-failure notice must show the expiry dialog; confirming it
     * must clear the server token tok-10001, start ACLoginActivity and leave the network service
     * logged out.
     */
    @Test
    public void expiredLoginAsksToLogInAgainAndLogsOut() throws Exception {
        login("10001");
        final FXPostUserActivity activity = open("10001").get();
        idleUntil(() -> showsAllPosts(activity, "10001"));

        AccountManager.getOperations().notifyTokenFailed();
        // Runs what notifyTokenFailed posted to the main looper so the dialog exists before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("你的登录信息已过期，请重新登录", shadowOf((AlertDialog) dialog).getMessage().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        idleUntil(() -> !StandInServer.store.tokens.containsKey("tok-10001"));
        idleUntil(() -> {
            // getNextStartedActivity takes one intent per call, so the wait keeps reading until
            // the login screen's intent appears.
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith("ACLoginActivity");
        });
        assertFalse(ServiceLocator.getNetworkService().isLogin());
    }

    /**
     * Without a login the same notice must show no dialog, so the latest dialog is still the
     * loading one, and must start no screen.
     */
    @Test
    public void tokenFailureWhileLoggedOutAsksNothing() throws Exception {
        final FXPostUserActivity activity = open("10001").get();
        idleUntil(() -> showsAllPosts(activity, "10001"));

        AccountManager.getOperations().notifyTokenFailed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** An MVP screen: each lifecycle moment reaches the presenter method of the same moment. */
    public static class RecordingScreen extends FXMvpActivity<ActivityLifecycle> {
        /**
         * Presenter method names in call order, filled in by the proxy below.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected int getCustomLayoutResId() {
            return R.layout.fx_common_layout_refresh;
        }

        @Override
        protected boolean isNeedButterKnife() {
            return false;
        }

        @Override
        protected ActivityLifecycle getCustomPresenter() {
            // The proxy acts as the presenter: each call records its method name, answers true to
            // methods returning boolean and null to the rest.
            return (ActivityLifecycle) Proxy.newProxyInstance(getClassLoader(), new Class[]{ActivityLifecycle.class},
                    (proxy, method, args) -> {
                        calls.add(method.getName());
                        return method.getReturnType() == boolean.class ? true : null;
                    });
        }
    }

    @Test
    public void mvpScreenHandsEachMomentToItsPresenter() {
        // setup runs create, start and resume, and the chain adds save state, pause, stop and
        // destroy. The expected list holds seven names, with handleIntent between onCreate and
        // onStart and no resume entry.
        ActivityController<RecordingScreen> screen = Robolectric.buildActivity(RecordingScreen.class).setup();
        screen.saveInstanceState(new android.os.Bundle()).pause().stop().destroy();
        assertEquals(Arrays.asList("onCreate", "handleIntent", "onStart", "onSaveState", "onPause", "onStop", "onDestroy"),
                screen.get().calls);
    }
}
