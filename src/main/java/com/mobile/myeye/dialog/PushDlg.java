/*
 * Shows each device in the shared push list with a switch that turns its alarm push on or off, and
 * opens a device's push history when its row is tapped. The constructor fills the list from
 * DataCenter's device list and restarts PushService before wiring the adapter. A switch change
 * flips the stored flag at once, then sends either an MPS link or unlink request or a one-byte
 * alarm setting to the device, tagging the request with the row position. OnFunSDKResult matches
 * the reply back to that row and either hands it to PushService again or moves it between the
 * service's opened and closed vectors.
 */
package com.mobile.myeye.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.DeviceInfo;
import com.mobile.myeye.activity.PushResultActivity;
import com.mobile.myeye.adapter.PushMsgDeviceAdapter;
import com.mobile.myeye.entity.PushDeviceInfo;
import com.mobile.myeye.service.PushService;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.view.MyListView;
import com.mobile.watashi.R;

import java.util.Vector;

/**
 * 推送界面类
 */
@SuppressLint("HandlerLeak")
public class PushDlg extends BaseDlg implements AdapterView.OnItemClickListener, IFunSDKResult {

    private View mLayout;

    private Context mContext;
    /**
     * Kept as a field so OnFunSDKResult can add the sn and pushFlag extras to the same intent and
     * start the service again.
     */
    private Intent serviceIntent;

    private MyListView     pushList;
    private PushMsgDeviceAdapter mAdapter;
    /**
     * Vector returned by DataCenter; initList clears and refills this object in place rather than
     * replacing it, and the adapter is built over it.
     */
    private Vector<PushDeviceInfo> mPushVector;

    //UserId
    private int userId;

    public PushDlg(Context context, View layout) {
        mContext = context;
        mLayout = layout;

        // Fetched before initList runs, because initList starts by clearing this vector.
        mPushVector = DataCenter.Instance().getPushVector();

        //获取UserId值
        userId = FunSDK.RegUser(this);
        // The list is filled before init so the adapter built there starts with every device.
        initList();
        init();
    }

    private void init() {
        //重新启动推送服务
        serviceIntent = new Intent(mContext, PushService.class);
        // Stopping before starting restarts the service, so it is started with pushFlag false even
        // if it was already running.
        mContext.stopService(serviceIntent);
        serviceIntent.putExtra("pushFlag", false);
        mContext.startService(serviceIntent);

        //初始化设备列表
        pushList = (MyListView) mLayout.findViewById(R.id.lv_push_list);
        InitItemLaguage(GetRootLayout(pushList));
        mAdapter = new PushMsgDeviceAdapter(mContext, mPushVector);
        //添加推送开关切换监听事件
        mAdapter.setOnPushInfoChangedListener(new PushMsgDeviceAdapter.OnPushInfoChangedListener() {
            @Override
            public void pushInfoChanged(int position, View v) {
                // Position indexes mPushVector directly, which is also what the adapter shows.
                PushDeviceInfo info = mPushVector.get(position);
                // Devices whose sn passes isSn go through the MPS link and unlink calls; any other
                // device gets its alarm attribute written directly.
                if (MyUtils.isSn(info.getSn())) {
                    // The image and stored flag change before any reply arrives; OnFunSDKResult
                    // later deals with the outcome of the request sent here.
                    if (info.getPush(mContext, false)) {
                        ((ImageView) v).setImageDrawable(mContext.getResources().getDrawable(R.drawable.checked_no));
                        info.setPush(mContext, false);
                        // The final argument, the row position, comes back as ex.seq in
                        // OnFunSDKResult.
                        MpsClient.UnlinkDev(PushService.getId() >= 0 ? PushService.getId() : userId, info.getSn(), position);
                    } else {
                        ((ImageView) v).setImageDrawable(mContext.getResources().getDrawable(R.drawable.checked_yes));
                        info.setPush(mContext, true);
                        MpsClient.LinkDev(PushService.getId() >= 0 ? PushService.getId() : userId, G.ToString(info.getInfo().st_0_Devmac), G.ToString(info.getInfo().st_4_loginName), G.ToString(info.getInfo().st_5_loginPsw), position);
                    }
                } else {
                    // One-byte setting: 0x01 when turning push on, 0x00 when turning it off.
                    byte[] pConfig = new byte[1];
                    if (info.getPush(mContext, false)) {
                        ((ImageView) v).setImageDrawable(mContext.getResources().getDrawable(R.drawable.checked_no));
                        info.setPush(mContext, false);
                        pConfig[0] = 0x00;
                    } else {
                        ((ImageView) v).setImageDrawable(mContext.getResources().getDrawable(R.drawable.checked_yes));
                        info.setPush(mContext, true);
                        pConfig[0] = 0x01;
                    }
                    //调用配置通知接口
                    FunSDK.DevSetAttrAlarm(PushService.getId() >= 0 ? PushService.getId() : userId, G.ToString(info.getInfo().st_0_Devmac), 2, pConfig, pConfig.length, 1, 10000, position);
                }
            }
        });
        pushList.setAdapter(mAdapter);
        pushList.setOnItemClickListener(this);
        pushList.setPullLoadEnable(false);
        // Only pull-to-refresh is enabled; loading more is off and onLoadMore does nothing.
        pushList.setPullRefreshEnable(true);
        //添加下拉刷新监听事件
        pushList.setXListViewListener(new MyListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Void> refreshTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... arg0) {
                        // Waits one second off the UI thread; onPostExecute then rebuilds the list
                        // on the UI thread.
                        SystemClock.sleep(1000);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        initList();
                        mAdapter.notifyDataSetChanged();
                        // The refresh animation is stopped only if it is still running.
                        if (pushList.isRefresh()) {
                            pushList.stopRefresh();
                        }
                        cancel(true);
                    }

                };
                refreshTask.execute();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    //初始化列表项
    private void initList() {
        //清空列表
        mPushVector.removeAllElements();

        //获取设备列表
        for (SDBDeviceInfo info : DataCenter.Instance().GetDevList()) {
            String sn = G.ToString(info.st_0_Devmac);
            // Devices whose mac string is empty are left out of the push list.
            if (MyUtils.notEmpty(sn)) {
                //将每一项信息取出来放到PushDeviceInfo，如果列表中不包含该项，则添加进去
                PushDeviceInfo pdi = new PushDeviceInfo(sn, info);
                // contains uses PushDeviceInfo's equals, so an entry equal to one already added is
                // skipped.
                if (!mPushVector.contains(pdi)) {
                    mPushVector.addElement(pdi);
                }
            }
        }
    }

