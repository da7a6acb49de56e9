/*
 * Stand-in for the app's API server as the rewards app's main screen, Home and Mine tabs use it (banners,
 * master binding, device track, click reports; user info, sign-in and daily tasks are GamesRoutes'). State is
 * kept on each user's JsonObject; content comes from resources/server/home.json, whose daily tasks tell which
 * task a finished click ("recordType") counts for. Finished app (CPA) and game (CPL) tasks also count towards
 * the newcomer withdraw (the user's cpaFinish and cplFinish, AccountRoutes).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void install(StandInServer s) {
        JsonObject home = StandInServer.readJson("home.json").getAsJsonObject();
        s.route("GET /api/banner/list", call -> home.get("banners"));
        s.route("POST /api/user/bind/master", call -> bindMaster(s, call));
        s.route("POST /api/common/track", call -> {
            synchronized (call.user) {
                call.user.add("track", call.body);
            }
            return null;
        });
        s.route("POST /api/common/click", call -> click(home.getAsJsonArray("dailyTasks"), call));
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsString() : "";
    }

    /** How many finished clicks of the day count for the task. */
    static int finished(JsonObject user, int taskId) {
        synchronized (user) {
            JsonElement n = day(user).getAsJsonObject("finish").get(String.valueOf(taskId));
            return n == null ? 0 : n.getAsInt();
        }
    }

    /** The user's counters of the day (finished clicks by task), new each day. */
    private static JsonObject day(JsonObject user) {
        JsonObject day = user.getAsJsonObject("today");
        if (day == null || !today().equals(text(day, "day"))) {
            day = new JsonObject();
            day.addProperty("day", today());
            day.add("finish", new JsonObject());
            user.add("today", day);
        }
        return day;
    }

    /** Binds the user to the master whose invite code is given, once. */
    private static Object bindMaster(StandInServer s, StandInServer.Call call) throws StandInServer.ApiError {
        String master = text(call.body, "masterId");
        synchronized (call.user) {
            if (!text(call.user, "masterId").isEmpty()) {
                throw new StandInServer.ApiError(1, "已绑定过师傅");
            }
            if (master.equals(text(call.user, "inviteCode"))) {
                throw new StandInServer.ApiError(1, "不能绑定自己");
            }
            if (s.users.values().stream().noneMatch(u -> master.equals(text(u, "inviteCode")))) {
                throw new StandInServer.ApiError(1, "邀请码不存在");
            }
            call.user.addProperty("masterId", master);
        }
        return null;
    }

    /** Keeps the report; a finished task (status 3) counts towards the daily tasks of its record type and the newcomer's tasks. */
    private static Object click(JsonArray tasks, StandInServer.Call call) {
        synchronized (call.user) {
            if (!call.user.has("clicks")) {
                call.user.add("clicks", new JsonArray());
            }
            call.user.getAsJsonArray("clicks").add(call.body);
            if (call.body.has("status") && call.body.get("status").getAsInt() == 3) {
                JsonObject finish = day(call.user).getAsJsonObject("finish");
                for (JsonElement t : tasks) {
                    JsonObject task = t.getAsJsonObject();
                    if (text(task, "recordType").equals(text(call.body, "recordType"))) {
                        String id = task.get("taskId").getAsString();
                        finish.addProperty(id, finish.has(id) ? finish.get(id).getAsInt() + 1 : 1);
                    }
                }
                String kind = text(call.body, "recordType").equals("SUB_TYPE_CPA") ? "cpaFinish"
                        : text(call.body, "recordType").equals("SUB_TYPE_CPL") ? "cplFinish" : null;
                if (kind != null) {
                    call.user.addProperty(kind, (call.user.has(kind) ? call.user.get(kind).getAsInt() : 0) + 1);
                }
            }
        }
        return null;
    }
}
