/*
 * Stores the city chosen in the spinner as selectedCityId, empties the district list and its
 * spinner, then asks the page to load districts for that city.
 */
package com.dratetec.android.app.home;

import android.view.View;
import android.widget.AdapterView;

class CitySelectListener implements AdapterView.OnItemSelectedListener {
    final AddressEditPage page;


    CitySelectListener(AddressEditPage addressEditPage) {
        page = addressEditPage;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
            int position, long id) {
        if (page.cityIds.get(position) == null) {
            page.selectedCityId = null;
        } else {
            page.selectedCityId = page.cityIds.get(position);
        }
        page.districtNames.clear();
        page.districtAdapter.notifyDataSetChanged();

        // loadDistricts reads selectedCityId, so the field is set before this call.
        page.loadDistricts();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
  }
