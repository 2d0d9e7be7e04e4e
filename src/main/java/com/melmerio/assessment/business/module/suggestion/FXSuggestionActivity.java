/*
 * A feedback form with a text body, an optional contact field and up to 9 attached images, which
 * it submits to the server. The submit button is enabled only while the trimmed body is non-empty.
 * On submit, images without a resource URL are queued on an ImageUploadQueue, which reports back
 * through MessageHandler; that handler's message 3 calls submitFeedback. Images are added from a
 * picker page and removed from a zoom page, and both results arrive in onActivityResult. Back and
 * the title bar's left button both pass through confirmDiscard before the page closes.
 */
package com.melmerio.assessment.business.module.suggestion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.base.upload.ImageUploadItem;
import com.melmerio.assessment.base.upload.ImageUploadQueue;
import com.melmerio.assessment.business.base.DecorViewDelegate;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.ByteLengthFilter;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.KeyboardUtil;
import com.melmerio.assessment.util.PreferenceUtil;
import com.melmerio.assessment.util.ResourceUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.view.SimpleAlertDialog;
import com.fenvolin.lib.log.Logger2;
import com.lorbebex.library.widget.ninegrid.DdNineGridMoreLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class FXSuggestionActivity extends FXBaseActivity {

  @SuppressWarnings("unused")
  private Logger2 suggestionLogger = Logger2.getLoggerForClass(FXSuggestionActivity.class);

  /**
   * These request codes tell the picker and zoom page results apart in onActivityResult.
   */
  private static final int REQUEST_PICK_IMAGE = 525;
  private static final int REQUEST_SLIDE_IMAGE = 526;

  private EditText contentEditor;
  private EditText contactEditor;
  private ImageUploadQueue uploadManager;
  private ImageGridAdapter imageAdapter;

  private View feedbackView;
  private TextView submitButton;
  private View submitParent;

  /**
   * Limits the upload failure toast to one per upload round; uploadImagesThenSubmit clears it when
   * a new round starts.
   */
  private boolean uploadFailedShown = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fx_activity_suggestion);
    handleIntent(getIntent());

    initViews();
    initUploader();
  }

  @Override
  public void onBackPressed() {
    if (!confirmDiscard()) {
      KeyboardUtil.hideKeyboardForView(contentEditor, this);
      closePage();
    }
  }

  /**
   * Returns true when leaving is blocked or handed to the dialog, and false when the caller may
   * close the page. If an upload is running, the user sees a toast and stays. If the body is blank
   * and there are no images, the page may close. Otherwise the user is asked to confirm. Text in
   * the contact field alone does not trigger the dialog.
   */
  private boolean confirmDiscard() {
    if (uploadManager.isStarted()) {
      ToastUtil.show("正在上传文件...");
      return true;
    } else if (TextUtils.isEmpty(contentEditor.getEditableText().toString().trim()) && !hasImages()) {
      return false;
    } else {
      showDiscardDialog();
      return true;
    }
  }

  private boolean hasImages() {
    List<ImageResource> images = imageAdapter.getItems();
    return images != null && !images.isEmpty();
  }

  private void showDiscardDialog() {
    final SimpleAlertDialog dialog = new SimpleAlertDialog(this);
    dialog.show();
    dialog.setTitle("确定放弃编辑？");
    dialog.setOnPositiveClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        KeyboardUtil.hideKeyboardForView(contentEditor, FXSuggestionActivity.this);
        dialog.dismiss();
        closePage();
      }
    });
    dialog.setOnNegativeClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
  }

  private void initUploader() {
    // The handler holds the activity only through a WeakReference, so queued upload messages do
    // not keep a finished activity from being collected.
    uploadManager = new ImageUploadQueue(this, new MessageHandler(this));
  }

  private void handleIntent(Intent intent) {
  }

  private void initViews() {
    final DecorViewDelegate actionBar = getDecorViewDelegate();
    feedbackView = findViewById(R.id.view_feedback);
    feedbackView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PageRouter.getInstance().open(FXSuggestionActivity.this, "FXFeedback");
      }
    });
    // Applies the same discard check as onBackPressed.
    actionBar.setLeftButtonOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!confirmDiscard()) {
          KeyboardUtil.hideKeyboardForView(contentEditor, FXSuggestionActivity.this);
          closePage();
        }
      }
    });
    submitButton = actionBar.addRightTextView("提交", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hideKeyboard();
        uploadImagesThenSubmit();
      }
    });
    submitParent = (View) submitButton.getParent();
    submitButton.setTextColor(ContextCompat.getColorStateList(this, R.color.fx_trend_editor_text));
    submitButton.setDuplicateParentStateEnabled(false);
    submitButton.setEnabled(false);

    LengthFilter lengthFilter = new LengthFilter(500);
    lengthFilter.setOverflowListener(new LengthFilter.OverflowListener() {
      @Override
      public void onOverflow() {
        ToastUtil.show("已超出反馈最多字数限制");
      }
    });
    // The limit comes from preferences, default 500. The filter is given twice that, for example
    // 1000, and the message halves it back to 500.
    final int maxCount = PreferenceUtil.getInt("config_trend_length", 500);
    final int maxLength = maxCount * 2;
    final String limitMessage = "最多只能输入" + maxLength / 2 + "个字";
    ByteLengthFilter byteLengthFilter = new ByteLengthFilter(maxLength);
    byteLengthFilter.setListener(new ByteLengthFilter.OverflowListener() {
      @Override
      public void onOverflow() {
        ToastUtil.show(limitMessage);
      }
    });

    contentEditor = (EditText) findViewById(R.id.view_edit);

    contentEditor.setFilters(new InputFilter[] { byteLengthFilter });
    contentEditor.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Only the trimmed body length counts here; attached images alone do not enable submit.
        int length = s.toString().trim().length();
        updateSubmitState(length);
      }
    });

    imageAdapter = new ImageGridAdapter(this, new ArrayList<ImageResource>());
    imageAdapter.setListener(new ImageGridAdapter.ImageActionListener() {
      @Override
      public void onAddClick() {
        hideKeyboard();
        // The picker may add only the free slots, for example 9 - 4 = 5 when four images are
        // attached; when all 9 are used, a toast is shown and the picker does not open.
        int limit = 9;
        List<ImageResource> images = imageAdapter.getItems();
        if (images != null) {
          limit = 9 - images.size();
          if (limit == 0) {
            ToastUtil.show("图片不能超过" + 9 + "张");
            return;
          }
        }
        Bundle bundle = ServiceLocator.getUserService().createPickerOptions()
                .setMultiSelect(true).setShowCamera(true).setMaxCount(limit).build();
        PageRouter.getInstance().open(FXSuggestionActivity.this, "FXAddImage", bundle, REQUEST_PICK_IMAGE);
      }

      @Override
      public void onImageClick(int position) {
        if (position < 0) {
          logger.error("wrong grid item position");
        } else {
          ImageResource resource = (ImageResource) imageAdapter.getItem(position);
          if (resource != null) {
            logger.error("click grid item position[" + position + "]");

            // Sends the paths of all images plus the clicked one; the zoom page can return indexes
            // to remove under "result".
            List<ImageResource> urlSet = imageAdapter.getItems();
            ArrayList<String> urls = new ArrayList<>();
            for (ImageResource url : urlSet) {
              urls.add(url.path);
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", resource.path);
            bundle.putStringArrayList("urls", urls);
            bundle.putInt("priview_type", 2);
            PageRouter.getInstance().open(FXSuggestionActivity.this, "FXZoomPicPage", bundle, REQUEST_SLIDE_IMAGE);
          }
        }
      }
    });
    DdNineGridMoreLayout nineGridView = (DdNineGridMoreLayout) findViewById(R.id.layout_nine_grid);
    nineGridView.setAdapter(imageAdapter);

    contactEditor = (EditText) findViewById(R.id.view_contact);
  }

  private void updateSubmitState(int length) {
    boolean canSubmit = length > 0;
    submitButton.setEnabled(canSubmit);
    submitParent.setEnabled(canSubmit);
  }

  /**
   * 如果部分图片url已存在，可在上传成功后一并提交
   */
  private void uploadImagesThenSubmit() {
    List<ImageResource> images = imageAdapter.getItems();
    // With no images, nothing needs uploading, so the form is submitted directly.
    if (images == null || images.isEmpty()) {
      submitFeedback();
    } else {
      // The queue is created only when an image lacks a resource URL. If every image already has
      // one, taskList stays null and the form is submitted at once.
      ConcurrentLinkedQueue<ImageUploadItem> taskList = null;
      for (ImageResource item : images) {
        if (TextUtils.isEmpty(item.getResourceURL())) {
          if (taskList == null) {
            taskList = new ConcurrentLinkedQueue<>();
          }
          taskList.add(item);
        }
      }
      if (taskList == null) {
        submitFeedback();
      } else {
        uploadManager.enqueue(taskList);
        uploadManager.start();
        // Re-enables the failure toast for this upload round.
        uploadFailedShown = false;
      }
    }
  }

  void showUploadFailed() {
    if (!uploadFailedShown) {
      ToastUtil.show("图片上传失败");
      uploadFailedShown = true;
    }
  }

  private void submitFeedback() {
    String content = contentEditor.getEditableText().toString().trim();
    List<ImageResource> images = imageAdapter.getItems();
    // The form needs trimmed text or at least one image; the contact field is not enough.
    if (TextUtils.isEmpty(content) && images.isEmpty()) {
      ToastUtil.show("请输入内容");
      return;
    }

    final Map<String, String> params = new HashMap<>();
    fillParams(params, content, images);
    getDecorViewDelegate().showLoading();
    ServiceLocator.getHttpService().execute(RequestConstants.buildUrl("fxx/suggest_feedback/create"), params, new Callback.EmptyCallback<JSONObject>() {
      @Override
      public void onSuccess(JSONObject response) {
        ToastUtil.show("提交成功");
        // On success, the page closes; onFinished still runs to hide loading.
        closePage();
      }

      @Override
      public void onFail(ErrorInfo error) {
        // With no network, a fixed offline message replaces the server error text.
        if (AppUtil.isNetworkAvailable(FXSuggestionActivity.this)) {
          logger.error("提交失败: " + error.getMessage());
          getDecorViewDelegate().showError(false, true, error.getMessage());
        } else {
          logger.error("提交失败: 无网络链接");
          getDecorViewDelegate().showError(false, true, ResourceUtil.getString(R.string.fx_default_network_disable_tip));
        }
      }

      @Override
      public void onFinished() {
        super.onFinished();
        getDecorViewDelegate().hideLoading();
      }
    });
  }

  private void closePage() {
    finish();
  }

  /**
   * img_list joins only images with a non-empty url, separated by commas; for urls "a", "" and "b"
   * it becomes "a,b". content is trimmed; contact_way is sent untrimmed and only when non-empty.
   */
  private void fillParams(Map<String, String> params, String content, List<ImageResource> images) {
    StringBuilder builder = new StringBuilder();
    int index = 0;
    for (ImageResource item : images) {
      if (!TextUtils.isEmpty(item.url)) {
        if (index != 0) {
          builder.append(",");
        }
        builder.append(item.url);
        index++;
      }
    }

    params.put("img_list", builder.toString());
    params.put("content", content);
    String contact = contactEditor.getEditableText().toString();
    if (!TextUtils.isEmpty(contact)) {
      params.put("contact_way", contact);
    }
  }

  @Override
  protected String getCustomerTitle() {
    return "建议与反馈";
  }

  @Override
  protected boolean isNeedTitleBar() {
    return true;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // Only RESULT_OK results are handled here. Any other result code goes to super, and an OK
    // result for an unknown request code is dropped.
    if (resultCode == RESULT_OK) {
      if (requestCode == REQUEST_PICK_IMAGE) {
        List<String> paths = ServiceLocator.getUserService().getSelectedImages(intent);
        if (CollectionUtil.isEmpty(paths)) {
          ToastUtil.show("选择图片出错");
        } else {
          int size = paths.size();
          List<ImageResource> images = new ArrayList<>();
          for (int i = 0; i < size; i++) {
            String path = paths.get(i);
            // New images carry only a local path, so they have no resource URL and are queued on
            // the next submit.
            images.add(new ImageResource.ImageResourceBuilder().setPath(path).build());
          }
          imageAdapter.addItems(images);
        }
      } else if (requestCode == REQUEST_SLIDE_IMAGE) {
        if (intent != null) {
          ArrayList<Integer> indexes = intent.getIntegerArrayListExtra("result");
          if (indexes != null && !indexes.isEmpty()) {
            // Highest index first, so each removal leaves the lower indexes in place.
            Collections.sort(indexes, Collections.<Integer>reverseOrder());
            for (int index : indexes) {
              imageAdapter.removeItem(index);
            }
          }
        }
      }
    } else {
      super.onActivityResult(requestCode, resultCode, intent);
    }
  }

  private void hideKeyboard() {
    View focus = getCurrentFocus();
    if (focus != null) {
      InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
  }

  @Override
  protected void onDestroy() {
    // Hides the loading view before the activity is torn down.
    getDecorViewDelegate().hideLoading();
    super.onDestroy();
  }

  /**
   * Turns upload queue messages into UI actions on the activity: 1 shows the loading status, 2
   * hides it, 3 submits the form and 4 shows the failure toast. Messages arriving after the
   * activity has been collected are ignored.
   */
  private static class MessageHandler extends Handler {
    private final WeakReference<FXSuggestionActivity> activityRef;

    MessageHandler(FXSuggestionActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      FXSuggestionActivity activity = activityRef.get();
      if (activity != null) {
        switch (msg.what) {
          case 1:
            activity.getDecorViewDelegate().showLoadingStatus(false, false);
            break;

          case 2:
            activity.getDecorViewDelegate().hideLoading();
            break;

          case 3:
            activity.submitFeedback();
            break;

          case 4:
            activity.showUploadFailed();
            break;

          default:
            break;
        }
      }
    }
  }
}
