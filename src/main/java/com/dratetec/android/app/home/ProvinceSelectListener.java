/*
 * Stores the province chosen in the spinner, empties the city and district lists with their
 * adapters, then asks the page to load cities for it.
 */
package com.dratetec.android.app.home;

import android.view.View;
import android.widget.AdapterView;

//点击了省
class ProvinceSelectListener implements AdapterView.OnItemSelectedListener {
    final AddressEditPage page;

    ProvinceSelectListener(AddressEditPage addressEditPage) {
        page = addressEditPage;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (page.provinceIds.get(position) == null) {
            page.selectedProvinceId = null;
        } else {
            page.selectedProvinceId = page.provinceIds.get(position);
        }
        // Districts are cleared too, so the old city's districts do not linger while the new
        // cities load.
        page.cityNames.clear();
        page.districtNames.clear();
        page.cityAdapter.notifyDataSetChanged();
        page.districtAdapter.notifyDataSetChanged();

        page.loadCities();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
