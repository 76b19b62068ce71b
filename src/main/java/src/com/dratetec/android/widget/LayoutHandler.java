/*
 * Handler that ignores each message's contents and requests a layout of its list.
 */
package com.dratetec.android.widget;

import android.os.Handler;
import android.os.Message;

class LayoutHandler extends Handler
{
	final MListView list;

	LayoutHandler(MListView list)
	{
		this.list = list;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		list.requestLayout();
	}
}
