/*
 * Posts the device token and a profile of the install to the server off the main thread. register
 * starts a RegisterTask, whose doInBackground builds the URL and a JSON body, sends them with a 10
 * second connect and read timeout, and returns the response text or null. onPostExecute then
 * passes only a non-null result to the callback.
 */
package com.Caldara.manoadministrelo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.Caldara.App;
import com.Caldara.R;
import com.Caldara.Prefs;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public enum PushRegistrar {
	INSTANCE;

	void register(final String token, final RegistrationCallback callback)
	{
		// The task takes no execute parameters; the token and callback travel in its fields.
		// AsyncTask.execute is meant to be called from the main thread.
		new RegisterTask(token, callback).execute();
	}

	static class RegisterTask extends AsyncTask<String, Void, String> {

		private final String token;
		private final RegistrationCallback callback;

		RegisterTask(final String token, final RegistrationCallback callback)
		{
			this.token = token;
			this.callback = callback;
		}

		@Override
		protected String doInBackground(final String... params)
		{
			final Prefs utils = Prefs.INSTANCE;
			final Context context = App.getContext();

			// Billing info, the ad flag and the install referrer come from the BiblePreferences
			// file, defaulting to an empty string, 0 and "0".
			final SharedPreferences prefs = context.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
			final String billing = prefs.getString("purchaseInfo", "");
			final int removeAds = prefs.getInt("removeAds", 0);

			String url = context.getResources().getString(R.string.server_url) + "push";
			if (!url.endsWith("\\") && !url.endsWith("/"))
				url += "/";

			if (!url.startsWith("http://") && !url.startsWith("https://"))
				url = "https://" + url;

			final JSONObject body = new JSONObject();
			HttpClient client = null;
			try
			{
				body.put("gcm_regid", token);
				body.put("name", utils.getAppName());
				body.put("package", context.getPackageName());
				body.put("version", utils.getVersion());
				body.put("language", Locale.getDefault().toString());
				body.put("country", utils.getCountry(context));
				body.put("ver_code", utils.getVersionCode(context));
				body.put("ver_name", utils.getVersionName(context));
				body.put("source", utils.getInstallSource(context));
				body.put("billing", billing);
				// Social flags are fetched by numeric index 1 to 5 and sent under two-letter keys.
				body.put("fb", utils.getSocialFlag(1, context));
				body.put("tw", utils.getSocialFlag(2, context));
				body.put("ig", utils.getSocialFlag(3, context));
				body.put("wa", utils.getSocialFlag(4, context));
				body.put("ch", utils.getSocialFlag(5, context));
				body.put("ads", removeAds);
				body.put("uid", utils.getUserId(context));
				body.put("ref", prefs.getString("installRef", "0"));
				// Booleans are sent as 1 or 0.
				body.put("debug", utils.isDebuggable(context) ? 1 : 0);
				body.put("emulator", utils.isEmulator(context) ? 1 : 0);

				final BasicHttpParams basicHttpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(basicHttpParams, 10000);
				HttpConnectionParams.setSoTimeout(basicHttpParams, 10000);
				// Both timeouts are 10000 ms. The client is built inside the try, so finally shuts
				// it down on every path, including the early null return.
				client = new DefaultHttpClient(basicHttpParams);
				final StringEntity stringEntity = new StringEntity(body.toString(), "UTF-8");
				stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
				url += "api-user/";
				final HttpPost request = new HttpPost(url);
				request.setEntity(stringEntity);
				// An error status counts as a failure; otherwise the response body is returned as text.
				final HttpResponse response = client.execute(request);
				// A 404 or 500 returns null without reading the body, while 200 or 302 goes on to
				// read it.
				if (response.getStatusLine().getStatusCode() >= 400)
					return null;
				String out = null;
				try
				{
					// A read failure leaves out as null, so the callback is not invoked.
					out = EntityUtils.toString(response.getEntity());
				}
				catch (final IOException e)
				{
					e.printStackTrace();
				}
				return out;

			}
			catch (final Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (client != null)
					client.getConnectionManager().shutdown();
			}
			// Reached on any JSON, encoding or network exception. The callback is not told of a
			// null result.
			return null;
		}

		@Override
		protected void onPostExecute(final String response)
		{
			// Runs on the main thread, and only when a response body was read.
			if (response != null)
				callback.onSuccess(response);
		}
	}
}
