// Stand-in for the Tencent TMSDK (com.tmsdk): the coin tasks of one task type.
package com.tmsdk.module.coin;

import java.util.ArrayList;

public class CoinTaskType {
    public int task_type;
    public ArrayList<CoinTask> coinTasks = new ArrayList<>();
}
