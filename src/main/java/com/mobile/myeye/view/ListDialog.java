/*
 * Builds a list-style dialog whose items are stacked vertically with thin divider lines between
 * them. The constructor creates and shows the AlertDialog at once, puts the custom list layout
 * into its window and looks up the container and title views. addItem only queues views in
 * viewList, and build places them into the container, so build must be called after the items are
 * added. Clicking an item that has a listener runs the listener, then dismisses the dialog and
 * drops the reference. The setters return this so calls can be chained.
 */
package com.mobile.myeye.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.myeye.utils.MyUtils;
import com.mobile.watashi.R;
import com.ui.base.APP;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Dialog 样式 高度自适应
 */
public class ListDialog {
    /**
     * 上下文参数
     */
    private Context mContext;
    /**
     * Dialog对象
     */
    private AlertDialog dialog;
    /**
     * 主容器
     */
    private LinearLayout mLayout;
    /**
     * 标题容器
     */
    private LinearLayout titleLayout;
    /**
     * 标题文本
     */
    private TextView titleTx;
    /**
     * item列表
     */
    private List<View> viewList;
    /**
     * 横线布局参数
     */
    LinearLayout.LayoutParams lineLp;


    /**
     * 构造方法
     * @param context 上下文参数
     */
    public ListDialog(Context context) {
        this.mContext = context;
        viewList = new ArrayList<>();
        // With no live current activity, the given context becomes the current one; the cast then
        // requires an Activity, and any other Context throws ClassCastException.
        if (APP.CurActive() == null || APP.CurActive().isFinishing()) {
            APP.SetCurActive((Activity) mContext);
        }
        // The dialog belongs to the current activity from APP, which need not be the context
        // passed in.
        dialog = new AlertDialog.Builder(APP.CurActive()).create();
        // Divider is full width, 2 px high, with 12 sp side margins converted to pixels.
        lineLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,2);
        lineLp.leftMargin = MyUtils.sp2px(mContext,12);
        lineLp.rightMargin = MyUtils.sp2px(mContext,12);
        // The dialog is shown before its window content is set, so the custom layout replaces what
        // the AlertDialog installs on first show.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_list);
        initView(window);
    }

    /**
     * 初始化
     * @param window window对象
     */
    private void initView(Window window) {
        mLayout = (LinearLayout) window.findViewById(R.id.dialog_list);
        titleLayout = (LinearLayout) window.findViewById(R.id.title_Layout);
        titleTx = (TextView) window.findViewById(R.id.dialog_title);
    }

    /**
     * 为Dialog设置标题
     * @param title 标题内容
     * @return ListDialog
     */
    public ListDialog setTitle(String title) {
        // An empty or null title leaves the title area as the layout defines it.
        if (MyUtils.notEmpty(title)) {
            titleTx.setText(title);
            titleLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * 添加子类项
     * @param text 显示文本
     * @param textColor 显示文本颜色
     * @param click 条目单击事件
     * @return ListDialog
     */
    public ListDialog addItem(String text, int textColor, OnDialogItemClickListener click) {
        // Empty text adds no item and returns the dialog unchanged.
        if (MyUtils.notEmpty(text)) {
            TextView mTextView = getTextView(textColor);
            mTextView.setText(text);
            return addItem(mTextView, click);
        }
        return this;
    }

    /**
     * 添加子类项
     * @param v 子类View
     * @param click 条目单击事件接口
     * @return ListDialog
     */
    public ListDialog addItem(View v, OnDialogItemClickListener click) {
        // A null view is ignored; a view without a listener is still listed but gets no click
        // handling here.
        if (v != null) {
            viewList.add(v);
            if (click != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The caller's listener runs before the dismiss; once the field is nulled,
                        // later item clicks only run their listeners and build returns null.
                        click.onDialogItemClick(v);
                        if (ListDialog.this.dialog != null) {
                            ListDialog.this.dialog.dismiss();
                            ListDialog.this.dialog = null;
                        }
                    }
                });
            }
        }
        return this;
    }

    /**
     * 构建Dialog
     * @return AlertDialog
     */
    public AlertDialog build() {
        // Clearing first detaches views from an earlier build, so calling build again does not add
        // them twice.
        mLayout.removeAllViews();
        //防止只有一个子类项时，子类项没有加入主容器中
        if (viewList.size() != 1) {
            // n items give n-1 dividers: with 3 items the order is item0, line, item1, line,
            // item2.
            for (int i = 0; i < viewList.size() - 1; i++) {
                mLayout.addView(viewList.get(i));
                // Inflating against mLayout without attaching resolves the layout, whose params
                // are then replaced by lineLp.
                View line = LayoutInflater.from(mContext).inflate(R.layout.line,mLayout,false);
                line.setLayoutParams(lineLp);
                mLayout.addView(line);
            }
            mLayout.addView(viewList.get(viewList.size() - 1));
        }else {
            mLayout.addView(viewList.get(0));
        }
        return this.dialog;
    }

    /**
     * 产生TextView对象
     * @param textColor 文本颜色
     * @return TextView对象
     */
    private TextView getTextView(int textColor) {
        TextView mTextView = new TextView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextView.setMaxLines(1);
        // Padding is 12 sp left and right and 10 sp top and bottom, converted to pixels.
        mTextView.setPadding(MyUtils.sp2px(mContext, 12), MyUtils.sp2px(mContext, 10), MyUtils.sp2px(mContext, 12), MyUtils.sp2px(mContext, 10));
        mTextView.setLayoutParams(lp);
        mTextView.setTextSize(14);
        // A positive textColor is read as a color resource id, not a color value; 0 or a negative
        // number falls back to md_grey_900.
        if (textColor > 0) {
            mTextView.setTextColor(mContext.getResources().getColor(textColor));
        } else {
            mTextView.setTextColor(mContext.getResources().getColor(R.color.md_grey_900));
        }
        return mTextView;
    }

    /**
     * 条目单击监听器
     */
    public interface OnDialogItemClickListener {
        /**
         * 条目单击事件回调
         * @param v 条目对象
         */
        void onDialogItemClick(View v);
    }
}
