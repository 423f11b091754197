/*
 * Builds and records a "_RequestTime" analytics event after each completed HTTP response, using
 * the server-reported request time header together with the URL, response code, request and
 * response sizes, the device's current zone offset and optional server info. The before hook does
 * nothing, so all work happens in after. Any exception while building or recording is logged and
 * swallowed, so the response path is never interrupted.
 */
package com.amazon.insights.core.web;

import com.amazon.insights.analytics.AppEvent;
import com.amazon.insights.analytics.EventService;
import com.amazon.insights.core.ServiceRegistry;
import com.amazon.insights.core.log.Logger;
import com.amazon.insights.core.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helper class which records request events every time a http
 * request is completed.
 */
public class RequestTimingInterceptor implements Web.Interceptor {

  private static final Logger logger = Logger.getLogger(RequestTimingInterceptor.class);
  /**
   * Pattern "Z" formats only the zone offset, such as "-0800", never the date or time itself.
   */
  private static final String TIMEZONE_FORMAT = "Z";

  private SimpleDateFormat df;

  public RequestTimingInterceptor() {
    df = new SimpleDateFormat(TIMEZONE_FORMAT);
  }

  @Override
  public void before(Web.Request request) {
    // Do nothing
  }

  @Override
  public void after(final Web.Response response) {
    recordRequestTimeEvent(response);
  }

  private String getTimeZone() {
    Date date = new Date();
    return df.format(date);
  }

  /**
   * Records a RequestTime event.
   *
   * @param response
   *     represents an HTTP response
   */
  private void recordRequestTimeEvent(final Web.Response response) {
    // No response means no originating request to describe, so nothing is recorded.
    if (response == null) {
      return;
    }
    try {
      Web.Request request = response.getOriginatingRequest();
      if (request != null) {
        String requestURL = request.getUrl();
        String requestTime = response.getHeader("x-amzn-RequestTime");
        String serverInfo = response.getHeader("x-amzn-ServerInfo");
        // The event is skipped entirely unless the server returned a non-empty request time
        // header.
        if (!StringUtil.isNullOrEmpty(requestTime)) {
          EventService eventService = ServiceRegistry.getService(EventService.class);
          if (eventService != null) {
            // Long.parseLong throws on a non-numeric header such as "12ms"; the catch below logs
            // it and no event is recorded.
            AppEvent event = eventService.createEvent("_RequestTime")
                .withAttribute("_request_url", requestURL)
                .withAttribute("_response_code", Integer.toString(response.getCode()))
                .withAttribute("_time_zone", getTimeZone())
                .withMetric("_time", Long.parseLong(requestTime))
                .withMetric("_request_size", response.getRequestSize())
                .withMetric("_response_size", response.getResponseSize());
            // Server info is optional, so the attribute is added only when the header is present.
            if (serverInfo != null) {
              event.withAttribute("_server_info", serverInfo);
            }
            eventService.recordEvent(event, false);
          }
        }
      }
    } catch (Exception ex) {
      logger.w("Unable to record _RequestTime event", ex);
    }

  }

}
