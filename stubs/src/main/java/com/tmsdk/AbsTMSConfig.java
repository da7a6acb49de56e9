// Stand-in for the Tencent TMSDK (com.tmsdk): the configuration an app hands to TMSDKContext.init.
package com.tmsdk;

public abstract class AbsTMSConfig {
    public abstract String getServerAddress();
}
