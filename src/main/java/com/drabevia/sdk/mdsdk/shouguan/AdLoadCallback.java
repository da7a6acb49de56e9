/*
 * Handles the ad-list response for MdVideoAdManager. It parses the JSON into SgResponse and stores
 * the list and its first entry on the manager. It then looks up a loaded ad with the same unique
 * key. The optional listener hears onAdPrepare when such an ad exists, and onNoAd when the list is
 * empty, no ad matches, or either failure callback runs.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.drabevia.sdk.mdsdk.CommonCallBack;
import com.drabevia.sdk.mdsdk.util.DebugLogger;
import com.drabevia.sdk.mdsdk.shouguan.bean.SgResponse;
import com.drabevia.sdk.mdsdk.shouguan.bean.ShouGuanAdBean;

class AdLoadCallback implements CommonCallBack {
		final MdVideoAdManager manager;
		AdLoadCallback(MdVideoAdManager manager)
		{
			this.manager=manager;
		}

		@Override
		public void onSuccess(String response) {
			DebugLogger.debug("MdVideoAdManager", "onSuccess response:" + response);
			// A null or empty response returns without changing the manager or calling the
			// listener.
			if (!TextUtils.isEmpty(response)) {
				SgResponse sgResponse = new Gson().fromJson(response,
						SgResponse.class);
				DebugLogger.debug("MdVideoAdManager", "sendUserTask response:" + response);
				manager.adBeans = sgResponse.getData();
				if (manager.adBeans != null && manager.adBeans.size() > 0) {
					// Only the first entry is matched; later entries stay in adBeans unused by
					// this callback.
					manager.currentAd = (ShouGuanAdBean) manager.adBeans.get(0);
					// getSameAd returning null for the key leads to onNoAd below.
					manager.matchedAd = manager.getSameAd(manager.currentAd.getmUniqueKey());
					if (manager.matchedAd != null) {
						if (manager.adListener != null) {
							manager.adListener.onAdPrepare();
						}
					} else {
						if (manager.adListener != null) {
							manager.adListener.onNoAd();
						}
					}
				} else {
					if (manager.adListener != null) {
						manager.adListener.onNoAd();
					}
				}
			}
		}

		/**
		 * Failures are logged, and the listener is told there is no ad.
		 */
		@Override
		public void onFailure(String response) {
			DebugLogger.debug("MdVideoAdManager", "onFailure response:" + response);
			if (manager.adListener != null) {
				manager.adListener.onNoAd();
			}
		}

		@Override
		public void onFailure() {
			DebugLogger.debug("MdVideoAdManager", "onFailure ");
			if (manager.adListener != null) {
				manager.adListener.onNoAd();
			}
		}
	}
;
