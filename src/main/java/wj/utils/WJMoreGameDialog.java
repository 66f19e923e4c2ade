/*
 * Shows a list dialog of other apps taken from the more-game data, keeping at most one dialog open
 * through the static dialog field. show closes any current dialog, takes data from the shared
 * button or reads it and its icons from storage, and opens the default URL when there are no apps.
 * Opening, selecting and closing are reported through analytics events, WJUtilsInterface hooks
 * and, when MoreGameEventCallbackEnabled is set, native callbacks. Selecting an item launches the
 * installed app by package and activity name, or opens its URL.
 */
package wj.utils;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * A dialog box used to load the more game list.
 */
public class WJMoreGameDialog extends Dialog implements AdapterView.OnItemClickListener
{
	/**
	 * Set in onCreate and read by the adapter when it inflates a new row.
	 */
	private 	int 			 	listItemLayoutId;
	
	/**
	 * The list shown; adapter positions and onItemClick indexes both refer to its app list.
	 */
	private 	WJMoreGameReader.MoreGameData listViewData;
	private WJUtilsInterface wjutilsInterface;
	
	/**
	 * Gates the three native event callbacks; off unless set.
	 */
	public static boolean MoreGameEventCallbackEnabled = false;
	/**
	 * The open instance; cleared by both close and dismiss.
	 */
	private static WJMoreGameDialog dialog = null;
	
	/**
	 * These three methods each forward their own fixed code to WJUtils.call_cpp_back, with 0 and
	 * an empty string.
	 */
	public static void eventCallbackMoreGameShow() {
		WJUtils.call_cpp_back(0, "", 68);
	}
	
	public static void eventCallbackMoreGameClose() {
		WJUtils.call_cpp_back(0, "", 69);
	}
	
	public static void eventCallbackMoreGameSelected() {
		WJUtils.call_cpp_back(0, "", 70);
	}
	
	public static boolean show(WJUtilsInterface wjutilsInterface, String thisAppId, String defUrl) {
		// Closing first means a second show replaces the open dialog instead of stacking a new one
		// on top of it.
		close();
		
		// The shared button's data is used when the button exists; getInstance returns null before
		// showButton has created it, and the data is then read here.
		WJMoreGameButton button = WJMoreGameButton.getInstance();
		WJMoreGameReader.MoreGameData data = button == null ? null : button.getMoreGameData();
		if(data == null) {
			data = WJMoreGameReader.readCurrentMoreGameData(wjutilsInterface.getActivity(), thisAppId);
			if(data != null) {
				// Data read here needs its icons loaded, as the button's own load path does,
				// before rows can show them.
				data.readAppInfoListIconBitmap(wjutilsInterface.getActivity());
			}
		}
		if(data == null || data.getAppInfoList().size() == 0) {
			WJUtils.openURL(defUrl);
		} else {
			if(MoreGameEventCallbackEnabled) {
				eventCallbackMoreGameShow();
			}
			dialog = new WJMoreGameDialog(wjutilsInterface, data);
			dialog.show();
			Map<String ,String> maps = new HashMap<String, String>();
			maps.put("device", WJUtils.getDeviceModel());
			MobclickAgent.onEvent(wjutilsInterface.getActivity(), "moregameDialog", maps);
			wjutilsInterface.moregameDialogOpened();
		}
		// Returns true whether the dialog opened or the URL was opened.
		return true;
	}
	
	public static void close() {
		if(dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	public WJMoreGameDialog(WJUtilsInterface wjutilsInterface, WJMoreGameReader.MoreGameData data) {
		super(wjutilsInterface.getActivity(), R.style.wjmoregame_dialog_style);
		listViewData = data;
		this.wjutilsInterface = wjutilsInterface;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	 
        listItemLayoutId 		= R.layout.wjmoregame_listitem_layout_kf;
        
        setContentView(R.layout.wjmoregame_layout_kf);

		setCanceledOnTouchOutside(false);

        ImageButton btnClose = findViewById(R.id.moregame_closebtn);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
            	dismiss();
            }
        });
        
