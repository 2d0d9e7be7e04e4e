package com.melmerio.assessment.business.module.barcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Camera, permission and beep handling of the zxing CaptureManager, with each scan handed to a
 * listener instead of finishing the activity. Scanning starts again on every resume.
 */
public class BarcodeScannerHelper extends CaptureManager {

    public interface ScanResultListener {
        void onScanResult(BarcodeResult result);
    }

    private ScanResultListener listener;

    public BarcodeScannerHelper(Activity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
    }

    public void setScanResultListener(ScanResultListener listener) {
        this.listener = listener;
    }

    public void init(Intent intent, Bundle savedInstanceState) {
        initializeFromIntent(intent, savedInstanceState);
    }

    public void start() {
        decode();
    }

    @Override
    public void onResume() {
        super.onResume();
        decode();
    }

    public void saveInstanceState(Bundle outState) {
        onSaveInstanceState(outState);
    }

    @Override
    protected void returnResult(BarcodeResult rawResult) {
        if (listener != null) {
            listener.onScanResult(rawResult);
        }
    }
}
