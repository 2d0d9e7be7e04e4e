/*
 * Bottom-sheet share dialog. The constructor inflates a layout holding a title, a SharePanel of
 * share targets and a bottom button, pins the window to the screen bottom at full width, and caps
 * its height at two thirds of the screen after the first layout. Callers fill it through setTitle
 * or setTitleText, setShareTypes and setOnShareListener, which forward to the views and the panel.
 */
package com.melmerio.assessment.lib.share.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.lib.share.ShareType;
import com.fenvolin.lib.analysis.log.Logger2;
import com.fenvolin.lib.analysis.log.LoggerFactory;

public class ShareDialog extends Dialog {
    private Logger2 logger = LoggerFactory.getLogger("ShareDialog");
    private View contentView;
    private SharePanel sharePanel;
    private TextView bottomButton1;
    private TextView bottomButton2;
    private TextView titleView;
    private TextView subtitleView;

    public ShareDialog(Context context) {
        super(context, R.style.shareDialogTheme);
        contentView = View.inflate(getContext(), R.layout.fx_share_dialog_view, null);
        titleView = (TextView) contentView.findViewById(R.id.share_title);
        subtitleView = (TextView) contentView.findViewById(R.id.share_subtitle);
        sharePanel = (SharePanel) contentView.findViewById(R.id.share_panel);
        bottomButton1 = (TextView) contentView.findViewById(R.id.bottom_btn1);
        bottomButton2 = (TextView) contentView.findViewById(R.id.bottom_btn2);
        // The bottom button starts as a cancel that dismisses; setBottomButton later replaces its
        // text and click listener.
        setBottomButton(R.string.fx_share_dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setContentView(contentView);
        //让对话框在底部显示一个漂亮的动画
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.shareDialogAnimation);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        //界面显示的最大高度不能超过屏幕的2/3
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager manager = window.getWindowManager();
        Display display = manager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // Example: a 1920 px tall screen gives a cap of 1280 px; the integer math rounds down.
        final int maxHeight = displayMetrics.heightPixels * 2 / 3;
        ViewTreeObserver viewTreeObserver = contentView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the cap is checked against the
                // first layout only and later content growth is not re-checked.
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (contentView.getHeight() > maxHeight) {
                    Window window = getWindow();
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.height = maxHeight;
                    window.setAttributes(layoutParams);
                }
            }
        });
    }

    /**
     * Overrides Dialog's title so the resource string goes into the layout's own title view, not
     * the window title.
     */
    @Override
    public void setTitle(int titleId) {
        setTitleText(getContext().getString(titleId));
    }

    public void setTitleText(String title){
        titleView.setText(title);
    }

    public void setBottomButton(int resId,View.OnClickListener onClickListener){
        bottomButton1.setVisibility(View.VISIBLE);
        bottomButton1.setText(resId);
        bottomButton1.setOnClickListener(onClickListener);
    }

    public void setOnShareListener(SharePanel.OnShareListener onShareListener){
        sharePanel.setOnShareListener(onShareListener);
    }

    /**
     * Calling this again replaces the panel's earlier items, unless the array is empty.
     */
    public void setShareTypes(ShareType... types){
       sharePanel.addShareItems(types);
    }

    @Override
    public void show() {
        // Any Exception from Dialog.show is logged and not passed to the caller, so a failed show
        // just leaves the dialog hidden.
        try {
            super.show();
        }catch (Exception e){
            logger.error(e);
        }
    }
}
