package wj.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Static helpers shared by the game and the ad, more-game and store helpers. They work on the
 * running activity, which WJUtilsJava.start keeps here.
 */
public class WJUtils {
	private static final String PREFERENCES_NAME = "wjutils";

	/**
	 * This is set by WJUtilsJava.start, and the helpers that use it throw before that.
	 */
	public static Activity activityObj = null;
	public static WJUtilsInterface activityInterface = null;
	protected static WJUtilsJava utilsObj = null;

	/**
	 * Calls into the game's C++ side: value and str travel with the action code act.
	 */
	public static native void call_cpp_back(int value, String str, int act);

	public static native void cpp_actionvoid(int act, String value);

	/**
	 * "1" when an open Chartboost ad took the back press, else null.
	 */
	public static String onBackPressed() {
		if (WJChartBoost.onBackPressed()) {
			return "1";
		}
		return null;
	}

	public static Point getScreenSize() {
		DisplayMetrics dm = activityObj.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 rounds to the nearest pixel for positive values: 3 dp at density 1.5 is 4.5,
		// which gives 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static void openURL(String url) {
		activityObj.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * msg is "Title|Message". The dialog is put on the UI thread, so any thread may call this.
	 */
	public static void showMsgDialog(String msg) {
		// The limit 2 keeps later bars in the message: "A|B|C" gives title "A" and message "B|C".
		// With no bar the message is empty.
		final String[] parts = msg.split("\\|", 2);
		// The activity is read once, so the posted dialog uses the activity that was current at
		// the call.
		final Activity activity = activityObj;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity)
					.setTitle(parts[0])
					.setMessage(parts.length > 1 ? parts[1] : "")
					.setPositiveButton("OK", null)
					.create().show();
			}
		});
	}

	public static void deleteDir(File dir) {
		// listFiles gives null for a file or a missing path. Children go first because a non-empty
		// directory cannot be deleted.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		// A missing path is not an error; delete just returns false.
		dir.delete();
	}

	public static int readSharedPreferencesInt(String key, int defValue) {
		return activityObj.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static void writeSharedPreferencesInt(String key, int value) {
		// apply updates the in-memory value at once and writes to disk in the background.
		activityObj.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
	}

	public static String getPlatformStoreName() {
		return utilsObj.getStoreName();
	}

	public static String getPackageName() {
		return activityObj.getPackageName();
	}
}
