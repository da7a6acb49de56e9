// Stand-in for the Tencent TMSDK (com.tmsdk): who asks for coin tasks.
package com.tmsdk.module.coin;

public class CoinRequestInfo {
    public String accountId;
    public String loginKey;
    public int versionCode;
    public int productId;
}
