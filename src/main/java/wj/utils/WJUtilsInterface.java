/*
 * Host contract for the utils: it supplies the activity and the absolute layout the more-game
 * button joins, and receives message, AR, Unity, purchase and more-game callbacks.
 */
package wj.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Message;
import android.widget.AbsoluteLayout;

public interface WJUtilsInterface {
	Activity getActivity();
	AbsoluteLayout getLayout();
	
	boolean onBeforeHandleMessage(Message msg);
	
	boolean onBeforeShowARDialogPrompt(String prompt);
	
	boolean isUnity();
	
	void unityCallback(int behavior, String startActivityName, int flags);
	
	boolean onShowARCameraDialog(Uri uri, String imageId);
	boolean onARCameraComplete(String imageId);
	
	void iapSuccess(String pid);
	
	void moregameDialogOpened();
	void moregameAppClicked(String appName);
}
