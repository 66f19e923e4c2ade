/*
 * Base of the store-specific activity helper: start fills WJUtils' static activity, interface and
 * helper fields, adds a full-screen AbsoluteLayout over the content, runs the subclass's
 * onActivityCreate, and then starts the more-game download. Each lifecycle method first drives the
 * ad and more-game helpers and calls the matching subclass hook last. start must come before any
 * lifecycle call, since these use activityObj, activityInterface and absLayout.
 */
package wj.utils;

import android.content.Intent;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

/**
 * The activity's side of the helpers: AppActivity starts one store flavour of it and hands it its
 * lifecycle, which it passes on to the ad and more-game helpers.
 */
public abstract class WJUtilsJava extends WJUtils {
	/** How long the splash image covers the layout on the first resume. */
	private static final long SPLASH_TIME_MILLIS = 2000;

	/**
	 * Layer over the game's view for the splash and for views that other helpers add.
	 */
	private AbsoluteLayout absLayout;
	/**
	 * Per instance, so a recreated activity with a new helper shows the splash again.
	 */
	private boolean isFirstResume = true;
	/**
	 * Set only when pause hid visible AdMob ads, so resume brings back only ads that were showing.
	 */
	private boolean adsHiddenOnPause = false;

	public void start(WJUtilsInterface ai) {
		activityInterface = ai;
		activityObj = ai.getActivity();
		utilsObj = this;
		absLayout = new AbsoluteLayout(activityObj);
		// addContentView stacks the layout on top of the existing content instead of replacing it.
		activityObj.addContentView(absLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		onActivityCreate();
		// Runs after onActivityCreate, so the subclass is set up before the download begins.
		WJMoreGameReader.updateFromInternet(activityObj, getPlatformMoreGameUrl());
	}

	public AbsoluteLayout getAbsLayout() {
		return absLayout;
	}

	public void startChartBoost() {
		WJChartBoost.start(activityObj);
	}

	public void startChartBoostVideo() {
		WJChartBoost.startVideo();
	}

	public void startApplovin() {
		WJApplovin.startApplovin();
	}

	/**
	 * This method and the next two start nothing; they only log.
	 */
	public void startAdColony() {
		WJLog.LOGD("AdColony is not in this version.");
	}

	public void startVungle() {
		WJLog.LOGD("Vungle is not in this version.");
	}

	public void startMMediaForAdmob() {
		WJLog.LOGD("MMedia for AdMob is not in this version.");
	}

	public abstract void registerIap();

	public abstract void unRegisterIap();

	public abstract void registerNotification();

	public abstract void extractObbFile();

	public abstract String getStoreName();

	public abstract String getPlatformName();

	protected abstract void requestIap(String productIndex);

	protected abstract String getPlatformMoreGameUrl();

	protected abstract void onActivityCreate();

	protected abstract void onActivityStart();

	protected abstract void onActivityStop();

	protected abstract void onActivityPause();

	protected abstract void onActivityResume();

	public void onStart() {
		WJChartBoost.onStart(activityObj);
		onActivityStart();
	}

	public void onStop() {
		WJChartBoost.onStop(activityObj);
		onActivityStop();
	}

	public void onPause() {
		WJChartBoost.onPause(activityObj);
		WJApplovin.onPause();
		// Undone by resumeButton in onResume.
		WJMoreGameButton.hideButton(activityInterface, true);
		if (WJAdmob.isAdsVisible()) {
			WJAdmob.hideAds(activityInterface, true);
			adsHiddenOnPause = true;
		}
		onActivityPause();
	}

	public void onResume(int splashResId) {
		if (isFirstResume) {
			isFirstResume = false;
			final ImageView splash = new ImageView(activityObj);
			splash.setImageResource(splashResId);
			splash.setScaleType(ImageView.ScaleType.FIT_XY);
			// Placed at 0,0 and sized to match the parent, so the splash covers the whole layer.
			absLayout.addView(splash, new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0));
			// The Handler uses the current thread's looper, so the splash is removed on that same
			// thread 2000 ms later.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					absLayout.removeView(splash);
				}
			}, SPLASH_TIME_MILLIS);
		}
		WJChartBoost.onResume(activityObj);
		WJApplovin.onResume();
		WJFyber.onResume();
		WJMoreGameButton.resumeButton(activityInterface);
		if (adsHiddenOnPause) {
			adsHiddenOnPause = false;
			WJAdmob.showAds(activityInterface);
		}
		onActivityResume();
	}

	/**
	 * Only Fyber receives activity results here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		WJFyber.onActivityResult(requestCode, resultCode, data);
	}
}
