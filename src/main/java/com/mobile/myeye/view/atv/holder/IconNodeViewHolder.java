/*
 * A channel row of the channel tree: the channel's name and a check box that selects the node.
 */
package com.mobile.myeye.view.atv.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mobile.myeye.view.atv.model.TreeNode;
import com.mobile.watashi.R;

/**
 * Draws a channel row whose check box both shows and writes the node's selected flag.
 */
public class IconNodeViewHolder extends TreeNode.BaseNodeViewHolder<String> {

	public IconNodeViewHolder(Context context) {
		super(context);
	}

	@Override
	public View createNodeView(final TreeNode node, String value) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_icon_node, null);
		((TextView) view.findViewById(R.id.node_value)).setText(value);
		CheckBox selector = (CheckBox) view.findViewById(R.id.node_selector);
		// Set before the listener is attached, so this first setChecked does not call back into
		// node.setSelected.
		selector.setChecked(node.isSelected());
		selector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The selection lives on the node, not on the view, so callers find the chosen
				// channels by walking the tree's nodes and asking isSelected().
				node.setSelected(isChecked);
			}
		});
		return view;
	}
}
