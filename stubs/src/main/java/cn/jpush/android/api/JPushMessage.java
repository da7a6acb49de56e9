// Stand-in for the JPush SDK's tag, alias and mobile-number operation result.
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {

    public int sequence;
    public int errorCode;
    public String alias;
    public Set<String> tags;
    public String mobileNumber;

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", errorCode=" + errorCode + ", alias='" + alias
                + "', tags=" + tags + ", mobileNumber='" + mobileNumber + "'}";
    }
}
