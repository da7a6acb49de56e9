/*
 * Supplies the SDK configuration with one fixed server host name, returned from getServerAddress.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import com.tmsdk.AbsTMSConfig;

class MazuConfig extends AbsTMSConfig {
		final MdVideoAdManager manager;

		MazuConfig(MdVideoAdManager videoAdManager) {
			this.manager = videoAdManager;
		}

		// 返回TMS SDK使用的服务器地址
		@Override
		public String getServerAddress() {
			return "mazu.3g.qq.com";
		}
	}
