// Stand-in for the Tencent TMSDK (com.tmsdk): issues one coin task (a new order) per asked type and
// accepts each order once when submitted. Returns 0 on success.
package com.tmsdk.module.coin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CoinManager {
    private final Set<String> issued = new HashSet<>();
    private final Set<String> submitted = new HashSet<>();
    private long nextOrder = System.currentTimeMillis();

    /**
     * Makes one local task per type rather than fetching from the server.
     */
    public synchronized int GetTasks(CoinRequestInfo info, ArrayList<Integer> taskTypes, ArrayList<CoinTaskType> out) {
        if (info == null || taskTypes == null || out == null) {
            return -1;
        }
        for (Integer type : taskTypes) {
            CoinTask task = new CoinTask();
            task.task_type = type;
            task.order_id = info.accountId + "_" + type + "_" + (nextOrder++);
            issued.add(task.order_id);
            CoinTaskType taskType = new CoinTaskType();
            taskType.task_type = type;
            taskType.coinTasks.add(task);
            out.add(taskType);
        }
        return 0;
    }

    public synchronized int SubmitBatchTask(CoinRequestInfo info, ArrayList<CoinTask> tasks, ArrayList<SubmitResultItem> out) {
        if (info == null || tasks == null || out == null) {
            return -1;
        }
        for (CoinTask task : tasks) {
            SubmitResultItem item = new SubmitResultItem();
            item.order_id = task.order_id;
            // Gives 0 only for an order issued here and submitted for the first time; anything
            // else gives 1.
            item.errorCode = issued.contains(task.order_id) && submitted.add(task.order_id) ? 0 : 1;
            out.add(item);
        }
        return 0;
    }
}
