/*
 * Stand-in for the parts of the outside servers that the web container and the banner-routed screens
 * call (their banners are HomeRoutes'): the offer-wall service's screenshot tasks (the list, the task's
 * page, which takes the task for the user (the SDK's cuid) in place of the one taken before, and the
 * results of earlier tasks from the data file, with the user's taken task under review), and an APK file for the web
 * page's InstallAPP. Content comes from resources/server/web_tasks.json.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class WebTaskRoutes {

    private WebTaskRoutes() {
    }

    static void install(StandInServer s) {
        JsonObject data = StandInServer.readJson("web_tasks.json").getAsJsonObject();
        // the screenshot task each user has taken, by cuid, and its row among that user's results under review
        Map<String, String> taken = new ConcurrentHashMap<>();
        Map<String, JsonObject> review = new ConcurrentHashMap<>();
        // the offer-wall SDK's form posts, answered {"code":1,"data":...}
        s.openRoute("POST /api/screenshot/list", call -> {
            String mine = taken.get(MdRoutes.sign(call).getOrDefault("cuid", ""));
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("screenshotList")) {
                JsonObject task = e.getAsJsonObject().deepCopy();
                task.addProperty("status", task.get("id").getAsString().equals(mine) ? 1 : 0);
                list.add(task);
            }
            return sdkReply(list);
        });
        s.openRoute("POST /api/screenshot/result", call -> {
            JsonObject result = data.getAsJsonObject("screenshotResult").deepCopy();
            JsonObject mine = review.get(MdRoutes.sign(call).getOrDefault("cuid", ""));
            if (mine != null) {
                result.getAsJsonArray("check").add(mine);
            }
            return sdkReply(result);
        });
        s.openRoute("GET /screenshot/detail", call -> {
            for (JsonElement e : data.getAsJsonArray("screenshotList")) {
                JsonObject task = e.getAsJsonObject();
                if (task.get("id").getAsString().equals(call.query.get("id")) && call.query.containsKey("cuid")) {
                    taken.put(call.query.get("cuid"), task.get("id").getAsString());
                    JsonObject row = new JsonObject();
                    row.add("logo", task.get("logo"));
                    row.add("appname", task.get("name"));
                    row.addProperty("apply_status", 0);
                    row.addProperty("createtime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                    row.add("points", task.get("points"));
                    row.add("exdw", task.get("exdw"));
                    row.addProperty("bz", "");
                    review.put(call.query.get("cuid"), row);
                    return new StandInServer.Raw("text/html", "<html><body><h3>" + task.get("name").getAsString()
                            + "</h3><p>" + task.get("description").getAsString() + "</p></body></html>");
                }
            }
            throw new StandInServer.ApiError(404, 404, "no such task");
        });
        s.openRoute("GET /download/game.apk", call -> new StandInServer.Raw("application/vnd.android.package-archive",
                data.get("apk").getAsString()));
    }

    private static StandInServer.Raw sdkReply(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 1);
        reply.addProperty("msg", "");
        reply.add("data", data);
        return new StandInServer.Raw("application/json", reply.toString());
    }
}
