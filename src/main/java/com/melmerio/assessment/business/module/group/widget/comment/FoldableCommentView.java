/*
 * Builds the styled text for one comment row on top of FolderTextView. setCommentDetail clears a
 * reused SpannableStringBuilder, then takes one of two paths. For LOCAL_TYPE_OTHER comments it
 * shows a fixed link-colored prompt. Otherwise it assembles "author 回复 target: content", colors
 * the author and target names dark, optionally bolds them, and passes the builder with its spans
 * to FolderTextView.setText. The setters only change flags read by setCommentDetail, so they take
 * effect on its next call.
 */
package com.melmerio.assessment.business.module.group.widget.comment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.base.model.Comment;
import com.melmerio.assessment.view.FolderTextView;

public class FoldableCommentView extends FolderTextView {

    private SpannableStringBuilder contentBuilder;
    private boolean fromToTextStyleBold = false;
    private boolean fromVisible = true;
    private String dividerString = " 回复 ";
    private Comment comment;

    public FoldableCommentView(Context context) {
        super(context);
        initView();
    }

    public FoldableCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FoldableCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setTextSize(13);
        setLinkTextColor(getResources().getColor(R.color.fx_link_text_color));
        setTextColor(Color.parseColor("#666666"));
        contentBuilder = new SpannableStringBuilder();
    }

    public void setFromToTextStyleBold(boolean bold){
        fromToTextStyleBold = bold;
    }

    public void setFromVisible(boolean visible) {
        fromVisible = visible;
    }

    /**
     * A value set here is overwritten by setCommentDetail, which picks the divider from
     * fromVisible.
     */
    public void setDividerString(String dividerString) {
        this.dividerString = dividerString;
    }

    public void setCommentDetail(Comment comment) {
        // The visible text is reset and the builder is reused: its spans are removed before its
        // content, so a recycled view keeps no marks from the previous comment.
        setText("");
        contentBuilder.clearSpans();
        contentBuilder.clear();
        this.comment = comment;
        Comment parentComment = comment.parent_comment;



        // The link color set here is not undone in the else branch; FoldableCommentWidget.setData
        // resets it to gray for normal comments.
        if(this.comment.local_type == Comment.LOCAL_TYPE_OTHER){
            setTextColor(getResources().getColor(R.color.fx_link_text_color));
            setText(new SpannableString("查看其他评论"), new Object[0]);
        }else {

            String replyFromNickName = comment.user.nick_name;
            String replyFromId = comment.user.member_id;
            // A top-level comment has no parent, so the target name and id become empty and the
            // reply part is skipped below.
            String replyToNickName = parentComment == null ? "" : parentComment.user.nick_name;
            String replyToId = parentComment == null ? "" : parentComment.user.member_id;

            int fromLength = replyFromNickName.length();
            int toLength = 0;

            // Despite the names, these two indices mark the reply target's name in the builder; -1
            // means there is no target.
            int fromStartIndex = -1;
            int fromEndIndex = -1;
            if (fromVisible) {
                contentBuilder.append(replyFromNickName);
                dividerString = " 回复 ";
            } else {
                dividerString = "回复 ";
            }

            // The reply part is added only when the target has both an id and a name and is not
            // the author replying to themselves.
            if (!TextUtils.isEmpty(replyToId) && !TextUtils.isEmpty(replyToNickName)) {
                if (!replyToId.equals(replyFromId)) {
                    toLength = dividerString.length();
                    if (fromVisible) {
                        // Example: author "Ann" (3 chars), divider " 回复 " (4 chars), target "Bob"
                        // gives start 7 and end 10, matching "Ann 回复 Bob: " where Bob sits at
                        // 7..10.
                        fromStartIndex = fromLength + toLength;
                        fromEndIndex = fromStartIndex + replyToNickName.length();
                    } else {
                        // With the author hidden the divider "回复 " starts the text, so "Bob" sits
                        // at 3..6, and fromLength 0 keeps the author spans off.
                        fromStartIndex = dividerString.length();
                        fromEndIndex = fromStartIndex + replyToNickName.length();
                        fromLength = 0;
                    }
                }
            }

            // toLength is nonzero only when the target branch above set it.
            if (toLength > 0) {
                contentBuilder.append(dividerString);
                contentBuilder.append(replyToNickName);
            }

            // The colon goes in only if a name precedes the content; a hidden author with no
            // target leaves the bare content.
            if(contentBuilder.length() > 0){
                contentBuilder.append(": ");
            }

            if (fromVisible) {
                contentBuilder.setSpan(new ForegroundColorSpan(
                                Color.parseColor("#222222")),
                        0, fromLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


            if (fromToTextStyleBold) {
                if (fromVisible && fromLength != 0) {
                    contentBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, fromLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (fromStartIndex >= 0) {
                    if (fromStartIndex != fromEndIndex) {
                        contentBuilder.setSpan(new StyleSpan(Typeface.BOLD), fromStartIndex, fromEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            if (fromStartIndex >= 0) {
                contentBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")),
                        fromStartIndex, fromEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            contentBuilder.append(comment.content);
            // A link mask of 1 is Linkify.WEB_URLS, so web addresses in the text become links only
            // when publish_url_status is set.
            setLinkMask(comment.publish_url_status ? 1 : 0);

            // Every span on the builder, over its whole length, is collected and handed to
            // FolderTextView.setText together with the text.
            Object[] spans = contentBuilder.getSpans(0, contentBuilder.length(), Object.class);
            setText(contentBuilder, spans);
        }

    }




}
