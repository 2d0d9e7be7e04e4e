/*
 * Toggles a text button between two looks read from XML attributes. Each look is a background, a
 * text colour and a text, and the unfollowed look also has a left icon. setFollowed stores the
 * status and applies the matching look. The click listener reads the stored status at tap time, so
 * a tap reports whatever setFollowed last received, not just 1 or 2.
 */
package com.ralvivan.library.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralvivan.library.widget.R;

/**
 * Follow button: status 2 shows the followed look, any other status the unfollowed look. A tap
 * reports the status shown.
 */
public class FollowableView extends TextView {

    public interface OnFollowClickListener {
        void onFollowClick(int status);
    }

    private final Drawable followedBackground;
    private final Drawable unFollowedBackground;
    private final int followedTextColor;
    private final int unFollowedTextColor;
    private final CharSequence followedText;
    private final CharSequence unFollowedText;
    private final Drawable leftDrawable;
    private int status;

    public FollowableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FollowableView);
        followedBackground = a.getDrawable(R.styleable.FollowableView_fvFollowedBackground);
        unFollowedBackground = a.getDrawable(R.styleable.FollowableView_fvUnFollowedBackground);
        followedTextColor = a.getColor(R.styleable.FollowableView_fvFollowedTextColor, 0xff999999);
        unFollowedTextColor = a.getColor(R.styleable.FollowableView_fvUnFollowedTextColor, 0xffe2001e);
        CharSequence text = a.getText(R.styleable.FollowableView_fvFollowedText);
        // Absent text attributes fall back to built-in labels; absent colours fall back to the
        // defaults passed to getColor.
        followedText = text != null ? text : "已关注";
        text = a.getText(R.styleable.FollowableView_fvUnFollowedText);
        unFollowedText = text != null ? text : "关注";
        leftDrawable = a.getDrawable(R.styleable.FollowableView_fvLeftDrawable);
        // Recycled only after every attribute has been read, since the array can't be used
        // afterwards.
        a.recycle();
        // Starts in the unfollowed look; any status but 2 would give the same look.
        setFollowed(1);
    }

    public void setFollowed(int status) {
        this.status = status;
        boolean followed = status == 2;
        setBackground(followed ? followedBackground : unFollowedBackground);
        setTextColor(followed ? followedTextColor : unFollowedTextColor);
        setText(followed ? followedText : unFollowedText);
        // the left icon (a plus) only goes with the unfollowed look
        setCompoundDrawablesWithIntrinsicBounds(followed ? null : leftDrawable, null, null, null);
    }

    public void setOnFollowClickListener(final OnFollowClickListener listener) {
        // Replaces any click listener set earlier, since a View holds only one.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFollowClick(status);
            }
        });
    }
}
