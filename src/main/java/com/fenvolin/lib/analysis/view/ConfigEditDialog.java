/*
 * Builds, entirely in code, a modal dialog that shows the spm and pageIndex values as two
 * read-only text lines above an input field, with confirm and cancel buttons underneath. The
 * constructor builds the view tree first and only then attaches the two button handlers, because
 * those handlers read the button fields that buildViews assigns. The listener is optional and can
 * be set any time before a button is tapped. Either button dismisses the dialog whether or not a
 * listener is present, and only these two buttons ever call the listener.
 */
package com.fenvolin.lib.analysis.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.fenvolin.lib.analysis.util.CommonUtil;

public class ConfigEditDialog extends Dialog
{
    /**
     * Optional; when null, both buttons only dismiss the dialog.
     */
    private ConfirmListener listener;
    private Context context;
    private EditText inputField;
    private TextView confirmButton;
    private TextView cancelButton;

    public interface ConfirmListener
    {
        void onConfirm(String config);

        void onCancel();
    }

    public void setListener(ConfirmListener listener)
    {
        this.listener = listener;
    }

    /**
     * spm and pageIndex are shown only as text; hit becomes the input hint, and a default hint is
     * used when hit is null or zero-length.
     */
    public ConfigEditDialog(final Context context, String spm, String pageIndex, String hit)
    {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        // Must come before buildViews: createTextView builds every TextView from this field, which
        // would otherwise still be null.
        this.context = context;
        // A touch outside the dialog does not dismiss it, so for touch input the two buttons are
        // the way out.
        this.setCanceledOnTouchOutside(false);
        buildViews(context, spm, pageIndex, hit);
        // Both bind calls dereference the button fields that buildViews has just created.
        bindConfirm();
        bindCancel();
    }

    private void buildViews(Context context, String spm, String pageIndex, String hit)
    {
        // Pixel values converted by CommonUtil.dip2px from 5, 10 and 16; they are reused below for
        // padding and margins.
        int textPadding = CommonUtil.dip2px(context, 5);
        int padding = CommonUtil.dip2px(context, 10);
        int titlePadding = CommonUtil.dip2px(context, 16);
        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout root = new LinearLayout(context);
        root.setBackgroundColor(Color.WHITE);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(rootParams);

        TextView titleText = createTextView(rootParams, 18, Color.parseColor("#404040"), "配置信息");
        titleText.setGravity(Gravity.CENTER);
        titleText.setPadding(0, titlePadding, 0, padding);
        root.addView(titleText);

        // One LayoutParams object is shared by both info lines, so changing it changes both.
        LayoutParams infoCardParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoCardParams.setMargins(titlePadding, 0, titlePadding, padding);

        StringBuilder textSB = new StringBuilder();
        textSB.append("SPM: ").append(spm);
        TextView spmTextView = createTextView(infoCardParams, 16, Color.parseColor("#404040"), textSB.toString());
        root.addView(spmTextView);

        // The builder is emptied so the same instance can build the second line.
        textSB.delete(0, textSB.length());
        textSB.append("账号: ").append(pageIndex);
        TextView pageIndexTextView = createTextView(infoCardParams, 16, Color.parseColor("#404040"), textSB.toString());
        root.addView(pageIndexTextView);

        // These params are shared by the input field and the button row below, giving both the
        // same side margins.
        LayoutParams inputCardParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        inputCardParams.setMargins(titlePadding, 0, titlePadding, 0);
        inputField = new EditText(context);
        inputField.setLayoutParams(inputCardParams);
        inputField.setPadding(padding, textPadding, 0, textPadding);
        inputField.setTextSize(16);
        inputField.setTextColor(Color.GRAY);
        // TextUtils.isEmpty is true for both null and zero-length text, so either case gets the
        // default hint.
        if (TextUtils.isEmpty(hit))
        {
            inputField.setHint("输入配置信息");
        }
        else
        {
            inputField.setHint(hit);
        }

        root.addView(inputField);

        // The divider is 1 raw pixel high, not density-scaled.
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerParams.setMargins(0, padding, 0, 0);
        View divider = new View(context);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(Color.parseColor("#40000000"));
        root.addView(divider);

        LinearLayout confirmLayout = new LinearLayout(context);
        confirmLayout.setLayoutParams(inputCardParams);
        confirmLayout.setOrientation(LinearLayout.HORIZONTAL);
        confirmLayout.setMinimumHeight(CommonUtil.dip2px(context, 45));
        confirmLayout.setPadding(padding, padding, padding, padding);
        root.addView(confirmLayout);

        // Each button has weight 1 in the horizontal row, so the two buttons split its width
        // equally.
        LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnParams.setMargins(padding, 0, textPadding, 0);
        btnParams.gravity = Gravity.CENTER;
        btnParams.weight = 1;
        confirmButton = createTextView(btnParams, 16, Color.parseColor("#037AFF"), "确定");
        confirmButton.setGravity(Gravity.CENTER);
        confirmLayout.addView(confirmButton);

        LayoutParams cancelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cancelParams.setMargins(textPadding, 0, padding, 0);
        cancelParams.gravity = Gravity.CENTER;
        cancelParams.weight = 1;
        cancelButton = createTextView(cancelParams, 16, Color.parseColor("#037AFF"), "取消");
        cancelButton.setGravity(Gravity.CENTER);
        confirmLayout.addView(cancelButton);

        setContentView(root);
    }

    private TextView createTextView(ViewGroup.LayoutParams params, int textSize, int color, String text)
    {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(textSize);
        textView.setLayoutParams(params);
        return textView;
    }

    public void bindConfirm()
    {
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    // The text is trimmed, so an all-whitespace entry reaches onConfirm as a
                    // zero-length string.
                    String config = inputField.getText().toString().trim();
                    listener.onConfirm(config);
                }
                // Dismisses after the callback, whether or not a listener was set.
                ConfigEditDialog.this.dismiss();
            }
        });
    }

    public void bindCancel()
    {
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onCancel();
                }
                ConfigEditDialog.this.dismiss();
            }
        });
    }

    /**
     * Title requests by resource id are ignored; the dialog draws its own title TextView instead.
     */
    @Override
    public void setTitle(int titleId)
    {
    }

    @Override
    public void setTitle(CharSequence title)
    {
        super.setTitle(title);
    }

    @Override
    public void show()
    {
        super.show();
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }

}
