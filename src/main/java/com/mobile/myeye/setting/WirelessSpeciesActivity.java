/*
 * Lets the user pick a kind of wireless accessory from a grid and pair it with the current device.
 * Tapping a tile stores its index in mPos and opens a full-screen guide dialog with a matching
 * picture. The dialog's submit button sends StartAddDev with that tile's name and a 20000 ms
 * timeout. A successful reply returns RESULT_OK with Add_Remote_Device_Successful set to 1, which
 * makes the caller reload its list; some error codes get their own toast. On creation it also
 * fetches Consumer.CommDevCfg and reads the screen size for the dialog.
 */
package com.mobile.myeye.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.entity.CommDevCfg;
import com.mobile.myeye.entity.OPConsumerProCmd;
import com.mobile.myeye.utils.StringUtils;
import com.mobile.watashi.R;
import com.ui.base.APP;

import java.util.ArrayList;
import java.util.HashMap;

public class WirelessSpeciesActivity extends BaseActivity implements View.OnClickListener {
	public static final int RESULT_CODE=1;
	ArrayList<HashMap<String, Object>> lstImageItem;
	private EditText inputDevEdit;
	private Button inputDevBtn;
	private Button btn_submit;
	private LinearLayout mLLRepairConfig;
	private RelativeLayout pairName;
	private LinearLayout pairLayout;
	private CommDevCfg mCommDevCfg;
	private OPConsumerProCmd mProCmd;
	private RelativeLayout rl_progress;
	private Dialog mConfigDlg;
	private float mDensity;
	private DisplayMetrics dm;
	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * Index of the tapped tile, used for both Images_Name and drawable_name; Images, Images_Name
	 * and drawable_name each hold seven entries in the same order and must stay aligned.
	 */
	private int mPos = 0;
	private TextView tv_guide;
	private TextView tv_loading;
	
	private int[] Images = new int[] { R.drawable.module_mc, R.drawable.module_bracelet,
			R.drawable.module_ykq, R.drawable.module_yg, R.drawable.module_ml, R.drawable.module_hw, R.drawable.module_rqtc };
	/**
	 * These TS results, built when the activity object is constructed, are also what StartAddDev
	 * sends as its first argument.
	 */
	private String[] Images_Name = new String[] {FunSDK.TS("Door_Magnet"), FunSDK.TS("Bracelet"), FunSDK.TS("Remote_Control"), 
			FunSDK.TS("Smoke_Detector"), FunSDK.TS("Indoor_Curtain_Detector"), FunSDK.TS("Infrared_Detector"), FunSDK.TS("Gas_Detector") };
	