    @Override
    protected void initLayout() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The sn is read from the row's text rather than from mPushVector; rows lacking that view
        // do nothing.
        TextView tv = (TextView) view.findViewById(R.id.tv_push_dev_sn);
        if (tv != null) {
            String sn = tv.getText().toString();
            if (!MyUtils.isEmpty(sn) && MyUtils.isSn(sn)) {
                DeviceInfo dInfo = DataCenter.Instance().GetDevInfo(sn);
                Intent intent = new Intent(mContext, PushResultActivity.class);
                intent.putExtra("sn_val", sn);
                intent.putExtra("Notif", true);
                // A device with no info or zero channels is sent -1 as its channel count.
                if (dInfo != null && dInfo.info != null && dInfo.info.GetChnCount() > 0) {
                    intent.putExtra("channel_val", dInfo.info.GetChnCount());
                } else {
                    intent.putExtra("channel_val", -1);
                }
                mContext.startActivity(intent);
            } else {
                Toast.makeText(mContext, FunSDK.TS("Not_Support_No_SN_See_Push"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        int ret = 0;
        System.out.println("PushDlg,msg.what--->" + msg.what + ";msg.arg1:" + msg.arg1 + ";ex.str:" + ex.str);
        // ex.seq is the list position passed as the last argument to LinkDev, UnlinkDev or
        // DevSetAttrAlarm, so a refresh or delete between request and reply can make it point at
        // another device or past the end, where no entry is taken.
        PushDeviceInfo info = ex.seq >= 0 && ex.seq < mPushVector.size() ? mPushVector.get(ex.seq) : null;
        if (info == null) {
            return -1;
        }
        // A negative arg1 sends the device's sn to PushService again, with pushFlag true for 6000
        // and false for 6001; for any other msg.what, pushFlag keeps whatever value the intent
        // already held.
        if (msg.arg1 < 0) {
            serviceIntent.putExtra("sn", info.getSn());
            switch (msg.what) {
                case 6000:
                    serviceIntent.putExtra("pushFlag", true);
                    break;
                case 6001:
                    serviceIntent.putExtra("pushFlag", false);
                    break;
            }
            mContext.startService(serviceIntent);
        } else {
            switch (msg.what) {
                case 6000:
                    // For 6000 openedVector is passed first, and for 6001 closedVector is passed
                    // first.
                    PushService.addOrRemoveElement(PushService.openedVector, PushService.closedVector, info);
                    break;
                case 6001:
                    PushService.addOrRemoveElement(PushService.closedVector, PushService.openedVector, info);
                    break;
            }
        }
        // Always 0 once a row is found; -1 is returned only when ex.seq matches no row.
        return ret;
    }

    @Override
    public void onDestory() {
        // Releases the handle taken in the constructor; replies after this no longer reach this
        // object.
        FunSDK.UnRegUser(userId);
    }

    /**
     * After appending, initList clears and rebuilds the vector from DataCenter's device list
     * before the adapter is told to redraw.
     */
    public void addInfo(PushDeviceInfo info) {
        mPushVector.addElement(info);
        initList();
        mAdapter.notifyDataSetChanged();
        if (pushList.isRefresh()) {
            pushList.stopRefresh();
        }
    }

    /**
     * Only the first entry whose sn equals oldSn has its sn and device info replaced, then the
     * method returns; an empty oldSn changes nothing.
     */
    public void updateInfo(String oldSn, SDBDeviceInfo newInfo) {
        if (MyUtils.notEmpty(oldSn)) {
            for (PushDeviceInfo info : mPushVector) {
                if (info.getSn().equals(oldSn)) {
                    info.setSn(G.ToString(newInfo.st_0_Devmac));
                    info.setInfo(newInfo);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Removes only the first entry whose non-empty sn matches; with no match, the list and adapter
     * are left unchanged.
     */
    public void deleteInfo(String sn) {
        if (mPushVector == null || mPushVector.size() <= 0) {
            return;
        }
        int position = -1;
        for (int i = 0; i < mPushVector.size(); i++) {
            PushDeviceInfo info = mPushVector.get(i);
            if (info != null && MyUtils.notEmpty(info.getSn()) && info.getSn().equals(sn)) {
                position = i;
                break;
            }
        }
        if (position > -1) {
            mPushVector.removeElementAt(position);
            mAdapter.notifyDataSetChanged();
        }
    }
}
