/*
 * Pairs a String key with a JSONArray of cities; the array reference is stored and returned as is,
 * so changes made through getCityArray show up in this object.
 */
package com.melsaro.model;

import org.json.JSONArray;

public class Country_City {
    String key;
    JSONArray cityArray;

    public Country_City(String key, JSONArray cityArray) {
        this.key = key;
        this.cityArray = cityArray;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public JSONArray getCityArray() {
        return cityArray;
    }

    public void setCityArray(JSONArray cityArray) {
        this.cityArray = cityArray;
    }
}
