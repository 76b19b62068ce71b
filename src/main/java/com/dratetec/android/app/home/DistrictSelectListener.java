/*
 * Stores the district chosen in the spinner as selectedDistrictId, the last id both submit methods
 * require before posting.
 */
package com.dratetec.android.app.home;

import android.view.View;
import android.widget.AdapterView;

class DistrictSelectListener implements AdapterView.OnItemSelectedListener {
    final AddressEditPage page;

    DistrictSelectListener(AddressEditPage addressEditPage) {
        page = addressEditPage;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
            int position, long id) {
        // The position indexes districtIds, which DistrictListCallback keeps aligned with the
        // names the spinner shows.
        if (page.districtIds.get(position) == null) {
            page.selectedDistrictId = null;
        } else {
            page.selectedDistrictId = page.districtIds
                    .get(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
  }
