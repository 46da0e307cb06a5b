/*
 * Shows a help page whose title comes from the "text" extra and whose body is an asset HTML file
 * named by the "tag" extra. The file is read from folder-zh-rCN when the device language is
 * Chinese and from folder otherwise. The back button closes the screen, and the back key first
 * steps through the WebView's page history.
 */
package com.mobile.myeye.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.myeye.MyEyeApplication;
import com.mobile.watashi.R;

import java.util.Locale;

public class DetailActivity extends Activity implements View.OnClickListener {

	private Button btnBack;
	private String text,tag;
	private TextView textchoose;
	private WebView webview;
	String locale;
	String encoding = "UTF-8";
	String mimeType = "text/html";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail);
		Intent intent = getIntent();
		text = intent.getStringExtra("text");
		tag = intent.getStringExtra("tag");
		webview=(WebView)findViewById(R.id.wv_oauth);
		webview.setWebViewClient(new HelloWebViewClient());
		btnBack=(Button)findViewById(R.id.btn_back);
		textchoose=(TextView)findViewById(R.id.txt_choose);
		textchoose.setText(text);
		btnBack.setOnClickListener(this);
		
		
		 // getLanguage gives only the language code, so every Chinese region matches "zh".
		 locale = Locale.getDefault().getLanguage();
		
		 if("zh".equals(locale)){
		 webview.loadUrl("file:///android_asset/folder-zh-rCN/"+tag+".htm");
		
		 }else{
		// The file name is the tag plus ".htm"; a missing tag extra becomes the text "null".
		webview.loadUrl("file:///android_asset/folder/"+tag+".htm");
		 }
		
		 WebSettings webSettings = webview.getSettings();
	     webSettings.setTextSize(WebSettings.TextSize.SMALLER);
	    
		// Registers this activity with the application instance.
		MyEyeApplication.getInstance().addActivity(this);
	}
	/**
	 * Loads each requested link in the same view and returns true so no other app is asked to open
	 * it.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the page has history the back key goes back one page instead of closing.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
