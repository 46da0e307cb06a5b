/*
 * Shows a tree as rows: the root's children first, each node's children indented under it while
 * it is expanded. A tap on a row calls the node's listener and then opens or closes the node,
 * unless the listener opened or closed it itself. expandNode builds the child rows anew, so
 * children added later appear.
 */
package com.mobile.myeye.view.atv.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mobile.myeye.view.atv.model.TreeNode;

import java.util.HashMap;
import java.util.Map;

public class AndroidTreeView {
	private final Context mContext;
	private final TreeNode mRoot;
	/** The box under each shown node that holds its children's rows. */
	private final Map<TreeNode, ViewGroup> mItems = new HashMap<TreeNode, ViewGroup>();

	public AndroidTreeView(Context context, TreeNode root) {
		mContext = context;
		mRoot = root;
	}

	public View getView() {
		return newBox(mRoot, 0);
	}

	public void expandNode(TreeNode node) {
		node.setExpanded(true);
		ViewGroup items = mItems.get(node);
		if (items != null) {
			items.removeAllViews();
			fill(items, node);
			items.setVisibility(View.VISIBLE);
		}
	}

	private void collapseNode(TreeNode node) {
		node.setExpanded(false);
		mItems.get(node).setVisibility(View.GONE);
	}

	private LinearLayout newBox(TreeNode node, int indent) {
		LinearLayout box = new LinearLayout(mContext);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setPadding(indent, 0, 0, 0);
		fill(box, node);
		return box;
	}

	private void fill(ViewGroup box, TreeNode parent) {
		for (final TreeNode node : parent.getChildren()) {
			View row = node.getViewHolder().getView();
			if (row.getParent() != null) {
				((ViewGroup) row.getParent()).removeView(row);
			}
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean expanded = node.isExpanded();
					if (node.getClickListener() != null) {
						node.getClickListener().onClick(node, node.getValue());
					}
					if (node.isExpanded() == expanded) {
						if (expanded) {
							collapseNode(node);
						} else {
							expandNode(node);
						}
					}
				}
			});
			box.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout items = newBox(node, (int) (24 * mContext.getResources().getDisplayMetrics().density));
			items.setVisibility(node.isExpanded() ? View.VISIBLE : View.GONE);
			box.addView(items);
			mItems.put(node, items);
		}
	}
}
