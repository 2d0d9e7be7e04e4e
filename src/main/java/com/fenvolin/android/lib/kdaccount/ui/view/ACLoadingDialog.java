package com.fenvolin.android.lib.kdaccount.ui.view;

import android.app.Dialog;
import android.content.Context;

import com.fenvolin.android.lib.kdaccount.R;

/**
 * Modal loading indicator shown while an account request runs.
 */
public class ACLoadingDialog extends Dialog {

    public ACLoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.ac_loading_dialog);
        setCancelable(false);
    }
}
