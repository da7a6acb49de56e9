/*
 * Stand-in for the game wall (xianwan: the game lists and each game's page, which marks the game as joined
 * by the device) and for the YM offer wall's service (offer list by slot, opened offers with their follow-up
 * tasks dated from the day the user opened them). Content from resources/server/games.json.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class GameWallRoutes {

    private GameWallRoutes() {
    }

    static void install(StandInServer s) {
        JsonObject data = StandInServer.readJson("games.json").getAsJsonObject();
        Map<String, Set<String>> joined = new ConcurrentHashMap<>();
        Map<String, Map<Integer, Long>> opened = new ConcurrentHashMap<>();

        s.openRoute("GET /try/API/try_api_list.ashx", call -> {
            String device = call.query.getOrDefault("deviceid", "");
            Set<String> mine = joined.getOrDefault(device, ConcurrentHashMap.newKeySet());
            JsonArray items = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("games")) {
                JsonObject game = e.getAsJsonObject();
                boolean wanted = "-99".equals(call.query.get("adtype")) ? game.get("recommend").getAsBoolean()
                        : !"1".equals(call.query.get("adlisttype")) || mine.contains(game.get("adid").getAsString());
                if (wanted) {
                    items.add(game(s, game, device));
                }
            }
            return wallReply(call, items, new JsonArray());
        });
        s.openRoute("GET /adwall/api/quickEarnList", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("games")) {
                if (e.getAsJsonObject().get("quick").getAsBoolean()) {
                    list.add(game(s, e.getAsJsonObject(), call.query.getOrDefault("deviceid", "")));
                }
            }
            return wallReply(call, new JsonArray(), list);
        });
        s.openRoute("GET /try/game", call -> {
            String device = call.query.getOrDefault("deviceid", "");
            for (JsonElement e : data.getAsJsonArray("games")) {
                JsonObject game = e.getAsJsonObject();
                if (!device.isEmpty() && game.get("adid").getAsString().equals(call.query.get("adid"))) {
                    joined.computeIfAbsent(device, d -> ConcurrentHashMap.newKeySet()).add(game.get("adid").getAsString());
                    return new StandInServer.Raw("text/html", "<html><body><h3>" + game.get("adname").getAsString()
                            + "</h3><p>" + game.get("intro").getAsString() + "</p></body></html>");
                }
            }
            throw new StandInServer.ApiError(404, 404, "no such game");
        });

        s.openRoute("GET /ym/list", call -> {
            String uid = call.query.getOrDefault("uid", "");
            Map<Integer, Long> mine = opened.getOrDefault(uid, new ConcurrentHashMap<>());
            long now = System.currentTimeMillis() / 1000;
            JsonArray offers = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("offers")) {
                JsonObject offer = e.getAsJsonObject().deepCopy();
                Long start = call.intQuery("slot", 3) == 6 ? mine.get(offer.get("adId").getAsInt()) : Long.valueOf(now);
                if (start != null) {
                    // a follow-up task is due by the end of its day, counted from the day the offer was opened
                    for (JsonElement task : offer.getAsJsonArray("extraTaskList")) {
                        JsonObject t = task.getAsJsonObject();
                        ZoneId zone = ZoneId.systemDefault();
                        t.addProperty("startTimeStamp", Instant.ofEpochSecond(start).atZone(zone).toLocalDate()
                                .plusDays(t.remove("days").getAsLong() + 1).atStartOfDay(zone).toEpochSecond() - 1);
                    }
                    offers.add(offer);
                }
            }
            int count = call.intQuery("count", 30);
            int from = Math.max(0, (call.intQuery("page", 1) - 1) * count);
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(offers.size(), from + count); i++) {
                page.add(offers.get(i));
            }
            return page;
        });
        s.openRoute("GET /ym/open", call -> {
            String uid = call.query.getOrDefault("uid", "");
            if (uid.isEmpty()) {
                throw new StandInServer.ApiError(1, "missing uid");
            }
            opened.computeIfAbsent(uid, u -> new ConcurrentHashMap<>())
                    .putIfAbsent(call.intQuery("adId", 0), System.currentTimeMillis() / 1000);
            return new JsonObject();
        });
    }

    /** The game as the wall lists it, its link the game's page on this server for the device. */
    private static JsonObject game(StandInServer s, JsonObject game, String device) {
        JsonObject item = game.deepCopy();
        item.remove("recommend");
        item.remove("quick");
        item.addProperty("adlink", s.url() + "/try/game?adid=" + game.get("adid").getAsString() + "&deviceid=" + device);
        item.addProperty("imgurl", s.url() + game.get("imgurl").getAsString());
        return item;
    }

    /** The wall's reply; a call without device or user sign is refused with status 1. */
    private static StandInServer.Raw wallReply(StandInServer.Call call, JsonArray items, JsonArray list) {
        boolean signed = !call.query.getOrDefault("deviceid", "").isEmpty() && !call.query.getOrDefault("appsign", "").isEmpty();
        JsonObject reply = new JsonObject();
        reply.addProperty("status", signed ? 0 : 1);
        reply.addProperty("msg", signed ? "" : "参数错误");
        reply.addProperty("info", "");
        reply.addProperty("current_timestamp", System.currentTimeMillis() / 1000);
        reply.add("items", signed ? items : new JsonArray());
        reply.add("list", signed ? list : new JsonArray());
        return new StandInServer.Raw("application/json", reply.toString());
    }
}
