package wj.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the more-game catalogue and its icons from the game maker's server and keeps the last good
 * copy in the app's files dir, where the button and the dialog read it.
 */
public class WJMoreGameReader {
	private static final String MOREGAME_DIR = "moregame";
	private static final String CATALOGUE_FILE = "catalogue.json";

	public interface MoreGameUpdateCallback {
		void onBegin();
		void onComplete(boolean success, MoreGameData data);
	}

	/**
	 * The list is copy-on-write because callbacks may be added while the loader thread iterates
	 * it. Each loop sees a snapshot.
	 */
	private static final List<MoreGameUpdateCallback> callbacks = new CopyOnWriteArrayList<MoreGameUpdateCallback>();
	private static volatile boolean loadingFromInternet = false;

	public static void addUpdateCallback(MoreGameUpdateCallback callback) {
		callbacks.add(callback);
	}

	public static boolean isLoadingFromInternet() {
		return loadingFromInternet;
	}

	/**
	 * Loads the catalogue at url and the icons it names on a background thread; each callback hears
	 * onBegin, then onComplete with this app's data, or (false, null) when the load failed.
	 */
	public static void updateFromInternet(final Context context, final String url) {
		// This is set before the thread starts, so isLoadingFromInternet is true as soon as this
		// method returns.
		loadingFromInternet = true;
		new Thread() {
			public void run() {
				// Callbacks run on the loader thread, not the main thread.
				for (MoreGameUpdateCallback callback : callbacks) {
					callback.onBegin();
				}
				boolean success = false;
				try {
					// Everything is downloaded before the kept copy is replaced, so a failed load
					// leaves the last good copy in place.
					Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
					byte[] catalogue = readAll(new URL(url).openStream());
					JSONArray apps = new JSONObject(new String(catalogue, "UTF-8")).getJSONArray("apps");
					for (int i = 0; i < apps.length(); i++) {
						String icon = apps.getJSONObject(i).getString("icon");
						// A relative icon path resolves against the catalogue's URL, so
						// icons/a.png is fetched from beside the catalogue. An icon named twice is
						// fetched twice but kept once.
						files.put(icon, readAll(new URL(new URL(url), icon).openStream()));
					}
					// The catalogue is put last, so the LinkedHashMap writes it after every icon.
					// An interrupted write leaves no catalogue, and readers find none rather than
					// one naming missing icons.
					files.put(CATALOGUE_FILE, catalogue);
					File dir = new File(context.getFilesDir(), MOREGAME_DIR);
					WJUtils.deleteDir(dir);
					for (Map.Entry<String, byte[]> file : files.entrySet()) {
						File out = new File(dir, file.getKey());
						// Icon names may hold subfolders.
						out.getParentFile().mkdirs();
						try (OutputStream os = new FileOutputStream(out)) {
							os.write(file.getValue());
						}
					}
					success = true;
				} catch (Exception e) {
					WJLog.LOGD("moregame: load from " + url + " failed: " + e);
				}
				// This is cleared before onComplete, so the callbacks already see the load as
				// finished.
				loadingFromInternet = false;
				for (MoreGameUpdateCallback callback : callbacks) {
					// Each callback gets its own copy, as the button filters its copy in place.
					callback.onComplete(success, success ? readCurrentMoreGameData(context, context.getPackageName()) : null);
				}
			}
		}.start();
	}

	/** Reads the stream to its end and closes it. */
	private static byte[] readAll(InputStream stream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = stream) {
			ZipUtils.copyStream(in, out);
		}
		return out.toByteArray();
	}

	/**
	 * The kept catalogue without the app thisAppId, or null when there is none.
	 */
	public static MoreGameData readCurrentMoreGameData(Context context, String thisAppId) {
		File file = new File(new File(context.getFilesDir(), MOREGAME_DIR), CATALOGUE_FILE);
		if (!file.isFile()) {
			return null;
		}
		try {
			JSONArray apps = new JSONObject(new String(readAll(new FileInputStream(file)), "UTF-8")).getJSONArray("apps");
			MoreGameData data = new MoreGameData();
			for (int i = 0; i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				// An entry without "package" throws, and then the whole read returns null.
				if (!app.getString("package").equals(thisAppId)) {
					data.appInfoList.add(new AppDataInfo(context, app));
				}
			}
			return data;
		} catch (Exception e) {
			WJLog.LOGD("moregame: read kept catalogue failed: " + e);
			return null;
		}
	}

	public static class MoreGameData {
		private final List<AppDataInfo> appInfoList = new ArrayList<AppDataInfo>();

		public List<AppDataInfo> getAppInfoList() {
			return appInfoList;
		}

		/**
		 * Drops the apps that are not meant for the floating button.
		 */
		public void exceptButtonNotDisplay() {
			// A missing "button" flag reads as false, so such apps are dropped.
			for (Iterator<AppDataInfo> it = appInfoList.iterator(); it.hasNext();) {
				if (!it.next().button) {
					it.remove();
				}
			}
		}

		public void readAppInfoListIconBitmap(Context context) {
			File dir = new File(context.getFilesDir(), MOREGAME_DIR);
			for (AppDataInfo info : appInfoList) {
				// A missing or undecodable icon leaves the bitmap null.
				info.iconBitmap = BitmapFactory.decodeFile(new File(dir, info.icon).getPath());
			}
		}

		/**
		 * The recycled bitmaps may not be drawn afterwards, and the list is empty after this.
		 */
		public void clearAndRelease() {
			for (AppDataInfo info : appInfoList) {
				if (info.iconBitmap != null) {
					info.iconBitmap.recycle();
					info.iconBitmap = null;
				}
			}
			appInfoList.clear();
		}
	}

	public static class AppDataInfo {
		private final Context context;
		private final String packageName;
		private final String activityName;
		private final String appName;
		private final String description;
		private final boolean free;
		private final String icon;
		private final String url;
		private final boolean button;
		private Bitmap iconBitmap;

		/**
		 * Missing string fields read as "" and missing flags as false.
		 */
		AppDataInfo(Context context, JSONObject app) {
			this.context = context;
			packageName = app.optString("package");
			activityName = app.optString("activity");
			appName = app.optString("name");
			description = app.optString("description");
			free = app.optBoolean("free");
			icon = app.optString("icon");
			url = app.optString("url");
			button = app.optBoolean("button");
		}

		public String getAppName() {
			return appName;
		}

		public String getAppDescription() {
			return description;
		}

		public int getPriceResourceId() {
			return free ? R.drawable.moregame_free : R.drawable.moregame_paid;
		}

		public Bitmap getIconBitmap() {
			return iconBitmap;
		}

		/**
		 * This is true only when the package manager knows the package.
		 */
		public boolean isAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo(packageName, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		public String getLaunchPackageName() {
			return packageName;
		}

		public String getLaunchActivityName() {
			return activityName;
		}

		public String getAppUrl() {
			return url;
		}
	}
}
