/*
 * Configuration for the ad SDK that returns a fixed server host name; none of its shown methods
 * read the presenter it keeps.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import com.tmsdk.AbsTMSConfig;

class ServerConfig extends AbsTMSConfig {

    ServerConfig(ShouGuanAdPresenter shouGuanAdPresenter) {
        this.presenter = shouGuanAdPresenter;
    }

    @Override
    public String getServerAddress() {
        return "mazu.3g.qq.com";
    }

    private final ShouGuanAdPresenter presenter;
}
