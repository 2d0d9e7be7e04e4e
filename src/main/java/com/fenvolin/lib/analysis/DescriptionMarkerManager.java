/*
 * Adds an on-screen overlay to an activity for viewing and editing event descriptions.
 * attachActivity puts a ControllerView on the window's root view, and each tap on it toggles a
 * MarkerLayerFrameView. A long press on a marked region requests that region's event info in the
 * background. On success a ConfigEditDialog opens, and confirming non-empty text uploads it
 * through uploadDescription. Both requests need the static loginUser and loginPassword to be set,
 * and both stop early without a network.
 */
package com.fenvolin.lib.analysis;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenvolin.lib.analysis.codec.JsonParsingHandler;
import com.fenvolin.lib.analysis.log.Logger2;
import com.fenvolin.lib.analysis.request.BaseRequest;
import com.fenvolin.lib.analysis.request.EventListRequest;
import com.fenvolin.lib.analysis.request.VoidRequest;
import com.fenvolin.lib.analysis.util.CommonUtil;
import com.fenvolin.lib.analysis.view.ConfigEditDialog;
import com.fenvolin.lib.analysis.view.ControllerView;
import com.fenvolin.lib.analysis.view.MarkerLayerFrameView;
import com.fenvolin.lib.statistics.AppKeyHolder;
import com.fenvolin.lib.statistics.StatisticsUtils;
import com.fenvolin.lib.statistics.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

public class DescriptionMarkerManager {

    private final static Logger2 logger = CommonUtil.getDefaultLogger();

    /**
     * The activity whose window holds the overlay; it is replaced on each attachActivity.
     */
    private Activity hostActivity;

    private Context appContext;

    private ViewGroup rootView;

    /**
     * Non-null exactly while the marker layer is shown; the controller's click toggles on this
     * field.
     */
    private MarkerLayerFrameView markerLayer;

    //credentials
    public static String loginUser;
    /**
     * Static, so the values are shared by every instance; both request paths stop without sending
     * when either value is empty.
     */
    public static String loginPassword;

    public DescriptionMarkerManager(Context context) {
        // Keeps the application context, which the ControllerView and the failure toast use.
        this.appContext = context.getApplicationContext();
    }

    public void attachActivity(Activity activity) {
        // Releases any layer left from the previous activity before the host is replaced, so the
        // next tap starts from the hidden state.
        hideMarkerLayer();
        this.hostActivity = activity;
        addControllerView();
    }

    public void removeOverlayViews(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        int count = decorView.getChildCount();
        // Walks from the last child down so that removing a child does not shift the indexes still
        // to be visited.
        for (int i = count - 1; i >= 0; i--){
            View childView = decorView.getChildAt(i);
            if (childView instanceof MarkerLayerFrameView || childView instanceof ControllerView) {
                decorView.removeView(childView);
            }
        }
    }

    private void addControllerView() {
        // Each call adds a new ControllerView; removeOverlayViews takes these off an activity
        // again.
        rootView = (ViewGroup) hostActivity.getWindow().getDecorView().getRootView(); //当前是根布局

        ControllerView controllerView = new ControllerView(appContext);
        rootView.addView(controllerView);
        controllerView.setControllerClickListener(new ControllerView.ControllerClickListener() {
            @Override
            public void onControllerClick(View controllerView) {
                // The layer is shown when absent and hidden when present, so taps alternate.
                if (markerLayer != null) {
                    hideMarkerLayer();
                } else {
                    showMarkerLayer();
                }
            }
        });
    }

    private void showMarkerLayer() {
        if (hostActivity != null) {
            markerLayer = new MarkerLayerFrameView(hostActivity, rootView);
            ViewGroup.LayoutParams params =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            // Inserting at childCount - 1 places the layer under the current top child, which is
            // the ControllerView when nothing was added after it, so the controller stays above
            // the layer and can still be tapped.
            rootView.addView(markerLayer, rootView.getChildCount() - 1, params);

            markerLayer.setFrameViewOnLongClickListener(new MarkerLayerFrameView.LongClickListener() {
                @Override
                public void onRegionLongClick(String id) {
                    logger.debug("长按 " + id);
                    // The long-pressed region id is the key for the server lookup; plain clicks do
                    // nothing.
                    requestDescription(hostActivity, id);

                }
            });

            markerLayer.setFrameViewOnclickListener(new MarkerLayerFrameView.ClickListener() {
                @Override
                public void onRegionClick(String id) {
                }
            });

        }
    }

