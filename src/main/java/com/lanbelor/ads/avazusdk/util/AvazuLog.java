package com.lanbelor.ads.avazusdk.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class AvazuLog {
  private static final String LOGTAG = "AvazuSdk";
  private static final String LOGGER_NAMESPACE = "com.renrafen.avazusdk";
  private static final Logger LOGGER = Logger.getLogger(LOGGER_NAMESPACE);
  private static final AvazuLogHandler LOG_HANDLER = new AvazuLogHandler();

  static {
    LOGGER.setUseParentHandlers(false);
    LOGGER.setLevel(Level.OFF);
    LOG_HANDLER.setLevel(Level.FINE);

    LogManager.getLogManager().addLogger(LOGGER);

    addHandler(LOGGER, LOG_HANDLER);
  }

  private AvazuLog() {
  }

  public static void setLogLevel(Level level) {
    LOGGER.setLevel(level);
  }

  public static void c(String message) {
    c(message, null);
  }

  public static void v(String message) {
    v(message, null);
  }

  public static void d(String message) {
    d(message, null);
  }

  public static void i(String message) {
    i(message, null);
  }

  public static void w(String message) {
    w(message, null);
  }

  public static void e(String message) {
    e(message, null);
  }

  public static void c(String message, Throwable throwable) {
    LOGGER.log(Level.FINEST, message, throwable);
  }

  public static void v(String message, Throwable throwable) {
    LOGGER.log(Level.FINE, message, throwable);
  }

  public static void d(String message, Throwable throwable) {
    LOGGER.log(Level.CONFIG, message, throwable);
  }

  public static void i(String message, Throwable throwable) {
    LOGGER.log(Level.INFO, message, throwable);
  }

  public static void w(String message, Throwable throwable) {
    LOGGER.log(Level.WARNING, message, throwable);
  }

  public static void e(String message, Throwable throwable) {
    LOGGER.log(Level.SEVERE, message, throwable);
  }

  public static void setSdkHandlerLevel(Level level) {
    LOG_HANDLER.setLevel(level);
  }

  private static void addHandler(Logger logger, Handler handler) {
    boolean flag = true;
    Handler[] handlerArray = logger.getHandlers();

    for (Handler element : handlerArray) {
      if (element.equals(handler)) {
        flag = false;
        break;
      }
    }

    if (flag) {
      logger.addHandler(handler);
    }
  }

  private static final class AvazuLogHandler extends Handler {
    private static final Map<Level, Integer> LEVEL_TO_LOG = new HashMap<>(7);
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
      if (isLoggable(record)) {
        int logLevel = LEVEL_TO_LOG.containsKey(record.getLevel())
            ? LEVEL_TO_LOG.get(record.getLevel()) : Log.VERBOSE;
        String recordMessage = record.getMessage() + "\n";
        Throwable recordThrowable = record.getThrown();
        Log.println(logLevel, LOGTAG,
            recordThrowable != null ? recordMessage + Log.getStackTraceString(recordThrowable) :
                recordMessage);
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
