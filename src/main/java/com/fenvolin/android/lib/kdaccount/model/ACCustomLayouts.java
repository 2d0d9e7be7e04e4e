/*
 * Stores one layout resource id per account page: login, login input, number binding, message code
 * check, register input, set password and forget password. Each id is written and read through its
 * own setter and getter pair.
 */
package com.fenvolin.android.lib.kdaccount.model;

/**
 * Layouts the host app puts in place of the account pages' own. 0 keeps the default layout.
 */
public class ACCustomLayouts {
    /**
     * Int fields start at 0, so any page whose setter is never called keeps its default layout.
     */
    private int mACLoginLayout;
    private int mACLoginInputLayout;
    private int mACBindingNumLayout;
    private int mACCheckMsgCodeLayout;
    private int mACRegisterInputLayout;
    private int mACSetPwdLayout;
    private int mACForgetPwdLayout;

    public int getACLoginLayout() {
        return mACLoginLayout;
    }

    /**
     * The value is not checked; whatever id is passed is stored and returned unchanged by the
     * getter.
     */
    public void setACLoginLayout(int layout) {
        mACLoginLayout = layout;
    }

    public int getACLoginInputLayout() {
        return mACLoginInputLayout;
    }

    public void setACLoginInputLayout(int layout) {
        mACLoginInputLayout = layout;
    }

    public int getACBindingNumLayout() {
        return mACBindingNumLayout;
    }

    public void setACBindingNumLayout(int layout) {
        mACBindingNumLayout = layout;
    }

    public int getACCheckMsgCodeLayout() {
        return mACCheckMsgCodeLayout;
    }

    public void setACCheckMsgCodeLayout(int layout) {
        mACCheckMsgCodeLayout = layout;
    }

    public int getACRegisterInputLayout() {
        return mACRegisterInputLayout;
    }

    public void setACRegisterInputLayout(int layout) {
        mACRegisterInputLayout = layout;
    }

    public int getACSetPwdLayout() {
        return mACSetPwdLayout;
    }

    public void setACSetPwdLayout(int layout) {
        mACSetPwdLayout = layout;
    }

    public int getACForgetPwdLayout() {
        return mACForgetPwdLayout;
    }

    public void setACForgetPwdLayout(int layout) {
        mACForgetPwdLayout = layout;
    }
}
