/*
 * Routes the SDK's log calls through a java.util.logging Logger to Android's Log, always under one
 * fixed tag. The static block creates the named logger, cuts it off from parent handlers, switches
 * it off, and attaches one handler that converts each record to an Android priority and prints it.
 * The short methods map to logger levels: c to FINEST, v to FINE, d to CONFIG, i to INFO, w to
 * WARNING and e to SEVERE. A record reaches logcat only if it passes both the logger level from
 * setLogLevel and the handler level from setSdkHandlerLevel.
 */
package com.lanbelor.ads.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class AmberAdLog {

    private static final String LOGGER_NAMESPACE = "com.renrafen.sdk.ad";
    private static final String LOGTAG = "AmberAd";

    private static final Logger LOGGER;

    private static final AmberAdLogHandler LOG_HANDLER = new AmberAdLogHandler();

    static {
        LOGGER = Logger.getLogger(LOGGER_NAMESPACE);
        // Without this, records would also reach the root logger's handlers and could be printed
        // twice.
        LOGGER.setUseParentHandlers(false);
        // Logging starts disabled, and nothing prints until setLogLevel lowers the level, for
        // example to Level.ALL.
        LOGGER.setLevel(Level.OFF);

        // With the handler threshold at FINE, c(...) at FINEST is still dropped even when the
        // logger allows it, unless setSdkHandlerLevel lowers the threshold.
        LOG_HANDLER.setLevel(Level.FINE);

        LogManager.getLogManager().addLogger(LOGGER);
        addHandler(LOGGER, LOG_HANDLER);
    }

    private AmberAdLog() {
    }

    public static void setLogLevel(Level level) {
        LOGGER.setLevel(level);
    }


    public static void c(String msg) {
        c(msg, null);
    }

    public static void v(String msg) {
        v(msg, null);
    }

    public static void d(String msg) {
        d(msg, null);
    }

    public static void i(String msg) {
        i(msg, null);
    }

    public static void w(String msg) {
        w(msg, null);
    }

    public static void e(String msg) {
        e(msg, null);
    }

    public static void c(String msg, Throwable t) {
        LOGGER.log(Level.FINEST, msg, t);
    }

    public static void v(String msg, Throwable t) {
        LOGGER.log(Level.FINE, msg, t);
    }

    public static void d(String msg, Throwable t) {
        LOGGER.log(Level.CONFIG, msg, t);
    }

    public static void i(String msg, Throwable t) {
        LOGGER.log(Level.INFO, msg, t);
    }

    public static void w(String msg, Throwable t) {
        LOGGER.log(Level.WARNING, msg, t);
    }

    public static void e(String msg, Throwable t) {
        LOGGER.log(Level.SEVERE, msg, t);
    }

    public static void setSdkHandlerLevel(Level level) {
        LOG_HANDLER.setLevel(level);
    }

    /**
     * The handler is attached only if an equal one is not already present, so repeated calls with
     * the same handler attach it once.
     */
    private static void addHandler(Logger logger, Handler handler) {
        Handler[] handlers = logger.getHandlers();
        for (Handler h : handlers) {
            if (h.equals(handler)) {
                return;
            }
        }
        logger.addHandler(handler);
    }

    private static final class AmberAdLogHandler extends Handler {

        /**
         * Holds one Android priority per standard level. ALL, OFF and custom levels are not in the
         * map and fall back to VERBOSE in publish.
         */
        private static final Map<Level, Integer> LEVEL_TO_LOG =
                new HashMap<>(7);

        static {
            LEVEL_TO_LOG.put(Level.FINEST, Log.VERBOSE);
            LEVEL_TO_LOG.put(Level.FINER, Log.VERBOSE);
            LEVEL_TO_LOG.put(Level.FINE, Log.VERBOSE);

            LEVEL_TO_LOG.put(Level.CONFIG, Log.DEBUG);
            LEVEL_TO_LOG.put(Level.INFO, Log.INFO);
            LEVEL_TO_LOG.put(Level.WARNING, Log.WARN);
            LEVEL_TO_LOG.put(Level.SEVERE, Log.ERROR);
        }

        @Override
        public void publish(LogRecord record) {
            // isLoggable compares the record's level with this handler's own level.
            if (this.isLoggable(record)) {
                int androidLevel = LEVEL_TO_LOG.containsKey(record.getLevel())
                        ? LEVEL_TO_LOG.get(record.getLevel())
                        : Log.VERBOSE;
                // The raw message is used without formatting, and a null message turns into the
                // text "null" followed by a newline.
                String msg = record.getMessage() + '\n';

                Throwable t = record.getThrown();
                if (t != null) {
                    msg += Log.getStackTraceString(t);
                }

                Log.println(androidLevel, LOGTAG, msg);
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    }

}
