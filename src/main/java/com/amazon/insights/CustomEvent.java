/*
 * Wraps an AppEvent made by the registered EventService; record() queues it and asks for the queue
 * to be sent at once. Both throw a NullPointerException if initialize has not run.
 */
package com.amazon.insights;

import com.amazon.insights.analytics.AppEvent;
import com.amazon.insights.analytics.EventService;
import com.amazon.insights.core.ServiceRegistry;

/**
 * An event named by the app; record() sends it to the service. AmazonInsights must be initialized.
 */
public class CustomEvent {
  private final AppEvent event;

  private CustomEvent(final AppEvent event) {
    this.event = event;
  }

  public static CustomEvent create(final String name) {
    return new CustomEvent(ServiceRegistry.getService(EventService.class).createEvent(name));
  }

  public void record() {
    ServiceRegistry.getService(EventService.class).recordEvent(event, true);
  }
}
