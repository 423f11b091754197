/*
 * Builds the SDK's shared services from the app's keys and Context and registers them for the rest
 * of the SDK to look up. The with methods only record values. initialize checks that they are all
 * set and loads or creates this install's persistent unique id. From them it builds the web
 * client, the variation store and the event service. It must run before ABTest or CustomEvent is
 * used, since both fetch their services from the registry.
 */
package com.amazon.insights;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.insights.abtest.cache.AppVariationCache;
import com.amazon.insights.abtest.cache.AppVariationCacheFactory;
import com.amazon.insights.analytics.EventService;
import com.amazon.insights.core.ServiceRegistry;
import com.amazon.insights.core.idresolver.Id;
import com.amazon.insights.core.util.Preconditions;
import com.amazon.insights.core.web.RequestTimingInterceptor;
import com.amazon.insights.core.web.SDKInfoInterceptor;
import com.amazon.insights.core.web.Web;

import java.util.UUID;

/**
 * Sets the SDK up: AmazonInsights.withApplicationKey(key).withPrivateKey(key).withContext(context).initialize().
 * The service's address is the system property amazon.insights.endpoint; unset, the service
 * counts as unreachable.
 */
public class AmazonInsights {
  /**
   * Read on each initialize; when the property is unset, Web.send returns null for every call.
   */
  public static final String ENDPOINT_PROPERTY = "amazon.insights.endpoint";
  static final String PREFERENCES_NAME = "com.amazon.insights.preferences";
  static final String UNIQUE_ID_KEY = "uniqueId";

  private final String applicationKey;
  private String privateKey;
  private Context context;

  private AmazonInsights(final String applicationKey) {
    this.applicationKey = applicationKey;
  }

  public static AmazonInsights withApplicationKey(final String applicationKey) {
    return new AmazonInsights(applicationKey);
  }

  public AmazonInsights withPrivateKey(final String privateKey) {
    this.privateKey = privateKey;
    return this;
  }

  public AmazonInsights withContext(final Context context) {
    this.context = context;
    return this;
  }

  /**
   * Registers this install's unique id, the variation store, the web client and the event service
   * in the ServiceRegistry.
   */
  public void initialize() {
    Preconditions.checkNotNull(applicationKey);
    Preconditions.checkNotNull(privateKey);
    // The application context is kept rather than the caller's, since the registered services live
    // on in a static registry beyond any Activity.
    Context appContext = Preconditions.checkNotNull(context).getApplicationContext();

    SharedPreferences preferences = appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    String uniqueId = preferences.getString(UNIQUE_ID_KEY, null);
    // The first run stores a random UUID and later runs reuse it, so the id survives restarts;
    // apply writes the preference in the background.
    if (uniqueId == null) {
      uniqueId = UUID.randomUUID().toString();
      preferences.edit().putString(UNIQUE_ID_KEY, uniqueId).apply();
    }
    Id id = Id.valueOf(uniqueId);

    Web web = new Web(appContext, System.getProperty(ENDPOINT_PROPERTY), applicationKey, privateKey);
    web.addInterceptor(new SDKInfoInterceptor());
    web.addInterceptor(new RequestTimingInterceptor());

    // A second initialize replaces each service; objects that already fetched the old ones keep
    // them.
    ServiceRegistry.register(Id.class, id);
    ServiceRegistry.register(AppVariationCache.class, AppVariationCacheFactory.create(appContext));
    ServiceRegistry.register(Web.class, web);
    ServiceRegistry.register(EventService.class, new EventService(web, id));
  }
}
