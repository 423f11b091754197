/*
 * Immutable holder of this install's unique id string, which allocation and event requests put in
 * their bodies.
 */
package com.amazon.insights.core.idresolver;

/**
 * The unique id of this install, sent with every allocation request and event.
 */
public final class Id {
  private final String value;

  private Id(final String value) {
    this.value = value;
  }

  public static Id valueOf(final String value) {
    return new Id(value);
  }

  public String getValue() {
    return value;
  }
}
