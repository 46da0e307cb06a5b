/*
 * Shows the devices found by a local network search in a pull-to-refresh list, and opens
 * AddDeviceBySearchActivity for the one tapped. Creation builds the views, attaches listeners,
 * binds an empty list to SearchDeviceResultAdapter and starts the first search; every
 * pull-to-refresh repeats that search. The search call returns nothing itself: OnFunSDKResult
 * receives message 5126, turns its payload into SDK_CONFIG_NET_COMMON_V2 entries, appends the new
 * ones to the list shared with the adapter, and then ends the spinner and the refresh.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.adapter.SearchDeviceResultAdapter;
import com.mobile.myeye.base.BaseActivity;
import com.mobile.myeye.view.MyListView;
import com.mobile.watashi.R;
import com.ui.base.APP;

import java.util.ArrayList;
import java.util.List;

public class SearchDeviceResultActivity extends BaseActivity {

    private MyListView result;
    private ImageView back;
    private SearchDeviceResultAdapter adapter;
    private List<SDK_CONFIG_NET_COMMON_V2> list;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_device_result);
        // initView must run first, because initListener and initData use the back button and list
        // view that it looks up.
        initView();
        initListener();
        initData();
        MyEyeApplication.getInstance().addActivity(this);
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.iv_back_btn);

        result = (MyListView) findViewById(R.id.pslv_search_result);
        // Only pull-down refresh is on, so the empty onLoadMore is never needed.
        result.setPullLoadEnable(false);
        result.setPullRefreshEnable(true);
    }


    private void initData() {
        // The adapter holds this same list instance, so later clear and add calls on list reach
        // the screen after notifyDataSetChanged.
        list = new ArrayList<SDK_CONFIG_NET_COMMON_V2>();
        adapter = new SearchDeviceResultAdapter(this,list);

        result.setAdapter(adapter);
        searchDevice();
    }


    private void initListener(){
        back.setOnClickListener(this);
        result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带有下拉刷新头部，位置需减一
                SDK_CONFIG_NET_COMMON_V2 obj = list.get(position - 1);
                Intent intent = new Intent(SearchDeviceResultActivity.this,AddDeviceBySearchActivity.class);
                Bundle bundle = new Bundle();
                // The chosen struct goes in a Bundle under the serializable key "obj", and that
                // Bundle is stored under the extra "value", so the receiving activity must read
                // both keys.
                bundle.putSerializable("obj",obj);
                intent.putExtra("value",bundle);
                startActivity(intent);
            }
        });

        result.setXListViewListener(new MyListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                searchDevice();
                // searchDevice has just cleared the list, so this redraws it empty until the 5126
                // result refills it.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }
    /**
     * 搜索设备
     */
    private void searchDevice() {
        // Starting from an empty list means each search shows only the devices from its own reply.
        list.clear();
        APP.SetCurActive(this); // 设置当前激活的Activity
        // The user cannot dismiss the progress dialog; it stays until OnFunSDKResult calls
        // HideProgess.
        APP.setProgressCancelable(false);
        APP.ShowProgess(FunSDK.TS("loading"));
        FunSDK.DevSearchDevice(GetId(), 0, 0);
    }


    @Override
    public void OnClicked(int id) {
        switch (id){
            case R.id.iv_back_btn:
                finish();
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 counts as failure for every message: the spinner and a running
        // pull-to-refresh are stopped, the SDK error is shown, and nothing else in the method runs.
        if (msg.arg1 < 0) {
            if(result != null && result.isRefresh())  result.stopRefresh();
            APP.HideProgess(); // 关闭Loadingbar
            APP.ShowSDKError(msg.what,msg.arg1,msgContent.str,false);
            return 0;
        }

        switch (msg.what){
            case 5126:{ // 设备搜索结果
                // arg2 carries the number of devices found; zero shows the No_device toast instead
                // of parsing.
                if(msg.arg2 != 0){
                    // The array is sized from arg2, and every slot gets a new instance before the
                    // array and pData go to G.BytesToObj, so the loop below never reads a null
                    // slot.
                    SDK_CONFIG_NET_COMMON_V2[] devList = new SDK_CONFIG_NET_COMMON_V2[msg.arg2];
                    for (int i = 0; i < devList.length; i++) {
                        devList[i] = new SDK_CONFIG_NET_COMMON_V2();
                    }
                    G.BytesToObj(devList, msgContent.pData);
                    for (SDK_CONFIG_NET_COMMON_V2 com : devList) {
                        // contains relies on the struct's equals to decide whether an entry is
                        // already listed.
                        if(!list.contains(com)){
                            list.add(com);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    Toast.makeText(SearchDeviceResultActivity.this,FunSDK.TS("No_device"),Toast.LENGTH_SHORT).show();
                }

                // Refresh is stopped only when the list reports it is refreshing; the spinner is
                // hidden in every case.
                if(result != null && result.isRefresh())  result.stopRefresh(); // 下拉刷新
                APP.HideProgess(); // 取消加载中动画
            }break;
        }
        return 0;
    }


}
