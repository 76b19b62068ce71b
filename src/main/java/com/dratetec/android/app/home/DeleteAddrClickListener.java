/*
 * Click handler for an address row's delete control. It only asks the page host to open a confirm
 * dialog. The actual deletion is left to DeleteAddrConfirmListener, which receives this listener
 * so it can reach the page and the row's record.
 */
package com.dratetec.android.app.home;

import android.view.View;

import com.dratetec.android.R;
import com.dratetec.android.model2.FieldRecord;

class DeleteAddrClickListener implements android.view.View.OnClickListener {

	final AddressPage.AddressAdapter owner;
	final FieldRecord item;

	DeleteAddrClickListener(AddressPage.AddressAdapter owner, FieldRecord item) {
		this.owner = owner;
		this.item = item;

	}

	@Override
	public void onClick(View v) {
		// The dialog text and both button labels are read from the page context's resources each
		// time the control is clicked.
		owner.page.pageHost
				.openDialog(
						R.style.v4_dialog,
						R.layout.v4_dialog,
						null,
						owner.page.context.getResources().getString(R.string.label_delete_addr),
						owner.page.context.getResources().getString(R.string.btn_cancel),
						owner.page.context.getResources().getString(R.string.btn_ok),
						new DeleteAddrConfirmListener(DeleteAddrClickListener.this));
	}

}
