/*
 * Formats epoch milliseconds with a given pattern in the default locale; a new SimpleDateFormat
 * per call keeps threads from sharing one instance.
 */
package com.melmerio.assessment.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {

    public static String formatDate(String format, long dateMill) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(dateMill);
    }
}
