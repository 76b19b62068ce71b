/*
 * Dialog listener that deletes an address when the confirm dialog hides, identifying it by the row
 * record's zip code; showing the dialog does nothing.
 */
package com.dratetec.android.app.home;

import com.dratetec.android.model2.ActionListener;

class DeleteAddrConfirmListener implements ActionListener {

	final DeleteAddrClickListener parent;

	DeleteAddrConfirmListener(DeleteAddrClickListener parent) {
		this.parent = parent;

	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {
		parent.owner.page.deleteAddress(parent.item.getZipCode());
	}

}
