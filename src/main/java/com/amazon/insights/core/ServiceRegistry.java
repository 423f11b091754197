/*
 * Static map from a requested type to the one service registered for it. A new registration
 * replaces the old one, and getService returns null for a type never registered.
 */
package com.amazon.insights.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the services that AmazonInsights.initialize sets up, by the type they are asked for.
 */
public final class ServiceRegistry {
  private static final Map<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();

  private ServiceRegistry() {
  }

  public static <T> void register(final Class<T> type, final T service) {
    services.put(type, service);
  }

  public static <T> T getService(final Class<T> type) {
    return type.cast(services.get(type));
  }
}
