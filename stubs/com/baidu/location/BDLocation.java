// Stand-in for the Baidu location SDK (the device location service), which is not served here:
// a plain stand-in written from the callers; one location fix. A run fills it through the setters and hands it to
// LocationClient.deliver. A fresh one has no fix: latitude and longitude are Double.MIN_VALUE.
package com.baidu.location;

public class BDLocation {

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private String city;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
