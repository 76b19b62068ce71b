/*
 * Polls every 20 ms, blocking its thread, until the list has no pending layout request. Then it
 * messages the list's layoutHandler to lay out again.
 */
package com.dratetec.android.widget;

class LayoutWaiter implements Runnable
{
	final MListView list;

	LayoutWaiter(MListView list)
	{
		this.list = list;
	}

	@Override
	public void run()
	{
		if (!list.isLayoutRequested())
		{
			list.layoutHandler.sendEmptyMessage(0);
		}
		else
		{
			while (list.isLayoutRequested())
			{
				try
				{
					Thread.sleep(20);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}

			list.layoutHandler.sendEmptyMessage(0);
		}
	}
}
