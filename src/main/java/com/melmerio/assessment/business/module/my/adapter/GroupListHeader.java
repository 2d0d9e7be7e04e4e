/*
 * A header view whose create-group button runs a chain of checks before the user can create a
 * group. A tap first needs the network, then a logged-in user, and then a server check of the
 * create condition. If the server allows it, a dialog states how many points will be deducted, and
 * confirming it opens the group-create page. Otherwise a popup with the points rules drops down
 * from the button. The popup and the dialog are built on first use and kept in fields, so later
 * taps reuse them. Login is left to an optional OnLoginListener set by the host.
 */
package com.melmerio.assessment.business.module.my.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.module.group.model.GroupCreateCheckResult;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.ResourceUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.view.BaseCustomView;
import com.melmerio.assessment.view.MyPopupWindow;
import com.melmerio.assessment.view.SimpleAlertDialog;
import com.fenvolin.lib.analysis.AnalysisAgent;

import java.util.HashMap;
import java.util.Map;

public class GroupListHeader extends BaseCustomView {

    private View createGroupView;

    /**
     * Built the first time the server refuses creation, then reused, so repeated refusals show the
     * same popup instead of new ones.
     */
    private MyPopupWindow rulePopup;

    /**
     * Created once and reused; its positive button both opens the create page and dismisses it,
     * and showScoreDeductDialog resets its title on every call.
     */
    private SimpleAlertDialog scoreDialog;

    /**
     * Optional; while it is null, a tap from a logged-out user does nothing.
     */
    private OnLoginListener loginListener;

    /**
     * Implemented by the host to start a login flow; the header itself never logs the user in.
     */
    public interface OnLoginListener {
        void onNeedLogin();
    }

    public GroupListHeader(Context context) {
        super(context);
    }

    public GroupListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupListHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Empty because this header declares no custom XML attributes, and initAttributes below reads
     * none.
     */
    @Override
    protected int[] getStyleable() {
        return new int[0];
    }

    @Override
    protected void initAttributes(TypedArray t) {

    }

    @Override
    protected int getLayout() {
        return R.layout.fx_item_group_list_header;
    }

    @Override
    protected void initData(Context context, View root) {
        createGroupView = root.findViewById(R.id.view_create_group);
        // The checks run in order: offline taps only show a toast, logged-in taps go to the server
        // check, and other taps are handed to the login listener.
        createGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AppUtil.isNetworkAvailable(getContext())){
                    ToastUtil.show(ResourceUtil.getString(R.string.fx_default_network_disable_tip));
                    return;
                }
                if(ServiceLocator.getNetworkService().isLoggedIn()){
                    checkCreateCondition();
                } else {
                    if(loginListener != null){
                        loginListener.onNeedLogin();
                    }
                }
            }
        });
    }

    public void setOnLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * The analytics event is sent on every call, even when the popup is already on screen.
     */
    private void showPointTipPopup(View v){

        Map<String, String> map = new HashMap<>();
        map.put("action_name","小分队-新建-积分规则说明");
        AnalysisAgent.sendEvent(getContext(), "2101", map);

        if(rulePopup == null){
            rulePopup = new MyPopupWindow.Builder(getContext())
                    .setLayout(R.layout.fx_popup_point_tip)
                    .setParent(v)
                    .setGravity(Gravity.RIGHT)
                    .setBackground(new ColorDrawable(Color.TRANSPARENT))
                    .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAlpha(1.0f)
                    .create();
        }
        // Skips showing when the popup is already visible from an earlier tap.
        if(!rulePopup.isShowing()){
            rulePopup.showAsDropDown();
        }
    }

    private void checkCreateCondition(){
        // Sends an empty parameter map; the response alone decides between the deduction dialog
        // and the rules popup.
        ApiExecutor.getInstance().execute(RequestConstants
                .buildUrl("fxx/forum/group/check_create_condition"), new HashMap(), new Callback.EmptyCallback<GroupCreateCheckResult>(){
            @Override
            public void onSuccess(GroupCreateCheckResult result) {
                super.onSuccess(result);

                // A true check_status opens the confirmation with the server's per-group point
                // cost; false anchors the rules popup to the create button.
                if(result.check_status) {
                    showScoreDeductDialog(result.point_per_group);
                } else {
                    showPointTipPopup(createGroupView);
                }
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);

                // Shows the server's error message directly as a toast.
                ToastUtil.show(errorInfo.getMessage());
            }
        });
    }

    /**
     * The title is set after showing, so a reused dialog still shows the latest cost; a score of 5
     * puts 5 between the two text parts.
     */
    private void showScoreDeductDialog(int score){
        if(scoreDialog == null){
            scoreDialog = new SimpleAlertDialog(getContext());
            scoreDialog.show();
            scoreDialog.setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToCreateGroup();
                    scoreDialog.dismiss();
                }
            });
        }

        if(!scoreDialog.isShowing()){
            scoreDialog.show();
        }

        scoreDialog.setTitle("创建小组扣除" + score + "积分，" + "确定创建？");
    }

    /**
     * Records the analytics event first and then opens the page registered under the route name
     * FXGroupCreate.
     */
    private void goToCreateGroup(){
        Map<String, String> map = new HashMap<>();
        map.put("action_name","小分队-新建");
        AnalysisAgent.sendEvent(getContext(), "2101", map);

        PageRouter.getInstance().open(getContext(), "FXGroupCreate");

    }
}
