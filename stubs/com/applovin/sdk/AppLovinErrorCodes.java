// Stand-in for the AppLovin SDK's error codes (ad services are not rebuilt here).
package com.applovin.sdk;

public class AppLovinErrorCodes {
    public static final int NO_FILL = 204;
    public static final int NO_NETWORK = -103;
    public static final int INCENTIVIZED_SERVER_TIMEOUT = -500;
    public static final int INCENTIVIZED_USER_CLOSED_VIDEO = -600;
}
