// Stand-in for the Tencent TMSDK (com.tmsdk): one ad as the ad manager hands it out.
package com.tmsdk.module.ad;

public class StyleAdEntity {
    public String mUniqueKey;
    public String mPkgName;
    public String mDownloadUrl;
}
