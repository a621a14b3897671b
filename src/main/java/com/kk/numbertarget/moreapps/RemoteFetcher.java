/*
 * Builds the more-apps server URL and downloads a URL's body as text. By default the address is
 * two Base64 strings, decoded at run time and joined. fetch returns null on any error rather than
 * throwing.
 */
package com.kk.numbertarget.moreapps;

import android.util.Base64;

import com.kk.numbertarget.ui.EventLogger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class RemoteFetcher {

	private static String encodedPrefix = "aHR0cDovL2trcm1vYmlsaXR5LmNvbS8=";

	public static String encodedSuffix = "YXBwZGV0YWlscy9hcHBpbmZvLnBocA==";

	public static String buildUrl(String path) {
		// The system property, when set, replaces the server's address.
		String url = System.getProperty("moreapps.url");
		if (url != null)
			return url + path;
		// Prefix and suffix are decoded separately and joined, then path is appended.
		return decodeBase64(encodedPrefix) + decodeBase64(encodedSuffix)
				+ path;
	}

	public static String fetch(String url) {

		String fullString = null;
		InputStream iStream = null;
		EventLogger.logEvent("Connecting", "-----Connecting -------\n" + url);
		try {
			URL u = new URL(url);
			URLConnection c = u.openConnection();
			// Only connecting is limited, to 30 seconds.
			c.setConnectTimeout(30000);

			iStream = c.getInputStream();

			// Bytes are read as ISO-8859-1, one char per byte, through an 8-char buffer.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					iStream, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// A newline is added after every line, the last one included, so the result always
				// ends with one when the body is non-empty.
				sb.append(line + "\n");
			}
			fullString = sb.toString();

		} catch (Exception e) {
			EventLogger.logEvent("Exception", e.getMessage());
		} finally {
			try {
				if (iStream != null)
					iStream.close();
			} catch (Exception e) {
			}
		}

		return fullString;
	}

	private static String decodeBase64(String string) {
		byte[] data = null;

		data = Base64.decode(string, Base64.DEFAULT);

		// Decoded bytes become a String in the platform default charset.
		return new String(data).toString();

	}

}
