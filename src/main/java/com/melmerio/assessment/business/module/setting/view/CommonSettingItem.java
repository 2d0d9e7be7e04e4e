/*
 * A custom settings row that shows an icon, a title, an end text and an optional trailing arrow,
 * with separate values for the checked and unchecked states. initAttributes fills the fields from
 * XML, and each missing checked value falls back to its unchecked one. initData reads those
 * fields, so they must be set before it runs; it looks up the child views and shows the unchecked
 * state. setChecked swaps all three values together, and each text setter stores its value and
 * calls refresh to reapply the current state.
 */
package com.melmerio.assessment.business.module.setting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.view.BaseCustomView;

public class CommonSettingItem extends BaseCustomView {

    /**
     * Each checked* field holds the value shown while checked; the plain field holds the value
     * shown while unchecked.
     */
    private String title;
    private String checkedTitle;
    private String endText;
    private String checkedEndText;
    private Drawable icon;
    private Drawable checkedIcon;
    private boolean checked = false;
    private boolean showArrow = true;

    private LinearLayout rootLayout;
    private ImageView iconView;
    private ImageView endArrow;
    private TextView titleView;
    private TextView endView;

    public CommonSettingItem(Context context) {
        super(context);
    }

    public CommonSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonSettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getStyleable() {
        return R.styleable.CommonSettingItem;
    }

    @Override
    protected void initAttributes(TypedArray a) {
        // The indexes 0 to 6 are positions in the R.styleable.CommonSettingItem array, so
        // reordering the attributes there changes what each field receives.
        title = a.getString(0);
        checkedTitle = a.getString(1);
        endText = a.getString(2);
        checkedEndText = a.getString(3);
        // The fallback copies the value once, at attribute time. If setTitle later changes title,
        // checkedTitle keeps the old value until setCheckedTitle is called.
        if (TextUtils.isEmpty(checkedTitle)) {
            checkedTitle = title;
        }
        if (TextUtils.isEmpty(checkedEndText)) {
            checkedEndText = endText;
        }
        icon = a.getDrawable(4);
        checkedIcon = a.getDrawable(5);
        if (checkedIcon == null) {
            checkedIcon = icon;
        }
        // The arrow is shown when the attribute is absent.
        showArrow = a.getBoolean(6, true);
    }

    @Override
    protected int getLayout() {
        return R.layout.fx_setting_widget_setting_item;
    }

    @Override
    protected void initData(Context context, View view) {
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        endArrow = (ImageView) findViewById(R.id.iv_end_arrow);
        titleView = (TextView) findViewById(R.id.tv_title);
        endView = (TextView) findViewById(R.id.tv_end);

        // The arrow can only be hidden here; no later call shows it again.
        if (!showArrow) {
            endArrow.setVisibility(View.GONE);
        }

        titleView.setText(title);
        if (TextUtils.isEmpty(endText)) {
            endView.setVisibility(View.GONE);
        } else {
            endView.setVisibility(View.VISIBLE);
            endView.setText(endText);
        }
        // With no icon the image view is collapsed so the title is not indented by an empty slot.
        if (icon == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageDrawable(icon);
        }

        // The pressed-state background sits on rootLayout, which is also where clicks are
        // delivered.
        rootLayout.setBackgroundResource(R.drawable.fx_setting_selector_item_bg);
    }

    /**
     * Empty end text in either state collapses endView rather than showing an empty label.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            titleView.setText(checkedTitle);
            if (TextUtils.isEmpty(checkedEndText)) {
                endView.setVisibility(View.GONE);
            } else {
                endView.setVisibility(View.VISIBLE);
                endView.setText(checkedEndText);
            }
            if (checkedIcon == null) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(checkedIcon);
            }
        } else {
            titleView.setText(title);
            if (TextUtils.isEmpty(endText)) {
                endView.setVisibility(View.GONE);
            } else {
                endView.setVisibility(View.VISIBLE);
                endView.setText(endText);
            }
            if (icon == null) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setImageDrawable(icon);
            }
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * Changing the unchecked title while checked stores it without changing what is shown, because
     * refresh shows the checked title.
     */
    public void setTitle(String title) {
        this.title = title;
        refresh();
    }

    public void setCheckedTitle(String title) {
        checkedTitle = title;
        refresh();
    }

    public String getCheckedTitle() {
        return checkedTitle;
    }

    public void setEndText(String endText) {
        this.endText = endText;
        refresh();
    }

    public String getEndText() {
        return endText;
    }

    public void setCheckedEndText(String checkedEndText) {
        this.checkedEndText = checkedEndText;
        refresh();
    }

    public String getCheckedEndText() {
        return checkedEndText;
    }

    /**
     * Reapplies whichever state is current so that setter changes become visible.
     */
    private void refresh() {
        setChecked(checked);
    }

    public boolean isChecked() {
        return checked;
    }

    public void toggleCheck() {
        setChecked(!checked);
    }

    /**
     * Routes clicks to rootLayout so that the pressed background reacts. rootLayout is assigned in
     * initData, so this method must not run before that.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        rootLayout.setOnClickListener(listener);
    }

    /**
     * The colour applies to the title in both states; setChecked changes only the text.
     */
    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setEndTextColor(int color) {
        endView.setTextColor(color);
    }
}
