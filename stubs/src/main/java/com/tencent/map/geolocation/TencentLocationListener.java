// Stand-in for the Tencent location SDK's listener.
package com.tencent.map.geolocation;

public interface TencentLocationListener {

    void onLocationChanged(TencentLocation location, int errorCode, String errorMsg);

    void onStatusUpdate(String name, int statusCode, String statusDesc);
}
