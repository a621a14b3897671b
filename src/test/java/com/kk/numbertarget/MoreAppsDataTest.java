/*
 * Tests AppListParser on null and broken JSON, and FetchTask against a local HTTP server or a
 * closed port. A FetchTask passes any cached list to its callback while it is being built. After
 * execute it passes either the fetched list, which it stores as the new cache, or, on failure, the
 * cached list or null.
 */
package com.kk.numbertarget;

import static org.junit.Assert.*;

import android.app.Activity;

import com.kk.numbertarget.moreapps.AppInfo;
import com.kk.numbertarget.moreapps.AppListParser;
import com.kk.numbertarget.moreapps.FetchTask;
import com.kk.numbertarget.storage.AppPreferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsDataTest {
	private static final String A = "[{\"name\":\"A\",\"sortOrder\":2}]";
	private static final String B = "[{\"name\":\"B\"}]";

	private final List<Object> results = new ArrayList<>();
	private HttpServer server;
	private Activity activity;

	@Before
	public void setUp() {
		Host.reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppPreferences.init(activity);
	}

	@After
	public void tearDown() {
		// Properties are process-wide, so later tests must not inherit this URL.
		System.clearProperty("moreapps.url");
		if (server != null)
			server.stop(0);
	}

	/**
	 * Every list or null that the task delivers is appended to results.
	 */
	private FetchTask fetch(int port) throws Exception {
		System.setProperty("moreapps.url", "http://127.0.0.1:" + port + "/apps.json");
		return new FetchTask(activity, results::add);
	}

	/**
	 * Polls the main looper, where results arrive, with real sleeps for the background fetch; the
	 * exact count also catches extra deliveries.
	 */
	private void await(FetchTask task, int count) throws Exception {
		task.execute("");
		long deadline = System.currentTimeMillis() + 20000;
		while (results.size() < count && System.currentTimeMillis() < deadline) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertEquals(count, results.size());
	}

	private static String name(Object list, int i) {
		return ((List<AppInfo>) list).get(i).getName();
	}

	@Test
	public void parserHandlesNullAndBadJson() {
		// Null input gives null, while malformed JSON gives an empty list.
		assertNull(AppListParser.parseApps(null));
		assertTrue(AppListParser.parseApps("{\"name\": [").isEmpty());
	}

	@Test
	public void answersFromCacheThenStoresFetchedJson() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/apps.json", ex -> {
			byte[] body = B.getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		// Caching A first makes the constructor deliver it at once, before execute, as the next
		// assert checks.
		AppPreferences.getInstance().setMoreAppJson(A);
		FetchTask task = fetch(server.getAddress().getPort());
		assertEquals(1, results.size());
		assertEquals("A", name(results.get(0), 0));
		await(task, 2);
		assertEquals("B", name(results.get(1), 0));
		assertEquals(B, AppPreferences.getInstance().getMoreAppJson().trim());
	}

	@Test
	public void failedFetchKeepsCache() throws Exception {
		// Binding port 0 and closing the socket leaves a port with no listener, so the fetch is
		// refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = closed.getLocalPort();
		closed.close();
		FetchTask task = fetch(port);
		assertTrue(results.isEmpty());
		await(task, 1);
		assertNull(results.get(0));
		AppPreferences.getInstance().setMoreAppJson(A);
		// results already holds the null; this task adds cached A when built and A again after the
		// failed fetch.
		await(fetch(port), 3);
		assertEquals("A", name(results.get(1), 0));
		assertEquals("A", name(results.get(2), 0));
		assertEquals(A, AppPreferences.getInstance().getMoreAppJson());
	}
}
