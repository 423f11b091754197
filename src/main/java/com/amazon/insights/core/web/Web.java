/*
 * Posts JSON bodies to the service and returns the status, headers and body as a Response. send
 * refuses when no endpoint is set or the Connectivity check fails. Otherwise it adds the
 * application-key and signature headers and lets each interceptor adjust the Request. It then
 * writes over HttpURLConnection and reads the reply before handing the Response to the
 * interceptors. Every failure becomes a null return, which ABTest and EventService treat as an
 * unreachable service. AmazonInsights builds one client that the registry shares, so interceptors
 * sit in a list that allows additions during a send.
 */
package com.amazon.insights.core.web;

import android.content.Context;

import com.amazon.insights.core.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Web client for the Insights service: posts a request body with the application key, signed with
 * the private key, while the device is connected. Every registered interceptor sees the request
 * before it is sent and the response after it arrives.
 */
public class Web {

  /** Sees each request before it is sent and each response after it arrives. */
  public interface Interceptor {
    void before(Request request);

    void after(Response response);
  }

  public static class Request {
    private final String url;
    private final String body;
    /**
     * Keys are case-insensitive, so an interceptor that adds a header under different
     * capitalization replaces the existing value instead of sending two.
     */
    private final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    Request(final String url, final String body) {
      this.url = url;
      this.body = body;
    }

    public String getUrl() {
      return url;
    }

    public void addHeader(final String name, final String value) {
      headers.put(name, value);
    }
  }

  public static class Response {
    private final Request originatingRequest;
    private final int code;
    private final Map<String, String> headers;
    private final String body;

    Response(final Request originatingRequest, final int code, final Map<String, String> headers, final String body) {
      this.originatingRequest = originatingRequest;
      this.code = code;
      this.headers = headers;
      this.body = body;
    }

    public Request getOriginatingRequest() {
      return originatingRequest;
    }

    public int getCode() {
      return code;
    }

    public String getHeader(final String name) {
      return headers.get(name);
    }

    public String getBody() {
      return body;
    }

    public long getRequestSize() {
      // Counts UTF-8 bytes, not characters: a body of "é" counts 2.
      return originatingRequest.body.getBytes(StandardCharsets.UTF_8).length;
    }

    public long getResponseSize() {
      return body.getBytes(StandardCharsets.UTF_8).length;
    }
  }

  static final String APPLICATION_KEY_HEADER_NAME = "x-amzn-ApplicationKey";
  static final String SIGNATURE_HEADER_NAME = "x-amzn-Signature";
  /**
   * Applies separately to connecting and to reading, so one call can wait about 20 seconds in all;
   * the callers run send on background threads.
   */
  private static final int TIMEOUT_MILLIS = 10000;
  private static final Logger logger = Logger.getLogger(Web.class);

  private final Context context;
  private final String endpoint;
  private final String applicationKey;
  private final String privateKey;
  /**
   * Copy-on-write, so each loop in send sees a fixed snapshot even if addInterceptor runs on
   * another thread at the same time.
   */
  private final List<Interceptor> interceptors = new CopyOnWriteArrayList<Interceptor>();

  /**
   * @param endpoint
   *     the service's address, such as http://127.0.0.1:8080; null when there is none
   */
  public Web(final Context context, final String endpoint, final String applicationKey, final String privateKey) {
    this.context = context;
    this.endpoint = endpoint;
    this.applicationKey = applicationKey;
    this.privateKey = privateKey;
  }

  public String getApplicationKey() {
    return applicationKey;
  }

  public void addInterceptor(final Interceptor interceptor) {
    interceptors.add(interceptor);
  }

  /**
   * Posts the body to the path under the service's address.
   *
   * @return the response, or null when there is no address, no connectivity or the request failed
   */
  public Response send(final String path, final String body) {
    if (endpoint == null || !new Connectivity(context).isConnected()) {
      logger.v("Service unreachable, not sending " + path);
      return null;
    }
    Request request = new Request(endpoint + path, body);
    try {
      request.addHeader(APPLICATION_KEY_HEADER_NAME, applicationKey);
      // The signature is computed before the interceptors run; they can add headers but cannot
      // change the body, so the signature still matches what is written.
      request.addHeader(SIGNATURE_HEADER_NAME, sign(privateKey, body));
      for (Interceptor interceptor : interceptors) {
        interceptor.before(request);
      }
      HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
      connection.setConnectTimeout(TIMEOUT_MILLIS);
      connection.setReadTimeout(TIMEOUT_MILLIS);
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/json");
      // These are applied after Content-Type, so an interceptor header named Content-Type
      // overrides it.
      for (Map.Entry<String, String> header : request.headers.entrySet()) {
        connection.setRequestProperty(header.getKey(), header.getValue());
      }
      OutputStream out = connection.getOutputStream();
      out.write(body.getBytes(StandardCharsets.UTF_8));
      out.close();

      int code = connection.getResponseCode();
      Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
      for (String name : connection.getHeaderFields().keySet()) {
        // HttpURLConnection lists the status line under a null key, which the case-insensitive
        // TreeMap cannot hold, so that key is skipped.
        if (name != null) {
          headers.put(name, connection.getHeaderField(name));
        }
      }
      // getInputStream throws for codes of 400 and up, so those codes read the error stream
      // instead: 200 reads the body, 404 reads the error body, and a missing error stream reads as
      // an empty string.
      InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
      Response response = new Response(request, code, headers, read(in));
      connection.disconnect();
      // Interceptors see only responses that were fully read; a failure before this point returns
      // null without calling after.
      for (Interceptor interceptor : interceptors) {
        interceptor.after(response);
      }
      return response;
    } catch (IOException | GeneralSecurityException ex) {
      logger.e("Request to " + request.getUrl() + " failed", ex);
      return null;
    }
  }

  /**
   * The request's signature: the HMAC-SHA256 of the body with the private key, in Base64.
   */
  public static String sign(final String privateKey, final String body) throws GeneralSecurityException {
    // HMAC-SHA256 yields 32 bytes, which Base64 encodes as 44 characters.
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec(privateKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
    return Base64.getEncoder().encodeToString(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
  }

  private static String read(final InputStream in) throws IOException {
    if (in == null) {
      return "";
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    // Reads at most 4096 bytes per call until the end of the stream, then decodes the whole buffer
    // as UTF-8 at once, so a character split across two reads is still decoded whole.
    for (int count = in.read(buffer); count != -1; count = in.read(buffer)) {
      bytes.write(buffer, 0, count);
    }
    in.close();
    return bytes.toString("UTF-8");
  }
}
