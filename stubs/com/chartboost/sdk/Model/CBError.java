// Stand-in for the Chartboost SDK's error types (ad services are not rebuilt here).
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        NO_AD_FOUND
    }
}
