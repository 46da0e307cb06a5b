/*
 * Edits the logging configuration: a server, a port and three check images for UI, file and
 * network output, all stored through SPUtil. initData fills the fields from stored values and
 * falls back to defaults when nothing is saved. Save writes the values back, starts LoggingService
 * and closes the screen.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.MsgContent;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.service.LoggingService;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.watashi.R;

public class LoggingSettingActivity extends BaseActivity {

    private ImageView back;
    private TextView save;
    private EditText server, port;
    private ImageView uiShow, fileShow, netShow;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logging_setting);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.iv_logging_setting_back);
        save = (TextView) findViewById(R.id.tv_logging_setting_save);
        server = (EditText) findViewById(R.id.et_logging_setting_server);
        port = (EditText) findViewById(R.id.et_logging_setting_port);
        uiShow = (ImageView) findViewById(R.id.iv_ui_show);
        fileShow = (ImageView) findViewById(R.id.iv_file_show);
        netShow = (ImageView) findViewById(R.id.iv_net_show);
    }

    private void initData() {
        // Each check image is set up with checked_no paired with 0 and checked_yes paired with its
        // own value (1, 2 or 4); SetValue and GetIntValue then read and write those values.
        InitImageCheck(R.id.iv_ui_show, R.drawable.checked_no, 0, R.drawable.checked_yes, 1);
        InitImageCheck(R.id.iv_file_show, R.drawable.checked_no, 0, R.drawable.checked_yes, 2);
        InitImageCheck(R.id.iv_net_show, R.drawable.checked_no, 0, R.drawable.checked_yes, 4);
        // Stored values override these defaults; when nothing is saved, the port shows 9911, the
        // UI and file images get 1 and 2, and the network image gets 0.
        server.setText(SPUtil.getInstance(this).getSettingParam("logging_server","203.0.113.11"));
        port.setText(String.valueOf(SPUtil.getInstance(this).getSettingParam("logging_port", 9911)));
        SetValue(R.id.iv_ui_show,SPUtil.getInstance(this).getSettingParam("logging_ui",1));
        SetValue(R.id.iv_file_show,SPUtil.getInstance(this).getSettingParam("logging_file",2));
        SetValue(R.id.iv_net_show,SPUtil.getInstance(this).getSettingParam("logging_net",0));
    }

    private void initListener() {
        uiShow.setOnClickListener(this);
        fileShow.setOnClickListener(this);
        netShow.setOnClickListener(this);
        back.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void OnClicked(int id) {
        switch (id){
            case R.id.iv_logging_setting_back:
                finish();
                break;
            case R.id.tv_logging_setting_save:
                String s = GetStringValue(R.id.et_logging_setting_server);
                String p = GetStringValue(R.id.et_logging_setting_port);
                // Server and port are saved only when both are non-empty, so a blank field keeps
                // the stored pair. The port field takes at most five digits, so Integer.parseInt
                // gets a decimal int.
                if (MyUtils.notEmpty(s) && MyUtils.notEmpty(p)){
                    SPUtil.getInstance(this).setSettingParam("logging_server",s);
                    SPUtil.getInstance(this).setSettingParam("logging_port",Integer.parseInt(p));
                }
                // The check values are saved whether or not the server and port passed the check
                // above.
                SPUtil.getInstance(this).setSettingParam("logging_ui",GetIntValue(R.id.iv_ui_show));
                SPUtil.getInstance(this).setSettingParam("logging_file",GetIntValue(R.id.iv_file_show));
                SPUtil.getInstance(this).setSettingParam("logging_net",GetIntValue(R.id.iv_net_show));
                // The service is started after every save, even when the server and port were
                // skipped.
                startService(new Intent(this, LoggingService.class));
                Toast.makeText(this,"保存成功",Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
