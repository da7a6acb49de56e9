// Stand-in for the YM offer-wall SDK's offer: the app to try, its task text and points, and its follow-up tasks.
package fdg.ewa.wda.os.df;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

public class AppSummaryObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int adId;
    private final String appName;
    private final String packageName;
    private final String iconUrl;
    private final int versionCode;
    private final String adSlogan;
    private final String appSize;
    private final int adForm;
    private final String taskSteps;
    private final int points;
    private final int adTaskStatus;
    private final AppExtraTaskObject[] extraTaskList;

    AppSummaryObject(JSONObject json) {
        adId = json.optInt("adId");
        appName = json.optString("appName", "");
        packageName = json.optString("packageName", "");
        iconUrl = json.optString("iconUrl", "");
        versionCode = json.optInt("versionCode");
        adSlogan = json.optString("adSlogan", "");
        appSize = json.optString("appSize", "");
        adForm = json.optInt("adForm");
        taskSteps = json.optString("taskSteps", "");
        points = json.optInt("points");
        adTaskStatus = json.optInt("adTaskStatus");
        JSONArray extras = json.optJSONArray("extraTaskList");
        extraTaskList = new AppExtraTaskObject[extras == null ? 0 : extras.length()];
        for (int i = 0; i < extraTaskList.length; i++) {
            extraTaskList[i] = new AppExtraTaskObject(extras.optJSONObject(i));
        }
    }

    public int getAdId() {
        return adId;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getAdSlogan() {
        return adSlogan;
    }

    public String getAppSize() {
        return appSize;
    }

    public int getAdForm() {
        return adForm;
    }

    public String getTaskSteps() {
        return taskSteps;
    }

    public int getPoints() {
        return points;
    }

    public int getAdTaskStatus() {
        return adTaskStatus;
    }

    public AppExtraTaskObject[] getExtraTaskList() {
        return extraTaskList;
    }
}
