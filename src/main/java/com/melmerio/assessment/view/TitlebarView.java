/*
 * A title bar that inflates its own layout, looks up the back button, close area, two center
 * titles and the center and right containers, then applies any styled attributes given in XML. The
 * bar registers itself as click listener for the back button and close area and forwards each
 * click to the listener stored for that view, so those listeners can be set or replaced at any
 * time after construction. Public methods swap the center content, switch between the plain and
 * web-view title, and fill the right container with an image, text or caller-supplied view.
 */
package com.melmerio.assessment.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;

/**
 * 自定义标题栏,其中fl_center_container是中间部分视图容器，rl_right_container是右侧容器。
 */
public class TitlebarView extends RelativeLayout implements View.OnClickListener {
    private final Logger2 logger = LoggerFactory.getLoggerForName("TitlebarView");

    private ImageView leftButton;

    private View.OnClickListener leftButtonOnClickListener;
    private RelativeLayout rlMain;
    private DrawableCenterTextView tvCenterTitle;
    private DrawableCenterTextView tvWebViewCenterTitle;
    private FrameLayout flClose;
    private FrameLayout.OnClickListener flCloseOnClickListener;
    private FrameLayout flCenterContainer;
    private RelativeLayout rlRightContainer;

    /**
     * Kept for creating views and for resolving colors in getColor.
     */
    private Context context;

