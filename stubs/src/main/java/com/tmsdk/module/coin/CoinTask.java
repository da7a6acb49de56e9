// Stand-in for the Tencent TMSDK (com.tmsdk): one coin task (an order to fulfil).
package com.tmsdk.module.coin;

public class CoinTask {
    public String order_id;
    public int task_type;
}
