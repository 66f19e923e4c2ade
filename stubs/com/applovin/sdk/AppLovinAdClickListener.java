// Stand-in for the AppLovin SDK's AppLovinAdClickListener (ad services are not rebuilt here).
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
