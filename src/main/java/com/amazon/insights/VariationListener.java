/*
 * Callback that ABTest runs once per listener when its project's variation arrives.
 */
package com.amazon.insights;

/**
 * Told when a project's variation is there.
 */
public interface VariationListener {
  void onVariationAvailable(Variation variation);
}
