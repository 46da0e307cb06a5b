/*
 * Supplies rows for a sliding-menu list, each showing the "title" value of one map in the list.
 * Besides the usual view recycling, it stores row 0's view as the tag of the view passed to the
 * constructor, so code holding that view can read the first row from its tag.
 */
package com.mobile.myeye.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.watashi.R;

import java.util.List;
import java.util.Map;

/**
 * @ClassName LeftAdapter.java
 */
public class LeftAdapter extends BaseAdapter {
    private Context mContext;
    private List<Map<String, Object>> list;
    private LayoutInflater inflater;
    /**
     * View whose tag receives the first row's view.
     */
    private View listview;

    public LeftAdapter(Context context, View lv,
                       List<Map<String, Object>> list) {
        this.mContext = context;
        this.list = list;
        listview = lv;
        inflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        // Returns the position, not the row's map.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with no parent, so the layout's root parameters are not applied against the
            // list.
            convertView = inflater.inflate(R.layout.listview_slidingmenu, null);
            holder = new ViewHolder();
            holder.titletv = (TextView) convertView.findViewById(R.id.txt_title);
            holder.titletv.setTextColor(Color.rgb(64, 64, 64));
            // The tag is set only when row 0 is newly inflated; a recycled view bound to row 0
            // does not update it.
            if (position == 0) {
                listview.setTag(convertView);
            }
            convertView.setBackgroundColor(Color.TRANSPARENT);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 给控件赋值数据
        holder.titletv.setText(list.get(position).get("title").toString());

        // The title set above comes from toString on the map's "title" value, so every map needs a
        // non-null entry under that key.
        return convertView;
    }

    class ViewHolder {
        TextView titletv;
    }

}
