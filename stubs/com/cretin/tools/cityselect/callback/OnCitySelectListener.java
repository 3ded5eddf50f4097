package com.cretin.tools.cityselect.callback;

import com.cretin.tools.cityselect.model.CityModel;

/** Stand-in for CitySelect's OnCitySelectListener. */
public interface OnCitySelectListener {

    void onCitySelect(CityModel cityModel);

    /** The cancel button beside the search box was tapped. */
    void onSelectCancel();
}
