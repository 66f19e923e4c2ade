// Stand-in for Google's GCM client library (Google's push service is not rebuilt here). The
// device passes every check; register issues an id at once and hands it to the app's push service.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Keeps the registration id and the on-server flag in private shared preferences; register and
 * unregister update the stored id, then start the app's own service with a registration intent
 * carrying that id.
 */
public final class GCMRegistrar {
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        String regId = senderIds[0] + ":" + UUID.randomUUID();
        preferences(context).edit().putString(PROPERTY_REG_ID, regId).apply();
        context.startService(new Intent(GCMBaseIntentService.ACTION_REGISTRATION)
                .setPackage(context.getPackageName())
                .putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId));
    }

    public static void unregister(Context context) {
        String regId = getRegistrationId(context);
        preferences(context).edit().remove(PROPERTY_REG_ID).apply();
        context.startService(new Intent(GCMBaseIntentService.ACTION_REGISTRATION)
                .setPackage(context.getPackageName())
                .putExtra(GCMBaseIntentService.EXTRA_UNREGISTERED, regId));
    }

    public static boolean isRegisteredOnServer(Context context) {
        return preferences(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        preferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