    public TitlebarView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.fx_comp_title_view, this, true);
        // Subviews must be looked up before the attribute handling below, whose setters use them.
        initView();

        //若是带有attributeset的，对一些属性做定制
        if (null != attrs) {

            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.TitlebarView);
            // An exception while reading attributes is logged and the attributes after it are not
            // applied; the TypedArray is recycled either way.
            try {
                //设置左侧按钮图标
                int mLeftImageResID = typedArray.getResourceId(
                        R.styleable.TitlebarView_left_image, 0);
                // A resource id of 0 means the attribute was absent, so the layout's own icon is
                // kept.
                if (mLeftImageResID > 0) {
                    this.setLeftImage(mLeftImageResID);
                }
                //显示左侧按钮
                boolean isShowLeftButton = typedArray
                        .getBoolean(R.styleable.TitlebarView_show_left_button,
                                true);

                // The back button is shown unless the attribute says otherwise, while the close
                // area defaults to hidden.
                this.showLeftButton(isShowLeftButton);

                //是否显示关闭按钮
                boolean isShowWebViewClose = typedArray
                        .getBoolean(
                                R.styleable.TitlebarView_show_webview_close,
                                false);

                this.showCloseMenu(isShowWebViewClose);


                //设置标题文字
                String title = typedArray.getString(R.styleable.TitlebarView_title);
                if (!TextUtils.isEmpty(title)) {
                    this.setTitle(title);
                }

                //设置标题字号
                int titleSize = typedArray.getInteger(R.styleable.TitlebarView_title_size, 20);
                // Defaults to 20 and is applied in sp by setTitleSize.
                this.setTitleSize(titleSize);

                //设置标题颜色
                int titleColor = typedArray.getColor(R.styleable.TitlebarView_title_color, getColor(R.color.cover_main));
                // The attribute is read as a color value; the default is resolved from a color
                // resource id.
                tvCenterTitle.setTextColor(titleColor);

                //设置标题左侧图标
                int titleDrawableLeft = typedArray.getResourceId(R.styleable.TitlebarView_title_drawableLeft, 0);
                if (titleDrawableLeft > 0) {
                    this.setTitleDrawableLeft(titleDrawableLeft);
                }

                //设置标题右侧图标
                int titleDrawableRight = typedArray.getResourceId(R.styleable.TitlebarView_title_drawableRight, 0);
                // Each title drawable setter replaces all four compound drawables, so when both
                // attributes are set only the right icon remains.
                if (titleDrawableRight > 0) {
                    this.setTitleDrawableRight(titleDrawableRight);
                }

                //设置标题内容到图标的间距
                int titleDrawableMargin = typedArray.getDimensionPixelSize(R.styleable.TitlebarView_title_drawablePadding, 0);
                tvCenterTitle.setCompoundDrawablePadding(titleDrawableMargin);




            } catch (Exception e) {
                logger.error(e);
            } finally {
                typedArray.recycle();
            }
        }
        // Attached here so this bar is the direct listener of both views and user callbacks go
        // through onClick.
        leftButton.setOnClickListener(this);
        flClose.setOnClickListener(this);


    }

    public TitlebarView (Context context) {
        this(context, null);
    }

    public TitlebarView (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置标题栏背景
     *
     * @param id
     */
    public void setTitleBackgroundColor(int id) {
        // Applies the same background resource to the bar and all four of its regions.
        rlMain.setBackgroundResource(id);
        leftButton.setBackgroundResource(id);
        flClose.setBackgroundResource(id);
        flCenterContainer.setBackgroundResource(id);
        rlRightContainer.setBackgroundResource(id);
    }


    /**
     * 初始化各个视图
     */
    private void initView() {
        rlMain = (RelativeLayout) findViewById(R.id.rl_main);
        leftButton = (ImageView) findViewById(R.id.iv_back);
        flClose = (FrameLayout) findViewById(R.id.fl_close);
        tvCenterTitle = (DrawableCenterTextView) findViewById(R.id.tv_center_title);
        tvWebViewCenterTitle = (DrawableCenterTextView) findViewById(R.id.tv_webview_center_title);
        flCenterContainer = (FrameLayout) findViewById(R.id.fl_center_container);
        rlRightContainer = (RelativeLayout) findViewById(R.id.rl_right_container);
    }

    @Override
    public void onClick(View v) {
        // A click is passed on only when a listener was set for that view; otherwise it is
        // dropped.
        if (v == leftButton) {
            if (leftButtonOnClickListener != null) {
                leftButtonOnClickListener.onClick(v);
            }
        } else if (v == flClose) {
            if (flCloseOnClickListener != null) {
                flCloseOnClickListener.onClick(v);
            }
        }

    }

    public ImageView addRightImageView(int resId, View.OnClickListener listener) {
        // Clears earlier right content and leaves the container non-clickable and transparent
        // until a listener is given.
        removeRightView();
        //add an ImageView to the titlebar right container.
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resId);
        imageView.setScaleType(ImageView.ScaleType.CENTER);

        // The listener and pressed-state background go on the container, not the ImageView, so the
        // whole right area responds; with a null listener the container stays non-clickable.
        if (listener != null) {
            /**
             * 由于背景设置在rlRightContainer上，故根据rlRightContainer设置监听
             */
            rlRightContainer.setBackgroundResource(R.drawable.fx_comp_titleview_bg_selector);//设置按钮相应状态颜色
            rlRightContainer.setOnClickListener(listener);
        }

        rlRightContainer.addView(imageView);
        return imageView;
    }

    /**
     * Unlike the other right-side methods this only removes old children, leaving the container's
     * background and clickable state as they were.
     */
    public TextView addRightTextView(String title, View.OnClickListener listener) {
        //add a default textView to the titlebar right container.
        rlRightContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true the returned view is the container itself, so the lookup below
        // searches the whole container.
        View convertView = inflater.inflate(R.layout.fx_comp_titlebar_default_tv,
                rlRightContainer, true);
        TextView tvRight = (TextView) convertView.findViewById(R.id.defaultTV);
        tvRight.setText(title);

        if (listener != null) {
            // setOnClickListener also makes the container clickable again.
            rlRightContainer.setOnClickListener(listener);
        }
        return tvRight;
    }
    public void setRightViewEnabled(boolean flag){
        rlRightContainer.setEnabled(flag);
    }

    public void setRightViewSelected(boolean flag){
        rlRightContainer.setSelected(flag);
    }

    public void setRightViewVisibility(int visibility){
        rlRightContainer.setVisibility(visibility);
    }

    public void addRightView(View rightView, View.OnClickListener listener) {
        /**The right side should alwayes be a 'View'.
         * So if you want to show a TextView as the right side,you have to create your own View OR
         * use the addRightTextView method to get a default textView.
         * */

        removeRightView();

        // The cast requires rightView's params to be null or RelativeLayout params; any other type
        // throws ClassCastException.
        RelativeLayout.LayoutParams lp = (LayoutParams) rightView.getLayoutParams();

        // Unlike addRightImageView, the pressed-state background is set here whether or not a
        // listener is given.
        rlRightContainer.setBackgroundResource(R.drawable.fx_comp_titleview_bg_selector);//设置按钮相应状态颜色
        if (lp == null) {
            rlRightContainer.addView(rightView);
        } else {
            rlRightContainer.addView(rightView, lp);
        }

        if (listener != null) {
            rlRightContainer.setOnClickListener(listener);
        }
    }

    public void removeRightView() {
        rlRightContainer.removeAllViews();
        // The container's old click listener stays in place; the next setOnClickListener replaces
        // it.
        rlRightContainer.setClickable(false);
        rlRightContainer.setBackgroundResource(android.R.color.transparent); //设置为透明
    }

    public void setCloseOnClickListener(View.OnClickListener listener) {
        flCloseOnClickListener = listener;
    }

    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        leftButtonOnClickListener = listener;
    }

    public void setLeftImage(int rid) {
        leftButton.setImageResource(rid);
    }

    public void showLeftButton(boolean show) {
        leftButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showCloseMenu(boolean show) {

        // Closable mode shows the close area and the web-view title and hides the plain title;
        // otherwise the reverse. setTitle and setWebViewTitle write to different views, so which
        // text shows depends on this mode.
        if (show) {
            flClose.setVisibility(View.VISIBLE);//带关闭按钮的WEBVIEW
            tvCenterTitle.setVisibility(View.GONE);
            tvWebViewCenterTitle.setVisibility(View.VISIBLE);
        } else {
            flClose.setVisibility(View.GONE);//不带关闭按钮的WEBVIEW
            tvCenterTitle.setVisibility(View.VISIBLE);
            tvWebViewCenterTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 在标题栏中间部分可以替换自己的View
     *
     * @param view
     */
    public void setTitleCenterView(View view) {
        // Removing the default title does nothing once it is gone, so repeated calls stack new
        // views in the container without removing earlier ones.
        flCenterContainer.removeView(tvCenterTitle);
        flCenterContainer.addView(view);
    }

    /**
     * 在标题栏中间部分可以替换自己的View
     *
     * @param view
     * @param layoutParams
     */
    public void setTitleCenterView(View view, FrameLayout.LayoutParams layoutParams) {
        flCenterContainer.removeView(tvCenterTitle);
        flCenterContainer.addView(view, layoutParams);
    }

    public void setWebViewTitle(String str) {
        tvWebViewCenterTitle.setText(str);
    }

    /**
     * 设置标题栏的文字，采用string类型id 赋值
     * @param resId string.xml资源
     */
    public void setTitle(int resId){
        tvCenterTitle.setText(resId);
    }

    /**
     * 设置标题栏文字，采用String类型 赋值
     * @param title string的对应值
     */
    public void setTitle(String title) {
        tvCenterTitle.setText(title);
    }


    /**
     * 设置标题栏字号
     * @param size 字号
     */
    public void setTitleSize(int size){
        // The size is in sp, so it scales with the user's font setting.
        tvCenterTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * 设置字体颜色
     * @param id color里面的颜色id（定义在colors中）
     */
    public void setTitleColor(int id){
        tvCenterTitle.setTextColor(getColor(id));
    }

    /**
     * 设置标题栏左侧图标
     * @param id 定义的资源
     */
    public void setTitleDrawableLeft(int id){
        tvCenterTitle.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
    }

    /**
     * 设置标题栏右侧图标
     * @param id 定义的资源
     */
    public void setTitleDrawableRight(int id){
        tvCenterTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0);
    }

    /**
     * 获得颜色值id
     * @param id 颜色id（color中的id值）
     * @return
     */
    private int getColor(int id){
        // Resolves a color resource id to a color value, whereas the XML attribute path reads a
        // color value directly.
        return context.getResources().getColor(id);
    }

    public int getTitlebarViewHeight(){
        // Returns 0 until the bar has been laid out.
        return getHeight();
    }
}
