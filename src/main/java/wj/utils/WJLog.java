package wj.utils;

import android.util.Log;

/**
 * Debug log of the wj.utils helpers, under one tag.
 */
public class WJLog {
	/**
	 * The tests count log lines under this tag by exact message.
	 */
	private static final String TAG = "WJUtils";

	public static void LOGD(String msg) {
		Log.d(TAG, msg);
	}
}
