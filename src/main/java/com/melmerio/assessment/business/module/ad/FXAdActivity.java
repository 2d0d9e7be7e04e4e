/*
 * Splash ad screen that hands every decision to AdPresenterImpl, which getCustomPresenter creates
 * with this activity as both context and view. initData starts loading the ad after the base
 * setup. The view callbacks display the image and the countdown text, while clicks on the image or
 * the countdown button go to the presenter as close reasons.
 */
package com.melmerio.assessment.business.module.ad;

import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.base.FXMvpActivity;
import com.qualator.lib.imagehunter.ImageHunter;

import java.io.File;

public class FXAdActivity extends FXMvpActivity<AdPresenter> implements AdView {

    @BindView(R.id.iv_ad)
    ImageView ivAd;
    @BindView(R.id.btn_count_down)
    TextView btnCuntDown;

    @OnClick(R.id.btn_count_down)
    void onCountDownClick() {
        // The countdown button reports COUNT_DOWN_TIME_OUT, so it closes the screen the same way
        // the timer ending does.
        getPresenter().handleAdAction(AdPresenterImpl.AdCloseReason.COUNT_DOWN_TIME_OUT);
    }

    @OnClick(R.id.iv_ad)
    public void onAdImageClick() {
        getPresenter().handleAdAction(AdPresenterImpl.AdCloseReason.CLICK_IMAGE);
    }

    @Override
    protected AdPresenter getCustomPresenter() {
        return new AdPresenterImpl(this, this);
    }

    @Override
    protected int getCustomLayoutResId() {
        return R.layout.activity_ad;
    }

    @Override
    protected void initData() {
        super.initData();

        getPresenter().loadSplashAd();
    }

    @Override
    public void showAdImage(String filePath) {
        File file = new File(filePath);
        if (file.exists()){
            ImageHunter.with(this).load(file).into(ivAd);
        }
    }

    @Override
    public void updateCountDown(int time) {
        btnCuntDown.setText(Html.fromHtml(String.format(getString(R.string.fx_ad_count_down), time)));

    }

    /**
     * Back presses are ignored, so the screen closes only through the presenter.
     */
    @Override
    public void onBackPressed() {}
}
