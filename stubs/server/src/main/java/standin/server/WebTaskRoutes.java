/*
 * Stand-in for the parts of the outside servers that the web container and the banner-routed screens
 * call: banners (the app's API server), the news reading reward (granted once per news and user), the
 * offer-wall service's screenshot task list and results, and an APK file for the web page's InstallAPP.
 * Content comes from resources/server/web_tasks.json.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class WebTaskRoutes {

    private WebTaskRoutes() {
    }

    static void install(StandInServer s) {
        JsonObject data = StandInServer.readJson("web_tasks.json").getAsJsonObject();
        Map<String, Set<String>> readNews = new ConcurrentHashMap<>();
        s.route("GET /api/banner/list", call -> data.get("banners"));
        s.route("POST /api/gold/news", call -> {
            String newsId = call.body.has("newsId") ? call.body.get("newsId").getAsString() : "";
            Set<String> read = readNews.computeIfAbsent(call.user.get("inviteCode").getAsString(), u -> ConcurrentHashMap.newKeySet());
            if (newsId.isEmpty() || !read.add(newsId)) {
                throw new StandInServer.ApiError(1, "该新闻已领取过奖励");
            }
            int amount = data.get("newsReward").getAsInt();
            call.user.addProperty("gold", call.user.get("gold").getAsInt() + amount);
            JsonObject reward = new JsonObject();
            reward.addProperty("amount", amount);
            return reward;
        });
        // the offer-wall SDK's form posts, answered {"code":1,"data":...}
        s.openRoute("POST /api/screenshot/list", call -> sdkReply(data.get("screenshotList").toString()));
        s.openRoute("POST /api/screenshot/result", call -> sdkReply(data.get("screenshotResult").toString()));
        s.openRoute("GET /download/game.apk", call -> new StandInServer.Raw("application/vnd.android.package-archive",
                data.get("apk").getAsString()));
    }

    private static StandInServer.Raw sdkReply(String json) {
        return new StandInServer.Raw("application/json", "{\"code\":1,\"msg\":\"\",\"data\":" + json + "}");
    }
}
