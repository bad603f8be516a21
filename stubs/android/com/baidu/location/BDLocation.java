/* Stand-in for Baidu location's BDLocation: one position fix. */
package com.baidu.location;

public class BDLocation {
    private final String city;

    public BDLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return city;
    }

    public double getLatitude() {
        // This is fixed at 0 here, like getLongitude, unlike a real fix.
        return 0;
    }

    public double getLongitude() {
        return 0;
    }
}
