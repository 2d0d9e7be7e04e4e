/*
 * A dialog fragment that shows a tag title and its description. newInstance stores both strings in
 * the argument bundle under fixed keys. onCreateView removes the dialog's title bar and background
 * and inflates the layout. onViewCreated reads the same keys back, fills the two text views and
 * makes the dismiss view close the dialog. Because the text is kept in the fragment arguments
 * rather than in fields, it is still there when the framework recreates the fragment.
 */
package com.melmerio.assessment.view.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.melmerio.assessment.R;

public class TagDetailDialogFragment extends DialogFragment{

    private View mDismssV;

    private TextView mTagTitleTV;

    private TextView mTagDetailTV;

    /**
     * onViewCreated reads the arguments without a null check, so create instances through this
     * factory so that the bundle exists.
     */
    public static TagDetailDialogFragment newInstance(String tagTitle, String tagDetail) {
        TagDetailDialogFragment tagDetailDialogFragment = new TagDetailDialogFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones read back in onViewCreated.
        bundle.putString("title", tagTitle);
        bundle.putString("desc", tagDetail);
        tagDetailDialogFragment.setArguments(bundle);
        return tagDetailDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature has to run before the dialog's content is set, which DialogFragment
        // does after this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the inflated layout's own background show in
        // place of the default dialog frame.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // attachToRoot is false because the fragment framework adds the returned view itself.
        return inflater.inflate(R.layout.fx_tag_detail_dialog, container, false );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTagDetailTV = (TextView)view.findViewById(R.id.tag_dialog_detail);
        mTagTitleTV = (TextView)view.findViewById(R.id.dialog_title);
        mDismssV = view.findViewById(R.id.dialog_dismiss);
        Bundle bundle = getArguments();
        String title = bundle.getString("title");
        String desc = bundle.getString("desc");
        mTagDetailTV.setText(desc);
        mTagTitleTV.setText(title);
        mDismssV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
