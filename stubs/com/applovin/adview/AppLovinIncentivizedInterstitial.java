// Stand-in for the AppLovin SDK's rewarded video (ad services are not rebuilt here): a preload
// answers later on the main thread, and a shown video plays to its end at once.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinErrorCodes;

import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {
    /** Set only by a test: while true, preloads fail with NO_FILL. */
    public static boolean failLoads = false;

    private AppLovinAd ad = null;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener) {
        final boolean fail = failLoads;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (fail) {
                    listener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL);
                } else {
                    ad = new AppLovinAd() {};
                    listener.adReceived(ad);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener,
            AppLovinAdVideoPlaybackListener playbackListener,
            AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        AppLovinAd shown = ad;
        ad = null;
        // The reward is always 10 coins here; in AppLovin the server supplies it.
        Map<String, String> reward = new HashMap<String, String>();
        reward.put("currency", "coins");
        reward.put("amount", "10");
        displayListener.adDisplayed(shown);
        playbackListener.videoPlaybackBegan(shown);
        rewardListener.userRewardVerified(shown, reward);
        playbackListener.videoPlaybackEnded(shown, 100, true);
        displayListener.adHidden(shown);
    }
}
