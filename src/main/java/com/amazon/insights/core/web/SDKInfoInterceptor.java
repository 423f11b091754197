package com.amazon.insights.core.web;

/**
 * Interceptor which adds the SDK name and version to the headers of each request.
 */
public final class SDKInfoInterceptor implements Web.Interceptor {
  private static final String NAME = "AmazonInsightsSDK";
  private static final String VERSION = "1.0";
  static final String CLIENT_SDK_VERSION_HEADER_NAME = "x-amzn-ClientSDKVersion";

  @Override
  public void before(Web.Request request) {
    if (request != null) {
      // Sends the value "AmazonInsightsSDK-1.0". A null request is skipped.
      request.addHeader(CLIENT_SDK_VERSION_HEADER_NAME, String.format("%s-%s", NAME, VERSION));
    }
  }

  @Override
  public void after(Web.Response response) {

  }
}
