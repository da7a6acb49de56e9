// Stand-in for the Tencent TMSDK (com.tmsdk): the record of one reported ad event.
package com.tmsdk.module.ad;

public class AdAppReportResult {
    public String event;
    public String uniqueKey;
    public long time;
    public int errorCode;
}
