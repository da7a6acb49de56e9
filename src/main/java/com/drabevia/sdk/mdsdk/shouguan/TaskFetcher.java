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
				CoinRequestInfo cri = new CoinRequestInfo();
				// An unset account id is sent as "0".
				cri.accountId = "" + SpUtils.getInt(manager.context, ApiUrls.SP_NAME, ApiUrls.KEY_ACCOUNT_ID, 0);
				cri.loginKey = " YOUR_LOGIN_KEY";
				if (AdManager.testMode) {
					cri.loginKey = " YOUR_TEST_LOGIN_KEY";
				}
				cri.versionCode = 1;
				cri.productId = 8002;

				ArrayList<CoinTaskType> ct = new ArrayList<CoinTaskType>();
				ArrayList<Integer> typeList = new ArrayList<Integer>();
				typeList.add(104);
				int errCode = manager.coinManager.GetTasks(cri, typeList, ct);
				// errCode 0 with an empty list is still reported as an error with code 0.
				// coinTasks changes only on success.
				if (errCode == 0 && ct.size() > 0) {
					manager.coinTasks = ct;
					manager.uploadTaskList(manager.coinTasks);
				} else {
					manager.uploadErrorCode(errCode, "sgtask.gettasks", "");
				}

			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}
