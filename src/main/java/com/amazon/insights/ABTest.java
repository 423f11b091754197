/*
 * Gives the app each named project's variation on a background thread and hands it to listeners.
 * getVariationsByProjectNames returns an empty ABTest at once and queues allocate on one executor
 * shared by every instance. allocate delivers the variations still active in AppVariationCache and
 * asks the service only for the rest. It stores what the service allocates and falls back to a
 * default variation with no variables. deliver and withVariationListener share the variations and
 * listeners maps under the instance's lock, so each listener runs once, whether it is added before
 * or after its project arrives. AmazonInsights.initialize must have registered the services before
 * any request runs.
 */
package com.amazon.insights;

import com.amazon.insights.abtest.AppVariation;
import com.amazon.insights.abtest.cache.AppVariationCache;
import com.amazon.insights.core.ServiceRegistry;
import com.amazon.insights.core.idresolver.Id;
import com.amazon.insights.core.log.Logger;
import com.amazon.insights.core.web.Web;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The variations of a set of projects: those still active in the store, else those the service
 * allocates, else the projects' default variations. AmazonInsights must be initialized.
 */
public class ABTest {
  private static final Logger logger = Logger.getLogger(ABTest.class);
  /**
   * One thread for all ABTest instances, so allocation requests run one at a time in the order
   * they were made.
   */
  private static final ExecutorService requests = Executors.newSingleThreadExecutor();

  /**
   * Variations already delivered, by project name; guarded by the instance's lock together with
   * listeners.
   */
  private final Map<String, Variation> variations = new HashMap<String, Variation>();
  /**
   * Listeners still waiting for a project; deliver removes a project's list when it arrives, so no
   * list is ever run twice.
   */
  private final Map<String, List<VariationListener>> listeners = new HashMap<String, List<VariationListener>>();

  private ABTest() {
  }

  /**
   * Asks for the projects' variations off the caller's thread.
   */
  public static ABTest getVariationsByProjectNames(final String... projectNames) {
    final ABTest test = new ABTest();
    requests.execute(new Runnable() {
      @Override
      public void run() {
        // The copy drops repeated names and keeps their order, so ("menu", "shop", "menu") asks
        // for menu and shop once each. It must also be a mutable set, because allocate removes the
        // active names from it.
        test.allocate(new LinkedHashSet<String>(Arrays.asList(projectNames)));
      }
    });
    return test;
  }

  /**
   * The listener is called once the project's variation is there, at once if it already is.
   */
  public ABTest withVariationListener(final String projectName, final VariationListener listener) {
    Variation variation;
    // The lookup and the registration happen under one lock with deliver's put-and-remove, so the
    // listener either lands in the list deliver takes or sees the stored variation, never neither.
    synchronized (this) {
      variation = variations.get(projectName);
      if (variation == null) {
        List<VariationListener> waiting = listeners.get(projectName);
        if (waiting == null) {
          waiting = new ArrayList<VariationListener>();
          listeners.put(projectName, waiting);
        }
        waiting.add(listener);
        return this;
      }
    }
    // Called outside the lock, on the caller's thread, so the listener runs without holding this
    // object's monitor.
    listener.onVariationAvailable(variation);
    return this;
  }

  private void deliver(final String projectName, final Variation variation) {
    List<VariationListener> waiting;
    synchronized (this) {
      variations.put(projectName, variation);
      waiting = listeners.remove(projectName);
    }
    // These listeners run on the request thread, outside the lock; null means no one waited for
    // this project.
    if (waiting != null) {
      for (VariationListener listener : waiting) {
        listener.onVariationAvailable(variation);
      }
    }
  }

  private void allocate(final Set<String> projectNames) {
    AppVariationCache cache = ServiceRegistry.getService(AppVariationCache.class);
    Map<String, AppVariation> active = cache.getActive(projectNames);
    for (AppVariation variation : active.values()) {
      deliver(variation.getProjectName(), variation);
    }
    // active is keyed by project name, so what remains are the projects with nothing usable in the
    // store; when every project was active, no request is sent.
    projectNames.removeAll(active.keySet());
    if (projectNames.isEmpty()) {
      return;
    }
    // For example, with menu and shop asked and only menu active, menu was already delivered and
    // only shop is requested here.
    Map<String, AppVariation> allocated = requestAllocations(projectNames);
    // Loops over the requested names, not the reply, so projects the service returns unasked are
    // neither stored nor delivered.
    for (String projectName : projectNames) {
      AppVariation variation = allocated.get(projectName);
      if (variation == null) {
        // An unreachable service, a non-200 answer or a project missing from the reply all end
        // here; the default is not stored, so the project is asked for again next time.
        variation = AppVariation.createDefault(projectName);
      } else {
        cache.put(variation);
      }
      deliver(projectName, variation);
    }
  }

  /**
   * Asks the service to allocate this install to a variation of each project.
   *
   * @return the allocated variations by project name; none when the service can't be reached
   */
  private static Map<String, AppVariation> requestAllocations(final Set<String> projectNames) {
    Map<String, AppVariation> allocated = new HashMap<String, AppVariation>();
    Web web = ServiceRegistry.getService(Web.class);
    Id uniqueId = ServiceRegistry.getService(Id.class);
    try {
      // The request carries this install's id and the project names as a JSON array.
      JSONObject body = new JSONObject()
          .put("uniqueId", uniqueId.getValue())
          .put("projects", new JSONArray(projectNames));
      Web.Response response = web.send("/allocations", body.toString());
      // Web.send returns null when there is no endpoint, no connectivity or a failed request. Null
      // and any code but 200 both yield no allocations, so every project falls back to its
      // default.
      if (response == null || response.getCode() != 200) {
        return allocated;
      }
      JSONArray allocations = new JSONObject(response.getBody()).getJSONArray("variations");
      // A malformed entry throws out of the loop but keeps the variations already parsed; the
      // projects after it get defaults.
      for (int index = 0; index < allocations.length(); index++) {
        JSONObject allocation = allocations.getJSONObject(index);
        Map<String, String> variables = new HashMap<String, String>();
        JSONObject values = allocation.getJSONObject("variables");
        for (Iterator<String> names = values.keys(); names.hasNext(); ) {
          String name = names.next();
          variables.put(name, values.getString(name));
        }
        // The application key comes from the web client, not the reply, and expirationDate is read
        // as milliseconds since the epoch.
        AppVariation variation = new AppVariation.Builder()
            .setProjectName(allocation.getString("projectName"))
            .setApplicationKey(web.getApplicationKey())
            .setVariationId(allocation.getLong("variationId"))
            .setExperimentId(allocation.getLong("experimentId"))
            .setVariationName(allocation.getString("variationName"))
            .setExpirationDate(new Date(allocation.getLong("expirationDate")))
            .setUniqueId(uniqueId)
            .setVariables(variables)
            .build();
        allocated.put(variation.getProjectName(), variation);
      }
    } catch (JSONException ex) {
      logger.e("Unable to read the allocations", ex);
    }
    return allocated;
  }
}
