/*
 * Lists the current user's saved favourite groups in a swipe list and lets the user add, delete
 * and fill them. A new group is created by name through an input dialog and saved at once, and
 * swiping a row reveals a single delete action. Tapping an empty group opens a tree of online
 * devices whose channels load on demand: a device without channel data triggers an attribute
 * request, OnFunSDKResult follows it with a channel-name request, and the second reply fills the
 * tapped node through initChildren. Tapping a group that already holds channels opens
 * WindowViewDlg for it.
 */
package com.mobile.myeye.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_DEVICEINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.activity.WindowViewDlg;
import com.mobile.myeye.adapter.FavoriAdapter;
import com.mobile.myeye.entity.Favori;
import com.mobile.myeye.entity.FavoriteInfo;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.SPUtil;
import com.mobile.myeye.view.atv.holder.IconNodeParentViewHolder;
import com.mobile.myeye.view.atv.holder.IconNodeViewHolder;
import com.mobile.myeye.view.atv.model.TreeNode;
import com.mobile.myeye.view.atv.view.AndroidTreeView;
import com.mobile.myeye.view.sweetAlert.SweetAlertDialog;
import com.mobile.myeye.view.swipemenulistview.SwipeMenu;
import com.mobile.myeye.view.swipemenulistview.SwipeMenuCreator;
import com.mobile.myeye.view.swipemenulistview.SwipeMenuItem;
import com.mobile.myeye.view.swipemenulistview.SwipeMenuListView;
import com.mobile.watashi.R;
import com.ui.base.APP;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDlg extends BaseDlg {

    private ImageButton addBtn;
    private SwipeMenuListView swipeList;
    /**
     * Shared with FavoriAdapter and only changed in place; every add or delete is followed by
     * notifyDataSetChanged so the rows match it.
     */
    private List<Favori> dataList;
    private BaseAdapter favoriAdapter;
    /**
     * Set to true just before each initChildren call, and initChildren does nothing while it is
     * false; no shown code resets it.
     */
    private boolean isFirstOpen;
    /**
     * Root of the device/channel tree, rebuilt each time an empty group is tapped; its children
     * are the online devices in device-list order, with offline ones skipped.
     */
    private TreeNode root;
    private AndroidTreeView tView;
    /**
     * Device node tapped most recently in the tree; the channel-name reply adds its channel nodes
     * under this node, so it is shared between the tree click handler and OnFunSDKResult.
     */
    private TreeNode currentNode;


    public FavoriteDlg(FragmentActivity activity, View mView) {
        super(activity, mView);
        // initData binds the adapter to swipeList, so initLayout must already have found the list
        // view before this constructor body runs.
        initData();
        initListener();
        // The returned id is passed to DevGetAttr and DevGetChnName so their replies come back to
        // OnFunSDKResult.
        userId = FunSDK.RegUser(this);
    }

    private void initData() {
        dataList = new ArrayList<>();
        // Loads the groups stored for the "user_id" setting, or for 0 when it is unset; the empty
        // list created above is replaced right away.
        dataList = Favori.all(SPUtil.getInstance(mActivity).getSettingParam("user_id", 0));
        favoriAdapter = new FavoriAdapter(mActivity, dataList);
        swipeList.setAdapter(favoriAdapter);
        // The creator adds one item per row, so every swipe menu carries a single delete entry at
        // index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mActivity);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(MyUtils.dp2px(mActivity,
                        90));
                // set item title
                deleteItem.setTitle(FunSDK.TS("Delete"));
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        swipeList.setMenuCreator(creator);
    }



    @Override
    public void initLayout() {
        addBtn = (ImageButton) mView.findViewById(R.id.add_favori_btn);
        swipeList = (SwipeMenuListView) mView.findViewById(R.id.lv_favori);

    }

    private void initListener() {
        addBtn.setOnClickListener(this);

        swipeList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the delete entry. The group is deleted from storage first, then
                // removed from the list at the same position so the rows and the data stay
                // aligned.
                switch (index) {
                    case 0:
                        Favori f = dataList.get(position);
                        f.delete();
                        dataList.remove(position);
                        favoriAdapter.notifyDataSetChanged();
                        break;
                }
                return false;
            }
        });
        swipeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Favori f = dataList.get(position);
                List<FavoriteInfo> favList = f.favoriteInfos();
                // A group with no saved channels opens the channel picker instead of playback, and
                // a null list counts as empty.
                if (favList == null || favList.size() <= 0) {
                    Toast.makeText(mActivity, FunSDK.TS("NO_DEVICE"), Toast.LENGTH_SHORT).show();
                    root = TreeNode.root();
                    final List<SDBDeviceInfo> treeDevs = new ArrayList<SDBDeviceInfo>();
                    for (int i = 0; i < DataCenter.Instance().GetDevList().size(); i++) {
                        // Copied into a final local so the click listener can look the device up
                        // again when tapped, after its online state or channel data may have
                        // changed.
                        final int current = i;
                        SDBDeviceInfo info = DataCenter.Instance().GetDevList().get(i);
                        if (info.isOnline) {
                            TreeNode node = new TreeNode(G.ToString(info.st_1_Devname)).setViewHolder(new IconNodeParentViewHolder(mActivity));
                            node.setClickListener(new TreeNode.TreeNodeClickListener() {
                                @Override
                                public void onClick(TreeNode node, Object value) {
                                    currentNode = node;
                                    SDBDeviceInfo info = DataCenter.Instance().GetDevList().get(current);
                                    if (!info.isOnline) {
                                        Toast.makeText(mActivity, FunSDK.TS("Device_not_online2"), Toast.LENGTH_LONG).show();
                                    } else if (info.getChannel() == null) {
                                        // Channel data is missing, so the device attributes are
                                        // requested with this device's list index as the last
                                        // argument; OnFunSDKResult carries on from the reply and
                                        // hides the progress indicator. The current activity is
                                        // set to this one first when none is active or it is
                                        // finishing.
                                        if (APP.CurActive() == null || APP.CurActive().isFinishing())
                                            APP.SetCurActive(mActivity);
                                        APP.ShowProgess(FunSDK.TS("Waiting2"));
                                        FunSDK.DevGetAttr(userId, G.ToString(info.st_0_Devmac), 4, -1, -1, 0, current);
                                    } else {
                                        // Channel nodes are added only once per device node; a
                                        // device that already has children keeps them unchanged.
                                        if(currentNode.getChildren() == null || currentNode.getChildren().size() <= 0){
                                            isFirstOpen = true;
                                            initChildren(info.getChannel());
                                        }
                                    }
                                }
                            });
                            root.addChild(node);
                            treeDevs.add(info);
                        }
                    }
                    tView = new AndroidTreeView(mActivity, root);
                    SweetAlertDialog dlg = new SweetAlertDialog(mActivity, SweetAlertDialog.CUSTOM_VIEW_TYPE);
                    dlg.show();
                    dlg.setTitleText(FunSDK.TS("Please_check_channel"))
                            .setCancelText(FunSDK.TS("Cancel"))
                            .setConfirmText(FunSDK.TS("OK"))
                            .addView(tView.getView(), MyUtils.sp2px(mActivity, 300f))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // Walks every device node and its channel nodes. A selected
                                    // channel at position j is saved with pass = j, along with the
                                    // login name, password, port and serial of the tree's device i.
                                    List<TreeNode> rootList = root.getChildren();
                                    List<FavoriteInfo> favoriteInfoList = new ArrayList<FavoriteInfo>();
                                    for(int i = 0; i < rootList.size(); i++){
                                        TreeNode rootTree = rootList.get(i);
                                        List<TreeNode> childList = rootTree.getChildren();
                                        SDBDeviceInfo info = treeDevs.get(i);
                                        for(int j = 0; j < childList.size(); j ++){
                                            TreeNode child = childList.get(j);
                                            if(child.isSelected()){

                                                FavoriteInfo mfi = new FavoriteInfo();
                                                mfi.favori = f;
                                                mfi.pass = j;
                                                mfi.password = G.ToString(info.st_5_loginPsw);
                                                mfi.port = info.st_6_nDMZTcpPort;
                                                mfi.sn = G.ToString(info.st_0_Devmac);
                                                mfi.username = G.ToString(info.st_4_loginName);
                                                favoriteInfoList.add(mfi);
                                            }

                                        }
                                    }
                                    // From 1 to 16 selected channels are accepted. Otherwise the
                                    // toast is shown and the dialog stays open, and nothing is
                                    // saved unless the whole selection passes.
                                    if(favoriteInfoList.size() <= 0 || favoriteInfoList.size() > 16){
                                        Toast.makeText(mActivity, FunSDK.TS("Check_channel_failed"), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    for(FavoriteInfo favoriteInfo : favoriteInfoList){
                                        favoriteInfo.save();
                                    }
                                    sweetAlertDialog.dismiss();

                                }
                            });




                } else {
                    // The group has channels, so WindowViewDlg is started with the group's id
                    // under "favorite".
                    Intent intent = new Intent(mActivity,WindowViewDlg.class);
                    intent.putExtra("favorite", f.getId());
                    mActivity.startActivity(intent);
                }

            }
        });
    }


    /**
     * Handles the two replies of the channel lookup. For message 5109 with ex.arg3 equal to 4 and
     * a positive arg1, the bytes in ex.pData are decoded into H264_DVR_DEVICEINFO and stored for
     * device ex.str, then channel names are requested with ex.seq forwarded unchanged. Message
     * 5100 then reads ex.seq as an index into GetDevList and arg1 as the channel count. It caches
     * the channel config on that device, marks it online and adds its channels under currentNode.
     * Always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5109) {
            // A negative result ends the lookup here, so the progress indicator shown by the tree
            // click is hidden.
            if (msg.arg1 < 0) {
                APP.HideProgess();
                Toast.makeText(mActivity, FunSDK.TS("Login_Error"), Toast.LENGTH_SHORT).show();
            } else if (ex.arg3 == 4) {

                if (msg.arg1 <= 0) {
                    APP.ShowSDKError(msg.what, msg.arg1, ex.str, false);
                } else {
                    System.out.println("FavoriteDlg--->" + G.ToStringJson(ex.pData));
                    H264_DVR_DEVICEINFO info = new H264_DVR_DEVICEINFO();
                    G.BytesToObj(info, ex.pData);
                    DataCenter.Instance().UpdateDeviceInfo(ex.str, info, msg.arg2);
                    // 请求通道名称
                    FunSDK.DevGetChnName(userId, ex.str, "", "", ex.seq);
                }
            }
        } else if (msg.what == 5100) {
            APP.HideProgess();
            if (msg.arg1 < 0) {
                Toast.makeText(mActivity, FunSDK.TS("Login_Error"), Toast.LENGTH_SHORT).show();
            } else {
                SDK_ChannelNameConfigAll channel = DataCenter.Instance().ChannelNameConfigAll(ex.pData);
                // The channel count is taken from arg1 of the reply and overrides whatever value
                // the parsed config holds.
                channel.nChnCount = msg.arg1;
                SDBDeviceInfo info = DataCenter.Instance().GetDevList().get(ex.seq);
                info.setChannel(channel);
                info.isOnline = true;
                isFirstOpen = true;
                initChildren(channel);
            }
        }
        return 0;
    }


    @Override
    public void onResume() {

    }

    /**
     * A non-empty name is saved as a new group for the current "user_id", appended to the list and
     * shown, while an empty one only shows "Save_Failed". The input dialog is dismissed in both
     * cases.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_favori_btn:
                new SweetAlertDialog(mActivity, SweetAlertDialog.INPUT_TYPE).setTitleText(FunSDK.TS("Please_enter_name"))
                        .setCancelText(FunSDK.TS("Cancel")).setConfirmText(FunSDK.TS("OK"))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                String name = sweetAlertDialog.getInputText();
                                if(MyUtils.notEmpty(name)) {
                                    Favori fa = new Favori(SPUtil.getInstance(mActivity).getSettingParam("user_id", 0), name);
                                    fa.save();
                                    dataList.add(fa);
                                    Toast.makeText(mActivity, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();

                                    favoriAdapter.notifyDataSetChanged();

                                } else {
                                    Toast.makeText(mActivity, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                                }
                                sweetAlertDialog.dismiss();
                            }
                        }).show();
                break;
        }
    }

    @Override
    public void onDestory() {
        FunSDK.UnRegUser(userId);
    }

    /**
     * Adds one child node per usable channel title, st_channelTitle[0] up to
     * getCanUsedChannelSize() - 1, under currentNode, then expands it. For a device reporting 4
     * usable channels, titles 0 to 3 become four nodes in that order, which is the order the
     * confirm handler relies on when it saves position j as pass. A null or empty config still
     * expands the node, just with no children. Nothing happens without a current node or before
     * isFirstOpen is set.
     */
    private void initChildren(SDK_ChannelNameConfigAll cfg) {
        if (isFirstOpen && currentNode != null) {
            if (cfg != null && cfg.getCanUsedChannelSize() > 0) {
                for (int i = 0; i < cfg.getCanUsedChannelSize(); i++) {
                    String name = G.ToString(cfg.st_channelTitle[i]);
                    currentNode.addChild(new TreeNode(name).setViewHolder(new IconNodeViewHolder(mActivity)));
                }
            }
            tView.expandNode(currentNode);
        }
    }
}
