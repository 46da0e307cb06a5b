/*
 * A device row of the channel tree: the device's name.
 */
package com.mobile.myeye.view.atv.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mobile.myeye.view.atv.model.TreeNode;
import com.mobile.watashi.R;

/**
 * Draws a device row as the node's value alone, without the check box that IconNodeViewHolder adds
 * to channel rows.
 */
public class IconNodeParentViewHolder extends TreeNode.BaseNodeViewHolder<String> {

	public IconNodeParentViewHolder(Context context) {
		super(context);
	}

	@Override
	public View createNodeView(TreeNode node, String value) {
		// Inflated without a parent, so the layout root's own size params are dropped;
		// AndroidTreeView gives the row match-parent width and wrap-content height when it adds
		// it.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_icon_node_parent, null);
		((TextView) view.findViewById(R.id.node_value)).setText(value);
		return view;
	}
}
