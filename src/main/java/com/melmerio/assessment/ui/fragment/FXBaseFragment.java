/*
 * Base for fragments that supply their content either as a ready view or as a layout id and get it
 * wrapped in a DecorView built by a DecorViewDelegate. onCreateView first builds the root through
 * createRootView, then asks the delegate for the decor view, passing whether a load status page is
 * wanted. It also registers the fragment as the reload listener, and subclasses override onReload
 * to react. The loading helpers drive the delegate's loading state and an optional dialog, and
 * onDestroyView hides both.
 */
package com.melmerio.assessment.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmerio.assessment.ui.activity.DecorViewDelegate;
import com.melmerio.assessment.view.DecorView;
import com.melmerio.assessment.view.LoadStatusView;
import com.melmerio.assessment.view.LoadingDialog;
import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;

/**
 * FILE_NAME: FXBaseFragment <br>
 * 调用方式: 可以继承此Fargment以获得  <br>
 * 注意事项: 继承后可使用调去decorview封装过的界面功能，页面刷新等<br>
 */
public class FXBaseFragment extends Fragment implements LoadStatusView.ReloadListener{
	public interface LoadSuccessListener{

	}
	
	protected Context mContext;
	protected Logger logger = LoggerFactory.getLogger();
	protected LoadSuccessListener mLoadDataSuccessListener;
	
	private int containerId;
	private String nickName;
	private DecorViewDelegate decorViewDelegate = new DecorViewDelegate();
	
    @Deprecated
    protected LoadingDialog loadingDialog;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext stays null until onCreate runs and then holds the host activity.
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=createRootView(inflater,container,savedInstanceState);
        // The fragment's view is the DecorView returned by the delegate, not rootView itself.
        // Subclasses asking for a status page get one inside this wrapper.
        DecorView decorView=decorViewDelegate.createDecorView(getActivity(),rootView,isNeedLoadStatusView(),false);
        decorViewDelegate.setReloadListener(this);
        return decorView;
    }
    
    /**
     * FUN_NAME: getCustomView <br>
     * FUN_DESC: 获取需要显示的需要显示的View <br>
     * 产品介绍:因为有些fragment已经写好了xml布局，所以需要获取xml布局中包含的
     * 因为有些fragment没有写xml布局，并通过重写此方法来创建自己的根节点view区域<br>
     * PARAMETER: <br>
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState savedInstanceState
     * @return view
     */
    protected View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	// Returning null defers to getCustomLayout; createRootView throws if that also gives no
    	// layout.
    	return null;
    }
    
    /**
     * isNeedLoadStatusView:(是否需要加载状态界面)
     * 产品介绍:是否需要加载状态界面 <br>
     * <p>
     */
    protected boolean isNeedLoadStatusView() { return false; }
    
    /**
     * FUN_NAME: getCustomLayout <br>
     * FUN_DESC: 子类需要显示的视图，id <br>
     * 产品介绍:如果返回值大于0，将使用此返回值对应的布局作为fragment的view <br>
     * @return 布局id
     */
    protected int getCustomLayout()
    {
        // Zero means no layout; only values above zero are inflated.
        return 0;
    }
    
    /**
     * 
     * FUN_NAME: createRootView <br>
     * FUN_DESC: 子类需要显示的视图，对象 <br>
     * PARAMETER: <br>
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState savedInstanceState
     * @return 如果getCustomView返回值不为null，则忽略getCustomLayout的返回值，作为fragment的view
     * @see #getCustomLayout()
     */
    private View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	//首先尝试getCustomView，如果此方法不返回null，则优先使用此方法的返回值
    	View customView = getCustomView(inflater, container, savedInstanceState);
    	int customLayout= getCustomLayout();
    	// A non-null custom view wins even when a positive layout id is also given. For example,
    	// null from getCustomView with layout id 0 throws, while null with a positive id inflates
    	// that layout.
    	if(customView == null && customLayout <= 0)
    	{
    		throw new RuntimeException("You should provide root view by getCustomLayout() or getCustomView()");
    	}
        // The layout is inflated with no parent, so layout_ attributes on the XML root have no
        // parent to resolve against.
        return customView==null?inflater.inflate(customLayout, null):customView;
    }

	public void showLoadingDialog() {
		// With no activity or a finishing one nothing happens, so callbacks arriving after the
		// fragment detaches do not touch the views.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (getDecorViewDelegate() != null) {
			getDecorViewDelegate().showLoading();
		}
		// The dialog is shown only if one was set and it is not already showing, so repeated calls
		// do not stack it.
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void dismissLoadingDialog(){
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (getDecorViewDelegate() != null) {
			getDecorViewDelegate().hideLoading();
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

    public String getNickName() {
        return nickName;
    }
    
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    
    public int getContainerId() {
        return containerId;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 页面销毁时，自动隐藏正在加载的等待条
        dismissLoadingDialog();
    }
    
    /**
     * FUN_NAME: getDecorViewDelegate <br>
     * FUN_DESC: DecorView功能回调点，自动将对应转发到了DecorViewDelegate <br>
     * 产品介绍:DecorViewDelegate持有DecorView所有的逻辑控制回调 <br>
     * @return type: DecorViewDelegate
     */
    protected DecorViewDelegate getDecorViewDelegate() {
    	return decorViewDelegate;
    }
    
    /**
     * onFragmentResult:(接收结果).
     * 产品介绍:接收结果 <br>
     * @param requestCode 请求码
     * @param resultCode 回复码
     * @param data 数据
     */
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {

    }
    
    /**
     * onNewBundle:(接收参数).
     * @param b 数据
     */
    public void onNewBundle(Bundle b) {
    }

	/**
	 * No-op by default; subclasses that ask for a load status page override this to retry their
	 * request.
	 */
	@Override
	public void onReload() {
	}
}
