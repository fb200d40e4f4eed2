/*
 * Singleton over the app's settings, kept in two stores: the private "BiblePreferences" file,
 * which holds the rate-prompt flag, the social flags and the user id, and the default shared
 * preferences, which hold the reminder times. Reminders are AlarmManager alarms that relaunch
 * MainActivity with an action. The rate prompt goes through NotificationHelper rather than a
 * dialog. The remaining methods read package and device facts (version, country, installer, debug
 * and emulator status), which RegistrationTest shows being sent with a device registration.
 */
package com.Caldara;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.Caldara.manoadministrelo.NotificationHelper;

import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

/**
 * The app's stored settings and the device details and actions built on them.
 */
public enum Prefs {
	INSTANCE;

	/**
	 * getSocialFlag indexes this array by network number minus one, so the order here decides
	 * which key each n reads.
	 */
	private static final String[] SOCIAL_KEYS = {"fb", "tw", "ig", "wa", "ch"};

	public SharedPreferences getPreferences(final Context context)
	{
		// This file is separate from the default shared preferences that scheduleReminder writes,
		// so a key stored in one is never seen by the other.
		return context.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
	}

	public boolean isPromptDue(final Context context)
	{
		// Reads the flag that showPrompt sets, so this is true only until the first prompt.
		return !getPreferences(context).getBoolean("ratePromptShown", false);
	}

	/**
	 * The caller may be a Service, where no dialog opens, so the prompt is a notification whose tap
	 * opens the app's store page. A non-empty Extra keeps it from being dropped.
	 */
	public void showPrompt(final Context context)
	{
		// The flag is written before the notification is posted, so the prompt counts as shown
		// even if posting then throws.
		getPreferences(context).edit().putBoolean("ratePromptShown", true).apply();
		NotificationHelper.INSTANCE.handleNotification(context, context.getString(R.string.rate_title),
				context.getString(R.string.rate_text), "market://details?id=" + context.getPackageName(), "rate", "");
	}

	/**
	 * In the "H:mm" form that "verTime" holds.
	 */
	public String getDefaultVerseTime()
	{
		return "8:00";
	}

	/**
	 * Stores time under prefKey and sets a repeating alarm at its next occurrence that opens
	 * MainActivity with action. The same requestCode and action replace the earlier alarm.
	 */
	public void scheduleReminder(final int requestCode, final String time, final Context context, final String frequency,
	                             final String action, final int every, final String prefKey)
	{
		// The time is saved to the default shared preferences before any parsing, so a malformed
		// time is still stored when parseInt below throws.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(prefKey, time).apply();

		// time must contain a colon: without one, parts[1] throws ArrayIndexOutOfBoundsException,
		// and a part that is not a number throws NumberFormatException.
		final String[] parts = time.split(":");
		final Calendar next = Calendar.getInstance();
		next.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
		next.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		// A time already past today, or equal to now, moves to tomorrow: at 9:00, "8:00" gives
		// 8:00 the next day, so the first alarm never fires at once.
		if (next.getTimeInMillis() <= System.currentTimeMillis())
			next.add(Calendar.DAY_OF_MONTH, 1);

		// Any frequency other than "week" counts in days. For example, every = 2 with "week" gives
		// 2 × 7 × 86,400,000 = 1,209,600,000 ms. INTERVAL_DAY is a long, so the product is
		// computed as a long.
		final long interval = every * (frequency.equals("week") ? 7 * AlarmManager.INTERVAL_DAY : AlarmManager.INTERVAL_DAY);
		final Intent intent = new Intent(context, MainActivity.class).setAction(action);
		// FLAG_UPDATE_CURRENT reuses a matching PendingIntent, so setRepeating replaces the
		// earlier alarm; the ALA test expects one alarm after two pushes.
		final PendingIntent pending = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// From API 19, repeating alarms are inexact, so the alarm may fire somewhat after the set
		// minute.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), interval, pending);
	}

	/**
	 * True when an installed app can view a web link.
	 */
	public boolean canOpenLinks(final Context context)
	{
		return new Intent(Intent.ACTION_VIEW, Uri.parse("http://")).resolveActivity(context.getPackageManager()) != null;
	}

	/**
	 * An intent: URI opens its target, any other is viewed. A malformed URI is only logged.
	 */
	public void openUri(final Context context, final String uri)
	{
		try
		{
			final Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
			// NEW_TASK is needed because the context may be a Service or the application, and
			// neither can start an activity without it; the WEB and URI tests check the flag.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		catch (final URISyntaxException e)
		{
			Log.w("Prefs", "Malformed URI: " + uri, e);
		}
	}

	private PackageInfo getPackageInfo(final Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}
		catch (final PackageManager.NameNotFoundException e)
		{
			// The app's own package is always installed, so the checked exception is rethrown
			// unchecked rather than turned into a fallback value.
			throw new IllegalStateException(e);
		}
	}

	public int getAppVersion(final Context context)
	{
		// Gives the same value as getVersionCode; RegistrationTest expects it saved as
		// "appVersion" after registration.
		return getVersionCode(context);
	}

	public int getVersionCode(final Context context)
	{
		return getPackageInfo(context).versionCode;
	}

	public String getVersionName(final Context context)
	{
		return getPackageInfo(context).versionName;
	}

	public String getAppName()
	{
		// This uses App's static context, so a call before App.onCreate throws
		// NullPointerException.
		final Context context = App.getContext();
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * The Android release.
	 */
	public String getVersion()
	{
		return Build.VERSION.RELEASE;
	}

	/**
	 * The SIM's country, else the locale's.
	 */
	public String getCountry(final Context context)
	{
		final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		final String sim = telephony != null ? telephony.getSimCountryIso() : null;
		// Upper-casing with Locale.US keeps the result independent of the device locale's case
		// rules. An empty SIM code, as with no SIM, falls through to the locale's country, which
		// may itself be empty.
		return sim != null && !sim.isEmpty() ? sim.toUpperCase(Locale.US) : Locale.getDefault().getCountry();
	}

	/**
	 * The installer's package name, "" when there is none.
	 */
	public String getInstallSource(final Context context)
	{
		final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		return installer != null ? installer : "";
	}

	/**
	 * The flag stored for network n: 1 fb, 2 tw, 3 ig, 4 wa, 5 ch. 0 when unset.
	 */
	public int getSocialFlag(final int n, final Context context)
	{
		// An n outside 1 to 5 throws ArrayIndexOutOfBoundsException; for example, n = 3 reads key
		// "ig".
		return getPreferences(context).getInt(SOCIAL_KEYS[n - 1], 0);
	}

	/**
	 * Made once per install and kept in the preferences.
	 */
	public String getUserId(final Context context)
	{
		final SharedPreferences prefs = getPreferences(context);
		String uid = prefs.getString("uid", null);
		// Only the first call generates an id. apply updates the in-memory map at once, so a
		// following call returns the same id even before the disk write ends.
		if (uid == null)
		{
			uid = UUID.randomUUID().toString();
			prefs.edit().putString("uid", uid).apply();
		}
		return uid;
	}

	public boolean isDebuggable(final Context context)
	{
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public boolean isEmulator(final Context context)
	{
		// The checks are joined with OR, so one matching build property is enough to count as an
		// emulator.
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
				|| Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
				|| Build.PRODUCT.startsWith("sdk");
	}
}
