package com.amazon.insights.abtest.cache;

import com.amazon.insights.abtest.AppVariation;

import java.util.Map;
import java.util.Set;

/**
 * Store of the variations allocated to this install, one per project, with their variables.
 */
public interface AppVariationCache {
  /**
   * Stores the variation, replacing the project's previous one and its variables.
   *
   * @return {@code true} if it was stored
   */
  boolean put(AppVariation variation);

  /**
   * @return the stored variations of these projects that have not expired, by project name
   */
  Map<String, AppVariation> getActive(Set<String> projectNames);

  /**
   * @return the stored variations of these projects that have expired, by project name
   */
  Map<String, AppVariation> getExpired(Set<String> projectNames);

  /**
   * @return the stored variations of these projects, by project name
   */
  Map<String, AppVariation> get(Set<String> projectNames);

  /**
   * @return every stored variation, by project name
   */
  Map<String, AppVariation> getAll();

  /**
   * @return whether a variation of the variation's project is stored
   */
  boolean contains(AppVariation variation);
}
