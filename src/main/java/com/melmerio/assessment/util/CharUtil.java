package com.melmerio.assessment.util;

public class CharUtil {

    /**
     * Characters outside ASCII, such as Chinese, take two bytes.
     */
    public static boolean isDoubleByte(char c) {
        return c > 0x7F;
    }
}
