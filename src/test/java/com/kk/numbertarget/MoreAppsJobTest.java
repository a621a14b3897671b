/*
 * Drives the more-apps dialog end to end from Home against a local HTTP server that serves files
 * under stubs/moreapps. A tap on menu_info opens the dialog. The first test checks its rows, an
 * icon load, the market link and closing, then that the list reopens from cache once the server
 * stops. The second checks that with no server and no cache the progress dialog closes and no list
 * dialog shows.
 */
package com.kk.numbertarget;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.numbertarget.moreapps.MoreAppsDialog;
import com.sun.net.httpserver.HttpServer;

import id.antbeedev.number.target.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsJobTest {
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String host = "127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", x -> {
			String path = x.getRequestURI().getPath();
			// The request path is resolved inside stubs/moreapps under the working directory.
			byte[] body = Files.readAllBytes(Paths.get("stubs/moreapps", path));
			if (path.endsWith(".json"))
				body = new String(body, UTF_8).replace("127.0.0.1:8000", host).getBytes(UTF_8);
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		System.setProperty("moreapps.url", "http://" + host + "/apps.json");
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.clearProperty("moreapps.url");
	}

	private static void await(Activity a, BooleanSupplier done) throws InterruptedException {
		// Each pass draws 20 ms of frames and sleeps 10 ms of real time so network threads
		// progress; it fails after 20 seconds.
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(10)) {
			assertTrue(System.currentTimeMillis() < end);
			Host.frames(a, 20);
		}
	}

	private static Dialog open(Activity home) throws InterruptedException {
		Host.tap(home, home.findViewById(R.id.menu_info));
		// The tap may show another dialog first, so this waits for a showing MoreAppsDialog.
		await(home, () -> ShadowDialog.getLatestDialog() instanceof MoreAppsDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void listIsFetchedSortedCachedAndOpensMarket() throws Exception {
		Activity home = Host.home();
		Dialog dialog = open(home);
		ListView list = dialog.findViewById(R.id.appListView);
		String[][] rows = { { "Quick Sums", "4.2" }, { "Clock Race", "3.9" }, { "Tile Sums", "4.5" } };
		await(home, () -> list.getChildCount() == 3);
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.lblName)).getText().toString());
			assertEquals("Ratting : " + rows[i][1] + "/5", ((TextView) row.findViewById(R.id.lblRatting)).getText().toString());
		}
		ImageView icon = list.getChildAt(0).findViewById(R.id.imageView1);
		// Waits until the first icon's drawable no longer comes from the placeholder resource.
		await(home, () -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.icon_placeholder);
		// Host.tap presses at (1, 1), inside the first row, so Quick Sums is opened.
		Host.tap(home, list);
		assertEquals("market://details?id=example.quick.sums",
				shadowOf(home).getNextStartedActivity().getDataString());
		Host.tap(home, dialog.findViewById(R.id.btnCancel));
		assertFalse(dialog.isShowing());
		server.stop(0);
		// With the server stopped, the three rows come from the cache.
		assertEquals(3, open(home).<ListView>findViewById(R.id.appListView).getAdapter().getCount());
	}

	@Test
	public void noServerAndNoCacheShowsNoDialog() throws Exception {
		server.stop(0);
		Activity home = Host.home();
		Host.tap(home, home.findViewById(R.id.menu_info));
		Dialog progress = ShadowDialog.getLatestDialog();
		await(home, () -> !progress.isShowing());
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d instanceof MoreAppsDialog);
	}
}
