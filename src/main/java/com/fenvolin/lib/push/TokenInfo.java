/*
 * Pairs a push channel with its token and compares by value, so lists of tokens can be checked for
 * equality.
 */
package com.fenvolin.lib.push;

import com.qualator.framework.annotation.Export;

@Export
public class TokenInfo {
    public PushConstants.PushType pushType;
    public String token;

    public TokenInfo(PushConstants.PushType pushType, String token) {
        this.pushType = pushType;
        this.token = token;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TokenInfo)) {
            return false;
        }
        TokenInfo other = (TokenInfo) o;
        // Two null tokens count as equal; the same token under different channels does not.
        return pushType == other.pushType && (token == null ? other.token == null : token.equals(other.token));
    }

    @Override
    public int hashCode() {
        // Matches equals; a null pushType throws here.
        return pushType.hashCode() * 31 + (token == null ? 0 : token.hashCode());
    }

    @Override
    public String toString() {
        // Prints as "<channel name>:<token>"; a null token prints as "null".
        return pushType.getPushName() + ":" + token;
    }
}
