/*
 * Turns an incoming push payload into either an action or a posted notification.
 * handleNotification is the entry point: it fills the shared preferences and notification manager
 * fields, then treats the title as a command word. A command word runs a prompt, a reminder
 * reschedule or a link open; any other title falls through to loadImageAndShow. That method
 * fetches an optional picture with Volley and passes it, or null when absent or failed, to
 * showNotification, which builds and posts the notification. Only handleNotification fills the
 * fields, so the private methods depend on it running first.
 */
package com.Caldara.manoadministrelo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;

import com.Caldara.Analytics;
import com.Caldara.R;
import com.Caldara.MainActivity;
import com.Caldara.Prefs;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

public enum NotificationHelper {
	INSTANCE;

	/**
	 * Assigned on each handleNotification call and read later by showNotification, possibly from
	 * inside a Volley callback.
	 */
	private SharedPreferences prefs;
	private final Prefs utils = Prefs.INSTANCE;
	private final Analytics logger = Analytics.INSTANCE;

	/**
	 * Static and set in handleNotification; showNotification posts through it, so it must already
	 * be set when that runs.
	 */
	private static NotificationManager notificationManager;

	private void showNotification(final Context context, final String Link, final String Title, final String Description, final String Extra, final Bitmap bitmap)
	{
		int icon;

		// Before Lollipop the launcher icon is the small icon, from Lollipop on the comments
		// drawable; the same drawable is also decoded as the large icon.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			icon = R.drawable.ic_launcher;
		else
			icon = R.drawable.ic_comments;

		Intent intent;

		// A non-empty Link opens that URI in whatever app handles it; an empty Link opens
		// MainActivity instead.
		if (Link != null && !Link.equals(""))
		{
			Uri uri = Uri.parse(Link);
			intent = new Intent(Intent.ACTION_VIEW, uri);
		}
		else
			intent = new Intent().setClass(context, MainActivity.class);

		intent.putExtra("extranptificationmsg", Title);

		// Request code 0 with FLAG_UPDATE_CURRENT means an existing pending intent for the same
		// target is reused, with its extras replaced by this title.
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		final Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		final Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), icon);

		// The description is parsed as HTML, so tags in the payload render as styled text in both
		// the collapsed and the expanded view.
		Spanned textHtml = Html.fromHtml(Description);
		final Notification.Builder builder =
				new Notification.Builder(context)
						.setContentIntent(pending)
						.setSmallIcon(icon)
						.setLargeIcon(largeIcon)
						.setAutoCancel(true)
						.setSound(sound)
						.setPriority(Notification.PRIORITY_MAX)
						.setContentTitle(Title)
						.setStyle(new Notification.BigTextStyle().bigText(textHtml))
						.setContentText(textHtml);
		// setStyle replaces the big-text style, so when a picture arrived the expanded view shows
		// the image instead of the long description.
		if (bitmap != null)
			builder.setStyle(new Notification.BigPictureStyle().bigPicture(bitmap));

		// Since android Oreo notification channel is needed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			String channel_id = context.getResources().getString(R.string.sender_id);
			// The channel id comes from a string resource and the channel name is the package
			// name; the channel is created again for every notification.
			NotificationChannel channel = new NotificationChannel(channel_id, context.getPackageName(), NotificationManager.IMPORTANCE_HIGH);
			if (notificationManager != null)
				notificationManager.createNotificationChannel(channel);
			builder.setChannelId(channel_id);
		}


		// The notification is posted only when Extra is non-empty, or when verTime is unset or
		// stored as 9:99. For example, an empty Extra with verTime saved as 7:30 posts nothing and
		// returns silently.
		final String verTime = prefs.getString("verTime", "9:99");
		if ((Extra != null && !Extra.equals("")) || verTime.equals("9:99"))
		{
			// The fixed id makes each new notification replace the previous one rather than stack
			// beside it.
			notificationManager.notify(385451, builder.build());
		}
	}

	/**
	 * BigImg must not be null. An empty string skips the download; otherwise showing waits for the
	 * image request, and both its success and its failure show the notification.
	 */
	private void loadImageAndShow(final Context context, final String Link, final String Title, final String Description, final String Extra, final String BigImg)
	{
		if (!BigImg.equals(""))
		{
			// A maximum width and height of 0 keep the bitmap at its decoded size; RGB_565 stores
			// two bytes per pixel.
			final Request<Bitmap> imageRequest = new ImageRequest(BigImg,
					new Response.Listener<Bitmap>()
					{
						@Override
						public void onResponse(Bitmap bitmap)
						{
							showNotification(context, Link, Title, Description, Extra, bitmap);
						}
					},
					0, 0, ImageView.ScaleType.CENTER,
					Bitmap.Config.RGB_565,
					new Response.ErrorListener()
					{
						@Override
						public void onErrorResponse(VolleyError error)
						{
							showNotification(context, Link, Title, Description, Extra, null);
						}
					});
			imageRequest.setTag(this);
			// A new request queue is created for every image fetch.
			Volley.newRequestQueue(context).add(imageRequest);
		}
		else
			showNotification(context, Link, Title, Description, Extra, null);
	}

	public void handleNotification(final Context context, final String Title, final String Description, final String Link, final String Extra,
	                               final String BigImg)
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A null title or description ends handling with no notification and no action.
		if (Title == null || Description == null)
			return;

		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// FOR, ALA, WEB and URI each trigger an action and never show a notification. Any other
		// title, including an empty one, is logged and shown as a notification.
		switch (Title)
		{
			case "FOR":
				if (utils.isPromptDue(context))
					utils.showPrompt(context);
				break;
			case "ALA":
				// Reschedules the reminder from the saved start time, or the default verse time,
				// and the saved frequency, or day when none is saved.
				final String startTime = prefs.getString("verTime", utils.getDefaultVerseTime());
				final String verFreq = prefs.getString("verFreq", "day");
				utils.scheduleReminder(1, startTime, context, verFreq, "AjenosVosotros", 1, "verTime");
				break;
			case "WEB":
				// WEB and URI act only when canOpenLinks allows it; otherwise the message is
				// dropped without being logged.
				if (utils.canOpenLinks(context))
				{
					logger.logEvent(context, "Notification", "Received", Title + " : " + Link);
					Uri uri = Uri.parse(Link);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// The context may be the messaging service, which has no task of its own.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				break;
			case "URI":
				if (utils.canOpenLinks(context))
				{
					logger.logEvent(context, "Notification", "Received", Title + " : " + Link);
					utils.openUri(context, Link);
				}
				break;

			default:
				logger.logEvent(context, "Notification", "Received", Title);
				loadImageAndShow(context, Link, Title, Description, Extra, BigImg);
				break;
		}
	}

}
