/*
 * Checks the AdMob banner's placement and sizes, its hiding around pause and resume, a reload
 * after a failed load, the disabled switch, and the interstitial's load-then-show cycle.
 */
package wj.utils;

import android.graphics.Point;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.fenvabex.AppActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AdmobTest extends AppTestCase {
    /**
     * Returns the first AdView child of the activity's layer, or null if there is none.
     */
    private static View banner(AppActivity activity) {
        AbsoluteLayout layout = activity.getLayout();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof AdView) {
                return layout.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void bannerShowsHidesAndRequestsAgain() {
        ActivityController<AppActivity> controller = launch();
        AppActivity activity = controller.get();
        WJAdmob.showAds(activity, "1,-2,-2,0,0,banner-unit,0,0");
        // The banner is added only after the main looper runs.
        assertNull(banner(activity));
        idleFor(0);
        View banner = banner(activity);
        Point screen = WJUtils.getScreenSize();
        int w = WJUtils.dip2px(activity, 320);
        int h = WJUtils.dip2px(activity, 50);
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) banner.getLayoutParams();
        // Size "1" with -2,-2 gives a 320x50 dp banner centred along the bottom; for example, at
        // density 2 this is 640x100 px with x = (screen width - 640) / 2 and y = screen height -
        // 100.
        assertEquals(Arrays.asList(w, h, (screen.x - w) / 2, screen.y - h),
                Arrays.asList(params.width, params.height, params.x, params.y));
        assertEquals("{" + WJUtils.dip2px(activity, 300) + "," + WJUtils.dip2px(activity, 250) + "}",
                WJAdmob.getAdsSize(activity, "2"));

        // Pausing takes the banner out of the layer, and resuming puts the same view back.
        controller.pause();
        assertNull(banner(activity));
        controller.resume();
        assertSame(banner, banner(activity));
        // Hiding with false also clears the visible flag, so a later pause would not bring the
        // banner back.
        WJAdmob.hideAds(activity, false);
        assertNull(banner(activity));
        assertFalse(WJAdmob.isAdsVisible());

        // The failing load adds no "ad loaded." line, so the count stays at 1 from the first
        // banner; the next show raises it to 2.
        AdView.failLoads = true;
        WJAdmob.removeAds(activity);
        WJAdmob.showAds(activity, "5,0,0,0,0,banner-unit,0,0");
        idleFor(0);
        AdView.failLoads = false;
        assertEquals(1, logged("ad loaded."));
        WJAdmob.showAds(activity, "5,0,0,0,0,banner-unit,0,0");
        idleFor(0);
        assertEquals(2, logged("ad loaded."));
        // Size "5": the largest of 728, 468 and 320 dp that fits the screen's width.
        int expected = w;
        // Ascending order lets the widest size that fits win; on an 800 px wide screen at density
        // 1, both 468 and 728 fit, so 728 is expected.
        for (int dp : new int[] {468, 728}) {
            if (WJUtils.dip2px(activity, dp) <= screen.x) {
                expected = WJUtils.dip2px(activity, dp);
            }
        }
        // A new size means a new AdView rather than the resized old one.
        assertNotSame(banner, banner(activity));
        assertEquals(expected, banner(activity).getLayoutParams().width);

        WJAdmob.removeAds(activity);
        // While disabled, showAds adds no banner even after the looper runs.
        WJAdmob.setEnabled(false);
        WJAdmob.showAds(activity, "1,0,0,0,0,banner-unit,0,0");
        idleFor(0);
        assertNull(banner(activity));
    }

    @Test
    public void interstitialShowsOnlyWhenLoaded() {
        AppActivity activity = launch().get();
        // An empty unit id loads nothing; a real one can be shown only after the looper runs,
        // showing uses the ad up, and the next idle loads another.
        WJAdmob.prepareInterstitialAd(activity, "");
        assertFalse(WJAdmob.showInterstitialAd());
        WJAdmob.prepareInterstitialAd(activity, "interstitial-unit");
        assertFalse(WJAdmob.showInterstitialAd());
        idleFor(0);
        assertTrue(WJAdmob.showInterstitialAd());
        assertFalse(WJAdmob.showInterstitialAd());
        idleFor(0);
        assertTrue(WJAdmob.showInterstitialAd());
    }
}
