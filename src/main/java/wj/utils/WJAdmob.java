/*
 * Manages one AdMob banner and one AdMob interstitial through static state shared by all callers.
 * showAds(ai, str) parses a comma-separated spec into size, position, ad unit id and offsets,
 * creates or reloads the single AdView, lays it out and then calls showAds(ai). showAds(ai)
 * attaches the view only once it has loaded; until then it records adIsShowing, so adListener
 * shows the banner when loading finishes. hideAds detaches the view, and removeAds also discards
 * it so that the next spec builds a fresh one. The interstitial is created once by
 * prepareInterstitialAd and reloaded after each show attempt.
 */
package wj.utils;

import android.graphics.Point;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public abstract class WJAdmob {
    /**
     * Negative sentinels in the x and y fields of the spec pick an edge or the centre; any other
     * value is used as a pixel coordinate.
     */
    private final static int ADPOS_X_LEFT   = -1;
    private final static int ADPOS_X_CENTER = -2;
    private final static int ADPOS_Y_TOP    = -1;
    private final static int ADPOS_Y_BOTTOM = -2;
    /**
     * In the width and height fields, 0 takes the ad size's dp dimension converted to pixels, and
     * -1 takes the full screen dimension.
     */
    private final static int ADWH_AUTO      = 0;
    private final static int ADWH_FULLSCREEN= -1;
    /**
     * adIsShowing records that a show was requested, even before loading; adIsLoaded that the
     * banner has finished a load; adIsCached that the last load did not fail, which lets showAds
     * skip a new request.
     */
    private static boolean adEnabled = true;
    private static boolean adIsShowing = false;
    private static boolean adIsLoaded = false;
    private static boolean adIsCached = false;

    private static AdView adView = null;
    private static InterstitialAd interstitial = null;
    /**
     * Kept from the last showAds(ai, str) call so adListener can attach the banner when a load
     * finishes after a show request.
     */
    private static WJUtilsInterface activityIf = null;

    private static AdListener interstitialAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            WJLog.LOGD("interstitialAd loaded.");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            WJLog.LOGD("interstitialAd failed errorcode:" + errorCode);
        }

        @Override
        public void onAdOpened() {
            WJLog.LOGD("interstitialAd adOpened.");
        }

        @Override
        public void onAdClosed() {
            WJLog.LOGD("interstitialAd adClosed.");
        }

        @Override
        public void onAdLeftApplication() {
            WJLog.LOGD("interstitialAd adLeftApplication.");
        }
    };

    private static AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            // A show request made before the first load finishes is completed here; the flags are
            // set before showAds so that it takes the attach path instead of waiting again.
            if(adIsLoaded==false && adIsShowing ){
                adIsCached = true;
                adIsLoaded = true;
                showAds(activityIf);
            }
            adIsCached = true;
            adIsLoaded = true;
            WJLog.LOGD("ad loaded.");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // A failed load clears only adIsCached, so the next showAds(ai, str) requests again
            // while adIsLoaded keeps its value.
            adIsCached = false;
            WJLog.LOGD("ad failed errorcode:"+errorCode);
        }

        @Override
        public void onAdOpened() {
            WJLog.LOGD("ad adOpened.");
        }

        @Override
        public void onAdClosed() {
            WJLog.LOGD("ad adClosed.");
        }

        @Override
        public void onAdLeftApplication() {
            WJLog.LOGD("ad adLeftApplication.");
        }
    };

    public static void setEnabled(boolean enabled){
        adEnabled = enabled;
    }

    /**
     * Returns early when Fyber has started, ads are disabled, an interstitial already exists or
     * the id is null or empty, so only the first valid call creates and loads it.
     */
    public static void prepareInterstitialAd(WJUtilsInterface ai,String adId){
        if( WJFyber.isFyberStarted )return;
        if( !adEnabled ) return;
        if( interstitial !=null )return;
        if( adId == null || adId.length()==0 )return;
        WJLog.LOGD("prepare interstitialAd.");
        interstitial = new InterstitialAd(ai.getActivity());
        interstitial.setAdUnitId(adId);
        interstitial.setAdListener(interstitialAdListener);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    /**
     * Returns true only when a loaded interstitial was shown; in both branches a new load is
     * requested, so a not-ready call prepares the next attempt.
     */
    public static boolean showInterstitialAd(){
        boolean isShowed = false;
        if( interstitial == null ) return isShowed;
        if( !interstitial.isLoaded() ){
            WJLog.LOGD("interstitialAd is not ready. request again.");
            interstitial.loadAd(new AdRequest.Builder().build());
        } else {
            WJLog.LOGD("show interstitialAd and request again.");
            interstitial.show();
            interstitial.loadAd(new AdRequest.Builder().build());
            isShowed = true;
        }
        return isShowed;
    }

    /**
     * Expects at least eight comma-separated fields in order: size code, x, y, width, height, ad
     * unit id, x offset and y offset. All fields except the first and the sixth must parse as
     * integers.
     */
    public static void showAds(final WJUtilsInterface ai, final String strALL){
        if( !adEnabled )return;
        activityIf = ai;
        String[] list = strALL.split(",");
        String adStr = list[0];
        AdSize adSize = parseAdSizeString(ai, adStr);
        int adX = Integer.parseInt(list[1] );
        int adY = Integer.parseInt(list[2] );
        int adW = Integer.parseInt(list[3] );
        int adH = Integer.parseInt(list[4] );

        Point sz = WJUtils.getScreenSize();
        // Width and height are resolved before position because centring and bottom alignment
        // subtract them.
        if(adW == ADWH_AUTO){
            adW = WJUtils.dip2px(ai.getActivity(), adSize.getWidth());
        } else if(adW == ADWH_FULLSCREEN){
            adW = sz.x;
        }

        if(adH == ADWH_AUTO){
            adH = WJUtils.dip2px(ai.getActivity(), adSize.getHeight());
        } else if(adH == ADWH_FULLSCREEN){
            adH = sz.y;
        }

        // Example: on a 1080-px-wide screen with adW resolved to 960, x = -2 gives (1080-960)/2 =
        // 60.
        if(adX == ADPOS_X_CENTER ){
            adX = (sz.x-adW)/2;
        } else if(adX == ADPOS_X_LEFT ){
            adX = 0;
        }

        // Example: y = -2 on a 1920-px-high screen with adH 150 gives 1770, flush with the bottom
        // edge.
        if(adY == ADPOS_Y_TOP ){
            adY = 0;
        } else if(adY == ADPOS_Y_BOTTOM ){
            adY = sz.y-adH;
        }
        String adsId = list[5];
        // The offsets are added after the sentinels are resolved, so they also shift banners
        // aligned to an edge or the centre.
        adX = adX + Integer.parseInt(list[6] );
        adY = adY + Integer.parseInt(list[7] );
        // Only the first call, or the first after removeAds, sets the unit id and size; later
        // calls keep those, change only the layout and reload only if the last load failed.
        if(adView == null){
            WJLog.LOGD("createAds view");
            adView = new AdView(ai.getActivity());
            adView.setAdUnitId(adsId);
            adView.setAdSize(adSize);
            adView.setAdListener(adListener);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else if(!adIsCached){
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(adW, adH, adX, adY);
        adView.setLayoutParams(layoutParams);
        showAds(ai);
    }

    public static boolean isAdsVisible(){
        return adIsShowing;
    }

    /**
     * Unlike isAdsVisible, which reports only the request, this also requires a completed load.
     */
    public static boolean isAdsReallyVisible(){
        return (adIsShowing&&adIsLoaded);
    }

    /**
     * Unknown codes fall back to BANNER. Code 5 tries LEADERBOARD, FULL_BANNER and BANNER in order
     * and keeps the first whose pixel width fits the screen width; if none fits, the loop ends on
     * BANNER.
     */
    private static AdSize parseAdSizeString(final WJUtilsInterface ai,String str){
        AdSize adsize = AdSize.BANNER;
        if( "1".equals(str) ) {//"BANNER" 320x50
            adsize = AdSize.BANNER;
        } else if( "2".equals(str) ) {//"MEDIUM_RECTANGLE" 300x250
            adsize = AdSize.MEDIUM_RECTANGLE;
        } else if( "3".equals(str) ) {//"FULL_BANNER" 468x60
            adsize = AdSize.FULL_BANNER;
        } else if( "4".equals(str) ) {//"LEADERBOARD" 728x90
            adsize = AdSize.LEADERBOARD;
        } else if( "5".equals(str) ){//largest size that fits the screen width
            int sw = WJUtils.getScreenSize().x;
            AdSize[] adSizeArr = new AdSize[]{ AdSize.LEADERBOARD, AdSize.FULL_BANNER, AdSize.BANNER };
            for(int i=0;i<adSizeArr.length;i++){
                adsize = adSizeArr[i];
                int w = WJUtils.dip2px(ai.getActivity(), adsize.getWidth());
                if( w<=sw )break;
            }
        }
        return adsize;
    }

    /**
     * Without a completed load only adIsShowing is set, and adListener calls back here later; the
     * parent check stops the view being added to the layout twice.
     */
    public static void showAds(final WJUtilsInterface ai){
        if( adView == null )return;
        if( adIsLoaded == false ){
            WJLog.LOGD("showAds wait");
        } else {
            WJLog.LOGD("showAds");
            if(adView.getParent() == null ){
                ai.getLayout().addView(adView);
            }
            adView.setVisibility(View.VISIBLE);
        }
        adIsShowing = true;
    }

    /**
     * adIsShowing is always cleared, so a load finishing afterwards does not re-show the banner;
     * isPause only changes the log text.
     */
    public static void hideAds(final WJUtilsInterface ai, boolean isPause){
        if( adView == null )return;
        if(isPause){
            WJLog.LOGD("hideAds onPause");
        } else {
            WJLog.LOGD("hideAds");
        }
        adView.setVisibility(View.INVISIBLE);
        ai.getLayout().removeView(adView);
        adIsShowing = false;
    }

    /**
     * Clearing adIsLoaded as well keeps isAdsReallyVisible false until a new view loads.
     */
    public static void removeAds(final WJUtilsInterface ai){
        if( adView == null )return;
        hideAds(ai, false);
        // Clearing adView makes the next showAds call build a new view with a possibly new id and
        // size; that view is not loaded yet.
        adView = null;
        adIsLoaded = false;
    }

    /**
     * Returns the pixel size of a size code as "{w,h}", for example "{960,150}" when dip2px maps
     * BANNER's dimensions to 960 and 150.
     */
    public static String getAdsSize(final WJUtilsInterface ai, String str){
        AdSize adsize = parseAdSizeString(ai, str);
        int w = WJUtils.dip2px(ai.getActivity(), adsize.getWidth());
        int h = WJUtils.dip2px(ai.getActivity(), adsize.getHeight());
        return "{"+w+","+h+"}";
    }

}
