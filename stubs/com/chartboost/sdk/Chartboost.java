// Stand-in for the Chartboost SDK (ad services are not rebuilt here). Caching a location makes an
// ad ready at once; while failLoads is set, caching and showing interstitials fail at once. A shown
// rewarded video plays to its end at once; a shown interstitial stays open until a back press
// closes it.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final String TAG = "Chartboost";
    private static final int VIDEO_REWARD = 5;

    private static ChartboostDelegate delegate = new ChartboostDelegate() {};
    private static final Set<String> cachedInterstitials = new HashSet<String>();
    private static final Set<String> cachedVideos = new HashSet<String>();
    private static String openInterstitial = null;
    public static boolean failLoads = false;

    /**
     * Only logs here, whereas the Chartboost SDK starts its session with the app id and signature.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Log.d(TAG, "started with app id " + appId);
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static boolean onBackPressed() {
        if (openInterstitial == null) {
            return false;
        }
        String location = openInterstitial;
        openInterstitial = null;
        delegate.didDismissInterstitial(location);
        delegate.didCloseInterstitial(location);
        return true;
    }

    /**
     * Caching succeeds or fails at once here; the Chartboost SDK fetches over the network and
     * calls the delegate later.
     */
    public static void cacheInterstitial(String location) {
        if (failLoads) {
            delegate.didFailToLoadInterstitial(location, CBImpressionError.NO_AD_FOUND);
            return;
        }
        cachedInterstitials.add(location);
        delegate.didCacheInterstitial(location);
    }

    public static boolean hasInterstitial(String location) {
        return cachedInterstitials.contains(location);
    }

    public static void showInterstitial(String location) {
        // Here a true shouldDisplayInterstitial cancels the show; in the Chartboost SDK, true lets
        // the ad show and false cancels it.
        if (delegate.shouldDisplayInterstitial(location) || !cachedInterstitials.remove(location)) {
            return;
        }
        if (failLoads) {
            delegate.didFailToLoadInterstitial(location, CBImpressionError.NO_AD_FOUND);
            return;
        }
        openInterstitial = location;
        delegate.didDisplayInterstitial(location);
    }

    public static void cacheRewardedVideo(String location) {
        cachedVideos.add(location);
        delegate.didCacheRewardedVideo(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return cachedVideos.contains(location);
    }

    public static void showRewardedVideo(String location) {
        if (delegate.shouldDisplayRewardedVideo(location) || !cachedVideos.remove(location)) {
            return;
        }
        delegate.didDisplayRewardedVideo(location);
        delegate.didCompleteRewardedVideo(location, VIDEO_REWARD);
        delegate.didDismissRewardedVideo(location);
        delegate.didCloseRewardedVideo(location);
    }
}
