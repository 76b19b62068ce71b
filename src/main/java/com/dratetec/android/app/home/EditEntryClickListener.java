/*
 * Opens page 35 from an address row with code 1 and the row's record as payload, sliding in from
 * the right. OpenModeClickListener opens the same page with code 0 and no payload.
 */
package com.dratetec.android.app.home;

import android.view.View;

import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.FieldRecord;
import com.dratetec.android.model2.Options;

class EditEntryClickListener implements android.view.View.OnClickListener {

	final AddressPage.AddressAdapter owner;
	final FieldRecord item;

	EditEntryClickListener(AddressPage.AddressAdapter owner, FieldRecord item) {
		this.owner = owner;
		this.item = item;

	}

	@Override
	public void onClick(View v) {
		// The address page's id serves both as the Options source and as the page being left in
		// showPage.
		Options options = new Options(owner.page.getCurrentPage());
		options.withCode(1);
		options.withPayload(item);
		owner.page.pageHost.showPage(owner.page.getCurrentPage(), 35, -1,
				options, -1,
				AnimationPresets.slideInFromRight,
				AnimationPresets.slideOutToLeft);
	}

}
