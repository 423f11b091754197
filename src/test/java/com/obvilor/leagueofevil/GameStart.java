/*
 * Asserts nothing: it passes unless some lifecycle step throws.
 */
package com.obvilor.leagueofevil;

import com.amazon.insights.AmazonInsights;
import com.amazon.insights.service.InsightsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/**
 * Starts the game under Robolectric, its host here: the Insights service stand-in on 127.0.0.1,
 * then the game activity through create, start, resume, pause, stop and destroy, its log on the
 * console. Run by: mvn test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() throws Exception {
		// Robolectric's captured android.util.Log output goes to standard out as it is written.
		ShadowLog.stream = System.out;
		InsightsService service = new InsightsService(0, "YOUR_AMAZON_INSIGHTS_APPLICATION_KEY",
				"YOUR_AMAZON_INSIGHTS_PRIVATE_KEY", Collections.emptyMap(), 60000);
		// The property is set before the activity is built. It is cleared in finally, and the
		// server stopped there, so a failing lifecycle still leaves no property or open server
		// behind.
		System.setProperty(AmazonInsights.ENDPOINT_PROPERTY, service.getEndpoint());
		try {
			Robolectric.buildActivity(leagueofevil.class).create().start().resume().pause().stop().destroy();
		} finally {
			System.clearProperty(AmazonInsights.ENDPOINT_PROPERTY);
			service.stop();
		}
	}
}
