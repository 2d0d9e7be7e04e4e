/*
 * An AlertDialog that shows a product comment share layout. The title may arrive before or after
 * onCreate: setTitle stores it and onCreate copies it into the title view, so either order shows
 * it. Back presses and outside touches can't cancel the dialog, and its close view dismisses it.
 */
package com.melmerio.assessment.business.module.search.product.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melmerio.assessment.R;

public class CommentShareDialog extends AlertDialog {

    private TextView titleView;

    private TextView contentView;

    private TextView markView;

    private ImageView itemImageView;

    private ImageView avatarImageView;

    private RatingBar ratingBar;

    private View shareView;

    private View closeView;

    private CharSequence title;

    /**
     * Protected, so only subclasses and classes in this package can construct it.
     */
    protected CommentShareDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The findViewById calls below return views only after this layout is set, so this call
        // must come first.
        setContentView(R.layout.fx_dialog_share_product_comment);

        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setText(title);
        contentView = (TextView) findViewById(R.id.text_content);
        markView = (TextView) findViewById(R.id.text_mark);
        itemImageView = (ImageView) findViewById(R.id.image_item);
        avatarImageView = (ImageView) findViewById(R.id.image_avatar);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);

        shareView = findViewById(R.id.view_share);
        closeView = findViewById(R.id.view_close);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setCancelable(false);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Kept for onCreate when the title is set before the dialog is shown.
        this.title = title;
        // Once onCreate has set titleView, later titles update the view directly. super.setTitle
        // is never called, so AlertDialog's own title area stays unused.
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
