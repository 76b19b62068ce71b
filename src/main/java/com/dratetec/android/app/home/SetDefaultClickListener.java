/*
 * Click handler for a row's set-default control. It switches that row's icon to the default image
 * at once, before any server reply. It then asks the page to set the default, identifying the
 * address by the record's zip code.
 */
package com.dratetec.android.app.home;

import android.view.View;

import com.dratetec.android.R;
import com.dratetec.android.model2.FieldRecord;

class SetDefaultClickListener implements android.view.View.OnClickListener {

	final AddressPage.AddressAdapter owner;
	final AddressPage.AddressAdapter.AddressViewHolder holder;
	final FieldRecord item;

	SetDefaultClickListener(AddressPage.AddressAdapter owner,
			AddressPage.AddressAdapter.AddressViewHolder holder,
			FieldRecord item) {
		this.owner = owner;
		this.holder = holder;
		this.item = item;

	}

	@Override
	public void onClick(View v) {
		holder.defaultIcon.setImageResource(R.drawable.btn_default_yes);
		owner.page.setDefaultAddress(item.getZipCode());
	}

}
