// Stand-in for the YM offer-wall SDK's follow-up task of an offer (points, start time in seconds, text).
package fdg.ewa.wda.os.df;

import org.json.JSONObject;

import java.io.Serializable;

public class AppExtraTaskObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int points;
    private final long startTimeStamp;
    private final String adText;

    AppExtraTaskObject(JSONObject json) {
        points = json.optInt("points");
        startTimeStamp = json.optLong("startTimeStamp");
        adText = json.optString("adText", "");
    }

    public int getPoints() {
        return points;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public String getAdText() {
        return adText;
    }
}
