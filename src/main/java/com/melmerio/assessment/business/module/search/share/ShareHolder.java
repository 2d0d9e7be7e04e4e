/*
 * Mutable holder whose public field carries one ShareType for callers to set or read.
 */
package com.melmerio.assessment.business.module.search.share;

import com.melmerio.assessment.lib.share.ShareType;

public class ShareHolder {
    public ShareType share;
}
