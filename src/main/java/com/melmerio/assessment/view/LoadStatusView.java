/*
 * Switches one overlay between a loading dialog and an error panel with a message, an icon and an
 * optional reload button. showLoadingDlg hides the error panel and shows a lazily built
 * LoadingDialog; dismissLoadingDlg hides the whole view and throws the dialog away; showErrorMsg
 * and showNetworkDisable first dismiss loading, then fill the panel and show it. A reload tap
 * reaches the ReloadListener only when reload support was switched on by the last error call or by
 * setSupportReload.
 */
package com.melmerio.assessment.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmerio.assessment.R;

/**
 * 维护各种状态：加载中、无数据、加载失败和网络不可用
 * 
 */
public class LoadStatusView extends LinearLayout implements View.OnClickListener
{

    private TextView mReloadTV;
    private TextView mErrorMsgTV;
    private ImageView mErrorTipIV;

    private ViewGroup mErrorRootVG;

    private LoadingDialog mLoadingDlg;
    private LayoutInflater mInflater;

    private ReloadListener mListener;

    /**
     * Checked in onClick; taps on reload are ignored while this is false, even if a listener is
     * set.
     */
    private boolean mSupportReload = false;

    public interface ReloadListener
    {
        void onReload();
    }

    public LoadStatusView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.fx_comp_request_status_layout, this);
        mErrorMsgTV = (TextView) findViewById(R.id.error_title_view);
        mErrorTipIV = (ImageView) findViewById(R.id.error_tip_img);
        mErrorRootVG = (ViewGroup) findViewById(R.id.errorRootView);
        mReloadTV = (TextView) findViewById(R.id.reload);
        mReloadTV.setOnClickListener(this);

        // Consuming every touch on the error panel keeps taps from reaching views underneath while
        // an error is shown.
        mErrorRootVG.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public LoadStatusView(Context context)
    {
        this(context, null);
    }

    /**
     * 设置或取消支持重新加过
     * @param supportReload  true: 支持    false: 不支持
     */
    public void setSupportReload(boolean supportReload)
    {
        if (supportReload) {
            mReloadTV.setVisibility(View.VISIBLE);
        }
        mSupportReload = supportReload;
    }

    /**
     * 设置显示的提示信息
     * @param resId 资源id
     */
    public void setErrorTipDrawable(int resId){
        mErrorTipIV.setImageResource(resId);
    }

    /**
     * 设置无数据时显示的提示信息
     * @param resId 资源id
     */
    public void setNoDataTipDrawable(int resId){

    }

    /**
     * 是否处于加载中
     * @return
     */
    public boolean isLoading() {
        // False before the first showLoadingDlg and after dismissLoadingDlg, because the dialog is
        // then null.
        return mLoadingDlg != null && mLoadingDlg.isShowing();
    }

    /**
     * 显示加载中状态
     */
    public void showLoadingDlg() {
        showLoadingDlg(null);
    }

    public void showLoadingDlg(String hint) {
        showLoadingDlg(hint, true);
    }

    /**
     *  显示加载中状态
     * @param hint  提示信息
     * @param cancelable  不显式(用户按back键)取消时使用
     */
    public void showLoadingDlg(String hint, boolean cancelable) {
        // The view and the dialog are shown together, and the error panel is hidden so an earlier
        // error does not stay under the dialog.
        setVisibility(View.VISIBLE);
        mErrorRootVG.setVisibility(View.GONE);
        // hint and cancelable only take effect when the dialog is built; since dismissLoadingDlg
        // sets it to null, the next call after a dismiss builds a new one with the new values,
        // while a call during loading keeps the old text.
        if (mLoadingDlg == null) {
            initLoadingDlg(hint, cancelable);
        }
        // The null check covers contexts that are not an Activity, where initLoadingDlg builds
        // nothing and only the view becomes visible.
        if ((mLoadingDlg != null) && (!mLoadingDlg.isShowing())) {
            mLoadingDlg.show();
        }
    }

    /**
     * 关闭所有状态
     */
    public void dismissLoadingDlg() {
        setVisibility(View.GONE);
        if (mLoadingDlg != null) {
            mLoadingDlg.dismiss();
            mLoadingDlg = null;
        }
    }

    /**
     * 显示默认错误信息
     * @param supportReload  支持重新加载
     */
    public void showErrorMsg(boolean supportReload)
    {
        showErrorMsg(supportReload, null);
    }

    /**
     * 显示指定错误信息
     * @param supportReload  支持重新加载
     * @param errorMsg 提示信息
     */
    public void showErrorMsg(boolean supportReload ,String errorMsg) {
        // dismissLoadingDlg also sets the view GONE, which is why visibility is set back to
        // VISIBLE at the end.
        dismissLoadingDlg();
        mErrorMsgTV.setText(TextUtils.isEmpty(errorMsg) ? getContext().getString(R.string
                .fx_default_error_tip) : errorMsg);
        setSupportReload(supportReload);
        // The icon goes in as background, so an image set through setErrorTipDrawable is drawn on
        // top of it.
        mErrorTipIV.setBackgroundResource(R.drawable.fx_load_error);
        mErrorRootVG.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    /**
     * 显示默认网络不可用提示信息
     * @param supportReload  支持重新加载
     */
    public void showNetworkDisable(boolean supportReload) {
        showNetworkDisable(supportReload, null);
    }

    /**
     * 显示指定网络不可用提示信息
     * @param supportReload  支持重新加载
     * @param errorMsg 提示信息
     */
    public void showNetworkDisable(boolean supportReload, String errorMsg) {
        dismissLoadingDlg();
        mErrorMsgTV.setText(TextUtils.isEmpty(errorMsg) ? getContext().getString(R.string
                .fx_default_network_disable_tip) : errorMsg);
        setSupportReload(supportReload);
        mErrorTipIV.setBackgroundResource(R.drawable.fx_internet_not_work);
        mErrorRootVG.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    /**
     * 显示指定无数据提示信息
     *
     * @param msg
     */
    public void showNoData(String msg) {
        showNoData(msg, 0);
    }

    /**
     * 显示指定无数据提示信息
     *
     * @param msg
     */
    public void showNoData(String msg, int imgid) {
        showNoData(msg, imgid, null);
    }

    /**
     * 显示指定无数据提示信息
     *
     * @param msg
     */
    public void showNoData(String msg, int imgid, View.OnClickListener l) {
        // Hides the loading dialog and the whole view and turns off clicks on this view.
        dismissLoadingDlg();
        setClickable(false);
    }

    /**
     * 显示无数据提示View
     *
     * @param view
     */
    public void showNoData(View view) {
        setVisibility(View.VISIBLE);
    }

    public void setReloadListener(ReloadListener listener)
    {
        mListener = listener;
    }

    private void initLoadingDlg(String hint, boolean cancelable)
    {
        // A dialog needs an Activity window, and the back handler below casts the context to
        // Activity, so other contexts get no dialog.
        if (getContext() != null
                && getContext() instanceof Activity) {
            if (mLoadingDlg == null) {
                mLoadingDlg = new LoadingDialog(getContext(), hint);
                mLoadingDlg.setCancelable(cancelable);

                mLoadingDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only the first down event of a back press counts, so a held key or the
                        // matching up event does not repeat it. It closes the dialog and finishes
                        // the host activity unless it is already finishing; returning true means
                        // the dialog's own back handling does not run for this press.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                                && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (mLoadingDlg != null) {
                                mLoadingDlg.dismiss();
                            }

                            Activity activity = (Activity) getContext();
                            if (activity != null && (!activity.isFinishing())) {
                                activity.finish();
                            }

                            return true;
                        }
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.reload) {
            if (mListener != null && mSupportReload) {
                mListener.onReload();
            }
        }
    }
}
