/*
 * Binds a list of maps to a ListView, inflating one row layout and filling each listed child view
 * from the map entry keyed by that child's view id. The constructor copies the type and id arrays
 * and attaches itself to the list. Each row keeps a ListItem holder in its tag. The holder rebinds
 * the row when it is reused, and it forwards clicks on the row or any listed child to the IXList
 * callback with the row's position and payload. The payload is stored under the layout id as its
 * key.
 */
package com.privaria;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XListAdapter extends BaseAdapter {
	
	public static final int ITEM_TEXT_VIEW = 0;
	public static final int ITEM_IMAGE_VIEW = 1;
	public static final int ITEM_LAYOUT_VIEW = 2;


	/**
	 * Each map keys values by child view id, and the layoutId key holds the row's payload object.
	 */
	private List<Map<Integer, Object>>  Data = new ArrayList<Map<Integer, Object>>();
	int layoutId;
	int[] itemType;
	int[] itemId;
	ListView listView;
	
	IXList _user;
	
	private LayoutInflater mInflater;

	public XListAdapter(Context context, IXList user, View listView, int layoutid, int[] types, int[] ids)
	{
		mInflater = LayoutInflater.from(context);
		this.listView = (ListView)listView;
		_user = user;
		layoutId = layoutid;
		
		itemType = new int[types.length];
		System.arraycopy(types, 0, itemType, 0, itemType.length);

		// Sized by types.length, so ids must have at least as many entries as types or the copy
		// throws.
		itemId = new int[types.length];
		System.arraycopy(ids, 0, itemId, 0, itemId.length);

		this.listView.setAdapter(this);
	}

	public ListView GetView(){
		return this.listView;
	}
	
	public void Clear(){
		Data.clear();
	}
	public void AddItem(Map<Integer, Object> map, Object o){
		// Stores the payload under layoutId, the key that GetItemByObj, getItemData and onClick
		// read.
		map.put(layoutId, o);
		Data.add(map);
	}
	public void AddItem(Map<Integer, Object> map){
		Data.add(map);
	}
	
	public int getCount() {
		return Data.size();
	}

	public Object getItem(int postion) {
		return null;
	}
	
	/**
	 * Linear scan that returns the first map whose payload equals o, or null when none does.
	 */
	public Map<Integer, Object> GetItemByObj(Object o){
		Iterator<Map<Integer, Object>> itr = Data.iterator();		
		while(itr.hasNext()) {
			Map<Integer, Object> map  = itr.next();
			Object data = map.get(layoutId);
			if( data != null && data.equals(o))
				return map;
		}
		return null;
	}
	public Object getMapItem(int postion, Integer key) {
		Object ret = null;
		if( postion >= 0 && postion < Data.size()){
			Map<Integer, Object> map = Data.get(postion);
			ret = map.get(key);
		}
		return ret;
	}
	public Object getItemData(int postion) {
		Object ret = null;
		if( postion >= 0 && postion < Data.size()){
			Map<Integer, Object> map = Data.get(postion);
			ret = map.get(layoutId);
		}
		return ret;
	}

	public long getItemId(int postion) {
		return 0;
	}
	

	ListItem holder = null;
	public View getView(int position, View convertView, ViewGroup parent) {		
		if (convertView == null) {
			convertView = mInflater.inflate(layoutId, null);
			// Click listeners are attached only when a row is first inflated; reuse only updates
			// the holder's position.
			holder = new ListItem(convertView, position);
			convertView.setTag(holder);

		} else {
			holder = (ListItem) convertView.getTag();
		}
		holder.SetPosition(convertView, position);
		return convertView;
	}

	class ListItem implements android.view.View.OnClickListener {
		int position = 0;
		
		ListItem(View convertView, int position){
			this.position = position;
			final int Len = itemType.length;
			for(int i = 0; i < Len; i++){
				convertView.findViewById(itemId[i]).setOnClickListener(this);
			}
			convertView.setOnClickListener(this);
		}

		void SetPosition(View convertView, int position){
			this.position = position;
			final int len = itemType.length;
			for(int i = 0; i < len; i++){
				switch(itemType[i] ){
				case 	ITEM_TEXT_VIEW:
					TextView tv = (TextView)convertView.findViewById(itemId[i]);
					// The text comes from this row's map, keyed by the child's view id.
					String sText = (String)Data.get(position).get(itemId[i]);
					 tv.setText(sText);	// null clears what a recycled row showed
					break;
				case ITEM_IMAGE_VIEW:
					ImageView iv = (ImageView)convertView.findViewById(itemId[i]);
					Integer imgId = (Integer)Data.get(position).get(itemId[i]);
					// A missing or zero resource id clears the image, so a recycled row shows no
					// picture left from its previous use.
					if(imgId != null && imgId != 0)
						iv.setImageResource(imgId);
					else
						iv.setImageDrawable(null);
					break;
				case ITEM_LAYOUT_VIEW:
					break;
				default:
					;
				}
			}
		}		

		public void onClick(View v) {
			// The position reported is the one set by the latest SetPosition call, so a recycled
			// row reports the row it currently shows.
			_user.OnClickedItem(XListAdapter.this, v,  position,  Data.get(position).get(layoutId));
		}
	}

}
