/*
 * Feeds an expandable list with one group row per device in the DataCenter device list and exactly
 * one child row per group, that child being a horizontal pager of channel buttons. A group row
 * shows the newest saved snapshot for the device serial, greyed out when the device is offline,
 * plus a menu button that opens a ListDialog for edit, copy, refresh, share and delete. A child
 * row splits the usable channels into pages of four. User actions are not handled here but
 * forwarded to the On*Listener callbacks the host sets; every one is null-checked except
 * onEditListener, which must be set before the Edit item can be chosen. updateData only replaces
 * the list reference and does not call notifyDataSetChanged.
 */
package com.mobile.myeye.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.config.Config;
import com.mobile.myeye.utils.MyUtils;
import com.mobile.myeye.utils.StartImageNameFilter;
import com.mobile.myeye.view.ChildViewPager;
import com.mobile.myeye.view.ListDialog;
import com.mobile.myeye.view.MyButton;
import com.mobile.watashi.R;
import com.squareup.picasso.Picasso;
import com.ui.base.APP;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Shared instance created by getInstance for the Context of its latest caller.
     */
    private static MyExpandableListAdapter instance = null;
    /**
     * Used as an Activity for dialogs, the clipboard and starting intents; the edit button casts
     * it to Activity, so a non-Activity Context throws ClassCastException there.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * May be null, which getGroupCount reports as zero groups; the other methods index it
     * directly.
     */
    private List<SDBDeviceInfo> deviceList;
    private OnDeleteListener onDeleteListener;
    private OnEditListener onEditListener;
    private OnRefreshListener onRefreshListener;
    private OnGroupTouchListener onGroupTouchListener;
    private OnChanClickListener onChanClickListener;
    private boolean isScroll = false;
    /**
     * Serial to absolute path of the newest matching jpg snapshot. Entries are only added, never
     * removed, so once a serial has a path this instance keeps showing that file.
     */
    private HashMap<String, String> SnImage_Map;
    private Activity mActivity;

    public MyExpandableListAdapter(Context c) {
        this.mContext = c;
        this.mInflater = LayoutInflater.from(c);
        // Stores whatever list DataCenter returns at construction; updateData replaces it later.
        deviceList = DataCenter.Instance().GetDevList();
        SnImage_Map = new HashMap<String, String>();
    }

    /**
     * Synchronized so two callers cannot each build an instance. A call with another Context gets
     * a new instance for it, so no screen is handed one that holds an earlier, maybe finished,
     * Activity for its dialogs and intents.
     */
    public synchronized static MyExpandableListAdapter getInstance(Context c) {
        // Compares Contexts by reference, so only the very same object reuses the instance.
        if (instance == null || instance.mContext != c) {
            instance = new MyExpandableListAdapter(c);
        }
        return instance;
    }

    @Override
    public int getGroupCount() {
        return deviceList == null ? 0 : deviceList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every device gets exactly one child row, even one with no usable channels, in which case
        // the pager simply has no pages.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return deviceList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the device's whole channel object, since the single child stands for all
        // channels.
        return deviceList.get(groupPosition).getChannel();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewHolderGroup mHolderGrop = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.device_list_group, null);
            mHolderGrop = new ViewHolderGroup();
            mHolderGrop.img_device = (ImageView) convertView
                    .findViewById(R.id.img_device);
            mHolderGrop.img_offline = (ImageView) convertView
                    .findViewById(R.id.offline);
            mHolderGrop.txt_device = (TextView) convertView
                    .findViewById(R.id.txt_device);
            mHolderGrop.btn_edit = (ImageButton) convertView
                    .findViewById(R.id.btn_edit);
            convertView.setTag(mHolderGrop);
            // Marks the view as a group row (child position -1); these tags are written only when
            // the view is inflated, so a recycled view keeps the group position it was first built
            // for.
            convertView.setTag(R.id.grouppos, groupPosition);
            convertView.setTag(R.id.childpos, -1);
        } else {
            mHolderGrop = (ViewHolderGroup) convertView.getTag();
        }
        final SDBDeviceInfo device = deviceList.get(groupPosition);
        // The serial string serves as the dialog title, the clipboard and share text, the snapshot
        // cache key and the snapshot file prefix.
        final String sn = G.ToString(device.st_0_Devmac);
        // The listener is replaced on every bind so it closes over this call's groupPosition and
        // device rather than those of the view's first use.
        mHolderGrop.btn_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                APP.SetCurActive((Activity) mContext);
                System.out.println("mContext--->" + mContext + ","
                        + ((Activity) mContext).isFinishing());
                // Items appear in the order added; only Delete gets a colour resource, the others
                // pass 0.
                new ListDialog(mContext)
                        .setTitle(G.ToString(device.st_0_Devmac))
                        .addItem(FunSDK.TS("Edit"), 0,
                                new ListDialog.OnDialogItemClickListener() {

                                    @Override
                                    public void onDialogItemClick(View v) {
                                        // No null check here, unlike the other items.
                                        onEditListener.onEdit(groupPosition);
                                    }
                                })
                        .addItem(FunSDK.TS("Copy_Device"),
                                0,
                                new ListDialog.OnDialogItemClickListener() {

                                    @Override
                                    public void onDialogItemClick(View v) {
                                        ClipboardManager copy = (ClipboardManager) mContext
                                                .getSystemService(Context.CLIPBOARD_SERVICE);
                                        copy.setText(G.ToString(device.st_0_Devmac));
                                        Toast.makeText(mContext,
                                                FunSDK.TS("Copy_Complete"),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                })
                        .addItem(FunSDK.TS("Flush_Device"), 0,
                                new ListDialog.OnDialogItemClickListener() {

                                    @Override
                                    public void onDialogItemClick(View v) {
                                        if (onRefreshListener != null) {
                                            onRefreshListener
                                                    .onRefresh(groupPosition);
                                        }
                                    }
                                })
                        .addItem(FunSDK.TS("Share_Device"), 0,
                                new ListDialog.OnDialogItemClickListener() {

                                    @Override
                                    public void onDialogItemClick(View v) {
                                        // When getmLoginSType() returns 3 the share sheet is not
                                        // opened and a Share_Direct_Fail toast is shown instead.
                                        if (DataCenter.Instance()
                                                .getmLoginSType() != 3) {
                                            Intent intent = new Intent(
                                                    Intent.ACTION_SEND);
                                            intent.setType("text/plain");
                                            intent.putExtra(
                                                    Intent.EXTRA_TEXT,
                                                    G.ToString(device.st_0_Devmac));
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            mContext.startActivity(Intent
                                                    .createChooser(
                                                            intent,
                                                            G.ToString(device.st_0_Devmac)));
                                        } else {
                                            Toast.makeText(
                                                    mContext,
                                                    FunSDK.TS("Share_Direct_Fail"),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                        .addItem(FunSDK.TS("Delete"), R.color.red_btn_bg_color,
                                new ListDialog.OnDialogItemClickListener() {

                                    @Override
                                    public void onDialogItemClick(View v) {
                                        if (onDeleteListener != null) {
                                            onDeleteListener
                                                    .onDelete(groupPosition);
                                        }
                                    }
                                }).build();
            }
        });

        // 根据每个设备的sn加载图片
        if (MyUtils.isEmpty(SnImage_Map.get(sn))) {
            // 扫描匹配图片名称，并保存最大时间图片的路径
            String mImagepath = null;
            // Starting at 0 means a file whose lastModified is 0 is never chosen. Example:
            // sn_0.jpg modified at 1000 and sn_3.jpg at 2000 leaves sn_3.jpg as the path.
            long mImageTime = 0;
            File srcdir = new File(MyEyeApplication.PATH_PHOTO_TEMP);
            // listFiles returns null when the directory is missing or unreadable, which skips the
            // scan.
            File[] files = srcdir.listFiles(new StartImageNameFilter(sn, "jpg"));
            if (files != null) {
                for (int i = 0; files != null && i < files.length; i++) {
                    if (files[i].lastModified() > mImageTime) {
                        mImageTime = files[i].lastModified();
                        mImagepath = files[i].getAbsolutePath();
                    }
                }
                // Only a hit is cached, so a device with no snapshot is rescanned on every bind.
                if (mImagepath != null) {
                    SnImage_Map.put(sn, mImagepath);
                }
            }
        }
        // The snapshot is scaled to 128 by 80 sp converted to pixels and centre-cropped to fill
        // the view.
        if (!MyUtils.isEmpty(SnImage_Map.get(sn))) {
            Picasso.with(mContext)
                    .load(new File(SnImage_Map.get(sn)))
                    .placeholder(R.drawable.device_exposed)
                    .resize(MyUtils.sp2px(mContext, 128.0F),
                            MyUtils.sp2px(mContext, 80.0F)).centerCrop()
                    .into(mHolderGrop.img_device);
        } else {
            Picasso.with(mContext).load(R.drawable.device_exposed)
                    .into(mHolderGrop.img_device);
        }

        // Reads whatever drawable the ImageView holds at this moment; mutate() gives it its own
        // state so the colour filter does not reach other users of the same drawable.
        Drawable mDrawable = mHolderGrop.img_device.getDrawable();
        if (mDrawable != null) {
            mDrawable.mutate();
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 renders the image in grey for an offline device; 1 leaves the colours
            // as they are.
            cm.setSaturation(device.isOnline ? 1 : 0);
            ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
            mDrawable.setColorFilter(cf);
        }
        // Resource 0 clears the forbid icon for online devices.
        mHolderGrop.img_offline
                .setImageResource(device.isOnline ? 0 : R.drawable.icon_forbid);
        // When the name array is null or empty the text is left as it was on this view.
        if (device.st_1_Devname != null && device.st_1_Devname.length > 0) {
            mHolderGrop.txt_device.setText(G
                    .ToString(device.st_1_Devname));
        }
        return convertView;
    }

    public void isScrolling(boolean b) {
        this.isScroll = b;
    }

    /**
     * Shared field, overwritten on every getChildView call; each pager's page listener keeps its
     * own row's holder.
     */
    private ViewHolderChild mHolderChild;

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Pages hold four channels each, rounded up: 10 channels give rest 2 and 3 pages, 8 give
        // rest 0 and 2 pages, 0 give no pages.
        int nCount = 0;
        SDBDeviceInfo device = deviceList.get(groupPosition);
        if (device != null && device.getChannel() != null) {
            nCount = device.getChannel().getCanUsedChannelSize();
        }
        // device is dereferenced here without the null check used just above.
        final String sn = G.ToString(device.st_0_Devmac);
        int rest = nCount % 4;
        int pages = rest == 0 ? nCount / 4 : nCount / 4 + 1; // 计算一共要绘制多少个viewpager
        // The page-change listener is bound to this new holder, so page turns update the arrows of
        // this row only.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.device_list_child_vp, null);
            mHolderChild = new ViewHolderChild();
            mHolderChild.go_left = (ImageView) convertView
                    .findViewById(R.id.go_left);
            mHolderChild.go_right = (ImageView) convertView
                    .findViewById(R.id.go_right);
            mHolderChild.vp = (ChildViewPager) convertView
                    .findViewById(R.id.child_pager);
            mHolderChild.vp
                    .setOnPageChangeListener(new GuidePageChangeListener(mHolderChild));
            // Keeps up to four pages on each side of the current one alive instead of recreating
            // them.
            mHolderChild.vp.setOffscreenPageLimit(4);
            mHolderChild.vp.setOnSingleTouchListener(onMySingleTLs);
            mHolderChild.vp.setMove(true);
            convertView.setTag(mHolderChild);
            // As with group rows, these tags are written only when the view is inflated.
            convertView.setTag(R.id.grouppos, groupPosition);
            convertView.setTag(R.id.childpos, childPosition);
        } else {
            mHolderChild = (ViewHolderChild) convertView.getTag();
        }
        // A single tap on the pager reports its device's group, also on a recycled row
        mHolderChild.vp.setPosition(groupPosition);
        // Fresh page views and a fresh adapter are built on every bind, replacing the pages of
        // whatever device this view showed before.
        mHolderChild.pageViewsList = new ArrayList<View>();
        for (int i = 0; i < pages; i++) {
            mHolderChild.pageViewsList.add(mInflater.inflate(
                    R.layout.device_list_child, null));
        }
        mHolderChild.vp.setAdapter(new GuidePageAdapter(mHolderChild.pageViewsList));// 为viewpager设置adapter
        for (int j = 0; j < mHolderChild.pageViewsList.size(); j++) {
            // Only the last page is filled partially, and only when the channel count is not a
            // multiple of four.
            if (j + 1 == pages && rest > 0) {
                initChild(mHolderChild, j, rest, groupPosition, sn);
            } else {
                initChild(mHolderChild, j, 4, groupPosition, sn);
            }
            // Arrows are set once, on the first page: with several pages only the right arrow
            // shows, with one page neither does; with no pages the loop does not run and the
            // arrows keep their previous visibility.
            if (j == 0 && pages > 1) {
                mHolderChild.go_left.setVisibility(View.INVISIBLE);
                mHolderChild.go_right.setVisibility(View.VISIBLE);
            } else if (j == 0 && pages == 1) {
                mHolderChild.go_left.setVisibility(View.INVISIBLE);
                mHolderChild.go_right.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * page is the page index and rest is the number of slots to fill (1 to 4). The channel
     * number is page times 4 plus the slot, for example page 2, slot 1 is channel 9.
     */
    private void initChild(ViewHolderChild mHolderChild, int page, int rest,
                           int groupPosition, String sn) {
        // Slots from rest to 3 are not touched and keep the layout's own state.
        for (int k = 0; k < rest; k++) {
            // Example: page 1, slot 2 gives channel 6, whose snapshot file is sn_6.jpg.
            int current = page * 4 + k;
            File file = new File(MyEyeApplication.PATH_PHOTO_TEMP
                    + File.separator + sn + "_" + current + ".jpg");
            // layout, channelbtn and txt_channelname are scratch fields on the holder, overwritten
            // for every slot.
            mHolderChild.layout = (LinearLayout) mHolderChild.pageViewsList
                    .get(page).findViewById(Config.layout_id[k]);
            mHolderChild.layout.setVisibility(View.VISIBLE);
            mHolderChild.channelbtn = (MyButton) mHolderChild.pageViewsList
                    .get(page).findViewById(Config.btn_id[k]);
            // Without a snapshot file the button keeps its layout image.
            if (file.exists()) {
                Picasso.with(mContext).load(file)
                        .resize(MyUtils.sp2px(mContext, 75.0F),
                                MyUtils.sp2px(mContext, 50.0F)).centerCrop()
                        .into(mHolderChild.channelbtn);
            }
            // The button carries group and channel so a click can report them through
            // onChanClickLs.
            mHolderChild.channelbtn.setPosition(groupPosition, current);
            mHolderChild.channelbtn.setOnMyClickListener(onChanClickLs);
            mHolderChild.txt_channelname = (TextView) mHolderChild.pageViewsList
                    .get(page).findViewById(Config.tv_id[k]);
            // Channels past the end of the title array keep their text unchanged.
            if (current < deviceList.get(groupPosition).getChannel().st_channelTitle.length) {
                mHolderChild.txt_channelname.setText(G.ToString(deviceList
                        .get(groupPosition).getChannel().st_channelTitle[current],"UTF-8"));
            }
        }
    }

    /**
     * One instance per pager, created with the row's own holder, so it reads that row's page list
     * and arrows.
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        private ViewHolderChild mHolder;

        GuidePageChangeListener(ViewHolderChild holder) {
            mHolder = holder;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Example with 3 pages: position 0 hides the left arrow, position 1 shows both,
            // position 2 hides the right arrow.
            int size = mHolder.pageViewsList.size();
            mHolder.go_left
                    .setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            mHolder.go_right
                    .setVisibility(position + 1 == size ? View.INVISIBLE
                            : View.VISIBLE);
        }
    }

    /**
     * Serves a fixed list of prepared page views: instantiateItem attaches the view and returns it
     * as the page key, which isViewFromObject compares by identity, and destroyItem detaches it
     * again.
     */
    class GuidePageAdapter extends PagerAdapter {

        private ArrayList<View> mpageViews = new ArrayList<View>();

        public GuidePageAdapter(ArrayList<View> pageViews) {
            // A null list leaves the pager with no pages.
            if (pageViews != null) {
                mpageViews = pageViews;
            }
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mpageViews.get(position));

        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return mpageViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(mpageViews.get(position));
            return mpageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            // The default keeps every page in place on notifyDataSetChanged, so new pages come
            // from setting a new adapter.
            return super.getItemPosition(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no page state is saved or restored.
            return null;
        }

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The channel pager row can be selected and receive touches.
        return true;
    }

    /**
     * Device infomation
     */
    public class ViewHolderGroup {
        ImageView img_device; // 设备大图
        ImageView img_offline; // 设备状态图标(离线or在线)
        TextView txt_device; // 设备名称
        ImageButton btn_edit;// 编辑
    }

    /**
     * Holds one child row's pager, its arrows and its page views; the remaining fields are reused
     * for each slot while filling pages.
     */
    private class ViewHolderChild {
        MyButton channelbtn; // 通道按钮
        TextView txt_channelname; // 通道名称
        ArrayList<View> pageViewsList; // 存放每一页的视图
        ImageView go_left;
        ImageView go_right;
        LinearLayout layout;
        ChildViewPager vp;
    }

    /**
     * Shared by every child pager; the position it receives is the group index set with
     * setPosition on each bind.
     */
    private ChildViewPager.OnSingleTouchListener onMySingleTLs = new ChildViewPager.OnSingleTouchListener() {

        @Override
        public void onSingleTouch(int position) {
            if (onGroupTouchListener != null) {
                onGroupTouchListener.onGroupTouch(position);
            }
        }
    };

    /**
     * A null list is ignored and the current list stays.
     */
    public void updateData(ArrayList<SDBDeviceInfo> devinfolist) {
        if (devinfolist != null) {
            SoftReference<ArrayList<SDBDeviceInfo>> sr = new SoftReference<ArrayList<SDBDeviceInfo>>(
                    devinfolist);
            if (sr != null) {
                // While devinfolist is still held as a parameter the soft reference cannot be
                // cleared, so deviceList ends up as the passed list in every case.
                deviceList = sr.get();
                if (deviceList == null) {
                    deviceList = devinfolist;
                }
            }

        }
    }

    /**
     * Shared by every channel button; forwards the group and channel the button was given in
     * initChild.
     */
    private MyButton.OnMyClickListener onChanClickLs = new MyButton.OnMyClickListener() {

        @Override
        public void onMyClick(View v, int currentGroupPos, int currentChannel) {
            if (onChanClickListener != null) {
                onChanClickListener.onChanClick(v, currentGroupPos,
                        currentChannel);
            }
        }
    };

    /**
     * Each setter replaces the previous listener; passing null turns off forwarding for that
     * action.
     */
    public void setOnGroupTouchListener(
            OnGroupTouchListener onGroupTouchListener) {
        this.onGroupTouchListener = onGroupTouchListener;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public void setOnChanClickListener(OnChanClickListener onChanClickListener) {
        this.onChanClickListener = onChanClickListener;
    }

    public void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Every callback below receives the group position, that is the index of the device in the
     * current list.
     */
    public interface OnEditListener {
        void onEdit(int currentGroupPos);
    }

    public interface OnDeleteListener {
        void onDelete(int currentGroupPos);
    }

    public interface OnGroupTouchListener {
        void onGroupTouch(int currentGroupPos);
    }

    /**
     * currentChannel is the zero-based channel index computed as page times 4 plus slot.
     */
    public interface OnChanClickListener {
        void onChanClick(View v, int currentGroupPos, int currentChannel);
    }

    public interface OnRefreshListener {
        void onRefresh(int currentGroupPos);
    }
}
