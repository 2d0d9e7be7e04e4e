/*
 * Full-screen camera barcode scanner built on ZXing's DecoratedBarcodeView. A BarcodeScannerHelper
 * is created in onCreate and then receives the activity's resume, pause, destroy, state-saving and
 * permission callbacks. Its listener opens the FXScannerResult page with the decoded text under
 * request code 101. When that page returns 1001 or 1002 this activity finishes too; any other
 * result leaves the scanner open.
 */
package com.melmerio.assessment.business.module.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.util.ToastUtil;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class FXScannerActivity extends FXBaseActivity {
    private DecoratedBarcodeView barcodeView;
    private BarcodeScannerHelper scannerHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_barcode_activity_scanner);

        barcodeView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);

        // The back control inside the scanner layout behaves like the system back button.
        barcodeView.findViewById(R.id.view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        scannerHelper = new BarcodeScannerHelper(this, barcodeView);
        scannerHelper.setScanResultListener(new BarcodeScannerHelper.ScanResultListener() {
            @Override
            public void onScanResult(BarcodeResult result) {
                // A null result or an empty result.getText() shows the invalid-barcode toast, and
                // the scan screen stays open.
                if (result == null || TextUtils.isEmpty(result.getText())) {
                    ToastUtil.show(getString(R.string.zxing_invalid_barcode));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_barcode", result.getText());
                    // Request code 101 is what onActivityResult matches to decide whether to close
                    // the scanner.
                    PageRouter.getInstance().open(FXScannerActivity.this, "FXScannerResult", bundle
                            , 101);
                }
            }
        });
        // init receives the launching intent and any saved state before start is called.
        scannerHelper.init(getIntent(), savedInstanceState);
        scannerHelper.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 101, any result code other than 1001 or 1002, such as the user backing out
        // of the result page, keeps the scanner open. Other request codes go to the superclass.
        if (requestCode == 101) {
            if (resultCode == 1001) {
                finish();
            } else if (resultCode == 1002) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle callbacks are forwarded so the helper follows the activity's state.
        scannerHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scannerHelper.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        scannerHelper.saveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go straight to the helper; super is not called.
        scannerHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets each key event first, and only events it does not consume fall
        // through to the default handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    @Override
    protected String getCustomerTitle() {
        return "条码扫描";
    }
}
