/*
 * Holds one project's allocated variation (its ids, name, expiry, the install's id and its string
 * variables) and answers variable lookups for the app. Builder fills a single instance field by
 * field. createDefault makes the fallback without variables that ABTest hands out when nothing is
 * stored or allocated.
 */
package com.amazon.insights.abtest;

import com.amazon.insights.Variation;
import com.amazon.insights.core.idresolver.Id;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * The variation that a project was allocated, or its default variation when none could be had.
 */
public class AppVariation implements Variation {

  /** Where a variation came from */
  public enum AllocationSource {
    /**
     * Only DEFAULT is tested, by isDefault; new variations start as SERVICE unless the builder
     * sets another source.
     */
    SERVICE, CACHE, DEFAULT
  }

  private String projectName;
  private String applicationKey;
  private long variationId;
  private long experimentId;
  private String variationName;
  private Date expirationDate;
  private Id uniqueId;
  /**
   * Empty by default, so a variation built without variables, such as the default one, answers
   * every lookup with the caller's default.
   */
  private Map<String, String> variables = Collections.emptyMap();
  private AllocationSource allocationSource = AllocationSource.SERVICE;

  private AppVariation() {
  }

  /**
   * The variation a project gets when none can be had: it has no variables.
   */
  public static AppVariation createDefault(final String projectName) {
    return new Builder().setProjectName(projectName).setAllocationSource(AllocationSource.DEFAULT).build();
  }

  public String getProjectName() {
    return projectName;
  }

  public String getApplicationKey() {
    return applicationKey;
  }

  public long getVariationId() {
    return variationId;
  }

  public long getExperimentId() {
    return experimentId;
  }

  public String getVariationName() {
    return variationName;
  }

  public Date getExpirationDate() {
    return expirationDate;
  }

  public Id getUniqueId() {
    return uniqueId;
  }

  public boolean isDefault() {
    return allocationSource == AllocationSource.DEFAULT;
  }

  public Iterator<Map.Entry<String, String>> variablesIterator() {
    return variables.entrySet().iterator();
  }

  @Override
  public String getVariableAsString(final String variableName, final String defaultValue) {
    String value = variables.get(variableName);
    // A null stored value counts as absent. With variables {color=blue}, ("color", "red") gives
    // blue and ("size", "small") gives small.
    return value != null ? value : defaultValue;
  }

  public static class Builder {
    /**
     * Every setter writes into this one instance and build returns it without copying. Setters
     * called after build therefore change the built variation, and a reused builder hands back the
     * same object.
     */
    private final AppVariation variation = new AppVariation();

    public Builder setProjectName(final String projectName) {
      variation.projectName = projectName;
      return this;
    }

    public Builder setApplicationKey(final String applicationKey) {
      variation.applicationKey = applicationKey;
      return this;
    }

    public Builder setVariationId(final long variationId) {
      variation.variationId = variationId;
      return this;
    }

    public Builder setExperimentId(final long experimentId) {
      variation.experimentId = experimentId;
      return this;
    }

    public Builder setVariationName(final String variationName) {
      variation.variationName = variationName;
      return this;
    }

    public Builder setExpirationDate(final Date expirationDate) {
      variation.expirationDate = expirationDate;
      return this;
    }

    public Builder setUniqueId(final Id uniqueId) {
      variation.uniqueId = uniqueId;
      return this;
    }

    public Builder setVariables(final Map<String, String> variables) {
      // The caller's map itself is kept, so later changes to it show in the variation.
      variation.variables = variables;
      return this;
    }

    public Builder setAllocationSource(final AllocationSource allocationSource) {
      variation.allocationSource = allocationSource;
      return this;
    }

    public AppVariation build() {
      return variation;
    }
  }
}
