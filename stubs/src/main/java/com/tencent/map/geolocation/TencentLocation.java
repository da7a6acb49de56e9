// Stand-in for the Tencent location SDK's location result.
package com.tencent.map.geolocation;

public interface TencentLocation {

    int ERROR_OK = 0;
    /** No last known fix on the device, or no location permission. */
    int ERROR_NO_LOCATION = 1;
    /** A fix exists but no Geocoder could name its place. */
    int ERROR_NO_ADDRESS = 2;

    String getProvince();

    String getCity();
}
