package com.amazon.insights;

/**
 * A project's variation: the values of its variables.
 */
public interface Variation {
  /**
   * @return the variable's value, or defaultValue when the variation has no such variable
   */
  String getVariableAsString(String variableName, String defaultValue);
}
