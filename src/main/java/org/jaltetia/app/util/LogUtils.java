package org.jaltetia.app.util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Utilities for generation of log4j info
 */
public class LogUtils {

    /**
     * Every method here logs to the single "webPhoto" logger, so that logger's level and appenders
     * in the log4j configuration decide what is written.
     */
    private static final Logger logger = Logger.getLogger("webPhoto");

    /**
     * Generates/Logs a log4j exception message.
     *
     * @param level log4j level of passed exception message
     * @param message message to be logged
     * @param e the original exception that was thrown
     */
    public static void logException(String level, String message, Throwable e) {
        // Level.toLevel returns DEBUG for a null or unrecognised level name.
        logException(Level.toLevel(level), message, e);
    }

    /**
     * Generates/Logs a log4j exception message.
     *
     * @param message message to be logged
     * @param e the original exception that was thrown
     */
    public static void logException(String message, Throwable e) {
        // Exceptions logged without a level are logged at INFO.
        logException(Level.INFO, message, e);
    }

    /**
     * Generates/Logs a log4j exception message.
     *
     * @param level log4j level of passed exception message
     * @param message message to be logged
     * @param e the original exception that was thrown
     */
    public static void logException(Level level, String message, Throwable e) {
        logger.log(level, message, e);
    }

    /**
     * Generates/Logs a log4j (generic) message.
     *
     * @param message message to be logged
     */
    public static void logMessage(String message) {
        logger.info(message);
    }
}
