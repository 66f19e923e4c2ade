/*
 * Keeps Fyber disabled: startFyber only shows an error dialog, the other methods do nothing, and
 * neither flag is set here.
 */
package wj.utils;

import android.content.Intent;

public abstract class WJFyber {
    public static boolean isFyberStarted = false;
    public static boolean isFyberCached = false;
    public static void startFyber(){
        WJUtils.showMsgDialog("ERROR|Fyber is disabled.");
    }

    public static void onResume(){
    }

    public static void fyberPlay(){
    }

    public static void fyberShowInterstitial(){
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data){
    }
}
