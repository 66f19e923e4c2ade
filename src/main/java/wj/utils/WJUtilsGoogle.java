/*
 * Google Play flavour of WJUtilsJava: it routes IAP calls to WJIAPGoogle, unpacks the OBB
 * expansion file, registers for GCM push, and reports the store and platform names. extractObbFile
 * waits 4 seconds on its own thread, unzips main.1.<package>.obb from external storage into
 * files/obb after removing any earlier output, and then deletes the OBB. A missing OBB is reported
 * only when no extracted folder exists. Push registration is skipped for an empty sender ID and
 * sends the registration ID to the app server in the background. The lifecycle hooks do nothing.
 */
package wj.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;

public class WJUtilsGoogle extends WJUtilsJava {

	/**
	 * Holds the server registration task while it runs; onPostExecute clears it.
	 */
	private AsyncTask<Void, Void, Void> mRegisterTask;

	public WJUtilsGoogle() {
        WJLog.LOGD("-- for googleplay --");
	}

	/// IAP functions.

	@Override
	public void registerIap() {
		WJIAPGoogle.registerObserver(activityInterface);
	}

	@Override
	protected void requestIap(String productIndex) {
		WJIAPGoogle.purchaseRequest(productIndex);
	}

	@Override
	public void unRegisterIap() {
		WJIAPGoogle.unRegisterObserver(activityInterface);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// WJIAPGoogle sees the result before the base class handles it.
		WJIAPGoogle.onActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void extractObbFile() {
		/// for obb file
		// wait 4 seconds before looking for the obb file.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(4000);
				} catch(InterruptedException e) {
				}

				StringBuilder obbFileName = new StringBuilder();
				String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
				// For package com.example.game this builds
				// <storage>/Android/obb/com.example.game/main.1.com.example.game.obb, so only main
				// expansion version 1 is looked for.
				obbFileName.append(storageDir).append("/Android/obb/").append(getPackageName()).append("/");
				obbFileName.append("main.1.").append(getPackageName()).append(".obb");

				File obbFile = new File(obbFileName.toString());
				String obbUnzipPath = activityObj.getFilesDir().getAbsolutePath() + "/obb";
				File obbUnzipFile = new File(obbUnzipPath);
				if (obbFile.exists()) {
					WJLog.LOGD("obb: unzip obb file to:" + obbUnzipPath);

					WJUtils.cpp_actionvoid(9, "Extracting expansion files, Please wait a moment...");	// show
					// Removing the earlier folder keeps files from a previous extraction from
					// mixing with the new ones.
					if (obbUnzipFile.exists()) {
						WJLog.LOGD("obb: delete previous obb folder.");
						WJUtils.deleteDir(obbUnzipFile);
					}
					try {
						ZipUtils.upZipFile(obbFile, obbUnzipPath);
					} catch(Exception e) {
						WJLog.LOGD("obb: unzip obb file error.");
						e.printStackTrace();
						// On failure the OBB is not deleted, so the next call finds it and retries
						// after clearing the partial folder.
						WJUtils.cpp_actionvoid(10, null);	// hide

						// show error info.
						WJUtils.showMsgDialog("Error|Extracting expansion files failed.\n\n" + e.getMessage());
						return;
					}

					WJLog.LOGD("obb: unzip obb complete, delete obb file.");

					// Once the OBB is gone, later calls take the else branch, find the extracted
					// folder, and stay silent.
					obbFile.delete();
					WJUtils.cpp_actionvoid(10, null);	// hide
				} else {
					// No OBB and no extracted folder means the expansion data is missing entirely.
					if (!obbUnzipFile.exists()) {
						WJLog.LOGD("obb: error: obb file not exists...");
						WJUtils.showMsgDialog("Error|Not found expansion file, Please download again from google play.");
					}
				}
			}
		}.start();
	}

	@Override
	protected String getPlatformMoreGameUrl() {
		return "http://www.moregame-host.example/MoreGame/get.jsp?devicetype=GooglePlay";
	}

	@Override
	public void registerNotification() {
		// init gcm.
		GCMIntentService.initGCMIntentService(activityInterface);
		// register gcm.
		String senderId = GCMIntentService.getGCMSenderId(activityObj);
		// An empty sender ID turns off push registration.
		if(!"".equals(senderId)) {
			// A failing device or manifest check ends registration for this call.
			try {
				GCMRegistrar.checkDevice(activityObj);
				GCMRegistrar.checkManifest(activityObj);
			} catch(Exception e) {
				WJLog.LOGD("check gcm error:"+e.getMessage());
				return;
			}
			final String regId = GCMRegistrar.getRegistrationId(activityObj);

			// An empty ID means the device is not registered with GCM; register works
			// asynchronously and its result goes to the GCM intent service, not back here.
			if (regId.equals("")) {
				// Registers the device with GCM.
				GCMRegistrar.register(activityObj, senderId);
			} else {
				if (GCMRegistrar.isRegisteredOnServer(activityObj)) {
					// Skips registration.
					WJLog.LOGD(activityObj.getString(R.string.already_registered));
				} else {
					final Context context = activityObj;
					// Registered with GCM but not with the app server: the ID is sent in the
					// background, and a failure unregisters from GCM so that a later start
					// registers again.
					mRegisterTask = new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							final boolean registered = ServerUtilities.register(context, regId);
							// registration with the app server failed,
							// so unregister the device from GCM.
							if (!registered) {
								GCMRegistrar.unregister(context);
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mRegisterTask = null;
						}

					};
					mRegisterTask.execute(null, null, null);
				}
			}
		}
	}

	@Override
	public String getStoreName() {
		return "google";
	}

	@Override
	public String getPlatformName() {
		return "googleplay";
	}

	@Override
	protected void onActivityCreate() {

	}

	@Override
	protected void onActivityStart() {

	}

	@Override
	protected void onActivityStop() {

	}

	@Override
	protected void onActivityPause() {

	}

	@Override
	protected void onActivityResume() {

	}
}
