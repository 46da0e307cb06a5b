/*
 * Shows the log entries held by LoggingService in a pull-to-refresh list, with controls to clear
 * them, jump to the top or the end, and open the logging settings. The list reads
 * LoggingService.getLoggingList() on each resume and on each pull refresh; a refresh rebuilds the
 * local list from scratch. Clearing empties both the list the service returns and the local one.
 * Load-more is disabled, so only a refresh reloads the list.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.MsgContent;
import com.mobile.myeye.adapter.LoggingAdapter;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.entity.Logging;
import com.mobile.myeye.service.LoggingService;
import com.mobile.myeye.view.MyListView;
import com.mobile.watashi.R;

import java.util.ArrayList;
import java.util.List;

public class LoggingActivity extends BaseActivity {

    private RelativeLayout title;
    private ImageView back;
    private TextView setting;
    private MyListView content;
    private BaseAdapter contentAdapter;
    private List<Logging> contentList;
    private TextView clear;
    /**
     * Time of the first tap in the current double-tap window, and the number of taps counted in
     * that window; see the rl_logging_title case.
     */
    private long titleClickTime;
    private int titleClickCount;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        Log.e(TAG, "LoggingActivity MyOnCreate");
        setContentView(R.layout.activity_logging);
        title = (RelativeLayout) findViewById(R.id.rl_logging_title);
        back = (ImageView) findViewById(R.id.iv_logging_back);
        setting = (TextView) findViewById(R.id.tv_logging_setting);
        content = (MyListView) findViewById(R.id.lv_logging_content);
        clear = (TextView) findViewById(R.id.tv_logging_clear );
        contentList = new ArrayList<>();
        contentAdapter = new LoggingAdapter(this,contentList);
        content.setAdapter(contentAdapter);
        content.setPullLoadEnable(false);
        content.setPullRefreshEnable(true);
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the service's current entries and tells the adapter to redraw.
        contentList.clear();
        contentList.addAll(LoggingService.getLoggingList());
        contentAdapter.notifyDataSetChanged();
    }

    private void initListener() {
        title.setOnClickListener(this);
        back.setOnClickListener(this);
        setting.setOnClickListener(this);
        clear.setOnClickListener(this);
        findViewById(R.id.tv_logging_end).setOnClickListener(this);
        content.setXListViewListener(new MyListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Clearing first makes a refresh rebuild the list rather than add to it;
                // stopRefresh is called only while isRefresh reports a refresh in progress.
                contentList.clear();
                contentList.addAll(LoggingService.getLoggingList());
                contentAdapter.notifyDataSetChanged();
                if (content.isRefresh()){
                    content.stopRefresh();
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public void OnClicked(int id) {
        switch (id){
            case R.id.rl_logging_title:
                // Two taps within 500 ms scroll to the top. Only the first tap resets the timer,
                // so taps at 0 ms and 300 ms scroll up, while taps at 0 ms and 700 ms just start a
                // new count.
                if (System.currentTimeMillis() - titleClickTime > 500){
                    titleClickTime = System.currentTimeMillis();
                    titleClickCount = 1;
                }else{
                    titleClickCount ++;
                    if (titleClickCount ==2){
                        titleClickCount = 0;
                        content.setSelection(0);
                    }
                }
                break;
            case R.id.iv_logging_back:
                finish();
                break;
            case R.id.tv_logging_setting:
                startActivity(new Intent(LoggingActivity.this,LoggingSettingActivity.class));
                break;
            case R.id.tv_logging_clear:
                // Empties the list LoggingService returns as well as the local list, then redraws
                // the now empty view.
                LoggingService.getLoggingList().clear();
                contentList.clear();
                contentAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_logging_end:
                // Passes contentList.size() as the position, to scroll to the end of the list.
                content.setSelection(contentList.size());
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
