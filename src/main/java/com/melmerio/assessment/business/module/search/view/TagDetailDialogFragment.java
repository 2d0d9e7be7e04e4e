/*
 * Dialog that shows a tag's title and description. newInstance puts both into the fragment
 * arguments. onCreateView drops the dialog's title bar, makes the window background transparent
 * and inflates the layout. onViewCreated then reads the arguments into the two text views and
 * wires the dismiss button.
 */
package com.melmerio.assessment.business.module.search.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.melmerio.assessment.R;

public class TagDetailDialogFragment extends DialogFragment {

    private TextView descView;
    private TextView titleView;
    private View dismissView;

    /**
     * Create the fragment through this factory, since onViewCreated reads title and desc from the
     * arguments bundle; arguments also come back when the system recreates the fragment.
     */
    public static TagDetailDialogFragment newInstance(String title, String detail) {
        TagDetailDialogFragment fragment = new TagDetailDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("desc", detail);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content is set, which is why
        // it is done here, before the layout is inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return inflater.inflate(R.layout.fx_tag_detail_dialog, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        descView = view.findViewById(R.id.tag_dialog_detail);
        titleView = view.findViewById(R.id.dialog_title);
        dismissView = view.findViewById(R.id.dialog_dismiss);

        Bundle bundle = getArguments();
        String title = bundle.getString("title");
        String desc = bundle.getString("desc");

        descView.setText(desc);
        titleView.setText(title);
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
