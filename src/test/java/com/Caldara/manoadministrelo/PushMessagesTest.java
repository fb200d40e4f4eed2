/*
 * Robolectric tests of push handling. Each test starts PushMessagingService with an intent whose
 * extras are the push data, drains the main looper, then inspects the notification read by
 * shown(), the activity started, or the alarm set. The Title value picks the branch: FOR prompts
 * for a rating, ALA reschedules the verse reminder, WEB and URI open Link, and any other title
 * posts a notification. Big images load from a local HTTP server, so those tests poll with
 * awaitShown instead of idling once.
 */
package com.Caldara.manoadministrelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.Caldara.MainActivity;
import com.Caldara.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
	/**
	 * JUnit builds a new instance for each test and Robolectric resets the application between
	 * tests, so preferences, alarms and posted notifications do not carry over.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

	/** Delivers a push as Android does: an intent to the service whose extras are the data. */
	private void push(final String... data)
	{
		final Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
		// data is read as key and value pairs: push("Title", "FOR") puts one extra, Title=FOR. An
		// odd count throws ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < data.length; i += 2)
			intent.putExtra(data[i], data[i + 1]);
		// startCommand calls onStartCommand synchronously; idle then runs whatever the handling
		// posted to the paused main looper.
		Robolectric.buildService(PushMessagingService.class, intent).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Notification shown()
	{
		// Reads only the notification posted with this id and returns null when there is none,
		// which the tests expecting no notification rely on.
		return shadowOf(notifications).getNotification(385451);
	}

	/** Waits for Volley's picture load to end in a notification. */
	private Notification awaitShown() throws InterruptedException
	{
		// Tries up to 500 times at 20 ms, about 10 seconds. Volley fetches on its own threads but
		// delivers through the main looper, which only idle drains here.
		for (int i = 0; i < 500 && shown() == null; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shown();
	}

	private Intent tapIntent(final Notification notification)
	{
		// getSavedIntent gives the intent that the notification's PendingIntent would send when
		// tapped.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	private void installBrowser() throws Exception
	{
		// Robolectric's package manager starts with no browser, so an http VIEW intent resolves to
		// nothing until this activity is registered. CATEGORY_DEFAULT is required because implicit
		// activity intents match only filters that carry it.
		final ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		final IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
	}

	@Test
	public void otherTitleShowsNotificationThatOpensLink()
	{
		// Description carries HTML, and the expected text has its tags removed, so the description
		// is rendered as HTML before it is shown.
		push("Title", "Verse", "Description", "<b>Love</b> is patient", "Link", "https://example.com/verse");

		final Notification notification = shown();
		assertEquals("Verse", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Love is patient", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.ic_comments, notification.getSmallIcon().getResId());
		assertEquals(app.getString(R.string.sender_id), notification.getChannelId());
		final Intent tap = tapIntent(notification);
		assertEquals(Intent.ACTION_VIEW, tap.getAction());
		assertEquals("https://example.com/verse", tap.getDataString());
	}

	@Test
	public void emptyLinkOpensMainActivity()
	{
		// With no Link extra at all, tapping the notification opens MainActivity rather than a
		// view intent.
		push("Title", "Verse", "Description", "text");

		assertEquals(MainActivity.class.getName(), tapIntent(shown()).getComponent().getClassName());
	}

	@Test
	public void bigImageIsShownAsBigPicture() throws Exception
	{
		// A real PNG from the project gives the server decodable image data; the relative path
		// needs the tests to run from the module directory.
		final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"));
		// Port 0 lets the system choose a free port, which getAddress then supplies for the URL.
		final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/img.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		try
		{
			push("Title", "Verse", "Description", "text", "BigImg", "http://localhost:" + server.getAddress().getPort() + "/img.png");
			final Notification notification = awaitShown();
			assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
		}
		finally
		{
			// stop(0) closes at once, so a failing assertion does not leave the port bound.
			server.stop(0);
		}
	}

	@Test
	public void failedImageLoadStillNotifies() throws Exception
	{
		// Nothing normally listens on localhost port 1, so the load fails quickly; the
		// notification must still appear, without a big picture.
		push("Title", "Verse", "Description", "text", "BigImg", "http://localhost:1/missing.png");

		final Notification notification = awaitShown();
		assertNotNull(notification);
		assertNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
	}

	@Test
	public void storedVerseTimeWithoutExtraDropsNotification()
	{
		// commit writes before returning, so the stored verTime is in place before the first push.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("verTime", "7:30").commit();
		// With verTime set, a push without Extra is dropped; the second push differs only in
		// carrying a non-empty Extra, and that one is shown.
		push("Title", "Verse", "Description", "text");
		assertNull(shown());

		push("Title", "Verse", "Description", "text", "Extra", "1");
		assertNotNull(shown());
	}

	@Test
	public void nullTitleDoesNothing()
	{
		// Calls the helper directly, bypassing the service, with a null title.
		NotificationHelper.INSTANCE.handleNotification(app, null, "text", "", "", "");

		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void forPromptsForRatingOnce()
	{
		push("Title", "FOR");
		final Intent tap = tapIntent(shown());
		assertEquals("market://details?id=com.Caldara", tap.getDataString());

		// cancelAll clears the first prompt, so a null from shown() afterwards proves the second
		// FOR push posted nothing.
		notifications.cancelAll();
		push("Title", "FOR");
		assertNull(shown());
	}

	@Test
	public void alaReschedulesReminderFromStoredTimeAndFrequency()
	{
		// The stored values drive the reschedule: 7:30 with "week" must give a 7-day interval and
		// a trigger at 7:30, today or tomorrow.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("verTime", "7:30").putString("verFreq", "week").commit();
		push("Title", "ALA");
		// Pushing twice checks that rescheduling replaces the alarm instead of adding a second
		// one.
		push("Title", "ALA");

		final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		assertEquals(1, alarms.getScheduledAlarms().size());
		final ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		final Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		// The trigger lies ahead because scheduleReminder moves a time already past to the next
		// day.
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
		final Intent opens = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("AjenosVosotros", opens.getAction());
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void webOpensLinkWithoutNotification() throws Exception
	{
		installBrowser();
		push("Title", "WEB", "Link", "http://example.com/page");

		// getNextStartedActivity returns the intents of activities started through the
		// application, in order, and null once none are left.
		final Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://example.com/page", opened.getDataString());
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertNull(shown());
	}

	@Test
	public void webWithoutBrowserOpensNothing()
	{
		// No browser is registered, so the link is not opened and no activity starts.
		push("Title", "WEB", "Link", "http://example.com/page");

		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void uriOpensIntentTargetInNewTask() throws Exception
	{
		installBrowser();
		// parseUri turns this intent: URI into an explicit intent whose component is MainActivity.
		push("Title", "URI", "Link", "intent:#Intent;component=com.Caldara/.MainActivity;end");

		final Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
