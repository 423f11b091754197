/*
 * True when a string is null or has no characters.
 */
package com.amazon.insights.core.util;

public final class StringUtil {
  private StringUtil() {
  }

  public static boolean isNullOrEmpty(final String value) {
    return value == null || value.isEmpty();
  }
}
