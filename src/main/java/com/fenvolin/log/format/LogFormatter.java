package com.fenvolin.log.format;

import com.fenvolin.lib.log.LogEvent;

/**
 * Turns one LogEvent into its text form as a String.
 */
public interface LogFormatter {

    public String format(LogEvent event);

}
