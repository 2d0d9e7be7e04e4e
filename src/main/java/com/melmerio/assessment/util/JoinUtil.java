/*
 * Joins strings with semicolons.
 */
package com.melmerio.assessment.util;

import android.text.TextUtils;

public class JoinUtil {

    /**
     *  使用";"符号来连接字符串
     */
    public static final String join(String... items) {
        // Separators start only once the result is non-empty, so leading empty items vanish.
        // join("", "a") gives "a", while join("a", "") gives "a;".
        String joinedString = "";
        for (String item : items) {
            if (!TextUtils.isEmpty(joinedString)) {
                item = joinedString + ";" + item;
            }
            joinedString = item;
        }
        return joinedString;
    }
}
