/*
 * Runnable posted by SoftInputLayout that pins the layout height back to lastHeight.
 */
package com.dratetec.android.widget;

class HeightRestorer implements Runnable
{
	final SoftInputLayout view;
	
	HeightRestorer(SoftInputLayout view)
	{
		this.view = view;
	}

	@Override
	public void run()
	{
		view.getLayoutParams().height = view.lastHeight;
		view.requestLayout();
	}
}
