// Stand-in for the Tencent location SDK's request: holds the request level.
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    private int mRequestLevel;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public int getRequestLevel() {
        return mRequestLevel;
    }

    public void setRequestLevel(int requestLevel) {
        mRequestLevel = requestLevel;
    }
}
