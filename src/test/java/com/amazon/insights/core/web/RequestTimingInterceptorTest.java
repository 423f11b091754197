/*
 * Feeds hand-built responses through RequestTimingInterceptor.after and captures the events it
 * records. Before each test it registers an EventService in ServiceRegistry whose recordEvent only
 * appends to a list. The tests pin down when a response yields an event and which attributes that
 * event carries.
 */
package com.amazon.insights.core.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.insights.analytics.AppEvent;
import com.amazon.insights.analytics.EventService;
import com.amazon.insights.core.ServiceRegistry;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class RequestTimingInterceptorTest {

	private final List<AppEvent> recorded = new ArrayList<AppEvent>();

	@Before
	public void recordInto() {
		ServiceRegistry.register(EventService.class, new EventService(null, null) {
			@Override
			public void recordEvent(AppEvent event, boolean submit) {
				// Every timing event is expected to be stored without an immediate submit, so a
				// true flag fails the test from inside the interceptor's call.
				assertFalse(submit);
				recorded.add(event);
			}
		});
	}

	private void respond(String requestTime, String serverInfo) {
		// Case-insensitive, so a lookup by x-amzn-RequestTime also finds the mixed-case
		// X-amzn-requesttime put here.
		Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		if (requestTime != null) {
			headers.put("X-amzn-requesttime", requestTime);
		}
		if (serverInfo != null) {
			headers.put("x-amzn-ServerInfo", serverInfo);
		}
		new RequestTimingInterceptor().after(new Web.Response(new Web.Request("http://127.0.0.1/events", "{}"), 200, headers, "{}"));
	}

	@Test
	public void eventOnlyWithNumericRequestTime() {
		// A missing, an empty and a non-numeric request time each give no event, while "12" with
		// no server info gives exactly one.
		respond(null, "server");
		respond("", "server");
		respond("fast", "server");
		assertTrue(recorded.isEmpty());

		respond("12", null);
		assertEquals(1, recorded.size());
	}

	@Test
	public void serverInfoOnlyWhenSent() throws Exception {
		respond("12", null);
		respond("12", "server");
		assertFalse(recorded.get(0).toJSONObject().getJSONObject("attributes").has("_server_info"));
		JSONObject attributes = recorded.get(1).toJSONObject().getJSONObject("attributes");
		assertEquals("server", attributes.getString("_server_info"));
		assertEquals("http://127.0.0.1/events", attributes.getString("_request_url"));
	}
}
