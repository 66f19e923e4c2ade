// Stand-in for Google Mobile Ads' banner view (ad services are not rebuilt here): a plain solid
// placeholder whose load answers later on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    /** Set only by a test: while true, loads fail with onAdFailedToLoad. */
    public static boolean failLoads = false;

    private AdListener listener = new AdListener() {};

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(255, 193, 7));
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Needs no ad unit id or size here; Google's loadAd throws IllegalStateException without them.
     */
    public void loadAd(AdRequest request) {
        final boolean fail = failLoads;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (fail) {
                    listener.onAdFailedToLoad(3);
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }
}
