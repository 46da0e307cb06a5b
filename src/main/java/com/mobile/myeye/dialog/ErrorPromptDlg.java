/*
 * Builds one error dialog per instance from a layout and drives it through setErrorMsg, onShow and
 * clicks. setErrorMsg fills the message and code text and records whether closing should finish
 * the owning activity. onShow displays the dialog with the code hidden behind the detail label.
 * Tapping the detail label reveals the code, while the OK label or the root layout dismisses the
 * dialog and, if requested, finishes the activity.
 */
package com.mobile.myeye.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.watashi.R;

/**
 * Shared error dialog; getInstance reuses one dialog while it is asked for the same activity, and
 * builds a new one for another activity.
 */
public class ErrorPromptDlg extends BaseDlg implements View.OnClickListener{
	Activity mActivity;
	private View mLayout;
	/**
	 * When true, the next close by OK or root tap also finishes mActivity. It is cleared before
	 * finishing, so it acts only once per setErrorMsg.
	 */
	boolean needFinish = false;
	private Dialog mDlg;
	static ErrorPromptDlg mErrorPromptDlg = null;
	ViewHolder mViewHolder;
	
	public synchronized static ErrorPromptDlg getInstance(Activity activity){
		if(mErrorPromptDlg == null || mErrorPromptDlg.mActivity != activity){
			mErrorPromptDlg = new ErrorPromptDlg(activity);
		}
		return mErrorPromptDlg;
	}
	
	/**
	 * Always replaces the shared instance, even for the same activity, so the previous dialog
	 * object is no longer returned by getInstance.
	 */
	public synchronized static void newInstance(Activity activity){
		mErrorPromptDlg = new ErrorPromptDlg(activity);
	}
	
	public ErrorPromptDlg(Activity activity) {
		this.mActivity = activity;
		initView();
	}

	private void initView() {
		mDlg =  new Dialog(mActivity, R.style.ErrorDialogStyle);
		mDlg.setCancelable(true);
		mDlg.setCanceledOnTouchOutside(false);
		mLayout = LayoutInflater.from(mActivity).inflate(R.layout.dlg_error_prompt, null);
		mDlg.setContentView(mLayout);
		// ViewHolder's field initializers call findViewById on mLayout, so the holder must be
		// created after the layout is inflated and set.
		mViewHolder = new ViewHolder();
		InitItemLaguage(GetRootLayout(mLayout));
	}

	public ErrorPromptDlg setErrorMsg(String error_info, String error_detail, boolean needFinish){
		mViewHolder.error_info_tv.setText(error_info);
		// The code text is shown after the Error_code label.
		mViewHolder.error_info_detial_code.setText(FunSDK.TS("Error_code") + error_detail);
		mViewHolder.error_info_detial_code.setVerticalScrollBarEnabled(true);
		this.needFinish = needFinish;
		// Returning this lets a caller chain onShow right after setting the message.
		return this;
	}
	

	class ViewHolder{
		LinearLayout layoutRoot = (LinearLayout) mLayout.findViewById(R.id.layoutRoot);
		TextView error_info_tv = (TextView) mLayout.findViewById(R.id.error_info_tv);
		TextView error_info_detail = (TextView)mLayout.findViewById(R.id.error_info_detail);
		TextView error_info_detial_code = (TextView)mLayout.findViewById(R.id.error_info_detial_code);
		View error_detail_top_line_v = (View) mLayout.findViewById(R.id.error_detail_top_line_v);
		TextView ok_tv = (TextView)mLayout.findViewById(R.id.ok_tv);
		
		public ViewHolder(){
			error_info_detail.setOnClickListener(ErrorPromptDlg.this);
			ok_tv.setOnClickListener(ErrorPromptDlg.this);
			layoutRoot.setOnClickListener(ErrorPromptDlg.this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutRoot:		
		case R.id.ok_tv:
			if(needFinish){
				needFinish = false;
				mActivity.finish();
			}
			onDismiss();
			break;
		case R.id.error_info_detail:
			mViewHolder.error_info_detail.setVisibility(View.GONE);
			mViewHolder.error_info_detial_code.setVisibility(View.VISIBLE);
			mViewHolder.error_detail_top_line_v.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void initLayout() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onDestory() {
		
	}

	public void onDismiss() {
		if(mDlg != null && mDlg.isShowing()){
			mDlg.dismiss();
		}
	}
	
	public void onShow(){
		if(mDlg != null){
			if(!mDlg.isShowing()){
				mDlg.show();
			}
			// Views are reset on every show because the instance is reused. The code and its
			// divider are hidden and the detail label comes back, even if an earlier show had
			// expanded them.
			mViewHolder.error_info_detial_code.setVisibility(View.GONE);
			mViewHolder.error_detail_top_line_v.setVisibility(View.GONE);
			mViewHolder.error_info_detail.setVisibility(View.VISIBLE);
		}
	}

}
