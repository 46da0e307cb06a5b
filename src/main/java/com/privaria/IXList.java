/*
 * The user of an XListAdapter: told of every click on a row or on one of its listed views.
 */
package com.privaria;

import android.view.View;

public interface IXList {
	void OnClickedItem(XListAdapter adapter, View v, int position, Object data);
}
