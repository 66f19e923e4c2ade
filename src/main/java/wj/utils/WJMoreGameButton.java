/*
 * Keeps one shared floating "more games" button in the activity's absolute layout and cycles its
 * image through app icons taken from the more-game data. Static methods create the shared instance
 * on the first showButton call, place it, attach it to the host layout, and track whether it
 * should be showing across pause and resume. Data comes from WJMoreGameReader, either read at
 * construction or delivered through the reader callback. Reader results and timer ticks are posted
 * to a Handler, so data loading and icon changes run on the thread that built the button. A Timer
 * then posts a "show next app" message every 5 seconds. A click opens the dialog when there are
 * apps, or the default URL otherwise; the cached enabled flag decides whether the inner layout is
 * visible.
 */
package wj.utils;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 * class: WJMoreGameButton
 * Display floating button in game, draw a MoreGame button in the specified position.
 */
public class WJMoreGameButton extends AbsoluteLayout
	implements View.OnTouchListener, View.OnClickListener, 
	WJMoreGameReader.MoreGameUpdateCallback, Handler.Callback
{
	// the view id to find the button layout after showing.
	public static final int BUTTON_LAYOUT_ID = 1523;
	
    private WJUtilsInterface wjutilsInterface;
	private View buttonLayout;
	private ImageButton   button;
	
	private WJMoreGameReader.MoreGameData moreGameData;

	/**
	 * Created on the first load that has at least one app, and reused afterwards; each tick posts
	 * HANDLER_MSG_SHOW_NEXT_APP.
	 */
	private Timer timer;
	/**
	 * Index of the app whose icon is shown. It starts at -1 so that the first tick increments it
	 * to 0.
	 */
	private int currentIdx = -1;
	
	// field for create dialog
	private String thisAppId;
	private String defUrl;
	
	private static final int HANDLER_MSG_LOAD_MOREGAME_DATA = 1;
	private static final int HANDLER_MSG_SHOW_NEXT_APP = 2;
	private Handler handler;
	
	/**
	 * Single instance reused by every showButton call; later calls only move it, so their size,
	 * color and id arguments have no effect once it exists.
	 */
	private static WJMoreGameButton sharedMGButton = null;
	
	/**
	 * Whether the button should be on screen. A pause hide leaves it true so that resumeButton can
	 * show the button again.
	 */
	private static boolean sharedMGButtonShowing = false;
	
	private static int moreGameDefaultButtonResourceId = R.drawable.moregame_defaultbutton;
	
	/**
	 * -1 means the preference has not been read yet; 1 means enabled and any other stored value
	 * means disabled.
	 */
	private static int moregameEnabled = -1;
	

	/**
	 * Inflates the button layout, sizes both the icon and the text overlay to w by h, and loads
	 * stored data at once unless the reader is still fetching from the internet, in which case
	 * onComplete delivers it.
	 */
	public WJMoreGameButton(
			WJUtilsInterface activityIf, 
			String thisAppId,
			String defUrl, int x, int y, int w, int h, char color)
	{
		super(activityIf.getActivity());
		this.wjutilsInterface = activityIf;
		
		this.thisAppId = thisAppId;
		this.defUrl = defUrl;
		
		buttonLayout = inflate(getContext(), R.layout.wjmoregame_button_layout_kf, null);
		buttonLayout.setId(BUTTON_LAYOUT_ID);
		// When disabled, the inner layout is hidden; onClick checks this and ignores clicks, and a
		// later data load can make it visible again.
		if(!WJMoreGameButton.isMoregameEnabled()) {
			buttonLayout.setVisibility(View.INVISIBLE);
		}
		addView(buttonLayout);

		// set position and size
		button = this.findViewById(R.id.moregame_button);
		// The cast requires the button's parent in the inflated layout to be a LinearLayout; any
		// other parent type throws ClassCastException here.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)button.getLayoutParams();
		layoutParams.width = w;
		layoutParams.height = h;
		button.setLayoutParams(layoutParams);
		
		button.setOnClickListener(this);
		button.setOnTouchListener(this);
		button.setImageResource(moreGameDefaultButtonResourceId);

		// for text style.
		ImageButton button_text = this.findViewById(R.id.moregame_buttontext);
		// '0' hides the text overlay and '2' swaps in the black text image; any other value keeps
		// the image set by the layout.
		if(color == '0') {
			button_text.setVisibility(View.INVISIBLE);
		} else if(color == '2') {
			button_text.setImageResource(R.drawable.moregame_defaultbutton_text_black);
		}
		layoutParams = (LinearLayout.LayoutParams)button_text.getLayoutParams();
		layoutParams.width = w;
		layoutParams.height = h;
		button_text.setLayoutParams(layoutParams);

		// The Handler binds to the looper of the constructing thread, so work posted from reader
		// callbacks and the Timer thread touches views there.
		handler = new Handler(this);

		// update data
		WJMoreGameReader.addUpdateCallback(this);
		if(!WJMoreGameReader.isLoadingFromInternet()) {
			loadMoreGameData(null);
		}
	}
	
	
	// x,y is the position of the button
	public static void showButton(WJUtilsInterface activityIf, int x, int y, int w, int h, String thisAppId, String defUrl, char color) {
		WJLog.LOGD("show MoreGame Button");
		
		if(sharedMGButton == null) {
			WJLog.LOGD("create new MoreGame Button");
			sharedMGButton = new WJMoreGameButton(activityIf, thisAppId, defUrl, x, y, w, h, color);
		}

		// calculate the real position according to the background to make the button on window edge correct.
		Point size = WJUtils.getScreenSize();
		int dxy = WJUtils.dip2px(activityIf.getActivity(), 5);
		if(x == -1) {
			x = size.x - w - dxy;
		}

		if(y == -1) {
			y = size.y - h  - dxy;
			if(color != '0') {
				// is text button.
				y -= WJUtils.dip2px(activityIf.getActivity(), 13);
			}
		}
		
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
		sharedMGButton.setLayoutParams(layoutParams);
		
		showButton(activityIf);
	}
	
	public static void showButton(WJUtilsInterface activityIf) {
		if(sharedMGButton != null) {
			sharedMGButtonShowing = true;
			// Only a detached button is added, because calling addView on a view that already has
			// a parent throws IllegalStateException.
			if(sharedMGButton.getParent() == null) {
				activityIf.getLayout().addView(sharedMGButton);
			}
			sharedMGButton.showInAni();
		}
	}
	
	public static void resumeButton(WJUtilsInterface activityIf) {
		WJLog.LOGD("resume showMoreGameButton");
		// Re-shows only if the last hide came from a pause; after a normal hideButton call the
		// flag is false and nothing happens.
		if(sharedMGButtonShowing) {
			showButton(activityIf);
		}
	}
		
    /**
     * Caches only a saved value; while none is saved, each call reads preferences again and
     * returns the default, which is false for the "360" store and true otherwise.
     */
    public static boolean isMoregameEnabled() {
    	if(moregameEnabled == -1) {
    		int savedMoreGameEnabled = WJUtils.readSharedPreferencesInt("moregameEnabled", -1);
    		if(savedMoreGameEnabled == -1) {
    			if(WJUtils.getPlatformStoreName().equals("360")) {
    				// 360 enabled=false as default.
    				return false;
    			}
    			return true;
    		}
    		moregameEnabled = savedMoreGameEnabled;
    	}
		return (moregameEnabled == 1) ? true : false;
    }
    
    /**
     * Both caches and persists the value; an already visible layout only changes on the next data
     * load.
     */
    public static void setMoreGameEnabled(int enabled) {
    	moregameEnabled = enabled;
    	WJUtils.writeSharedPreferencesInt("moregameEnabled", enabled);
    }
	
	/**
	 * Hides and detaches only when showing; with isOnPause true the showing flag is kept so that
	 * resumeButton restores the button.
	 */
	public static void hideButton(WJUtilsInterface activityIf, boolean isOnPause) {
		if(isOnPause) {
			WJLog.LOGD("hide MoreGame Button onPause");
		} else {
			WJLog.LOGD("hide MoreGame Button");
		}
		if(sharedMGButton != null) {
			if(sharedMGButtonShowing) {
				sharedMGButton.hide();
				activityIf.getLayout().removeView(sharedMGButton);
			}
			if(!isOnPause) {
				sharedMGButtonShowing = false;
			}
		}			
	}
	
	public static boolean isShowing() {
		if(sharedMGButton == null) {
			return false;
		}
		
		return sharedMGButtonShowing;
	}
	
	public static WJMoreGameButton getInstance() {
		return sharedMGButton;
	}
	
	// you can change the button image in drawable, the default name is "moregame_defaultbutton"
	// set this to dynamic load button default resource.
	public static void setMoreGameDefaultButtonResourceId(int id) {
		moreGameDefaultButtonResourceId = id;
	}
	
	/**
	 * Clears the image first so the button no longer references icons owned by the data being
	 * released; loadMoreGameData passes false because it sets its own image right after.
	 */
	public void freeData(boolean loadDefaultIcon) {
		if(this.moreGameData != null) {
			WJLog.LOGD("free MoreGame Button data");
    		button.setImageBitmap(null);
    		if(loadDefaultIcon) {
    			button.setImageResource(moreGameDefaultButtonResourceId);
    		}
			this.moreGameData.clearAndRelease();
			this.moreGameData = null;
		}
	}

	// if you call hideButton function, 
	// this function will be called, so normally, you don't need to call this.
	public void hide() {
		WJLog.LOGD("hideMoreGameButton clearAnimation and invisible");
		this.clearAnimation();
		this.setVisibility(View.INVISIBLE);
	}
	
	public void showInAni() {
		WJLog.LOGD("showMoreGameButton showInAni");
        setVisibility(View.VISIBLE);
	}
	
	/**
	 * Dims the icon to 180 on press and restores 255 on release; returning false lets the click
	 * listener still receive the click.
	 */
	public boolean onTouch(View arg0, MotionEvent evt) {
		if(evt.getAction() == MotionEvent.ACTION_UP) {
			button.setAlpha(255);
		} else if(evt.getAction() == MotionEvent.ACTION_DOWN) {
			button.setAlpha(180);
		}
		return false;
	}
	
	public void onClick(View view) {
		// Checks the inner layout, which reflects the enabled flag, rather than this view.
		if(buttonLayout.getVisibility() == INVISIBLE) {
			// is invisible, so not show dialog on click.
			return;
		}
		// With no data or an empty list the default URL opens directly; otherwise the dialog picks
		// up this button's data through getInstance.
		if(moreGameData == null || moreGameData.getAppInfoList().size() == 0) {
			// show url immediately.
			WJUtils.openURL(defUrl);
		} else {
            WJMoreGameDialog.show(wjutilsInterface, thisAppId, defUrl);
		}
	}
	
	
	@Override
	public void onBegin() {
	}
	
	/**
	 * May run off the UI thread and ignores success; the data, possibly null, is handed to the
	 * Handler thread.
	 */
	@Override
	public void onComplete(boolean success, WJMoreGameReader.MoreGameData newMoreGameData) {
		Message msg = new Message();
        msg.what = HANDLER_MSG_LOAD_MOREGAME_DATA;
        msg.obj = newMoreGameData;
        handler.sendMessage(msg);
	}
	
	// skip not display app info
	private void loadMoreGameData(WJMoreGameReader.MoreGameData newMoreGameData) {
		WJLog.LOGD("load MoreGameData to display");
		if(newMoreGameData == null) {
			if(moreGameData != null) {
				return;
			}
			newMoreGameData = WJMoreGameReader.readCurrentMoreGameData(getContext(), thisAppId);
			if(newMoreGameData == null) {
				return;
			}
		}
		newMoreGameData.exceptButtonNotDisplay();
		newMoreGameData.readAppInfoListIconBitmap(getContext());

		if(WJMoreGameButton.isMoregameEnabled()) {
			buttonLayout.setVisibility(View.VISIBLE);
		} else {
			buttonLayout.setVisibility(View.INVISIBLE);
		}
		
		int count = newMoreGameData.getAppInfoList().size();
		// Keeps the index in range when the new list is shorter, e.g. index 4 with 3 apps becomes
		// 0 and the next tick shows index 1; -1 is left as is.
		if(currentIdx >= count) {
			currentIdx = 0;
		}

		freeData(false);
		moreGameData = newMoreGameData;
		
		// no apps to show, use default.
		if(count == 0) {
			button.setImageResource(moreGameDefaultButtonResourceId);
			return;
		}

		// timer start
		if(timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					// Runs on the Timer thread, so it only posts a message.
					handleShowNextApp();
				}
			}, 0, 5000);
		} else {
			handleShowNextApp();
		}
	}
	
	// show next app data.
	private void handleShowNextApp() {
		Message msg = new Message();
        msg.what = HANDLER_MSG_SHOW_NEXT_APP;
        handler.sendMessage(msg);
	}
	
	public boolean handleMessage(Message msg) {
		switch(msg.what)
        {
            case HANDLER_MSG_LOAD_MOREGAME_DATA:
    			// show first record.
    			loadMoreGameData((WJMoreGameReader.MoreGameData)msg.obj);
                break;
            case HANDLER_MSG_SHOW_NEXT_APP:
            	// While there is no data or this view is hidden, the tick is skipped and the index
            	// does not advance.
            	if(moreGameData != null && getVisibility() == View.VISIBLE) {
            		int count = moreGameData.getAppInfoList().size();
            		if(count != 0) {
            			currentIdx++;
            			if(currentIdx >= count) {
            				currentIdx = 0;
            			}
            			
            			button.setImageBitmap(moreGameData.getAppInfoList().get(currentIdx).getIconBitmap());
            		}
            	}
                break;
        }
		
		// Returning true marks every message as handled, including unknown codes.
		return true;
	}
	
	public WJMoreGameReader.MoreGameData getMoreGameData() {
		return moreGameData;
	}

}
