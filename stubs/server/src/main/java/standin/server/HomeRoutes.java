/*
 * Stand-in for the app's API server as the rewards app's main screen, Home and Mine tabs use it (user info,
 * banners, daily sign-in, daily tasks, master binding, device track, click reports). State is kept on each
 * user's JsonObject; content comes from resources/server/home.json.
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
        s.route("GET /api/user/info", call -> userInfo(call.user));
        s.route("GET /api/banner/list", call -> home.get("banners"));
        s.route("POST /api/gold/usersign", call -> sign(home.getAsJsonObject("sign"), call.user));
        s.route("GET /api/dailyTask", call -> dailyTasks(home.getAsJsonArray("dailyTasks"), call.user));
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

    /** The user's counters of the day ("gold", "money", task finish counts, claims), new each day. */
    private static JsonObject day(JsonObject user) {
        JsonObject day = user.getAsJsonObject("today");
        if (day == null || !today().equals(text(day, "day"))) {
            day = new JsonObject();
            day.addProperty("day", today());
            day.addProperty("gold", 0);
            day.addProperty("money", 0.0);
            day.add("finish", new JsonObject());
            user.add("today", day);
        }
        return day;
    }

    /** Pays gold or money into the user's balances, the day's income and the income details. */
    private static void earn(JsonObject user, int gold, double money) {
        synchronized (user) {
            JsonObject day = day(user);
            user.addProperty("gold", user.get("gold").getAsInt() + gold);
            user.addProperty("balance", user.get("balance").getAsDouble() + money);
            day.addProperty("gold", day.get("gold").getAsInt() + gold);
            day.addProperty("money", day.get("money").getAsDouble() + money);
            AccountRoutes.addIncome(user, "每日签到", gold > 0 ? 1 : 0, gold > 0 ? gold : money);
        }
    }

    private static JsonObject userInfo(JsonObject user) {
        synchronized (user) {
            JsonObject day = day(user);
            JsonObject info = new JsonObject();
            info.addProperty("todayGold", day.get("gold").getAsInt());
            info.addProperty("todayMoney", day.get("money").getAsDouble());
            info.addProperty("masterId", text(user, "masterId"));
            info.add("user", user);
            return info;
        }
    }

    /**
     * The first call of a day signs the user in: the run of days goes on from yesterday's sign-in (after
     * the seventh day it starts again) or restarts at 1, and the day's reward is paid (days 1-6 in gold,
     * day 7 in money). "signed" tells whether the day was already signed before this call.
     */
    private static JsonObject sign(JsonObject sign, JsonObject user) {
        synchronized (user) {
            String last = text(user, "signDay");
            boolean signed = today().equals(last);
            if (!signed) {
                boolean running = LocalDate.now().minusDays(1).toString().equals(last);
                int time = running ? user.get("signTime").getAsInt() % 7 + 1 : 1;
                user.addProperty("signDay", today());
                user.addProperty("signTime", time);
                if (time < 7) {
                    earn(user, Integer.parseInt(sign.get("amount").getAsString().split(",")[time - 1]), 0);
                } else {
                    earn(user, 0, sign.get("seventh").getAsDouble());
                }
            }
            JsonObject data = sign.deepCopy();
            data.addProperty("signed", signed);
            data.addProperty("signTime", user.get("signTime").getAsInt());
            data.addProperty("oneApply", user.has("oneApply") && user.get("oneApply").getAsBoolean());
            data.addProperty("todayBonus", today().equals(text(user, "signBonusDay")));
            return data;
        }
    }

    /** The day's tasks with the user's progress; "achieve" once the task's reward is claimed. */
    private static JsonArray dailyTasks(JsonArray tasks, JsonObject user) {
        synchronized (user) {
            JsonObject day = day(user);
            JsonArray list = new JsonArray();
            for (JsonElement t : tasks) {
                JsonObject task = t.getAsJsonObject().deepCopy();
                String id = task.get("taskId").getAsString();
                JsonElement finish = day.getAsJsonObject("finish").get(id);
                task.addProperty("finish", finish == null ? 0 : finish.getAsInt());
                task.addProperty("achieve", day.has("claimed") && day.getAsJsonArray("claimed").contains(task.get("taskId")));
                task.remove("recordType");
                list.add(task);
            }
            return list;
        }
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

    /** Keeps the report; a finished task (status 3) counts towards the daily tasks of its record type. */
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
            }
        }
        return null;
    }
}
