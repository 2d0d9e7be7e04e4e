/*
 * Lists the share targets. Every constant is built with enable set to true, so isEnabled returns
 * true for all of them.
 */
package com.melmerio.assessment.lib.share;

public enum ShareType {
	TYPE_WXGROUP_L(true), // 朋友圈activity
	TYPE_WX_L(true), // 微信好友activity
	TYPE_WXGROUP(true), // 朋友圈
	TYPE_WX(true), // 微信好友
	TYPE_QZONE(true), // QQZone
	TYPE_QQ(true), // QQ
	TYPE_WEIBO(true), // 微博
	TYPE_SMS(true),
	TYPE_OTHERS(true), // 其它
	TYPE_COPY(true), // 复制链接
	TYPE_PREVIEW(true), // 预览
    TYPE_DELETE(true), // 删除
    TYPE_COPY_TO_CLIPBOARD(true);// 复制

    private boolean enable;

    ShareType(boolean enable) {
		this.enable= enable;
	}

    public boolean isEnabled() {
        return enable;
    }

    /**
     * The label depends on the argument, not on the constant the method is called on. Only six
     * types have a label; the rest, including TYPE_COPY_TO_CLIPBOARD, give an empty string.
     */
    public String getLabel(ShareType shareType){
        String label = "";
        switch (shareType){
            case TYPE_COPY:
                label = "复制链接";
                break;
            case TYPE_QQ:
                label = "QQ";
                break;
            case TYPE_QZONE:
                label = "QZone";
                break;
            case TYPE_WEIBO:
                label = "微博";
                break;
            case TYPE_WXGROUP:
                label = "朋友圈";
                break;
            case TYPE_WX:
                label = "微信好友";
                break;
        }
        return label;
    }
}
