/*
 * Names the push channels; each constant carries its own power-of-two bit and a flag.
 */
package com.fenvolin.lib.push;

import com.qualator.framework.annotation.Export;

@Export
public class PushConstants {

    /**
     * Each channel has its own bit, matched against the "ch" mask of a message.
     */
    @Export
    public enum PushType {
        /**
         * Bits 1, 2, 4, 8 and 16 do not overlap, so a set of channels fits in one int: a mask of 5
         * (1|4) picks the first and third constants.
         */
        GETUI(1, false),
        XINGE(2, false),
        XIAOMI(4, true),
        MZ(8, true),
        HW(16, false);

        private final int mPushType;
        private final boolean mNotifyChannel;

        PushType(int pushType, boolean notifyChannel) {
            mPushType = pushType;
            mNotifyChannel = notifyChannel;
        }

        /**
         * Returns the constant's name, which TokenStore and TagStore append to their preference
         * keys.
         */
        public String getPushName() {
            return name();
        }

        public int getPushType() {
            return mPushType;
        }

        public boolean isNotifyChannel() {
            return mNotifyChannel;
        }
    }
}
