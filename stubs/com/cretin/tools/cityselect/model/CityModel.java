package com.cretin.tools.cityselect.model;

/** Stand-in for CitySelect's CityModel: a city's name and a caller's value kept with it (e.g. its code). */
public class CityModel {

    private String cityName;
    private Object extra;

    public CityModel() {
    }

    public CityModel(String cityName, Object extra) {
        this.cityName = cityName;
        this.extra = extra;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
