/*
 * Hosts the Cocos2d-x game and forwards its lifecycle to a WJUtilsJava helper, built as
 * WJUtilsGoogle. onCreate starts the helper and uses it to start the ad networks, billing and
 * notifications. Each lifecycle callback passes through to that helper, and onPause and onResume
 * also report sessions to MobclickAgent analytics. A title sound is created in onCreate, played
 * only on the first onResume and released in onDestroy. The activity is also the WJUtilsInterface
 * that helper classes call back into for the activity and the ad layout; its other interface hooks
 * do nothing or return false.
 */
package com.fenvabex;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.widget.AbsoluteLayout;

import com.fenvabex.kidsfarm.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;

import wj.utils.WJUtils;
import wj.utils.WJUtilsGoogle;
import wj.utils.WJUtilsInterface;
import wj.utils.WJUtilsJava;

public class AppActivity extends Cocos2dxActivity implements WJUtilsInterface{

    /**
     * Cleared by the first onResume, so the title sound plays once per activity instance and not
     * on every return from the background.
     */
    private boolean isFirstRun = true;
    private WJUtilsJava utils;
    private MediaPlayer mplayer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Every later lifecycle method dereferences utils, so it is assigned and started before
        // any SDK start call goes through it.
        utils = new WJUtilsGoogle();
        utils.start(this);

        // comm sdks
        utils.startChartBoost();
        utils.startChartBoostVideo();
        utils.startApplovin();
        utils.startAdColony();
        utils.startVungle();

        // utils
        utils.registerIap();
        utils.registerNotification();
        utils.startMMediaForAdmob();

        mplayer = MediaPlayer.create(this, R.raw.titlesound);
        mplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Exceptions from prepare are only printed, so onCreate goes on and the ad setup above
        // stays in effect.
        try {
            mplayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        utils.unRegisterIap();
        // The helper unregisters billing first; mplayer is released last and no method here uses
        // it after onDestroy.
        mplayer.release();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After the helper's onStart, the analytics session-continue window is set to 30000 ms,
        // i.e. 30 seconds.
        utils.onStart();

        //set umeng
        MobclickAgent.setSessionContinueMillis(30000);
    }

    @Override
    protected void onPause() {
        utils.onPause();
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        utils.onResume(R.drawable.splash);
        MobclickAgent.onResume(this);

        super.onResume();
        // Only the first resume after onCreate starts the sound without looping; any exception
        // from start is printed rather than aborting the resume.
        if(isFirstRun ){
            isFirstRun =false;
            try {
                mplayer.start();
                mplayer.setLooping(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        utils.onStop();
        super.onStop();
    }

    @Override
    public void iapSuccess(String productId) {
    }

    @Override
    public void moregameDialogOpened() {
    }


    @Override
    public void moregameAppClicked(String pkgname) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        utils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // WJUtils decides whether the press is consumed; any other result, including null, falls
        // through to the normal back behaviour.
        String ret = WJUtils.onBackPressed();
        // "1" means the back press was intercepted
        if (!"1".equals(ret)) {
            super.onBackPressed();
        }
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public AbsoluteLayout getLayout() {
        // WJAdmob adds its banner to, and removes it from, the helper's AbsoluteLayout returned
        // here.
        return utils.getAbsLayout();
    }

    /**
     * These remaining interface hooks are inert here: each returns false or does nothing.
     */
    @Override
    public boolean onBeforeShowARDialogPrompt(String path){
        return false;
    }

    @Override
    public boolean onShowARCameraDialog(Uri imgUri, String extraStr){
        return false;
    }

    @Override
    public boolean isUnity(){
        return false;
    }

    @Override
    public void unityCallback(int act, String value1, int value2){
    }

    @Override
    public boolean onARCameraComplete(String extraStr){
        return false;
    }

    @Override
    public boolean onBeforeHandleMessage(Message msg){
        return false;
    }
}
