/*
 * Binds Favori items into text_view rows: ItemListAdapter inflates a row only when none is
 * recycled, and Bind writes the group's name into tv_textview.
 */
package com.mobile.myeye.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mobile.myeye.entity.Favori;
import com.mobile.watashi.R;

import java.util.List;

/**
 * The favourite groups, one name a row.
 */
public class FavoriAdapter extends ItemListAdapter<Favori> {
	public FavoriAdapter(Context context, List<Favori> list) {
		super(context, list, R.layout.text_view);
	}

	@Override
	protected void Bind(View row, Favori favori) {
		((TextView) row.findViewById(R.id.tv_textview)).setText(favori.name);
	}
}
