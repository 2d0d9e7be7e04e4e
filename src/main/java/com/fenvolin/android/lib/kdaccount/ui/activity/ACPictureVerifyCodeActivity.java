/*
 * Shows a picture captcha in a dialog and returns the typed answer to the caller as an activity
 * result. onCreate builds the dialog, then requests an image at once. The request callbacks read
 * the session id and encoded image from SessionHelper, decode the image to a bitmap and place it
 * in the dialog views held by viewListener. A text watcher keeps answer in step with the input
 * field, and a refresh link re-requests using the latest sessionId. Confirm returns RESULT_OK with
 * both values; cancel returns RESULT_CANCELED.
 */
package com.fenvolin.android.lib.kdaccount.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.android.lib.kdaccount.R;
import com.fenvolin.android.lib.kdaccount.net.ACHttpClient;
import com.fenvolin.android.lib.kdaccount.outward.ACRequestDefault;
import com.fenvolin.android.lib.kdaccount.request.PictureVcodeRequest;
import com.fenvolin.android.lib.kdaccount.util.AccountUtil;
import com.fenvolin.android.lib.kdaccount.util.SessionHelper;
import com.fenvolin.android.lib.kdaccount.util.StringCodec;
import com.fenvolin.android.lib.kdaccount.util.ToastUtil;
import com.fenvolin.lib.design.widget.dialog.AlertController;
import com.fenvolin.lib.design.widget.dialog.CustomAlertDialog;

/**
 * 图片验证吗校验页面
 */
public class ACPictureVerifyCodeActivity extends ACBaseActivity {

