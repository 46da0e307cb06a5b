/*
 * Backs a horizontal list of playback timeline cells, each drawn by a MyRecordView from the item
 * map's "data" char array with an optional "time" label. mnCount is how many cells fit across
 * mWidth, so each cell is mWidth divided by mnCount wide. The first and last mnCount/2 items are
 * drawn hidden, which lets real entries scroll to the middle, and labels are thinned out as more
 * cells share the width.
 */
package com.mobile.myeye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.watashi.R;
import com.xm.library.horizontallistview.view.MyRecordView;

import java.util.List;
import java.util.Map;

public class PlaybackAdapter extends BaseAdapter {

    private List<Map<String, Object>> mList;
    private Context mContext;
    private int mTimeUnit;
    private int mWidth;
    private int mnCount;


    public PlaybackAdapter(Context context, List<Map<String, Object>> list, int totalwidth, int itemcount, int timeunit) {
        this.mContext = context;
        this.mList = list;
        this.mWidth = totalwidth;

        // A count of zero or less falls back to 4, the same rule setCount applies.
        this.mnCount = itemcount <= 0 ? 4 : itemcount;
        this.mTimeUnit = timeunit;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.match_league_round_item, parent, false);
            holderView.imageView = (MyRecordView) convertView.findViewById(R.id.imageView);
            holderView.textView = (TextView) convertView.findViewById(R.id.textView);
            holderView.imageView.setWndWidth(mWidth);
            // Window width and time unit are applied only when a row is inflated; a time unit of
            // 10 gives 600.
            holderView.imageView.setTimeUnit(mTimeUnit * 60);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }


        ViewGroup.LayoutParams lp = holderView.imageView.getLayoutParams();

        // Example: width 1200 and 4 cells give each cell 300 pixels.
        lp.width = mWidth / mnCount;
        // Example: with 4 cells and 20 items, positions 0, 1, 18 and 19 are hidden.
        if (position < mnCount / 2 || position >= getCount() - mnCount / 2) {
            holderView.imageView.setShow(false);
            holderView.imageView.requestLayout();
        } else {

            holderView.imageView.setPosition(position);
            holderView.imageView.setShow(true);
            // With 12 cells every third label is shown; with 7 to 11 (or 12 and up not divisible
            // by 3) every other one; with 6 or fewer all of them.
            if (mnCount > 10 && mnCount % 3 == 0) {
                if (position % 3 == 0) {
                    holderView.imageView.setShowTime((String) mList.get(position).get("time"));
                } else {
                    holderView.imageView.setShowTime("");
                }
            } else if (mnCount > 6) {
                if (position % 2 == 0) {
                    holderView.imageView.setShowTime((String) mList.get(position).get("time"));
                } else {
                    holderView.imageView.setShowTime("");
                }
            } else {
                holderView.imageView.setShowTime((String) mList.get(position).get("time"));
            }

            // The "data" entry must be a char array and "time" a String, or the casts throw.
            holderView.imageView.setData((char[]) mList.get(position).get("data"));
            holderView.imageView.requestLayout();
        }

        return convertView;
    }

    class HolderView {
        MyRecordView imageView;
        TextView textView;
    }

    /**
     * Does not refresh the list, so rows keep their old width until they are bound again.
     */
    public void setCount(int count) {
        this.mnCount = count <= 0 ? 4 : count;
    }

}