    private void hideMarkerLayer() {
        if (markerLayer != null) {
            // Clearing the field after release lets the next tap create a fresh layer.
            markerLayer.release();
            markerLayer = null;
        }
    }

    private void requestDescription(final Context context, final String id) {
        // Runs through TaskExecutor, and any Throwable inside is swallowed, so a failed request
        // shows nothing unless one of the callbacks below runs.
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {

                try {
                    logger.debug("doRequestDesc");
                    if (!StatisticsUtils.isNetworkAvailable(StatisticsUtils.appContext)) {
                        // Posted to the main looper so the toast is shown from the main thread,
                        // whatever thread runs this task.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "无网络", Toast.LENGTH_LONG).show();
                            }
                        });
                        return;
                    }

                    // Credentials are checked here even though only uploadDescription sends them,
                    // so no dialog opens before they are set.
                    if (TextUtils.isEmpty(loginUser)
                            || TextUtils.isEmpty(loginPassword)) return;

                    // 从服务器端拉取数据
                    Map<String, String> request = new HashMap<>();
                    // The lookup body holds the region id and the app key from AppKeyHolder.
                    request.put("id", id);
                    request.put("appKey", AppKeyHolder.getAppKey());

                    (new EventListRequest(request, new BaseRequest.Callback2<EventListRequest.EventInfo>() {

                        @Override
                        public void onSuccess(EventListRequest.EventInfo eventInfo) {
                            // 请求成功
                            ConfigEditDialog dialog = new ConfigEditDialog(context,
                                    id,
                                    eventInfo.modifier,
                                    eventInfo.description);

                            dialog.setListener(new ConfigEditDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(String content) {
                                    // Empty input shows a toast instead of uploading.
                                    if (!TextUtils.isEmpty(content)) {
                                        uploadDescription(id, content);
                                    } else {
                                        Toast.makeText(context, "输入为空", Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            dialog.show();
                        }

                        @Override
                        public void onFailure(JsonParsingHandler.ErrorResult errorResult) {
                            // 请求失败
                            Toast.makeText(appContext, "请求配置信息失败", Toast.LENGTH_LONG).show();
                            logger.debug("onFailure " + errorResult.error.getErrorMessage());
                        }
                    })).start();

                } catch (Throwable t) {
                }
            }
        });
    }

    private void uploadDescription(final String id, final String desc) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    logger.debug("doUploadConfigRequest");
                    // With no network this returns silently, unlike requestDescription, which
                    // shows a toast.
                    if (!StatisticsUtils.isNetworkAvailable(StatisticsUtils.appContext)) return;

                    if (TextUtils.isEmpty(loginUser)
                            || TextUtils.isEmpty(loginPassword)) return;

                    // The upload body holds the id, the new description as "des", the app key and
                    // the stored credentials.
                    Map<String, String> request = new HashMap<>();
                    request.put("id", id);
                    request.put("des", desc);
                    request.put("appKey", AppKeyHolder.getAppKey());
                    request.put("user", loginUser);
                    request.put("password", loginPassword);

                    (new VoidRequest(request, new BaseRequest.Callback2<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            logger.debug("success " + o.toString());
                            Toast.makeText(StatisticsUtils.appContext, "add desc: " + desc + "success", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(JsonParsingHandler.ErrorResult errorResult) {
                            logger.debug("onFailure " + errorResult.error.getErrorMessage());
                            Toast.makeText(StatisticsUtils.appContext, "add desc: " + desc + "failure error: " + errorResult.error.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    })).start();
                } catch (Throwable t) {
                }
            }
        });
    }

}
