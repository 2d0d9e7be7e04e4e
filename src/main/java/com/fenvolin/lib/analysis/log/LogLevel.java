/*
 * Defines five ranked log levels as shared constants, VERBOSE 1 through ERROR 5. Equality needs
 * both name and rank, while the hash uses the name alone, so equal levels always hash alike.
 * Logger2.output dispatches through equals, so new LogLevel("DEBUG", 2) behaves as DEBUG. A level
 * that matches none of the five prints nothing.
 */
package com.fenvolin.lib.analysis.log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LogLevel implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final LogLevel VERBOSE = new LogLevel("VERBOSE", 1);
    public static final LogLevel DEBUG = new LogLevel("DEBUG", 2);
    public static final LogLevel INFO = new LogLevel("INFO", 3);
    public static final LogLevel WARN = new LogLevel("WARN", 4);
    public static final LogLevel ERROR = new LogLevel("ERROR", 5);
    private static Map<String, LogLevel> levelsByName = new HashMap<String, LogLevel>();
    private String name;
    private int level;

    static {
        // Runs after the constants and the map above are set, because static initializers run in
        // textual order.
        levelsByName.put("VERBOSE", VERBOSE);
        levelsByName.put("DEBUG", DEBUG);
        levelsByName.put("INFO", INFO);
        levelsByName.put("WARN", WARN);
        levelsByName.put("ERROR", ERROR);
    }

    public LogLevel(String levelName, int level) {
        this.name = levelName;
        this.level = level;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LogLevel) {
            return ((LogLevel) obj).name.equals(name)
                    && ((LogLevel) obj).level == level;
        }
        return false;
    }
}
