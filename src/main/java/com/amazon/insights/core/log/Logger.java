/*
 * Thin wrapper that forwards messages and throwables to android.util.Log at verbose, warning or
 * error level, tagged with the class's simple name.
 */
package com.amazon.insights.core.log;

import android.util.Log;

/**
 * Logs through android.util.Log, tagged with the class it was made for.
 */
public final class Logger {
  private final String tag;

  private Logger(final String tag) {
    this.tag = tag;
  }

  public static Logger getLogger(final Class<?> type) {
    // For example, ABTest.class gives the tag ABTest.
    return new Logger(type.getSimpleName());
  }

  public void v(final String message) {
    Log.v(tag, message);
  }

  public void w(final String message, final Throwable throwable) {
    Log.w(tag, message, throwable);
  }

  public void e(final String message) {
    Log.e(tag, message);
  }

  public void e(final String message, final Throwable throwable) {
    Log.e(tag, message, throwable);
  }
}
