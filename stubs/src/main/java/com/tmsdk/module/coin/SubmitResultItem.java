// Stand-in for the Tencent TMSDK (com.tmsdk): the outcome of one submitted coin task (0 = accepted).
package com.tmsdk.module.coin;

public class SubmitResultItem {
    public String order_id;
    public int errorCode;
}
