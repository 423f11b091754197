/*
 * Static checks that throw a message-less NullPointerException or IllegalArgumentException;
 * checkNotNull returns its argument so it can be used inline, as initialize does.
 */
package com.amazon.insights.core.util;

/**
 * Argument checks that throw when a caller breaks a method's contract.
 */
public final class Preconditions {
  private Preconditions() {
  }

  public static <T> T checkNotNull(final T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }

  public static void checkArgument(final boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException();
    }
  }
}
