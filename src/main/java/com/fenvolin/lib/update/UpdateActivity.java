/*
 * Shows an update prompt built from the serialized UpdateInfo in the "data" extra, with an
 * optional layout override in the "layout" extra and a reply Messenger in the "handler" extra.
 * onCreate loads these, initViews finds the views and wires the buttons, and bindData fills them.
 * Both update buttons call UpdateUtils.startUpdate and send code 4 to the Messenger. Cancel and
 * back send code 3. Each of these paths then finishes the activity with no animation. When
 * updateType is 2, only the update-now row is shown and back is not handled.
 */
package com.fenvolin.lib.update;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;
import com.qualator.framework.bundle.PluginStubActivity_;

import java.util.Formatter;

public class UpdateActivity extends PluginStubActivity_ {
	
	private static final Logger2 LOG = LoggerFactory.getLoggerForName("update");
	private UpdateInfo updateInfo;
	private TextView versionMark;
	private TextView sizeMark;
	private LinearLayout sizeLayout;
	private TextView contentView;
	private TextView toastView;
	private LinearLayout buttonLayout;
	private TextView cancelButton;
	private TextView okButton;
	private TextView updateNowButton;
	private LinearLayout updateNowLayout;
	private ImageView lineView;
	private Messenger messenger;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without data the activity finishes at once and initViews never runs, so the view fields
		// stay null; onKeyDown checks updateInfo for null for this reason.
		updateInfo = (UpdateInfo) getIntent().getSerializableExtra("data");
		messenger = getMessenger();
		if (updateInfo == null) {
			finish();
		} else {
			// An absent or 0 extra selects the default layout. A custom layout must contain every
			// id looked up in initViews, because each found view is dereferenced.
			int viewId = getIntent().getIntExtra("layout", 0);
			setContentView(viewId == 0 ? R.layout.lib_update_activity : viewId);
			initViews();
		}
	}
	
	/**
	 * 初始化界面相关控件
	 */
	private void initViews() {
		
		versionMark = (TextView)this.findViewById(R.id.lib_update_id_version_mark);
		sizeMark = (TextView)this.findViewById(R.id.lib_update_id_size_mark);
		sizeLayout = (LinearLayout)this.findViewById(R.id.lib_update_size);
		toastView = (TextView)this.findViewById(R.id.lib_update_toast);
		contentView = (TextView)this.findViewById(R.id.lib_update_id_content);
		buttonLayout = (LinearLayout)this.findViewById(R.id.lib_update_button);
		cancelButton = (TextView)this.findViewById(R.id.lib_update_id_cancel);
		okButton = (TextView)this.findViewById(R.id.lib_update_id_ok);
		updateNowLayout = (LinearLayout) this.findViewById(R.id.lib_update_now);
        updateNowButton = (TextView)this.findViewById(R.id.lib_update_id_updateNow);
		lineView = (ImageView)this.findViewById(R.id.lib_update_line);
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClose(v);
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onUpdate(v);
			}
		});
		updateNowButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onUpdate(v);
			}
		});
		// bindData must run after the lookups above, since it writes into those views.
		bindData();
		if(updateInfo.updateType ==2){
			buttonLayout.setVisibility(View.GONE);
			updateNowLayout.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.GONE);
		}
	}

	/**
	 * The Messenger taken in onCreate is handed to startUpdate, so an in-app download can report
	 * to the same receiver.
	 */
	public void onUpdate(View view) {
		UpdateUtils.startUpdate(this, updateInfo, messenger);
		Message msg = new Message();
		msg.what = 4;
		sendMessage(msg);
		finish();
		overridePendingTransition(0, 0);
	}
	
	/**
	 * 绑定数据到界面
	 */
	private void bindData() {
		versionMark.setText(updateInfo.version_name);
		// For an already verified download, the size row gives way to the toast view and the OK
		// button is relabelled to install.
		if(UpdateUtils.isUpdateFileReady(this, updateInfo.updateFileMD5)){
			sizeLayout.setVisibility(View.GONE);
			toastView.setVisibility(View.VISIBLE);
			okButton.setText(getString(R.string.LibInstallNow));
		}else{
			// Bytes become megabytes with two decimals, for example sizeof 5242880 gives
			// 5242880/1048576 = 5.0, shown as "5.00M".
			sizeMark.setText(new Formatter().format("%.2f", updateInfo.sizeof/(1024d*1024d))+ "M");
		}
		contentView.setText(updateInfo.description);
	}

	public void onClose(View view) {
		Message msg = new Message();
		msg.what = 3;
		sendMessage(msg);
		finish();
		overridePendingTransition(0, 0);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with no repeat closes a non-forced prompt and consumes the key. Repeated back
		// presses on such a prompt are consumed without action. Other keys, and back when
		// updateInfo is null or updateType is 2, return false.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && updateInfo != null
				&& updateInfo.updateType != 2) {
			onClose(null);
		} else if (keyCode != KeyEvent.KEYCODE_BACK || updateInfo == null || updateInfo.updateType == 2) {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * A null Messenger skips sending, and send failures are only logged, so closing and updating
	 * never throw from here.
	 */
	private void sendMessage(Message msg) {
		try {
			if (messenger != null && msg != null) {
				messenger.send(msg);
			}
		} catch (Exception ex) {
			LOG.errorWithThrowable("send remote message error", ex);
		}
	}
	
	private Messenger getMessenger() {
		return getIntent().getParcelableExtra("handler");  
	}

}
