package com.dorlavo.beautifulcloud.view.beautyNewPlan;

/**
 * Plain holder for a city name and coordinates, all kept as strings.
 */
public class Location {
    private static final String TAG = "Location";
    public String cityName;
    public String latigude;
    public String longitude;
}
