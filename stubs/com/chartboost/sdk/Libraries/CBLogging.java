// Stand-in for the Chartboost SDK's logging levels (ad services are not rebuilt here).
package com.chartboost.sdk.Libraries;

public class CBLogging {
    public enum Level {
        ALL
    }
}
