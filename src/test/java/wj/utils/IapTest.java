/*
 * Follows a purchase from WJUtils.utilsObj.requestIap through WJIAPGoogle to the billing service,
 * then back through AppActivity's onActivityResult to every registered observer. Without a bound
 * billing service, a request launches nothing. With a stub service bound to the store component,
 * the test checks the getBuyIntent arguments and that only RESULT_OK delivers the product. It also
 * checks that the service is unbound when the activity is destroyed, not when observers are
 * unregistered.
 */
package wj.utils;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.fenvabex.AppActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IapTest extends AppTestCase {
    /**
     * Registered with WJIAPGoogle without ever being launched. Its list records each productId
     * that reaches iapSuccess.
     */
    static class Observer extends AppActivity {
        final List<String> heard = new ArrayList<String>();

        @Override
        public void iapSuccess(String productId) {
            heard.add(productId);
        }
    }

    @Test
    public void purchaseStaysUnpaidWithoutStore() {
        ActivityController<AppActivity> controller = launch();
        Observer observer = new Observer();
        WJIAPGoogle.registerObserver(observer);
        WJUtils.utilsObj.requestIap("coins_100");
        assertNull(shadowOf(controller.get()).getLastIntentSenderRequest());
        assertTrue(observer.heard.isEmpty());
        WJIAPGoogle.unRegisterObserver(observer);
        controller.destroy();
    }

    @Test
    public void purchaseConfirmedByGooglePlayReachesEveryObserver() {
        final Application app = RuntimeEnvironment.getApplication();
        final List<String> asked = new ArrayList<String>();
        // Any bind to this component name gets the stub below. The stub records its arguments and
        // answers with code 0 and a PendingIntent for the purchase screen.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "BillingService"), new IInAppBillingService.Stub() {
                    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                        asked.add(packageName + " " + sku + " " + type);
                        Bundle answer = new Bundle();
                        answer.putInt("RESPONSE_CODE", 0);
                        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0,
                                new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
                        return answer;
                    }
                });
        ActivityController<AppActivity> controller = launch();
        AppActivity activity = controller.get();
        // Runs queued main-thread work from the launch before the purchase is requested.
        idleFor(0);
        Observer first = new Observer();
        Observer second = new Observer();
        WJIAPGoogle.registerObserver(first);
        WJIAPGoogle.registerObserver(second);
        WJUtils.utilsObj.requestIap("coins_100");
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(Arrays.asList("com.fenvabex.kidsfarm coins_100 inapp"), asked);

        Intent answer = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"coins_100\"}");
        // The same answer intent is sent both times, so only the result code decides the outcome.
        // RESULT_CANCELED reaches no observer; RESULT_OK gives both observers the productId from
        // the purchase JSON.
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, answer);
        assertTrue(first.heard.isEmpty());
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, answer);
        assertEquals(Arrays.asList("coins_100"), first.heard);
        assertEquals(Arrays.asList("coins_100"), second.heard);

        WJIAPGoogle.unRegisterObserver(first);
        WJIAPGoogle.unRegisterObserver(second);
        // Unregistering observers releases no connection; destroying the activity unbinds exactly
        // one.
        assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
        controller.destroy();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
