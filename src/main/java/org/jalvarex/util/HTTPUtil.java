package org.jalvarex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HTTPUtil {

	/**
	 * Opens the URL and returns the answer's body: a GET when data is null, else a POST of data as
	 * a form. An answer other than HTTP OK is an IOException.
	 */
	public InputStream openHttpConnection(String url, String data) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (data != null) {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.close();
		}
		int status = connection.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new IOException("HTTP " + status + " from " + url);
		}
		return connection.getInputStream();
	}

	/** The image that a GET of the URL returns, or null when it is not one. */
	public Bitmap getBitmapFromUrl(String url) throws IOException {
		InputStream input = openHttpConnection(url, null);
		try {
			return BitmapFactory.decodeStream(input);
		} finally {
			input.close();
		}
	}

	/** Joins names and values, in turn, as a form to post; a null value is sent empty. */
	public static String formData(String... namesAndValues) throws UnsupportedEncodingException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			String value = namesAndValues[i + 1];
			form.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
					.append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
		}
		return form.toString();
	}

}
