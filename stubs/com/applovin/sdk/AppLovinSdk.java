// Stand-in for the AppLovin SDK's entry point (ad services are not rebuilt here).
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
    public static void initializeSdk(Context context) {
        Log.d("AppLovinSdk", "initialized for " + context.getPackageName());
    }
}
