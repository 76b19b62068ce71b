/*
 * Base adapter for MListView whose header, footer, section and divider hooks give empty answers
 * until a subclass overrides them: null views, false, 0 or -1. Once a list is attached,
 * notifyDataSetChanged refreshes that list's items before notifying the usual observers.
 */
package com.dratetec.android.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class ItemAdapter extends BaseAdapter
{
	public final static int VIEW_TYPE_HEADER = 0;
	public final static int VIEW_TYPE_ITEM = 1;
	public final static int VIEW_TYPE_FOOTER = 2;
	public final static int VIEW_TYPE_DIVIDER = 3;

	/**
	 * Set only by attachList; while it is null, notifyDataSetChanged reaches only the standard
	 * observers.
	 */
	private MListView list;

	public View getHeaderView(int position, View convertView, ViewGroup parent)
	{
		return null;
	}

	public View getFooterView(int position, View convertView, ViewGroup parent)
	{
		return null;
	}

	public boolean isItemEnabled(int position)
	{
		return false;
	}

	public int getItemKind(int index)
	{
		return 0;
	}

	public int getSectionPosition(int index)
	{
		return -1;
	}

	public int getHeaderPosition(int index)
	{
		return -1;
	}

	public boolean isSectionHeader(int index)
	{
		return false;
	}

	public boolean isSeparator(int index)
	{
		return false;
	}

	public boolean isHeader(int index)
	{
		return false;
	}

	public boolean isFooter(int index)
	{
		return false;
	}

	public void onViewRecycled(View view)
	{

	}

	void attachList(MListView list)
	{
		this.list = list;
	}

	@Override
	public void notifyDataSetChanged()
	{
		if (list != null)
			list.refreshItems();

		super.notifyDataSetChanged();
	}
}
