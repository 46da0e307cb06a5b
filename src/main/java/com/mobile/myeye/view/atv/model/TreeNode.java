/*
 * A node of an AndroidTreeView: a value, its children, whether it is selected or expanded, the
 * listener for taps on it, and the view holder that draws it.
 */
package com.mobile.myeye.view.atv.model;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
	private final Object mValue;
	private final List<TreeNode> mChildren = new ArrayList<TreeNode>();
	private BaseNodeViewHolder<?> mViewHolder;
	private TreeNodeClickListener mClickListener;
	private boolean mSelected, mExpanded;

	public interface TreeNodeClickListener {
		void onClick(TreeNode node, Object value);
	}

	/** Draws one node; the view is made once, on first use. */
	public static abstract class BaseNodeViewHolder<E> {
		protected Context context;
		protected TreeNode mNode;
		private View mView;

		public BaseNodeViewHolder(Context context) {
			this.context = context;
		}

		public abstract View createNodeView(TreeNode node, E value);

		@SuppressWarnings("unchecked")
		public View getView() {
			if (mView == null) {
				mView = createNodeView(mNode, (E) mNode.getValue());
			}
			return mView;
		}
	}

	/** The invisible top of a tree, whose children are the first rows. */
	public static TreeNode root() {
		return new TreeNode(null);
	}

	public TreeNode(Object value) {
		mValue = value;
	}

	public Object getValue() {
		return mValue;
	}

	public TreeNode addChild(TreeNode child) {
		mChildren.add(child);
		return this;
	}

	public List<TreeNode> getChildren() {
		return mChildren;
	}

	public TreeNode setViewHolder(BaseNodeViewHolder<?> holder) {
		mViewHolder = holder;
		holder.mNode = this;
		return this;
	}

	public BaseNodeViewHolder<?> getViewHolder() {
		return mViewHolder;
	}

	public void setClickListener(TreeNodeClickListener listener) {
		mClickListener = listener;
	}

	public TreeNodeClickListener getClickListener() {
		return mClickListener;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	public void setExpanded(boolean expanded) {
		mExpanded = expanded;
	}
}
