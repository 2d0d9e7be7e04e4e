/*
 * Holds one comment or reply line and turns it into styled text. The author name is colored, an
 * optional owner marker follows in a second color, and then comes either the content directly or a
 * reply word and the replied-to name before it. Every instance passes key 0 to IdKey, so equality
 * rests on the fields compared in equals, and hashCode mixes the same eight fields.
 */
package com.melmerio.assessment.business.module.test.detail;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

class ReplyItem extends IdKey {

    String content;

    String author;

    String replyTo;

    boolean isAuthor;
    boolean isHighlighted;

    int level;

    int index;

    String extra;

    ReplyItem(String content, String author, String replyTo, boolean isAuthor, boolean isHighlighted, int level, int index, String extra) {

        super(0);

        this.content = content;
        this.author = author;
        this.replyTo = replyTo;
        this.isAuthor = isAuthor;
        this.isHighlighted = isHighlighted;
        this.level = level;
        this.index = index;
        this.extra = extra;
    }

    /**
     * Builds into a fresh builder, so the name span can start at offset 0.
     */
    SpannableStringBuilder buildSpannableText() {
        SpannableStringBuilder span = new SpannableStringBuilder();

        ForegroundColorSpan nameSpan = new ForegroundColorSpan(0xFF5682B2);
        ForegroundColorSpan ownerSpan = new ForegroundColorSpan(0xFF3F3F3F);
        // Example without replyTo: author "Ann" with isAuthor true gives name color on 0–3 and
        // marker color on 3–8, since the marker is five characters. The full-width colon and the
        // content follow with no span.
        if (TextUtils.isEmpty(replyTo)) {
            // 评论
            span.append(author);
            span.setSpan(nameSpan, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (isAuthor) {
                int len = span.length();
                span.append("(发起人)");
                span.setSpan(ownerSpan, len, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            span.append("：");
            span.append(content);
        } else {
            // 回复
            span.append(author);
            span.setSpan(nameSpan, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Same marker handling as the comment branch, so a reply's author is flagged the same
            // way.
            if (isAuthor) {
                int len = span.length();
                span.append("(发起人)");
                span.setSpan(ownerSpan, len, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Example with replyTo "Bo" after "Ann" plus marker: the reply word covers 8–10 in
            // black and "Bo" covers 10–12 in the name color.
            int normalStart = span.length();
            span.append("回复");
            int normalEnd = span.length();
            // EXCLUSIVE_INCLUSIVE lets this black span grow over the text appended after it, so
            // the span also covers the name and the content. The name's own span is set later over
            // its range.
            span.setSpan(new ForegroundColorSpan(Color.BLACK), normalStart, normalEnd,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            int replyToStart = span.length();
            span.append(replyTo);
            span.setSpan(new ForegroundColorSpan(0xFF5682B2), replyToStart, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            span.append("：").append(content);
        }

        return span;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ReplyItem replyItem = (ReplyItem) o;

        if (isAuthor != replyItem.isAuthor) return false;
        if (isHighlighted != replyItem.isHighlighted) return false;
        if (level != replyItem.level) return false;
        if (index != replyItem.index) return false;
        if (content != null ? !content.equals(replyItem.content) : replyItem.content != null)
            return false;
        if (author != null ? !author.equals(replyItem.author) : replyItem.author != null)
            return false;
        if (replyTo != null ? !replyTo.equals(replyItem.replyTo) : replyItem.replyTo != null)
            return false;
        return extra != null ? extra.equals(replyItem.extra) : replyItem.extra == null;
    }

    @Override
    public int hashCode() {
        // Folds in the same fields that equals compares, in a fixed order, so equal items hash
        // alike.
        int result = super.hashCode();
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (author != null ? author.hashCode() : 0);
        result = 31 * result + (replyTo != null ? replyTo.hashCode() : 0);
        result = 31 * result + (isAuthor ? 1 : 0);
        result = 31 * result + (isHighlighted ? 1 : 0);
        result = 31 * result + (extra != null ? extra.hashCode() : 0);
        result = 31 * result + level;
        result = 31 * result + index;
        return result;
    }
}
