package wj.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

/**
 * Static wrapper for Chartboost interstitials and rewarded video. The ids come from manifest
 * meta-data.
 */
public abstract class WJChartBoost {
    /**
     * With an interval of 0 the throttle below never blocks.
     */
    private static final long CHARTBOOST_INTERVAL_TIME = 0;
    static long chartboostClickedLastTime = 0;

    public static boolean isRewardVideoStarted = false;
    private static boolean isInited = false;
    // The location last asked to show; only its failure falls back to AdMob.
    private static String requestedLocation = null;

    public static boolean isRewardVideoCached(){
        return Chartboost.hasRewardedVideo("Default");
    }

    public static boolean isStarted(){
        return isInited;
    }

    public static void start(Activity context) {
        if( isInited )return;
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }

        String app_id = null;
        String app_signature = null;
        if(ai != null && ai.metaData != null ){
            app_id = ai.metaData.getString("CHART_BOOST_APPID");
            app_signature = ai.metaData.getString("CHART_BOOST_SIGNATURE");
        }

        // Both id and signature must be present and non-empty. If either is missing, only a dialog
        // is shown and nothing is started.
        if( app_id != null && !app_id.equals("") && app_signature != null && !app_signature.equals("") ){
            WJLog.LOGD("chartBoost startSession.");
            Chartboost.startWithAppId(context, app_id, app_signature );

            // Show any log messages while debugging.
            Chartboost.setLoggingLevel(CBLogging.Level.ALL);

            Chartboost.setDelegate(chartBoostDelegate);

            // Notify the beginning of a user session.
            Chartboost.onCreate(context);
            isInited = true;
        } else {
            new AlertDialog.Builder(context)
                .setTitle("Please put chartboost settings in meta-data.")
                .setPositiveButton("OK", null)
                .create().show();
        }

    }

    public static void startVideo(){
        if( isInited == false ) return;
        isRewardVideoStarted = true;
        WJLog.LOGD("chartBoost start video.");
    }

    public static void cacheInterstitial(){
        if( isInited == false ) return;
        WJLog.LOGD("chartBoost cacheInterstitial.");
        Chartboost.cacheInterstitial( "Default" );
        Chartboost.cacheInterstitial( "Startup" );
        Chartboost.cacheInterstitial( "Home Screen" );
        Chartboost.cacheInterstitial( "Level Complete" );
    }

    public static void cacheRewardVideo(){
        // Rewarded video is cached only after startVideo, and only when "Default" is not already
        // cached.
        if( !isRewardVideoStarted ) return;
        if( Chartboost.hasRewardedVideo("Default") ) return;
        WJLog.LOGD("chartBoost cache Reward video.");
        Chartboost.cacheRewardedVideo("Default");
    }

    public static void showRewardVideo(){
        if( !isRewardVideoCached() ) {
            WJLog.LOGD("chartBoost reward video is not ready.");
        } else {
            WJLog.LOGD("chartBoost show reward video.");
            Chartboost.showRewardedVideo("Default");
        }
    }

    public static void showInterstitial(String location){
        long t = System.currentTimeMillis();
        if( t-chartboostClickedLastTime < CHARTBOOST_INTERVAL_TIME ) {
            WJLog.LOGD("chartBoost less than "+CHARTBOOST_INTERVAL_TIME);
            return;
        }

        if( isInited ){
            // "1", "2" and "3" map to named locations. Anything else, null included, uses
            // "Default".
            String showLocation = "Default";
            if( location != null && location.length()>0 ){
                if( location.equals("1") )showLocation = "Startup";
                else if( location.equals("2") )showLocation = "Home Screen";
                else if( location.equals("3") )showLocation = "Level Complete";
            }
            if( Chartboost.hasInterstitial( showLocation ) ){
                WJLog.LOGD("chartBoost showInterstitial:"+showLocation);
                requestedLocation = showLocation;
                Chartboost.showInterstitial( showLocation );
                return;
            } else {
                WJLog.LOGD("chartBoost is not ready." );
            }
        }
        // fall back to the AdMob interstitial
        WJAdmob.showInterstitialAd();
    }

    public static void onStart(Activity context){
        if( isInited==false ) return;
        Chartboost.onStart(context);
        cacheInterstitial();
        if(isRewardVideoStarted){
            cacheRewardVideo();
        }
    }

    public static void onStop(Activity activity){
        if( isInited==false ) return;
        Chartboost.onStop(activity);
    }

    public static void onPause(Activity activity){
        if( isInited==false ) return;
        Chartboost.onPause(activity);
    }

    public static void onResume(Activity activity){
        if( isInited==false ) return;
        Chartboost.onResume(activity);
    }

    public static boolean onBackPressed(){
        if( isInited==false ) return false;
        return Chartboost.onBackPressed();
    }

    private static ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() {
        /**
         * Called before a Chartboost interstitial or rewarded video for the given
         * location is to be displayed on the screen.
         * Return false to allow the SDK to display as normal.
         * Returning true causes the SDK to not display the interstitial or rewarded video.
         */
        @Override
        public boolean shouldDisplayInterstitial(String location) {
            // The "Startup" location does not update the throttle timestamp.
            if( location.equals("Startup") ) return false;

            chartboostClickedLastTime = System.currentTimeMillis();
            return false;
        }

        // Called after an interstitial has been displayed on the screen.
        @Override
        public void didDisplayInterstitial(String location) {
            requestedLocation = null;
            WJUtils.call_cpp_back( 0, "", 54);
        }

        /**
         * Called after an interstitial has been loaded from the Chartboost API
         * servers and cached locally.
         */
        @Override
        public void didCacheInterstitial(String location) {
        }

        /**
         * Called after an interstitial has attempted to load from the Chartboost API
         * servers but failed.
         */
        @Override
        public void didFailToLoadInterstitial(String location,CBImpressionError error) {
            // A failed "Startup" load or background cache does not fall back to AdMob. A failed
            // show of another location shows an AdMob interstitial.
            if( location.equals("Startup") || !location.equals(requestedLocation) ) return;
            requestedLocation = null;
            WJAdmob.showInterstitialAd();
        }

        // Called after a chartboost interstitial has been dismissed.
        @Override
        public void didDismissInterstitial(String location) {
        }

        // Called after a chartboost interstitial has been closed.
        @Override
        public void didCloseInterstitial(String location) {
        }

        // Called after an interstitial has been clicked, but before it dismisses.
        @Override
        public void didClickInterstitial(String location) {
        }

        /**
         * Called before a Chartboost rewarded video for the given location
         * is to be displayed on the screen.
         * Return false to allow the SDK to display as normal.
         * Returning true causes the SDK to not display the rewarded video.
         */
        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            return false;
        }

        // Called after an rewarded video has been displayed on the screen.
        @Override
        public void didDisplayRewardedVideo(String location) {
        }

        // Called after a rewarded video has been viewed completely and user is to be rewarded.
        @Override
        public void didCompleteRewardedVideo(String location,int reward){
            // Code 53 carries the reward amount, matching how AppLovin reports it.
            WJUtils.call_cpp_back( reward, "" , 53 );
        }

        /**
         * Called after a rewarded video has been loaded from the Chartboost API
         * servers and cached locally.
         */
        @Override
        public void didCacheRewardedVideo(String location){
        }

        /**
         * Called after a rewarded video has attempted to load from the Chartboost API
         * servers but failed.
         */
        @Override
        public void didFailToLoadRewardedVideo(String location,CBImpressionError error){
        }

        // Called after a rewarded video has been dismissed.
        @Override
        public void didDismissRewardedVideo(String location){
            WJUtils.call_cpp_back( 0, "", 55 );
        }

        // Called after a rewarded video has been closed.
        @Override
        public void didCloseRewardedVideo(String location){
        }

        // Called after a rewarded video has been clicked.
        @Override
        public void didClickRewardedVideo(String location){
        }

        // Called after the Chartboost more apps page has been dismissed.
        @Override
        public void didDismissMoreApps(String location){
        }
    };

}
