/*
 * Tests the more-games catalogue and the floating button built on it. The first test registers an
 * update callback before launch. It expects a fetch from the local GameServer to report success
 * with the app names. After the server stops, a fetch reports failure, yet readCurrentMoreGameData
 * keeps the last good catalogue. The second test places the button in the bottom-right corner.
 * Clicks open the default url before any catalogue exists and the dialog afterwards, and the icon
 * cycles through each app's bitmap. hideButton's flag decides whether resumeButton reattaches the
 * button, and disabling more-games makes clicks do nothing.
 */
package wj.utils;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;

import com.fenvabex.AppActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import wj.server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreGameTest extends AppTestCase {
    /**
     * The app's own package, shared with MoreGameDialogTest and passed wherever the reader or
     * button needs the current app.
     */
    static final String THIS_APP = "com.fenvabex.kidsfarm";
    static final String DEF_URL = "http://store.example/developer";

    static List<String> names(WJMoreGameReader.MoreGameData data) {
        List<String> names = new ArrayList<String>();
        for (WJMoreGameReader.AppDataInfo info : data.getAppInfoList()) {
            names.add(info.getAppName());
        }
        return names;
    }

    @Test
    public void catalogueLoadsAndKeepsLastGoodCopy() throws Exception {
        // A thread-safe list, since onComplete may add entries from another thread while waitFor
        // reads the size.
        final List<Object> results = new CopyOnWriteArrayList<Object>();
        WJMoreGameReader.addUpdateCallback(new WJMoreGameReader.MoreGameUpdateCallback() {
            public void onBegin() {
            }

            public void onComplete(boolean success, WJMoreGameReader.MoreGameData data) {
                results.add(success);
                results.add(data == null ? null : names(data));
            }
        });
        GameServer server = startServer();
        AppActivity activity = launch().get();
        waitFor(() -> results.size() == 2);
        List<String> apps = Arrays.asList("Zoo", "Pets", "Cars");
        assertEquals(Arrays.asList(true, apps), results);

        server.stop();
        launch();
        waitFor(() -> results.size() == 4);
        // The failed fetch reports false with null data, yet the stored copy still reads back as
        // all three apps.
        assertEquals(Arrays.asList(true, apps, false, null), results);
        assertEquals(apps, names(WJMoreGameReader.readCurrentMoreGameData(activity, THIS_APP)));
    }

    @Test
    public void buttonRotatesIconsOpensDialogAndHides() throws Exception {
        AppActivity activity = launch().get();
        waitFor(() -> !WJMoreGameReader.isLoadingFromInternet());
        WJMoreGameButton.showButton(activity, -1, -1, 100, 80, THIS_APP, DEF_URL, '1');
        final WJMoreGameButton button = WJMoreGameButton.getInstance();
        final ImageButton image = button.findViewById(R.id.moregame_button);
        assertSame(activity.getLayout(), button.getParent());
        Point screen = WJUtils.getScreenSize();
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) button.getLayoutParams();
        // If dip2px gives 10 px for 5 dp and 26 px for 13 dp, a 480x800 screen puts the button at
        // x = 480 - 100 - 10 = 370 and y = 800 - 80 - 10 - 26 = 684.
        assertEquals(screen.x - 100 - WJUtils.dip2px(activity, 5), params.x);
        assertEquals(screen.y - 80 - WJUtils.dip2px(activity, 5) - WJUtils.dip2px(activity, 13), params.y);
        // No apps yet: a click opens the default url.
        image.performClick();
        assertEquals(DEF_URL, shadowOf(activity).getNextStartedActivity().getDataString());

        startServer();
        WJMoreGameReader.updateFromInternet(activity, new WJUtilsGoogle().getPlatformMoreGameUrl());
        // The button picks up the refreshed catalogue by itself, so the test polls for it rather
        // than setting it.
        waitFor(() -> button.getMoreGameData() != null);
        final List<WJMoreGameReader.AppDataInfo> apps = button.getMoreGameData().getAppInfoList();
        assertEquals(Arrays.asList("Zoo", "Pets"), names(button.getMoreGameData()));
        for (final WJMoreGameReader.AppDataInfo app : apps) {
            // Rotation is proven by each app's icon bitmap appearing on the button at some point.
            waitFor(() -> shows(image, app.getIconBitmap()));
        }
        image.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WJMoreGameDialog);
        WJMoreGameDialog.close();

        // With true, resumeButton reattaches the button visible; with false, it leaves the button
        // detached.
        WJMoreGameButton.hideButton(activity, true);
        assertNull(button.getParent());
        WJMoreGameButton.resumeButton(activity);
        assertSame(activity.getLayout(), button.getParent());
        assertEquals(View.VISIBLE, button.getVisibility());
        WJMoreGameButton.hideButton(activity, false);
        WJMoreGameButton.resumeButton(activity);
        assertNull(button.getParent());

        WJMoreGameButton.setMoreGameEnabled(0);
        WJMoreGameButton.showButton(activity);
        WJMoreGameReader.updateFromInternet(activity, new WJUtilsGoogle().getPlatformMoreGameUrl());
        final View layout = button.findViewById(WJMoreGameButton.BUTTON_LAYOUT_ID);
        waitFor(() -> layout.getVisibility() == View.INVISIBLE);
        // Clears the dialog opened earlier, so a null latest dialog proves the click opened none.
        ShadowDialog.reset();
        image.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(WJMoreGameButton.isMoregameEnabled());
    }

    private static boolean shows(ImageButton image, Bitmap bitmap) {
        // Uses identity: the button must show the very bitmap object held by the app info.
        return image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap() == bitmap;
    }
}
