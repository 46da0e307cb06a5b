/*
 * Lists Logging entries; each row shows the date, a "Mobile:" line, an "Android:" line, an "APP: "
 * version line and the log text. Row views are inflated once and their TextViews cached in a
 * ViewHolder tag. getView reads the entry at each position and fills these fields from its
 * getters.
 */
package com.mobile.myeye.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.myeye.entity.Logging;
import com.mobile.watashi.R;

import java.util.List;

public class LoggingAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Kept by reference, so changes the owner makes to this list show after notifyDataSetChanged.
     */
    private List<Logging> dataList;

    public LoggingAdapter(Context mContext, List<Logging> dataList) {
        inflater = LayoutInflater.from(mContext);
        this.dataList = dataList;
    }

    public int getCount() {
        // The list must not be null, since its size is read directly.
        return dataList.size();
    }

    public Object getItem(int position) {
        // Rows expose no item object; getItem always returns null.
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row keeps the layout params
            // from its XML.
            convertView = inflater.inflate(R.layout.item_logging, parent, false);
            holder = new ViewHolder();

            holder.date = (TextView) convertView.findViewById(R.id.tv_item_logging_date);
            holder.mobile = (TextView) convertView.findViewById(R.id.tv_item_logging_mobile);
            holder.androidVersion = (TextView) convertView.findViewById(R.id.tv_item_logging_android_version);
            holder.version = (TextView) convertView.findViewById(R.id.tv_item_logging_version);
            holder.log = (TextView) convertView.findViewById(R.id.tv_item_logging);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Logging logging = dataList.get(position);
        // Each bind writes the list size to the log at error level, and the entry's toString as
        // well when the entry is present.
        Log.e("wwwwwww","size--->"+dataList.size());
        // A null entry skips all setText calls, so the row keeps the text its view already had.
        if (logging != null) {
            Log.e("wwwwwww",logging.toString());
            holder.date.setText(logging.getDate());
            holder.mobile.setText("Mobile:" + logging.getMobile());
            holder.androidVersion.setText("Android:" + logging.getAndroidVsrsion());
            holder.version.setText("APP: " + logging.getVersionName());
            holder.log.setText(logging.getLog());
        }
        return convertView;
    }

    /**
     * Cached text views of one row, kept as the row view's tag.
     */
    class ViewHolder {
        TextView date;
        TextView mobile;
        TextView androidVersion;
        TextView version;
        TextView log;
    }

}
