/*
 * Drives the Chartboost, AdMob and AppLovin wrappers through the ad SDK stubs and checks what
 * reaches native code through cppCalls, which is read in order and cleared between steps. The
 * Chartboost test covers an interstitial closed by back presses, AdMob taking over when nothing is
 * cached or a show fails, and a rewarded video. The AppLovin test covers a reward, then retries
 * after failed preloads at growing delays, which onPause stops until onResume.
 */
package wj.utils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.chartboost.sdk.Chartboost;
import com.fenvabex.AppActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ChartboostApplovinTest extends AppTestCase {
    @Test
    public void chartboostShowsAdsAndRewards() {
        AppActivity activity = launch().get();
        WJChartBoost.showInterstitial("2");
        assertEquals(Arrays.asList("54:0"), cppCalls);
        assertFalse(Chartboost.hasInterstitial("Home Screen"));
        // The first back press is taken by the open interstitial and yields "1"; once that ad is
        // closed, the next press yields null.
        assertEquals("1", WJUtils.onBackPressed());
        assertNull(WJUtils.onBackPressed());
        WJChartBoost.showInterstitial("9");
        WJUtils.onBackPressed();
        assertFalse(Chartboost.hasInterstitial("Default"));

        // Nothing cached at "Default" any more: the AdMob interstitial shows instead.
        WJAdmob.prepareInterstitialAd(activity, "interstitial-unit");
        idleFor(0);
        WJChartBoost.showInterstitial(null);
        assertFalse(WJAdmob.showInterstitialAd());

        cppCalls.clear();
        WJChartBoost.showRewardVideo();
        assertEquals(Arrays.asList("53:5", "55:0"), cppCalls);
        assertFalse(WJChartBoost.isRewardVideoCached());

        // A failed background cache leaves the AdMob interstitial alone; a failed show uses it.
        idleFor(0);
        Chartboost.failLoads = true;
        WJChartBoost.cacheInterstitial();
        // True means the AdMob interstitial is still ready after the background cache failed.
        assertTrue(WJAdmob.showInterstitialAd());
        idleFor(0);
        WJChartBoost.showInterstitial("3");
        assertFalse(WJAdmob.showInterstitialAd());
        Chartboost.failLoads = false;
    }

    @Test
    public void applovinRewardsAndRetriesWithGrowingDelay() {
        launch();
        idleFor(0);
        WJApplovin.playVideo();
        assertEquals(Arrays.asList("54:0", "53:10", "55:0"), cppCalls);
        assertFalse(WJApplovin.isApplovinCached);
        idleFor(0);
        assertTrue(WJApplovin.isApplovinCached);

        AppLovinIncentivizedInterstitial.failLoads = true;
        WJApplovin.playVideo();
        idleFor(0);
        // Delays are in seconds. For 15, no new request is logged by 14999 ms and exactly one is
        // logged at 15000 ms; the step is 5 s up to a repeated 60.
        for (int delay : new int[] {15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 60}) {
            int requests = logged("Applovin request cache.");
            idleFor(delay * 1000 - 1);
            assertEquals(requests, logged("Applovin request cache."));
            idleFor(1);
            assertEquals(requests + 1, logged("Applovin request cache."));
        }

        WJApplovin.onPause();
        idleFor(60000);
        int requests = logged("Applovin request cache.");
        // While paused, ten further minutes bring no request.
        idleFor(600000);
        assertEquals(requests, logged("Applovin request cache."));
        AppLovinIncentivizedInterstitial.failLoads = false;
        WJApplovin.onResume();
        idleFor(60000);
        assertTrue(WJApplovin.isApplovinCached);
    }
}
