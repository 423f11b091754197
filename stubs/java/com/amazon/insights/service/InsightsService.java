package com.amazon.insights.service;

import com.amazon.insights.core.web.Web;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Amazon Insights service, which can't be had here: an HTTP server on 127.0.0.1.
 * It accepts one application key, checks each request's signature with the private key, allocates
 * each unique id to one variation of a project (the same id always to the same one) for a set
 * time, and keeps the events it receives. Every response carries x-amzn-RequestTime (the
 * milliseconds spent) and x-amzn-ServerInfo.
 */
public class InsightsService {

	private final HttpServer server;
	private final String applicationKey;
	private final String privateKey;
	/** project name, then variation name, then the variation's variables */
	private final Map<String, Map<String, Map<String, String>>> projects;
	private final long allocationMillis;
	private final List<Headers> requests = new CopyOnWriteArrayList<Headers>();
	private final List<JSONObject> events = new CopyOnWriteArrayList<JSONObject>();

	private interface Handler {
		JSONObject answer(JSONObject request) throws JSONException;
	}

	/**
	 * Starts the server.
	 * @param port the port, 0 for a free one
	 * @param projects project name, then variation name, then the variation's variables, in order
	 * @param allocationMillis how long an allocation lasts
	 */
	public InsightsService(int port, String applicationKey, String privateKey,
			Map<String, Map<String, Map<String, String>>> projects, long allocationMillis) throws IOException {
		this.applicationKey = applicationKey;
		this.privateKey = privateKey;
		this.projects = projects;
		this.allocationMillis = allocationMillis;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/allocations", exchange -> handle(exchange, this::allocate));
		server.createContext("/events", exchange -> handle(exchange, this::receiveEvents));
		server.start();
	}

	public String getEndpoint() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The headers of each request received, in order */
	public List<Headers> getRequests() {
		return requests;
	}

	/** Each event received, in order */
	public List<JSONObject> getEvents() {
		return events;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange, Handler handler) throws IOException {
		long start = System.currentTimeMillis();
		Headers headers = exchange.getRequestHeaders();
		requests.add(headers);
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int code = 200;
		String answer;
		try {
			if (!applicationKey.equals(headers.getFirst("x-amzn-ApplicationKey"))
					|| !Web.sign(privateKey, body).equals(headers.getFirst("x-amzn-Signature"))) {
				code = 403;
				answer = "{\"error\":\"wrong key or signature\"}";
			} else {
				answer = handler.answer(new JSONObject(body)).toString();
			}
		} catch (JSONException | GeneralSecurityException ex) {
			code = 400;
			answer = JSONObject.quote(ex.getMessage());
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.getResponseHeaders().add("x-amzn-RequestTime", Long.toString(System.currentTimeMillis() - start));
		exchange.getResponseHeaders().add("x-amzn-ServerInfo", "insights-stand-in");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private JSONObject allocate(JSONObject request) throws JSONException {
		String uniqueId = request.getString("uniqueId");
		JSONArray projectNames = request.getJSONArray("projects");
		List<String> allProjects = new ArrayList<String>(projects.keySet());
		JSONArray variations = new JSONArray();
		for (int index = 0; index < projectNames.length(); index++) {
			String projectName = projectNames.getString(index);
			Map<String, Map<String, String>> project = projects.get(projectName);
			if (project == null || project.isEmpty()) {
				continue;
			}
			List<String> variationNames = new ArrayList<String>(project.keySet());
			int chosen = Math.floorMod((uniqueId + projectName).hashCode(), variationNames.size());
			variations.put(new JSONObject()
					.put("projectName", projectName)
					.put("experimentId", allProjects.indexOf(projectName) + 1)
					.put("variationId", chosen + 1)
					.put("variationName", variationNames.get(chosen))
					.put("expirationDate", System.currentTimeMillis() + allocationMillis)
					.put("variables", new JSONObject(project.get(variationNames.get(chosen)))));
		}
		return new JSONObject().put("variations", variations);
	}

	private JSONObject receiveEvents(JSONObject request) throws JSONException {
		JSONArray received = request.getJSONArray("events");
		for (int index = 0; index < received.length(); index++) {
			events.add(received.getJSONObject(index).put("uniqueId", request.getString("uniqueId")));
		}
		return new JSONObject().put("received", received.length());
	}
}
