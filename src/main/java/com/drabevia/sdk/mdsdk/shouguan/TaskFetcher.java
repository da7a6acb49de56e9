/*
 * Fetches the coin task list through the coin SDK on whatever thread runs it. On success it stores
 * the list on the manager and uploads it; otherwise it uploads the error code under the
 * sgtask.gettasks key.
 */
package com.drabevia.sdk.mdsdk.shouguan;

import com.drabevia.sdk.mdsdk.AdManager;
import com.drabevia.sdk.mdsdk.ApiUrls;
import com.drabevia.sdk.mdsdk.util.SpUtils;
import com.tmsdk.module.coin.CoinRequestInfo;
import com.tmsdk.module.coin.CoinTaskType;

import java.util.ArrayList;

class TaskFetcher implements Runnable {
	final MdVideoAdManager manager;

	TaskFetcher(MdVideoAdManager manager)
	{
		this.manager = manager;
	}

		@Override
		public void run() {
			// 获取金币任务列表，金币SDK
			try {
				CoinRequestInfo requestInfo = new CoinRequestInfo();
				// The stored account id becomes a string; when none is saved this gives "0".
				requestInfo.accountId = "" + SpUtils.getInt(manager.context, ApiUrls.SP_NAME, ApiUrls.KEY_ACCOUNT_ID, 0);
				requestInfo.loginKey = " YOUR_LOGIN_KEY";
				if (AdManager.testMode) {
					requestInfo.loginKey = " YOUR_TEST_LOGIN_KEY";
				}
				requestInfo.versionCode = 1;
				requestInfo.productId = 8002;

				ArrayList<CoinTaskType> coinTaskTypes = new ArrayList<CoinTaskType>();
				ArrayList<Integer> typeList = new ArrayList<Integer>();
				typeList.add(104);
				// GetTasks fills coinTaskTypes in place and returns a code, where 0 is taken as
				// success.
				int errCode = manager.coinManager.GetTasks(requestInfo, typeList, coinTaskTypes);
				// A 0 code with an empty list still takes the error branch, so 0 is uploaded as
				// the error code.
				if (errCode == 0 && coinTaskTypes.size() > 0) {
					manager.coinTasks = coinTaskTypes;
					manager.uploadTaskList(manager.coinTasks);
				} else {
					manager.uploadErrorCode(errCode, "sgtask.gettasks", "");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
