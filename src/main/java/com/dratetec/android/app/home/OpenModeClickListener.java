/*
 * Opens page 35 from the address list with code 0 and no payload, sliding in from the right.
 * EditEntryClickListener opens the same page with code 1 and the row's record.
 */
package com.dratetec.android.app.home;

import android.view.View;

import com.dratetec.android.model2.AnimationPresets;
import com.dratetec.android.model2.Options;

class OpenModeClickListener implements android.view.View.OnClickListener {

	final AddressPage.AddressAdapter owner;

	OpenModeClickListener(AddressPage.AddressAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Options options = new Options(owner.page.getCurrentPage());
		options.withCode(0);
		owner.page.pageHost.showPage(owner.page.getCurrentPage(), 35, -1,
				options, -1,
				AnimationPresets.slideInFromRight,
				AnimationPresets.slideOutToLeft);
	}

}