    /**
     * Trimmed input text, updated on every edit. Confirm accepts it only when it is non-empty.
     */
    private String answer = "";
    /**
     * Empty on the first request. Each successful load replaces it, so a refresh sends the id of
     * the previous image's session.
     */
    private String sessionId="";
    /**
     * Holds the dialog's views; its getters return them only after onCustomViewCreated has run.
     */
    private CustomOnCustomViewCreatedListener viewListener;
    /**
     * Kept so onDestroy can dismiss the dialog if it is still showing.
     */
    private Dialog captchaDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_gvc_activity);
        // The dialog, and with it viewListener, is created before the request is sent, because
        // both request callbacks dereference viewListener.
        showCaptchaDialog();
        requestCaptcha(createSingleParam(sessionId));
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is destroyed so its window isn't left
        // attached to a dead activity.
        if (captchaDialog != null && captchaDialog.isShowing()) {
            captchaDialog.dismiss();
        }
        super.onDestroy();
    }

    private class CustomOnCustomViewCreatedListener implements AlertController.CustomViewCreatedListener {

        private EditText mMsgCodeEdit;
        private ImageView mMsgCodeImage;
        private TextView mChangeMsgCode;
        private TextView mMsgCodeLoading;

        @Override
        public void onCustomViewCreated(Dialog dialog, View view) {
            mMsgCodeEdit = (EditText)view.findViewById(R.id.gvc_msgcode_edit);
            mMsgCodeImage = (ImageView)view.findViewById(R.id.gvc_msgcode_image);
            mChangeMsgCode = (TextView)view.findViewById(R.id.gvc_msgcode_text);
            mMsgCodeLoading = (TextView) view.findViewById(R.id.gvc_msgcode_loading);

            // Focuses the field and hooks up the watcher, so answer follows whatever the user
            // types.
            mMsgCodeEdit.requestFocus();
            mMsgCodeEdit.setSelection(0);
            mMsgCodeEdit.addTextChangedListener(textWatcher);

            mChangeMsgCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While a new image loads, the image is hidden and the loading label is shown;
                    // the request callbacks switch them back.
                    mMsgCodeImage.setVisibility(View.GONE);
                    mMsgCodeLoading.setVisibility(View.VISIBLE);
                    mMsgCodeLoading.setText(getString(R.string.ac_pvc_loading));
                    PictureVcodeRequest request = createSingleParam(sessionId);
                    requestCaptcha(request);
                }
            });
        }
        public TextView getCodeLoadingView(){
            return mMsgCodeLoading;
        }

        public ImageView getMsgCodeImageView(){
            return mMsgCodeImage;
        }

        public EditText getmMsgCodeEdit(){
            return mMsgCodeEdit;
        }
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Nothing to do
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Nothing to do
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming means input made only of spaces counts as empty. Example: "  ab " becomes
            // "ab".
            answer = s.toString().trim();
        }
    };
    /**
     * The success callback gets no data as arguments; it reads the new session id and the encoded
     * image from SessionHelper. The image string is turned into bytes with StringCodec and then
     * into a bitmap with BitmapFactory. The failure callback reuses the loading label to show an
     * error and toasts the server message.
     */
    private void requestCaptcha(PictureVcodeRequest request) {
        ACHttpClient.execute(request, new ACRequestDefault(){
            @Override
            public void onRequestSuccess() {
                super.onRequestSuccess();
                viewListener.getCodeLoadingView().setVisibility(View.GONE);
                viewListener.getMsgCodeImageView().setVisibility(View.VISIBLE);
                sessionId = SessionHelper.getPicVerifySessionId();
                String imgData = SessionHelper.getPicVerifyImageData();

                if (imgData != null) {
                    byte[] imgBinData = StringCodec.decode(imgData);
                    // An empty decoded array is skipped. decodeByteArray returns null for bytes it
                    // can't read as an image, so the bitmap is also checked for null.
                    if (imgBinData.length > 0) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imgBinData, 0, imgBinData.length);
                        if (bitmap!=null && viewListener.getMsgCodeImageView() != null) {
                            viewListener.getMsgCodeImageView().setImageBitmap(bitmap);
                        }
                    }
                }
            }

            @Override
            public void onRequestFail(String error, String errorMsg) {
                super.onRequestFail(error, errorMsg);
                // The refresh link stays active after a failure, so the user can retry from the
                // error label.
                viewListener.getCodeLoadingView().setVisibility(View.VISIBLE);
                viewListener.getMsgCodeImageView().setVisibility(View.GONE);
                viewListener.getCodeLoadingView().setText(getString(R.string.ac_pvc_loadfailed));
                ToastUtil.showText(AccountUtil.getAppContext(), errorMsg);
            }
        });
    }

    private void showCaptchaDialog() {
        viewListener = new CustomOnCustomViewCreatedListener();
        Dialog dialog = ((CustomAlertDialog.Builder) new CustomAlertDialog.Builder(ACPictureVerifyCodeActivity.this)
                .setMessage(getString(R.string.ac_pvc_input_title))
                .setCustomView(R.layout.ac_gvc_contenview, viewListener)
                .setPositiveButton(getString(R.string.ac_com_confirm),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // An empty answer only toasts an error; no result is set and the
                                // activity stays open.
                                if (answer.length() > 0) {
                                    Intent intent = new Intent();
                                    // The caller receives the session id together with the answer
                                    // typed for that session's image.
                                    intent.putExtra("sessionId", sessionId);
                                    intent.putExtra("answer", answer);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                } else {
                                    ToastUtil.showText(AccountUtil.getAppContext(),
                                            getString(R.string.ac_picture_verify_code_error));
                                }
                            }
                        }, false).setNegativeButton(
                        getString(R.string.ac_com_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intent = new Intent();
                                // Cancel sets RESULT_CANCELED with an intent that carries no
                                // extras.
                                setResult(Activity.RESULT_CANCELED, intent);
                                finish();
                            }
                        })).create();
        captchaDialog = dialog;
        dialog.setOnShowListener(new DialogInterface.OnShowListener(){

            @Override
            public void onShow(DialogInterface dialog) {
                // The keyboard is requested 200 ms after the dialog appears, once the edit field's
                // window is showing, rather than inside onShow itself.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AccountUtil.showInputMethod(ACPictureVerifyCodeActivity.this, viewListener.getmMsgCodeEdit());
                    }
                }, 200);
            }
        });
        // Only the two buttons can close the dialog, so every exit through them first sets a
        // result and then finishes.
        dialog.setCancelable(false);
        if (!isFinishing()){
            dialog.show();
        }
    }
}
