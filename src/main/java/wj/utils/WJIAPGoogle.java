/*
 * Runs in-app purchases through a static, shared binding to Google Play's billing service. The
 * first registered observer binds the service with the application context, and the last one to
 * leave unbinds it. The billing service is only set once onServiceConnected has run, which happens
 * asynchronously after the bind. purchaseRequest asks the service for a buy intent and starts it
 * from WJUtils.activityObj. The activity must pass its results to onActivityResult, which reads
 * the product id from the purchase data and notifies a snapshot of the observers.
 */
package wj.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app purchase through Google Play's billing service (version 3). The observers hear
 * iapSuccess for each purchase that Google Play confirms.
 */
public abstract class WJIAPGoogle {
	/**
	 * onActivityResult ignores results that carry any other request code.
	 */
	private static final int REQUEST_CODE_PURCHASE = 10001;
	/**
	 * Google Play's OK code, checked both on the buy-intent bundle and on the returned result.
	 */
	private static final int BILLING_RESPONSE_RESULT_OK = 0;

	private static final List<WJUtilsInterface> observers = new ArrayList<WJUtilsInterface>();
	/**
	 * Null before the bind completes and after a disconnect or unbind, so a purchase requested in
	 * that window is dropped with a log line.
	 */
	private static IInAppBillingService service = null;
	/**
	 * The application context, not the activity, does the binding, so the binding lives beyond one
	 * activity instance; it is kept because the same context must unbind.
	 */
	private static Context boundContext = null;

	private static ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = IInAppBillingService.Stub.asInterface(binder);
			WJLog.LOGD("iap: billing service connected.");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	/**
	 * The first observer binds Google Play's billing service.
	 */
	public static void registerObserver(WJUtilsInterface observer) {
		// Only the first observer binds; adding the same observer twice leaves two entries, and
		// each one must be removed.
		if (observers.isEmpty()) {
			boundContext = observer.getActivity().getApplicationContext();
			Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			intent.setPackage("com.android.vending");
			boundContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		observers.add(observer);
	}

	/**
	 * The last observer unbinds the billing service.
	 */
	public static void unRegisterObserver(WJUtilsInterface observer) {
		observers.remove(observer);
		// The boundContext check makes extra unregister calls on an empty list do nothing.
		if (observers.isEmpty() && boundContext != null) {
			boundContext.unbindService(serviceConnection);
			boundContext = null;
			service = null;
		}
	}

	/**
	 * Opens Google Play's purchase screen for the product; its answer comes back through
	 * onActivityResult.
	 */
	public static void purchaseRequest(String productId) {
		if (service == null) {
			WJLog.LOGD("iap: billing service is not connected, no purchase of " + productId);
			return;
		}
		Activity activity = WJUtils.activityObj;
		try {
			// Billing API version 3, product type "inapp", and an empty developer payload.
			Bundle buyIntentBundle = service.getBuyIntent(3, activity.getPackageName(), productId, "inapp", "");
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				WJLog.LOGD("iap: getBuyIntent of " + productId + " answered " + response);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Google Play's screen reports back to the activity under REQUEST_CODE_PURCHASE; the
			// empty fill-in intent and zero flags change nothing.
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE_PURCHASE,
					new Intent(), 0, 0, 0);
		} catch (Exception e) {
			WJLog.LOGD("iap: purchase of " + productId + " failed: " + e);
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_PURCHASE) {
			return;
		}
		// A cancelled purchase, a missing intent and a non-OK code (default -1) all end here with
		// no callback.
		if (resultCode != Activity.RESULT_OK || data == null
				|| data.getIntExtra("RESPONSE_CODE", -1) != BILLING_RESPONSE_RESULT_OK) {
			WJLog.LOGD("iap: purchase not done, result " + resultCode);
			return;
		}
		try {
			String productId = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA")).getString("productId");
			WJLog.LOGD("iap: purchased " + productId);
			// Iterating over a copy lets an observer unregister from inside iapSuccess.
			for (WJUtilsInterface observer : new ArrayList<WJUtilsInterface>(observers)) {
				observer.iapSuccess(productId);
			}
		} catch (Exception e) {
			WJLog.LOGD("iap: bad purchase data: " + e);
		}
	}
}
