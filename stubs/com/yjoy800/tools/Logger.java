/*
 * Stand-in for the yjoy800 tools library, which no registry serves: a named logger.
 */
package com.yjoy800.tools;

public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }
}
