/*
 * Checks the SQLite variation store that AppVariationCacheFactory creates under Robolectric's
 * application. A second put for a project must replace its variables, and a store opened anew must
 * find the stored data. getActive and getExpired must split by expiration date, and get and getAll
 * must group variables per project. A variation without variables must still be read back, and a
 * default variation must be refused.
 */
package com.amazon.insights.abtest.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazon.insights.abtest.AppVariation;
import com.amazon.insights.core.idresolver.Id;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SqlAppVariationCacheTest {

	private final AppVariationCache cache = AppVariationCacheFactory.create(RuntimeEnvironment.getApplication());

	private static AppVariation variation(String project, long expiresInMillis, Map<String, String> variables) {
		// Expiration is relative to now: 60000 puts it a minute ahead and -1 puts it already in
		// the past. The other fields are fixed and do not matter to the checks.
		return new AppVariation.Builder().setProjectName(project).setApplicationKey("app-key")
				.setVariationId(1).setExperimentId(2).setVariationName("v")
				.setExpirationDate(new Date(System.currentTimeMillis() + expiresInMillis))
				.setUniqueId(Id.valueOf("id")).setVariables(variables).build();
	}

	@Test
	public void newVariationReplacesOldVariables() {
		assertTrue(cache.put(variation("menu", 60000, Collections.singletonMap("color", "blue"))));
		// The second put has only size, so after it color must be gone rather than merged in from
		// the first.
		assertTrue(cache.put(variation("menu", 60000, Collections.singletonMap("size", "big"))));

		// kept across runs: a store opened anew finds it
		AppVariation stored = AppVariationCacheFactory.create(RuntimeEnvironment.getApplication()).getAll().get("menu");
		assertEquals("big", stored.getVariableAsString("size", null));
		assertNull(stored.getVariableAsString("color", null));
	}

	@Test
	public void activeAndExpiredAreApart() {
		cache.put(variation("menu", 60000, Collections.singletonMap("color", "blue")));
		cache.put(variation("shop", -1, Collections.singletonMap("price", "1")));
		HashSet<String> both = new HashSet<String>(Arrays.asList("menu", "shop"));

		assertEquals(Collections.singleton("menu"), cache.getActive(both).keySet());
		assertEquals(Collections.singleton("shop"), cache.getExpired(both).keySet());
		// An empty set of names yields an empty map, not every stored variation.
		assertTrue(cache.getActive(new HashSet<String>()).isEmpty());
	}

	@Test
	public void getGroupsVariablesPerProject() {
		Map<String, String> two = new HashMap<String, String>();
		two.put("color", "blue");
		two.put("size", "big");
		cache.put(variation("menu", 60000, two));
		cache.put(variation("shop", 60000, Collections.singletonMap("price", "1")));

		Map<String, AppVariation> all = cache.getAll();
		assertEquals(2, all.size());
		assertEquals("big", all.get("menu").getVariableAsString("size", null));
		assertNull(all.get("menu").getVariableAsString("price", null));
		assertEquals("1", all.get("shop").getVariableAsString("price", null));
		Map<String, AppVariation> menu = cache.get(Collections.singleton("menu"));
		assertEquals(Collections.singleton("menu"), menu.keySet());
		assertEquals("blue", menu.get("menu").getVariableAsString("color", null));
	}

	@Test
	public void variationWithoutVariablesIsReadBack() {
		// With no variable entries at all, the variation must still be found by both getActive and
		// getAll.
		cache.put(variation("menu", 60000, Collections.<String, String>emptyMap()));
		Set<String> menu = Collections.singleton("menu");

		assertEquals(menu, cache.getActive(menu).keySet());
		assertEquals(menu, cache.getAll().keySet());
	}

	@Test(expected = IllegalArgumentException.class)
	public void defaultVariationIsRefused() {
		// createDefault sets only the project name and the DEFAULT source, and put is expected to
		// throw IllegalArgumentException for such a variation.
		cache.put(AppVariation.createDefault("menu"));
	}
}
