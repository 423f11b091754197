/*
 * Tests NoodleAB against a local InsightsService that offers one project, menu, whose single
 * variation, blue, sets color to blue. Each test starts the service on a free port, points
 * AmazonInsights at it through the endpoint property and builds NoodleAB on a bare activity.
 * Afterwards the property is cleared and the server stopped. Answers arrive on other threads, so
 * the tests wait by blocking on a queue or by polling the service's event list against a deadline.
 */
package com.obvilor.noodlenews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.amazon.insights.ABTest;
import com.amazon.insights.AmazonInsights;
import com.amazon.insights.Variation;
import com.amazon.insights.service.InsightsService;
import com.sun.net.httpserver.Headers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NoodleABTest {

	private InsightsService service;
	private Activity activity;

	@Before
	public void startService() throws Exception {
		service = new InsightsService(0, "app-key", "private-key", Collections.singletonMap("menu",
				Collections.singletonMap("blue", Collections.singletonMap("color", "blue"))), 60000);
		System.setProperty(AmazonInsights.ENDPOINT_PROPERTY, service.getEndpoint());
		activity = Robolectric.buildActivity(Activity.class).create().get();
		new NoodleAB(activity, "app-key", "private-key");
	}

	@After
	public void stopService() {
		System.clearProperty(AmazonInsights.ENDPOINT_PROPERTY);
		service.stop();
	}

	/** Asks for the project's variation after NoodleAB's ask, so NoodleAB has had its answer once this returns. */
	private static Variation nextVariation(String project) throws InterruptedException {
		// The listener may fire on another thread; the queue hands the variation back, and poll
		// gives null after 10 seconds instead of hanging.
		BlockingQueue<Variation> received = new LinkedBlockingQueue<Variation>();
		ABTest.getVariationsByProjectNames(project).withVariationListener(project, received::add);
		return received.poll(10, TimeUnit.SECONDS);
	}

	private JSONObject awaitEvent(String name) throws Exception {
		// Rescans all received events every 20 ms for up to 10 seconds, since events reach the
		// service asynchronously; the first event with a matching name is returned.
		for (long deadline = System.currentTimeMillis() + 10000; System.currentTimeMillis() < deadline; Thread.sleep(20)) {
			for (JSONObject event : service.getEvents()) {
				if (event.getString("name").equals(name)) {
					return event;
				}
			}
		}
		throw new AssertionError("no event " + name);
	}

	@Test
	public void variationFromServiceThenStore() throws Exception {
		// Before any variation is fetched, the given default comes back.
		assertEquals("red", NoodleAB.getVariationString("color", "red"));

		NoodleAB.getVariations("menu");
		assertEquals("blue", nextVariation("menu").getVariableAsString("color", "red"));
		assertEquals("blue", NoodleAB.getVariationString("color", "red"));
		assertEquals("red", NoodleAB.getVariationString("size", "red"));
		// the second ask was answered by the store
		assertEquals(1, service.getRequests().size());

		// A new NoodleAB with the same keys is expected to reuse the stored allocation, which
		// lasts 60000 ms here, so the request count stays at 1.
		new NoodleAB(activity, "app-key", "private-key");
		nextVariation("menu");
		assertEquals(1, service.getRequests().size());
		for (Headers headers : service.getRequests()) {
			assertEquals("AmazonInsightsSDK-1.0", headers.getFirst("x-amzn-ClientSDKVersion"));
		}
	}

	@Test
	public void defaultWhenServiceUnreachable() throws Exception {
		// With airplane mode on, no request may reach the service, yet the listener still gets a
		// variation whose variables fall back to the given default.
		Settings.System.putInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		NoodleAB.getVariations("menu");
		assertEquals("red", nextVariation("menu").getVariableAsString("color", "red"));
		assertEquals("red", NoodleAB.getVariationString("color", "red"));
		assertTrue(service.getRequests().isEmpty());
	}

	@Test
	public void eventsAndRequestTimeReachService() throws Exception {
		// _RequestTime is awaited only after a second event is recorded. Its attributes must echo
		// the events URL, code 200, a +hhmm zone and the stub's server-info header.
		NoodleAB.recordEvent("level_won");
		awaitEvent("level_won");
		NoodleAB.recordEvent("level_lost");
		JSONObject timing = awaitEvent("_RequestTime");
		JSONObject attributes = timing.getJSONObject("attributes");
		JSONObject metrics = timing.getJSONObject("metrics");
		assertEquals(service.getEndpoint() + "/events", attributes.getString("_request_url"));
		assertEquals("200", attributes.getString("_response_code"));
		assertTrue(attributes.getString("_time_zone").matches("[+-]\\d{4}"));
		assertEquals("insights-stand-in", attributes.getString("_server_info"));
		assertTrue(metrics.getLong("_time") >= 0);
		assertTrue(metrics.getLong("_request_size") > 0);
		assertTrue(metrics.getLong("_response_size") > 0);
		awaitEvent("level_lost");
	}
}
