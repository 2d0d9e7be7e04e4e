package com.fenvolin.log.filter;

import com.fenvolin.lib.log.LogEvent;

/**
 * Decides for each LogEvent whether it passes, returning true to accept it.
 */
public interface LogFilter {

    public boolean accept(LogEvent event);

}
