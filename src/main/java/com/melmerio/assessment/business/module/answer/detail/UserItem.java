/*
 * Describes the author row of an answer: avatar, name, post time and content, plus a mutable state
 * and a flag that hides the editor and delete actions. toStatusCode turns an outside state number
 * into one of the three Status constants, and getSpanSize derives the row's span from that state.
 * equals and hashCode cover every field, state included, so a row whose state changed no longer
 * equals its former copy.
 */
package com.melmerio.assessment.business.module.answer.detail;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UserItem extends AnswerItem {
    public static final int TYPE = 3;

    /**
     * Source-only annotation that limits state values to the three constants below for lint
     * checks; it does nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATUS_INIT, STATUS_LOADING, STATUS_FINISH})
    public @interface Status {
    }

    public static final int STATUS_INIT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_FINISH = 2;

    public final String avatarUrl;
    public final String userName;
    public final String content;
    public final String postTime;

    /**
     * Left mutable so FXAnswerDetailAdapter.updateUserState can change it in place before
     * redrawing the row.
     */
    public @Status
    int state;
    /**
     * When true, the adapter hides the editor and delete buttons for this row.
     */
    public boolean hideActions;

    /**
     * Maps 1 to STATUS_LOADING and 4 to STATUS_FINISH. Every other input, for example 0, 2 or 3,
     * becomes STATUS_INIT.
     */
    public static
    @Status
    int toStatusCode(int state) {
        switch (state) {
            case 1: {
                return STATUS_LOADING;
            }
            case 4: {
                return STATUS_FINISH;
            }
            default: {
                return STATUS_INIT;
            }
        }
    }

    public UserItem(int index, String avatarUrl, String userName, String postTime, String content, @Status int state, boolean hideActions) {
        super(TYPE, index);
        this.avatarUrl = avatarUrl;
        this.userName = userName;
        this.postTime = postTime;
        this.content = content;
        this.state = state;
        this.hideActions = hideActions;
    }

    /**
     * Loading and finished rows span 2. An initial row, or any other state value, since the
     * annotation is not checked at run time, spans 1.
     */
    public int getSpanSize() {
        switch (state) {
            case STATUS_FINISH:
            case STATUS_LOADING: {
                return 2;
            }
        }
        return 1;
    }

    /**
     * state and hideActions are compared first, then each string, with null counted equal only to
     * null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        UserItem userItem = (UserItem) o;

        if (state != userItem.state) return false;
        if (hideActions != userItem.hideActions) return false;
        if (avatarUrl != null ? !avatarUrl.equals(userItem.avatarUrl) : userItem.avatarUrl != null)
            return false;
        if (userName != null ? !userName.equals(userItem.userName) : userItem.userName != null)
            return false;
        if (postTime != null ? !postTime.equals(userItem.postTime) : userItem.postTime != null)
            return false;
        return content != null ? content.equals(userItem.content) : userItem.content == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (avatarUrl != null ? avatarUrl.hashCode() : 0);
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        result = 31 * result + (postTime != null ? postTime.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        // state is added as its raw int value and hideActions as 1 or 0.
        result = 31 * result + state;
        result = 31 * result + (hideActions ? 1 : 0);
        return result;
    }
}
