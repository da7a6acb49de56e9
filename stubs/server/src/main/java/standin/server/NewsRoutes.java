/*
 * Stand-in for the news server (channel lists, related articles, article bodies from
 * resources/server/news.json, in the news server's own {code:"200",message,data} replies) and the app's
 * news reading reward (POST /api/gold/news: once per article and user, added to the user's gold).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class NewsRoutes {

    private static final String BASE = "/news-api/api/htt/";

    private NewsRoutes() {
    }

    static void install(StandInServer s) {
        JsonObject news = StandInServer.readJson("news.json").getAsJsonObject();
        JsonArray articles = news.getAsJsonArray("articles");
        int pageSize = news.get("pageSize").getAsInt();
        // the articles each user has been rewarded for, by invitation code
        Map<String, Set<String>> rewarded = new ConcurrentHashMap<>();
        s.openRoute("GET " + BASE + "getMainList", call -> list(s, articles, pageSize, call.intQuery("curPage", 1),
                "domain", call.query.get("domain"), null));
        s.openRoute("GET " + BASE + "getLikeList", call -> {
            JsonObject article = find(articles, "title", call.query.get("title"));
            return list(s, articles, pageSize, call.intQuery("curPage", 1), "category",
                    article == null ? null : article.get("category").getAsString(), call.query.get("title"));
        });
        s.openRoute("GET " + BASE + "getDetailById", call -> {
            JsonObject article = find(articles, "id", call.query.get("id"));
            JsonObject data = new JsonObject();
            if (article != null) {
                data.addProperty("content", article.get("body").getAsString());
            }
            return reply(article == null ? "404" : "200", article == null ? "没有这篇文章" : "", data);
        });
        s.route("POST /api/gold/news", call -> {
            String id = call.body.has("newsId") ? call.body.get("newsId").getAsString() : "";
            if (find(articles, "id", id) == null) {
                throw new StandInServer.ApiError(1, "没有这篇文章");
            }
            synchronized (call.user) {
                if (!rewarded.computeIfAbsent(call.user.get("inviteCode").getAsString(), u -> new HashSet<>()).add(id)) {
                    throw new StandInServer.ApiError(2, "这篇文章已经领过奖励了");
                }
                int amount = news.get("readReward").getAsInt();
                call.user.addProperty("gold", call.user.get("gold").getAsInt() + amount);
                JsonObject data = new JsonObject();
                data.addProperty("amount", amount);
                return data;
            }
        });
    }

    /** One page (images on this server) of the articles whose field equals value (none when value is null), leaving out the title given. */
    private static StandInServer.Raw list(StandInServer s, JsonArray articles, int pageSize, int page, String field, String value, String except) {
        JsonArray matching = new JsonArray();
        for (JsonElement e : articles) {
            JsonObject a = e.getAsJsonObject();
            if (value != null && value.equals(a.get(field).getAsString()) && !a.get("title").getAsString().equals(except)) {
                matching.add(a);
            }
        }
        JsonArray entities = new JsonArray();
        for (int i = (page - 1) * pageSize; i >= 0 && i < Math.min(matching.size(), page * pageSize); i++) {
            JsonObject entity = matching.get(i).getAsJsonObject().deepCopy();
            entity.remove("body");
            JsonArray images = new JsonArray();
            for (JsonElement image : entity.getAsJsonArray("imageList")) {
                images.add(s.url() + image.getAsString());
            }
            entity.add("imageList", images);
            entities.add(entity);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", matching.size());
        data.add("entityList", entities);
        return reply("200", "", data);
    }

    private static JsonObject find(JsonArray articles, String field, String value) {
        for (JsonElement e : articles) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static StandInServer.Raw reply(String code, String message, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return new StandInServer.Raw("application/json", reply.toString());
    }
}