        ListView listView = findViewById(R.id.moregame_listview);
        listView.setDivider(null);
        listView.setOnItemClickListener(this);
        
        ListViewAdapter listViewAdapter = new ListViewAdapter(getContext());
        listView.setAdapter(listViewAdapter);
    }
    
    /**
     * Every close path ends here, including the close button, close() and the back key, since
     * Dialog.cancel calls dismiss; so the close callback fires once per dialog.
     */
    public void dismiss() {
    	if(MoreGameEventCallbackEnabled) {
    		eventCallbackMoreGameClose();
    	}
    	super.dismiss();
    	// Clearing the field lets the next show skip dismissing a dialog that is already gone.
    	dialog = null;
    }
    
    public void onItemClick(AdapterView<?> adapter, View view, int index, long id) {
    	// The row index equals the adapter position, since the list has no header views.
    	WJMoreGameReader.AppDataInfo appInfo = listViewData.getAppInfoList().get(index);
    	Map<String ,String> maps = new HashMap<String, String>();
    	maps.put("appName", appInfo.getAppName());
    	maps.put("device", WJUtils.getDeviceModel());
    	MobclickAgent.onEvent(wjutilsInterface.getActivity(), "moregame", maps);
    	
    	wjutilsInterface.moregameAppClicked(appInfo.getAppName());
    	if(MoreGameEventCallbackEnabled) eventCallbackMoreGameSelected();
		// An installed app is started with an explicit component; any exception, such as a missing
		// activity, falls back to the app's URL.
		if(appInfo.isAppInstalled()) {
			WJLog.LOGD("moregame launch app:" + appInfo.getAppName());
			try {
				ComponentName componentName = new ComponentName(appInfo.getLaunchPackageName(), appInfo.getLaunchActivityName());
				Intent intent = new Intent(); 
				intent.setComponent(componentName);
				wjutilsInterface.getActivity().startActivity(intent);
			} catch(Exception e) {
				WJLog.LOGD("launch app:" + e.getMessage());
				WJUtils.openURL(appInfo.getAppUrl());
			}
		} else {
			WJUtils.openURL(appInfo.getAppUrl());
		}
    }
    
    /**
     * Reads listViewData on every call, so the rows follow the dialog's current data.
     */
    public class ListViewAdapter extends BaseAdapter
    {
		private LayoutInflater mInflater;
		
		ListViewAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

        public int getCount()
        {
            return listViewData.getAppInfoList().size();
        }
        
        public Object getItem(int position)
        {
            return listViewData.getAppInfoList().get(position);
        }
        
        public long getItemId(int position) {
            return position;
        }
        
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled row keeps its old views, and every field is set again below so that no
            // stale title, icon or star remains.
            if (convertView == null) {
                convertView = mInflater.inflate(listItemLayoutId, null);
            }

            WJMoreGameReader.AppDataInfo data = (WJMoreGameReader.AppDataInfo) getItem(position);

            TextView titleView = convertView.findViewById(R.id.moregame_listitem_title);
            titleView.setText(data.getAppName());

	        TextView detailView = convertView.findViewById(R.id.moregame_listitem_text);
	        detailView.setText(data.getAppDescription());
        
	        ImageView priceView = convertView.findViewById(R.id.moregame_listitem_free);
	        priceView.setImageResource(data.getPriceResourceId());
            
            Bitmap icon = data.getIconBitmap();
            ImageView iconView = convertView.findViewById(R.id.moregame_listitem_icon);
            iconView.setImageBitmap(icon);
            
            ImageView starView = convertView.findViewById(R.id.moregame_star_icon);
            // The star is on for installed apps and off otherwise.
            starView.setImageResource((data.isAppInstalled()) ? R.drawable.moregamestar_on : R.drawable.moregamestar_off);
            
            return convertView;
        }
    }
}
