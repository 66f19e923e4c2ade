/*
 * Checks the more-games list dialog once the catalogue has been served by the local GameServer and
 * read back through WJMoreGameReader. The dialog can be opened directly or by a click on
 * WJMoreGameButton. The row for a catalogue app and the row for a package installed on the device
 * get different badge and star images. Clicking a row either opens a store url or launches the
 * installed app. Events reach cppCalls only once MoreGameEventCallbackEnabled is set.
 */
package wj.utils;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvabex.AppActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreGameDialogTest extends AppTestCase {
    @Test
    public void dialogListsAppsAndOpensThem() throws Exception {
        startServer();
        final AppActivity activity = launch().get();
        // Waits until the catalogue fetched at launch is stored, so that the dialog has rows to
        // list.
        waitFor(() -> WJMoreGameReader.readCurrentMoreGameData(activity, MoreGameTest.THIS_APP) != null);
        // The list opens before the shared button has ever been shown.
        WJMoreGameDialog.show(activity, MoreGameTest.THIS_APP, MoreGameTest.DEF_URL);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        WJMoreGameDialog.close();
        PackageInfo pets = new PackageInfo();
        pets.packageName = "com.example.pets";
        pets.applicationInfo = new ApplicationInfo();
        pets.applicationInfo.packageName = pets.packageName;
        shadowOf(activity.getPackageManager()).installPackage(pets);
        // Set only after the first dialog has closed, so opening that dialog adds nothing to
        // cppCalls; the four entries checked at the end come from the steps after this line.
        WJMoreGameDialog.MoreGameEventCallbackEnabled = true;
        WJMoreGameButton.showButton(activity, -1, -1, 100, 80, MoreGameTest.THIS_APP, MoreGameTest.DEF_URL, '1');
        idleFor(0);

        WJMoreGameButton.getInstance().findViewById(R.id.moregame_button).performClick();
        WJMoreGameDialog dialog = (WJMoreGameDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.findViewById(R.id.moregame_listview);
        assertEquals(2, list.getAdapter().getCount());
        View zoo = list.getAdapter().getView(0, null, list);
        View petsRow = list.getAdapter().getView(1, null, list);
        assertEquals("Zoo", ((TextView) zoo.findViewById(R.id.moregame_listitem_title)).getText().toString());
        assertEquals("Animals", ((TextView) zoo.findViewById(R.id.moregame_listitem_text)).getText().toString());
        assertShows(zoo, R.id.moregame_listitem_free, R.drawable.moregame_free);
        assertShows(zoo, R.id.moregame_star_icon, R.drawable.moregamestar_off);
        assertShows(petsRow, R.id.moregame_listitem_free, R.drawable.moregame_paid);
        assertShows(petsRow, R.id.moregame_star_icon, R.drawable.moregamestar_on);

        // The row for the package installed above launches that app's component; the other row
        // opens its store url.
        list.performItemClick(zoo, 0, 0);
        assertEquals("http://store.example/zoo", shadowOf(activity).getNextStartedActivity().getDataString());
        list.performItemClick(petsRow, 1, 1);
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.pets", launched.getComponent().getPackageName());
        assertEquals("com.example.pets.Main", launched.getComponent().getClassName());

        dialog.findViewById(R.id.moregame_closebtn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("68:0", "70:0", "70:0", "69:0"), cppCalls);
    }

    private static void assertShows(View row, int viewId, int drawableId) {
        ImageView view = row.findViewById(viewId);
        // Compares constant states because getDrawable returns a new Drawable each time; the
        // shared constant state shows both come from the same resource.
        assertSame(row.getContext().getDrawable(drawableId).getConstantState(), view.getDrawable().getConstantState());
    }
}
