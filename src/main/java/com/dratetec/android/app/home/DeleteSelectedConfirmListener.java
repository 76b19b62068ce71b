/*
 * Dialog listener that calls the FavoritePage's removeSelected when the confirm dialog hides,
 * removing the checked favorites of its visible tab.
 */
package com.dratetec.android.app.home;

import com.dratetec.android.model2.ActionListener;

class DeleteSelectedConfirmListener implements ActionListener {

	final FavoritePage page;

	DeleteSelectedConfirmListener(FavoritePage page) {
		this.page = page;

	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {
		page.removeSelected();
	}

}
