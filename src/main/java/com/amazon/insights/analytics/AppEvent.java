/*
 * Collects one event's name, creation time, attributes and metrics and turns them into the JSON
 * object that EventService sends. Its methods are synchronized so the app can add values while the
 * sender thread serializes the event.
 */
package com.amazon.insights.analytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event with its time, named attributes and named metrics, made by EventService.createEvent.
 */
public class AppEvent {
  private final String name;
  /**
   * Taken when the event is made, not when it is recorded or sent.
   */
  private final long time = System.currentTimeMillis();
  /**
   * Kept in insertion order; adding a name again replaces its value.
   */
  private final Map<String, String> attributes = new LinkedHashMap<String, String>();
  private final Map<String, Number> metrics = new LinkedHashMap<String, Number>();

  AppEvent(final String name) {
    this.name = name;
  }

  public synchronized AppEvent withAttribute(final String name, final String value) {
    attributes.put(name, value);
    return this;
  }

  public synchronized AppEvent withMetric(final String name, final Number value) {
    metrics.put(name, value);
    return this;
  }

  /**
   * The event as it is sent to the service.
   */
  public synchronized JSONObject toJSONObject() throws JSONException {
    return new JSONObject()
        .put("name", name)
        .put("time", time)
        .put("attributes", new JSONObject(attributes))
        .put("metrics", new JSONObject(metrics));
  }
}
