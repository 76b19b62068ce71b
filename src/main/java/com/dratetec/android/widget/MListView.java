/*
 * ListView that hands an ItemAdapter a reference to itself and passes rows moving to the recycle
 * heap on to that adapter. Before each layout it discards placeholder rows.
 */
package com.dratetec.android.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class MListView extends ListView implements AbsListView.RecyclerListener {

	Handler layoutHandler = new LayoutHandler(this);

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registers itself so that onMovedToScrapHeap below receives recycled rows.
		setRecyclerListener(this);
	}

	/**
	 * An overload, not an override: only calls whose argument is statically typed as ItemAdapter
	 * attach the list.
	 */
	public void setAdapter(ItemAdapter adapter) {
		if (adapter != null) {
			adapter.attachList(this);
		}
		super.setAdapter(adapter);
	}

	public void refreshList() {
		invalidateViews();
	}

	void refreshItems() {
		layoutHandler.sendEmptyMessage(0);
	}

	/** A placeholder row (the "no data" line) is dropped, never handed back to the adapter as convertView. */
	@Override
	protected void layoutChildren() {
		// Walks from the last child down, so removing one does not shift the indexes still to
		// visit.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i).getLayoutParams() instanceof ListLayoutParams
					&& ((ListLayoutParams) getChildAt(i).getLayoutParams()).isPlaceholder) {
				removeViewInLayout(getChildAt(i));
			}
		}
		super.layoutChildren();
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		// Other adapter types get no recycle notice.
		if (getAdapter() instanceof ItemAdapter) {
			((ItemAdapter) getAdapter()).onViewRecycled(view);
		}
	}

	public static class ListLayoutParams extends AbsListView.LayoutParams {
		public boolean fullWidth;
		public boolean isPlaceholder;

		public ListLayoutParams(int w, int h) {
			super(w, h);
		}
	}
}
