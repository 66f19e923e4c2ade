/*
 * Drives one AppLovin rewarded video. startApplovin initialises the SDK once and begins
 * preloading, and each failed preload schedules a retry on the handler, with the delay growing by
 * 5 seconds per failure. onPause and onResume gate that retry loop through isAutoCaching and
 * isAutoCacheRunning. playVideo shows a ready ad and records the verified reward in
 * rewardedAmountGiven. When the ad is hidden, the reward goes to native code through
 * WJUtils.call_cpp_back and the next ad is preloaded.
 */
package wj.utils;

import android.os.Handler;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

public abstract class WJApplovin {
    public static boolean isApplovinStarted = false;
    public static boolean isApplovinCached = false;
    /**
     * Retry delay in ms. It starts at 10000 and grows on each failure; after ten failures it
     * reaches 60000 and stays there.
     */
    private static long cacheDelayTime = 10000;
    private static Handler handler = null;
    private static AppLovinIncentivizedInterstitial myIncentInter = null;
    /**
     * Reward from the latest verification; reset to 0 before each show and on any validation
     * failure, then read by adHidden.
     */
    private static int rewardedAmountGiven = 0;
    /**
     * isAutoCaching allows a failed preload to schedule a retry and is false while paused;
     * isAutoCacheRunning becomes false when a failure occurs while paused, which tells onResume to
     * restart the loop.
     */
    private static boolean isAutoCaching = true;
    private static boolean isAutoCacheRunning = true;

    public static void startApplovin(){
        // Repeated calls return here; the handler is created on the calling thread's looper, which
        // later runs the retries.
        if(isApplovinStarted) return;
        isApplovinStarted = true;
        WJLog.LOGD("Applovin start.");

        handler = new Handler();
        AppLovinSdk.initializeSdk(WJUtils.activityObj);
        myIncentInter = AppLovinIncentivizedInterstitial.create(WJUtils.activityObj);
        cacheVideo();
    }

    public static void onPause(){
        isAutoCaching = false;
    }

    public static void onResume(){
        isAutoCaching = true;
        // Restarts retries only when a failure stopped the loop, which can only follow
        // startApplovin, so handler exists; a retry still pending is not doubled.
        if(!isAutoCacheRunning) cacheVideoDelay();
    }

    private static void cacheVideo(){
        if(!isApplovinStarted) return;
        // An ad that is already ready needs no request, and isApplovinCached is left as it is.
        if( myIncentInter.isAdReadyToDisplay() ){
            WJLog.LOGD("Applovin video is ready.");
        } else {
            WJLog.LOGD("Applovin request cache.");
            isApplovinCached = false;
            isAutoCacheRunning = true;
            myIncentInter.preload(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    isApplovinCached = true;
                    WJLog.LOGD("Applovin rewarded video cached.");
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    isApplovinCached = false;
                    String errorCodeMsg = errorCode+"";
                    if (errorCode == AppLovinErrorCodes.NO_FILL) {
                        errorCodeMsg += ", NO_FILL";
                    }else if(errorCode == AppLovinErrorCodes.NO_NETWORK){
                        errorCodeMsg+=", NO_NETWORK";
                    }
                    WJLog.LOGD("Applovin rewarded video failed: " + errorCodeMsg);
                    // back off the retry delay, up to one minute
                    if(cacheDelayTime < 60000){
                        cacheDelayTime += 5000;
                    }
                    // While paused, the loop stops and marks itself stopped instead of scheduling
                    // another retry.
                    if(isAutoCaching){
                        cacheVideoDelay();
                    } else {
                        isAutoCacheRunning = false;
                    }
                }
            });
        }
    }

    private static void cacheVideoDelay(){
        // Runs cacheVideo on the handler's thread after the delay that is current when the retry
        // is posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cacheVideo();
            }
        }, cacheDelayTime);
    }

    public static void playVideo(){
        if(!isApplovinStarted) return;
        // When no ad is ready, a preload is requested instead, nothing is shown and no callback
        // reaches native code.
        if( !myIncentInter.isAdReadyToDisplay() ){
            WJLog.LOGD("Applovin video is not ready.");
            cacheVideo();
        } else {
            rewardedAmountGiven = 0;
            myIncentInter.show(WJUtils.activityObj, new AppLovinAdRewardListener() {
                    @Override
                    public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
                        String currencyName = (String)map.get("currency");
                        String amountGivenStr = (String)map.get("amount");
                        // Defaults to 1 when the amount is missing or not an integer: null or
                        // "abc" gives 1, and "5" gives 5.
                        int amount = 1;
                        try {
                            amount = Integer.parseInt(amountGivenStr);
                        } catch (NumberFormatException e) {
                        }
                        rewardedAmountGiven = amount;
                        WJLog.LOGD("Applovin rewardVerified: "+currencyName+" "+amountGivenStr);
                }

                @Override
                public void userOverQuota(AppLovinAd appLovinAd, Map map) {
                    WJLog.LOGD("Applovin userOverQuota.");
                }

                @Override
                public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
                    WJLog.LOGD("Applovin userRewardRejected.");
                }

                @Override
                public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
                    // Any validation failure cancels the reward, so adHidden will skip the code-53
                    // callback.
                    rewardedAmountGiven = 0;
                    if (errorCode == AppLovinErrorCodes.INCENTIVIZED_SERVER_TIMEOUT) {
                        WJLog.LOGD("Applovin validationRequestFailed INCENTIVIZED_SERVER_TIMEOUT, set amountGiven 0");
                    }else if(errorCode == AppLovinErrorCodes.INCENTIVIZED_USER_CLOSED_VIDEO){
                        WJLog.LOGD("Applovin validationRequestFailed INCENTIVIZED_USER_CLOSED_VIDEO, set amountGiven 0");
                    } else {
                        WJLog.LOGD("Applovin validationRequestFailed else, set amountGiven 0");
                    }
                }

                @Override
                public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                    WJLog.LOGD("Applovin userDeclinedToViewAd.");
                }
            }, new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
                    WJLog.LOGD("Applovin videoPlaybackEnded");
                }

                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                    WJLog.LOGD("Applovin videoPlaybackBegan");
                }
            }, new AppLovinAdDisplayListener() {
                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    // Code 53 carries the reward only when one was verified and not cancelled;
                    // code 55 is sent on every hide, and then a new preload starts.
                    if(rewardedAmountGiven > 0) {
                        WJLog.LOGD("Applovin adHidden, rewarded "+rewardedAmountGiven+", callback.");
                        WJUtils.call_cpp_back( rewardedAmountGiven, "", 53 );
                    } else {
                        WJLog.LOGD("Applovin adHidden, don't callback.");
                    }
                    WJUtils.call_cpp_back( 0, "", 55);
                    cacheVideo();
                }

                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    WJLog.LOGD("Applovin adDisplayed");
                    // Code 54 is sent once the ad is on screen.
                    WJUtils.call_cpp_back( 0, "", 54);
                }
            }, new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    WJLog.LOGD("Applovin adClicked");
                }
            });
        }
    }
}
