/*
 * Stand-in for the offer-wall service the SDK com.drabevia.sdk.mdsdk talks to: its config, task lists from
 * resources/server/mdsdk.json, applying for tasks and the event reports, kept per user (the SDK's cuid) in
 * memory. The SDK posts forms whose "sign" field is the Base64 of its parameter string; replies are
 * {"code":1,"msg","data"} (code 1 is success).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class MdRoutes {

    private static final Map<StandInServer, MdRoutes> BY_SERVER = new ConcurrentHashMap<>();

    /** What the service knows of one user: applied and completed task ids, and every report in order. */
    static final class MdUser {
        final Set<String> applied = new HashSet<>();
        final Set<String> completed = new HashSet<>();
        final List<Map<String, String>> records = new ArrayList<>();
    }

    private final JsonObject data = StandInServer.readJson("mdsdk.json").getAsJsonObject();
    private final Map<String, MdUser> users = new ConcurrentHashMap<>();
    /** The cuid each token handed out by the config names. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private MdRoutes() {
    }

    static void install(StandInServer s) {
        MdRoutes md = new MdRoutes();
        BY_SERVER.put(s, md);
        s.openRoute("POST /api/ads/config", md::config);
        s.openRoute("POST /api/ads/list", call -> md.list(call, "ads"));
        s.openRoute("POST /api/ads/signlist", call -> md.list(call, "sign"));
        s.openRoute("POST /api/ads/wechat", call -> md.list(call, "1".equals(sign(call).get("type")) ? "wechat" : "wechatSign"));
        s.openRoute("POST /api/aso/list", call -> md.list(call, "market"));
        s.openRoute("POST /api/ads/apply", call -> md.task(call, "apply"));
        s.openRoute("POST /api/ads/cancel", call -> md.task(call, "cancel"));
        s.openRoute("POST /api/ads/detail", call -> md.task(call, "detail"));
        s.openRoute("POST /api/ads/addrecord", md::report);
        s.openRoute("POST /api/ads/monitor", md::report);
        s.openRoute("POST /api/aso/monitor", md::report);
    }

    /** The offer-wall state of a server. */
    public static MdRoutes of(StandInServer s) {
        return BY_SERVER.get(s);
    }

    /** The reports a user's SDK has sent, oldest first: path, applinkid, status, package, from, msg, extra. */
    public List<Map<String, String>> records(String cuid) {
        synchronized (user(cuid)) {
            return new ArrayList<>(user(cuid).records);
        }
    }

    /** Whether the user has applied for the task and not cancelled it. */
    boolean applied(String cuid, String id) {
        MdUser user = user(cuid);
        synchronized (user) {
            return user.applied.contains(id);
        }
    }

    /** Marks the task completed for the user; false when it already was. */
    boolean complete(String cuid, String id) {
        MdUser user = user(cuid);
        synchronized (user) {
            return user.completed.add(id);
        }
    }

    private MdUser user(String cuid) {
        return users.computeIfAbsent(cuid, c -> new MdUser());
    }

    /** The config's "data" is stored by the SDK; it carries a new token that names the user in reports. */
    private Object config(StandInServer.Call call) {
        Map<String, String> p = sign(call);
        JsonObject config = data.getAsJsonObject("config").deepCopy();
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, p.getOrDefault("cuid", ""));
        config.addProperty("token", token);
        return reply(1, "", config);
    }

    /** A list from the data file, without the tasks this user has completed. */
    private Object list(StandInServer.Call call, String name) {
        MdUser user = user(sign(call).getOrDefault("cuid", ""));
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(name)) {
            JsonObject item = e.getAsJsonObject();
            if (item.has("data")) {
                JsonObject day = item.deepCopy();
                day.add("data", open(user, item.getAsJsonArray("data")));
                out.add(day);
            } else if (!user.completed.contains(item.get("id").getAsString())) {
                out.add(item);
            }
        }
        return reply(1, "", out);
    }

    private static JsonArray open(MdUser user, JsonArray tasks) {
        JsonArray out = new JsonArray();
        for (JsonElement e : tasks) {
            if (!user.completed.contains(e.getAsJsonObject().get("id").getAsString())) {
                out.add(e);
            }
        }
        return out;
    }

    /** apply, cancel and detail of one task: refused for an unknown or already completed task. */
    private Object task(StandInServer.Call call, String action) {
        Map<String, String> p = sign(call);
        String id = p.getOrDefault("applinkid", "");
        MdUser user = user(p.getOrDefault("cuid", ""));
        synchronized (user) {
            if (!exists(id)) {
                return reply(0, "任务不存在", null);
            }
            if (user.completed.contains(id)) {
                return reply(0, "任务已完成", null);
            }
            if (action.equals("cancel")) {
                user.applied.remove(id);
            } else {
                user.applied.add(id);
            }
        }
        return reply(1, "", null);
    }

    /**
     * Records a report of the token's user. Status "1" (task complete) is granted once per task and user;
     * a second one, or one for an unknown task, is refused with its reason.
     */
    private Object report(StandInServer.Call call) {
        String cuid = tokens.get(call.query.getOrDefault("token", ""));
        if (cuid == null) {
            return reply(0, "token无效", null);
        }
        Map<String, String> p = sign(call);
        Map<String, String> record = new HashMap<>(p);
        record.put("path", call.path);
        MdUser user = user(cuid);
        synchronized (user) {
            user.records.add(record);
            String id = p.getOrDefault("applinkid", "");
            if ("1".equals(p.get("status"))) {
                if (!exists(id)) {
                    return reply(0, "任务不存在", null);
                }
                if (!user.completed.add(id)) {
                    return reply(0, "任务已完成", null);
                }
            }
        }
        return reply(1, "", null);
    }

    private boolean exists(String id) {
        for (String name : new String[]{"ads", "sign", "wechat", "wechatSign", "market"}) {
            for (JsonElement e : data.getAsJsonArray(name)) {
                JsonObject item = e.getAsJsonObject();
                for (JsonElement task : item.has("data") ? item.getAsJsonArray("data") : single(item)) {
                    if (task.getAsJsonObject().get("id").getAsString().equals(id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static JsonArray single(JsonObject item) {
        JsonArray one = new JsonArray();
        one.add(item);
        return one;
    }

    /** The signed parameters: "k=v" pairs joined by "&", an "extra" (device JSON) always last. */
    static Map<String, String> sign(StandInServer.Call call) {
        Map<String, String> p = new HashMap<>();
        String text = new String(Base64.getDecoder().decode(call.query.getOrDefault("sign", "")), StandardCharsets.UTF_8);
        int extra = text.indexOf("&extra=");
        if (extra >= 0) {
            p.put("extra", text.substring(extra + "&extra=".length()));
            text = text.substring(0, extra);
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return p;
    }

    static StandInServer.Raw reply(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        return new StandInServer.Raw("application/json", reply.toString());
    }
}
