/*
 * Robolectric tests of device registration started by MainActivity. One test runs a local HTTP
 * server on the port named in server_url, captures the POSTed JSON, and checks its fields against
 * the stored preferences and package facts. The other makes sure a failed request never logs
 * success. Success is detected through the Analytics log line "Register FCM / Ok / Fine", which
 * logged() looks for in ShadowLog.
 */
package com.Caldara.manoadministrelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.Caldara.MainActivity;
import com.Caldara.Prefs;
import com.Caldara.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private boolean logged(final String line)
	{
		// Compares whole messages exactly, as Analytics writes them with " / " between category,
		// action and label.
		for (final ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics"))
			if (item.msg.equals(line))
				return true;
		return false;
	}

	/** Runs the main looper until the registration callback has logged. */
	private void awaitCallback() throws InterruptedException
	{
		// Tries up to 1000 times at 20 ms, about 20 seconds. The reply arrives on another thread
		// and the callback runs through the main looper; the assert after the loop fails the test
		// on timeout.
		for (int i = 0; i < 1000 && !logged("Register FCM / Ok / Fine"); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(logged("Register FCM / Ok / Fine"));
	}

	@Test
	public void mainActivityRegistersDeviceWithAppServer() throws Exception
	{
		// Capacity 1 holds only the first registration; add on a full queue throws
		// IllegalStateException in the server's handler thread.
		final BlockingQueue<String> posts = new ArrayBlockingQueue<>(1);
		// The server must bind the very port that server_url names, since the app reads its URL
		// from that resource.
		final int port = Uri.parse(app.getString(R.string.server_url)).getPort();
		final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/push/api-user/", exchange -> {
			posts.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			final byte[] answer = "{\"devices\":1}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		try
		{
			Robolectric.buildActivity(MainActivity.class).setup();
			shadowOf(Looper.getMainLooper()).idle();

			// poll gives null after 20 seconds without a request, and the next line then fails on
			// it.
			final String post = posts.poll(20, TimeUnit.SECONDS);
			assertTrue(post.startsWith("POST "));
			// "POST " is 5 characters, so substring(5) leaves just the request body.
			final JSONObject body = new JSONObject(post.substring(5));
			final String token = Prefs.INSTANCE.getPreferences(app).getString("registration_id", null);
			assertEquals(token, body.getString("gcm_regid"));
			// The same version code, 1, must be both stored as appVersion and sent as ver_code.
			assertEquals(1, Prefs.INSTANCE.getPreferences(app).getInt("appVersion", 0));
			assertEquals("Caldara", body.getString("name"));
			assertEquals("com.Caldara", body.getString("package"));
			assertEquals(1, body.getInt("ver_code"));
			assertEquals("1.0", body.getString("ver_name"));
			assertEquals(Prefs.INSTANCE.getUserId(app), body.getString("uid"));
			// Only the presence of these keys is checked, since their values depend on the device
			// that Robolectric emulates.
			for (final String key : new String[] {"version", "language", "country", "source", "billing", "fb", "tw", "ig", "wa", "ch", "ads", "ref", "debug", "emulator"})
				assertTrue(key, body.has(key));
			awaitCallback();
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	public void failedRequestIsNotLoggedAsSuccess()
	{
		// AsyncTask bodies run inline on the calling thread, so the registration attempt finishes
		// within setup and idle; no server is started here for it to reach.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(logged("Register FCM / Ok / Fine"));
	}
}
