package wj.utils;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Registers the device's GCM id with the game's push server, named by the manifest's
 * GCM_SERVER_URL.
 */
public final class ServerUtilities {
	/**
	 * POSTs regId to the server; true, and registered on server, when it answers 200.
	 */
	static boolean register(Context context, String regId) {
		// This is "" when the manifest has no GCM_SERVER_URL. new URL then throws a
		// MalformedURLException, which is an IOException, so this returns false.
		String serverUrl = GCMIntentService.getMetaDataString(context, "GCM_SERVER_URL");
		WJLog.LOGD("gcm: registering device on " + serverUrl);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				// The id is form-encoded: "a+b" is sent as "regId=a%2Bb".
				out.write(("regId=" + URLEncoder.encode(regId, "UTF-8")).getBytes("UTF-8"));
			}
			int status = conn.getResponseCode();
			conn.disconnect();
			if (status != HttpURLConnection.HTTP_OK) {
				WJLog.LOGD("gcm: server answered " + status);
				return false;
			}
		} catch (IOException e) {
			WJLog.LOGD("gcm: server registration failed: " + e);
			return false;
		}
		// This is reached only after a 200, so a failed send leaves the registered-on-server flag
		// as it was.
		GCMRegistrar.setRegisteredOnServer(context, true);
		return true;
	}
}
