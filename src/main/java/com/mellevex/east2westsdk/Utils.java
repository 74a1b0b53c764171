/*
 * Provides a form-encoded HTTP POST and text-asset reading, and both pass their streams through
 * readAll, which decodes UTF-8. Failures are logged and turned into a return value rather than
 * thrown: httpPost returns "" and the asset readers return null, so callers must check for these.
 */
package com.mellevex.east2westsdk;

import android.content.ContentValues;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Utils
{
	/**
	 * Posts the values form-encoded (UTF-8) and returns the reply's body, or "" when the request
	 * fails.
	 */
	public static String httpPost(String url, ContentValues values)
	{
		StringBuilder form = new StringBuilder();
		// Joins the pairs as key=value separated by '&'. For example, a=1 and b="x y" give
		// a=1&b=x+y, because URLEncoder turns a space into '+'.
		for (Map.Entry<String, Object> entry : values.valueSet())
		{
			if (form.length() > 0)
			{
				form.append('&');
			}
			// A null value is sent as an empty value, so the pair becomes "key=".
			Object value = entry.getValue();
			form.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
				.append(URLEncoder.encode(value == null ? "" : value.toString(), StandardCharsets.UTF_8));
		}
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			// The connect timeout is 5 s and the read timeout is 10 s. An expiry raises
			// SocketTimeoutException, which is an IOException, so the method returns "".
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = connection.getOutputStream())
			{
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			// HttpURLConnection throws IOException here for an error status such as 404 or 500, so
			// an error body is never returned and the caller gets "".
			try (InputStream in = connection.getInputStream())
			{
				// A 200 reply with no body also gives "", so callers cannot tell an empty reply
				// from a failed request.
				return readAll(in);
			}
		} catch (IOException e)
		{
			Logger.LOGE("httpPost " + url + " failed: " + e, true);
			return "";
		}
	}

	/** The text of assets/name, or null when there is none. */
	public static String getAssers(Context context, String name)
	{
		try (InputStream in = context.getAssets().open(name))
		{
			return readAll(in);
		} catch (IOException e)
		{
			Logger.LOGE("no asset " + name, true);
			return null;
		}
	}

	/** The channel named by the asset "channel", or null when there is none. */
	public static String getCurrentChannel(Context context)
	{
		String channel = getAssers(context, "channel");
		// Trimming drops the line end the asset file may carry, so "xiaomi\n" becomes "xiaomi".
		return channel == null ? null : channel.trim();
	}

	private static String readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; )
		{
			bytes.write(buffer, 0, n);
		}
		// The bytes are decoded only after all of them are read, so a multi-byte UTF-8 character
		// split across two 4096-byte reads stays whole.
		return bytes.toString(StandardCharsets.UTF_8.name());
	}
}