	/**
	 * Guide picture for each tile, in the same order as Images; several kinds share the door or
	 * remote-control picture.
	 */
	private int[] drawable_name = new int[]{R.drawable.third_guide_door,R.drawable.third_guide_bracelet,
											R.drawable.third_guide_telecontrol,R.drawable.third_guide_door,R.drawable.third_guide_door,
											R.drawable.third_guide_door,R.drawable.third_guide_telecontrol};
	
	
	HashMap<String, Object> map;
	HashMap<String, Object> map_draw;
	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wirelsee_modules_species);
		GridView gridview = (GridView)findViewById(R.id.gridview);
		lstImageItem = new ArrayList<HashMap<String, Object>>();
		
		for (int i = 0; i < Images.length; i++) {
			map = new HashMap<String, Object>();
			map.put("ItemImage", Images[i]);
			map.put("ItemText", Images_Name[i]);
			lstImageItem.add(map);

		}
				
		// The two keys map each item's image and text to the two views in night_item.
		SimpleAdapter saImageItems = new SimpleAdapter(this,
				lstImageItem,
				R.layout.night_item,
				new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.ItemImage, R.id.ItemText });
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new ItemClickListener());
		
		// initData must run before initConfigDlg because it fills mScreenWidth and mScreenHeight,
		// which size the dialog.
		initData();
		// getExtras() returns null for an Intent without extras, so this screen needs the mac
		// extra the list screen sets; the value is only logged.
		inIntent();
		initConfigDlg();
	}
	
	private void initConfigDlg() {
		View view = getLayoutInflater().inflate(R.layout.guide_custom_dialog_layout, null);
        InitItemLaguage(GetRootLayout(view));
        mConfigDlg = new Dialog(this, R.style.Config_Dialog);
        MyListenAllBtns((ViewGroup)view,this);
        mConfigDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mConfigDlg.setContentView(view);
        Window dialogWindow = mConfigDlg.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // The dialog covers the whole screen, in the pixel size measured in initData.
        lp.height=mScreenHeight;  
        lp.width = mScreenWidth; 
        dialogWindow.setAttributes(lp);
        mConfigDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
        rl_progress = (RelativeLayout) mConfigDlg.findViewById(R.id.rl_progress);
        btn_submit=(Button)mConfigDlg.findViewById(R.id.btn_submit);
        btn_submit.setText(FunSDK.TS("All_Done"));
        tv_guide=(TextView) mConfigDlg.findViewById(R.id.guide_text_tips);
        tv_guide.setText(FunSDK.TS("Open_Device"));
        tv_loading=(TextView)mConfigDlg.findViewById(R.id.loadingText);
        tv_loading.setText(FunSDK.TS("Loading_Config"));
	}
	
	private void initData() {
		mProCmd = new OPConsumerProCmd();
		mCommDevCfg = new CommDevCfg();
		mCommDevCfg.setItemName(new String[]{
				"CheckX1Remote",
				"KeyAudioTip",
		});
		FunSDK.DevGetConfigByJson(GetId(),
				DataCenter.Instance().strOptDevID,
				"Consumer.CommDevCfg", 4096, -1, 5000, 0);
		
		dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDensity = dm.density;
        mScreenWidth = dm.widthPixels; //全局获取宽度
        mScreenHeight = dm.heightPixels; //全局获取高度
	}

	private void inIntent() {
		Intent intent=getIntent();
		String str=intent.getExtras().getString("mac");
		System.out.println("mac---> "+str);
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.iv_back_btn:
			if(mConfigDlg.isShowing()){
				mConfigDlg.dismiss();
			}
			break;
		case R.id.btn_submit: 
			rl_progress.setVisibility(View.VISIBLE);
			// The tapped kind's name is sent; the overlay shown above stays until a reply closes
			// the screen or the error branch handles it.
			if(mPos < Images_Name.length)
				sendMsg("StartAddDev", Images_Name[mPos], "", 20000);
			
			break;
		case R.id.iv_wirelsee_modules_back_btn:
			Intent intent = new Intent();
	        // Cancelling returns no success extra, and the list screen acts only on RESULT_OK, so
	        // it does not reload.
	        setResult(RESULT_CANCELED, intent);
	        finish();
			break;
		
		default:
			break;
		}
	}
	
	public void sendMsg(String cmd,String arg1,String arg2,int timeout) {
		mProCmd.setCmdName(cmd);
		mProCmd.setArg1(arg1);
		mProCmd.setArg2(arg2);
		// Unlike the list screen's version, this shows no progress dialog; the rl_progress overlay
		// in the guide dialog serves instead.
		FunSDK.DevCmdGeneral(GetId(), DataCenter.Instance().strOptDevID,
				2012, OPConsumerProCmd.CALSSNAME, 0, timeout,
				mProCmd.getSendMsg().getBytes(), -1, 0);
	}
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		// Progress is hidden for every result, including ones this screen ignores.
		APP.HideProgess();
		switch (msg.what) {
		case 5128:
			System.out.println("mProCmd.DEV_GET_JSON()--->,"+ G.ToStringJson(ex.pData));
			if(StringUtils.contrast("Consumer.CommDevCfg", ex.str)){
				if(ex.pData != null){
					String json = G.ToStringJson(ex.pData);
					// onParse returns a negative code on failure: -607 toasts and closes the
					// screen, -2 only toasts, and other negatives are ignored.
					int iret = mCommDevCfg.onParse(json);
					if(iret < 0){// json解析错误
						if(iret == -607){
							Toast.makeText(this, FunSDK.TS("Json_Parse_F"), Toast.LENGTH_SHORT).show();
							finish();
						}else if(iret == -2){
							Toast.makeText(this, FunSDK.TS("Json_Parse_F"), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}else if(StringUtils.contrast("Consumer.AddedAlarmDev", ex.str)){ // 获取已配对设备
				
			}
			break;
		case 5129:
			if(StringUtils.contrast("Consumer.CommDevCfg", ex.str)){
				
			}
			break;
		case 5131:
			if(ex.pData != null && mProCmd.onParse(G.ToStringJson(ex.pData))){//消息处理
				if(mProCmd.getRet() >= 0){
					if(StringUtils.contrast(mProCmd.getCmdName(), "StopAddDev")){	//停止配对
					}else if(StringUtils.contrast(mProCmd.getCmdName(), "DeleteDev")){ //删除配对
					}else if(StringUtils.contrast(mProCmd.getCmdName(), "ChangeDevName")){ //修改名称
					}else if(StringUtils.contrast(mProCmd.getCmdName(), "StartAddDev")){ // 添加设备
						if (mConfigDlg != null && mConfigDlg.isShowing()) {
							mConfigDlg.dismiss();
							Toast.makeText(this, FunSDK.TS("Add_Remote_Device_Successful"), Toast.LENGTH_LONG).show();
						}
						// The result is set and the screen finishes even if the dialog had already
						// closed; the caller then reloads and opens rename for the new entry.
						Intent intent = new Intent();
						intent.putExtra("Add_Remote_Device_Successful", 1);
				        setResult(RESULT_OK,intent);
				        finish();
					}
				}else{ //错误处理
					// Errors are acted on only while the dialog is showing: -12, -8 and -40 each
					// get their own toast and leave the overlay as it is, any other code hides the
					// overlay, and in every case the dialog is then dismissed.
					if(StringUtils.contrast(mProCmd.getCmdName(), "StartAddDev")){ // 添加设备 错误
						if(mConfigDlg.isShowing()){
							if(mProCmd.getRet() == -12){
								Toast.makeText(WirelessSpeciesActivity.this, FunSDK.TS("EE_USER_NO_DEV"), Toast.LENGTH_LONG).show();
							}else if(mProCmd.getRet() == -8){
								Toast.makeText(WirelessSpeciesActivity.this, FunSDK.TS("Pair_Timeout"), Toast.LENGTH_LONG).show();
							}else if(mProCmd.getRet() == -40){
								Toast.makeText(WirelessSpeciesActivity.this, FunSDK.TS("Pair_Error"), Toast.LENGTH_LONG).show();
							}else
								rl_progress.setVisibility(View.GONE);
							if (mConfigDlg != null && mConfigDlg.isShowing())
								mConfigDlg.dismiss();
						}
						
					}
				}
			}
			break;
		default:
			break;
		}
		return 0;
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The position maps directly to the array index, since this grid has no header row.
			mPos = position;
			// Taps while the dialog is already open only update mPos and keep the picture that is
			// shown.
			if (mConfigDlg != null && !mConfigDlg.isShowing()) {
				mConfigDlg.show();
				// The picture is swapped for the tapped kind, and the overlay is hidden so each
				// new pairing starts without it.
				mConfigDlg.findViewById(R.id.guide_img).setBackground(null);
				mConfigDlg.findViewById(R.id.guide_img).setBackgroundResource(drawable_name[mPos]);
				rl_progress.setVisibility(View.GONE);
			}
		}
		
	}

}
