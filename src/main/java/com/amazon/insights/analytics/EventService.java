/*
 * Keeps recorded events in an in-memory queue and sends the whole queue as one request from a
 * single background thread. recordEvent appends under the queue's lock and, when asked, schedules
 * submitEvents. submitEvents takes everything queued and posts it with the install's id. If no 200
 * answer comes, it puts the batch back in front.
 */
package com.amazon.insights.analytics;

import com.amazon.insights.core.idresolver.Id;
import com.amazon.insights.core.log.Logger;
import com.amazon.insights.core.web.Web;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queues recorded events and sends the queue to the service, off the caller's thread.
 */
public class EventService {
  private static final Logger logger = Logger.getLogger(EventService.class);

  private final Web web;
  private final Id uniqueId;
  private final List<AppEvent> queue = new ArrayList<AppEvent>();
  /**
   * One thread per service, so sends never overlap and a failed batch is back in the queue before
   * the next task takes it.
   */
  private final ExecutorService sender = Executors.newSingleThreadExecutor();

  public EventService(final Web web, final Id uniqueId) {
    this.web = web;
    this.uniqueId = uniqueId;
  }

  public AppEvent createEvent(final String name) {
    return new AppEvent(name);
  }

  /**
   * Puts the event in the queue.
   *
   * @param submit
   *     true sends the queue now; false leaves it for the next send
   */
  public void recordEvent(final AppEvent event, final boolean submit) {
    synchronized (queue) {
      queue.add(event);
    }
    if (submit) {
      sender.execute(new Runnable() {
        @Override
        public void run() {
          submitEvents();
        }
      });
    }
  }

  /**
   * Sends the queued events; what fails to go out goes back to the head of the queue.
   */
  private void submitEvents() {
    List<AppEvent> batch;
    synchronized (queue) {
      // The first of several scheduled tasks takes every event queued so far, so a later task can
      // find the queue empty and return at once.
      batch = new ArrayList<AppEvent>(queue);
      queue.clear();
    }
    if (batch.isEmpty()) {
      return;
    }
    Web.Response response = null;
    try {
      JSONArray events = new JSONArray();
      for (AppEvent event : batch) {
        events.put(event.toJSONObject());
      }
      JSONObject body = new JSONObject().put("uniqueId", uniqueId.getValue()).put("events", events);
      response = web.send("/events", body.toString());
    } catch (JSONException ex) {
      logger.e("Unable to write events", ex);
    }
    if (response == null || response.getCode() != 200) {
      synchronized (queue) {
        // Inserting at index 0 keeps failed events ahead of newer ones: if batch [a, b] fails
        // while c is recorded, the queue becomes [a, b, c] for the next send.
        queue.addAll(0, batch);
      }
    }
  }
}
