/*
 * Defines five shared levels, VERBOSE through ERROR, numbered 1 to 5, plus a map from name to
 * level. Levels compare by name and number, so new LogLevel("INFO", 3) equals INFO.
 */
package com.fenvolin.lib.log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 日志等级
 */
public class LogLevel implements Serializable {
    /**
     * 唯一ID
     */
    private static final long serialVersionUID = 1L;
    /**
     * VERBOSE
     */
    public static final LogLevel VERBOSE = new LogLevel("VERBOSE", 1);
    /**
     * DEBUG
     */
    public static final LogLevel DEBUG = new LogLevel("DEBUG", 2);
    /**
     * INFO
     */
    public static final LogLevel INFO = new LogLevel("INFO", 3);
    /**
     * WARN
     */
    public static final LogLevel WARN = new LogLevel("WARN", 4);
    /**
     * ERROR
     */
    public static final LogLevel ERROR = new LogLevel("ERROR", 5);
    /**
     * 日志等级名称
     */
    private String name;

    private int level;

    /**
     * This map is filled in the static block below. The constants above are already set then,
     * because static initialisers run in source order.
     */
    private static Map<String, LogLevel> levelMap = new HashMap<String, LogLevel>();

    static {
        levelMap.put("VERBOSE", VERBOSE);
        levelMap.put("DEBUG", DEBUG);
        levelMap.put("INFO", INFO);
        levelMap.put("WARN", WARN);
        levelMap.put("ERROR", ERROR);
    }

    /**
     * The public constructor allows levels beyond the five. equals needs a matching name and
     * number, while hashCode uses the name alone, which still agrees with equals.
     */
    public LogLevel(String name, int level) {
        this.name = name;
        this.level = level;
    }

    /**
     * 获取名称
     */
    public String getName() {
        return this.name;
    }

    @Override
    public int hashCode() {
        // name must be non-null for hashing and equality.
        return name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof LogLevel && ((LogLevel) obj).name.equals(name) && ((LogLevel) obj).level == level;
    }


}
