// Stand-in for the AppLovin SDK's AppLovinAd (ad services are not rebuilt here).
package com.applovin.sdk;

public interface AppLovinAd {
}
