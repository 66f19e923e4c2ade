/*
 * Checks what launch leaves on the screen: a one-time splash on the overlay layer and started
 * Chartboost and AppLovin helpers. It also checks how back presses are shared between an open
 * Chartboost ad and finishing the activity.
 */
package wj.utils;

import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.fenvabex.AppActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AppActivityTest extends AppTestCase {
    @Test
    public void launchShowsSplashOnceAndStartsAds() {
        ActivityController<AppActivity> controller = launch();
        AppActivity activity = controller.get();
        AbsoluteLayout layout = activity.getLayout();
        assertSame(layout, WJUtils.utilsObj.getAbsLayout());
        assertSame(activity.getWindow().getDecorView(), layout.getRootView());
        // Right after launch, the splash is the layer's only child.
        assertEquals(1, layout.getChildCount());
        ImageView splash = (ImageView) layout.getChildAt(0);
        assertEquals(AbsoluteLayout.LayoutParams.MATCH_PARENT, splash.getLayoutParams().width);
        assertEquals(AbsoluteLayout.LayoutParams.MATCH_PARENT, splash.getLayoutParams().height);
        // 2000 ms matches the splash time in WJUtilsJava, after which the layer is empty.
        idleFor(2000);
        assertEquals(0, layout.getChildCount());
        assertTrue(WJChartBoost.isStarted());
        assertTrue(WJApplovin.isApplovinStarted);

        // A second resume adds no splash, because the first-resume flag is already cleared.
        controller.pause().resume();
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void backClosesOpenChartboostAdElseFinishes() {
        AppActivity activity = launch().get();
        WJChartBoost.showInterstitial("2");
        // The first back press is taken by the open Chartboost ad, so the activity keeps running;
        // the second press finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
