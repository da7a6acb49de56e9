/*
 * Stand-in for the offer-wall service's task pages and coin tasks (the SDK com.drabevia.sdk.mdsdk): market
 * task check and submit, JS task step reports, the CPL and video pages, and the coin-task (sgtask)
 * endpoints that match coin orders to ads and take their submits and event reports. Kept per user (the
 * SDK's cuid) in memory; coin task titles from resources/server/mdsdk.json.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MdTaskRoutes {

    private static final Map<StandInServer, MdTaskRoutes> BY_SERVER = new ConcurrentHashMap<>();

    private final JsonObject titles = StandInServer.readJson("mdsdk.json").getAsJsonObject().getAsJsonObject("coinTitles");
    private final Map<String, List<Map<String, String>>> records = new ConcurrentHashMap<>();
    /** Coin orders handed out per user, and those submitted. */
    private final Map<String, Set<String>> orders = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> submitted = new ConcurrentHashMap<>();
    private final MdRoutes md;

    private MdTaskRoutes(MdRoutes md) {
        this.md = md;
    }

    static void install(StandInServer s) {
        MdTaskRoutes t = new MdTaskRoutes(MdRoutes.of(s));
        BY_SERVER.put(s, t);
        s.openRoute("POST /api/aso/check", call -> t.record(call, 1, ""));
        s.openRoute("POST /api/aso/submit", t::marketSubmit);
        s.openRoute("POST /api/js/monitor", call -> t.record(call, 1, ""));
        s.openRoute("GET /cpl/", call -> page("CPL 任务"));
        s.openRoute("GET /h5/video", call -> page("视频任务"));
        s.openRoute("POST /api/sgtask/gettasks", t::coinTasks);
        s.openRoute("POST /api/sgtask/submit", t::coinSubmit);
        s.openRoute("POST /api/sgtask/report", call -> t.record(call, 1, ""));
        s.openRoute("POST /api/sgtask/orderok", call -> t.record(call, 1, ""));
        s.openRoute("POST /api/sgtask/error", call -> t.record(call, 1, ""));
    }

    public static MdTaskRoutes of(StandInServer s) {
        return BY_SERVER.get(s);
    }

    /** What a user's SDK has posted here, oldest first: path plus the signed parameters. */
    public List<Map<String, String>> records(String cuid) {
        List<Map<String, String>> list = records.computeIfAbsent(cuid, c -> new ArrayList<>());
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private Map<String, String> add(StandInServer.Call call) {
        Map<String, String> p = MdRoutes.sign(call);
        Map<String, String> record = new HashMap<>(p);
        record.put("path", call.path);
        List<Map<String, String>> list = records.computeIfAbsent(p.getOrDefault("cuid", ""), c -> new ArrayList<>());
        synchronized (list) {
            list.add(record);
        }
        return p;
    }

    private Object record(StandInServer.Call call, int code, String msg) {
        add(call);
        return MdRoutes.reply(code, msg, null);
    }

    /** A market task counts once, and only after it was applied for. */
    private Object marketSubmit(StandInServer.Call call) {
        Map<String, String> p = add(call);
        String cuid = p.getOrDefault("cuid", "");
        String id = p.getOrDefault("applinkid", "");
        if (!md.applied(cuid, id)) {
            return MdRoutes.reply(0, "请先申请任务", null);
        }
        return md.complete(cuid, id) ? MdRoutes.reply(1, "", null) : MdRoutes.reply(0, "任务已完成", null);
    }

    /**
     * The coin tasks come with the ads fetched for them: each coin order is matched to the ad at its
     * place in the list and handed back as a task the user can do.
     */
    private Object coinTasks(StandInServer.Call call) {
        Map<String, String> p = add(call);
        Set<String> mine = orders.computeIfAbsent(p.getOrDefault("cuid", ""), c -> ConcurrentHashMap.newKeySet());
        JsonArray out = new JsonArray();
        for (JsonElement e : new JsonParser().parse(p.getOrDefault("tasks", "[]")).getAsJsonArray()) {
            JsonObject task = e.getAsJsonObject();
            JsonArray ads = task.has("adEntitys") ? task.getAsJsonArray("adEntitys") : new JsonArray();
            JsonArray coins = task.has("coinTasks") ? task.getAsJsonArray("coinTasks") : new JsonArray();
            for (int i = 0; i < Math.min(ads.size(), coins.size()); i++) {
                JsonObject ad = ads.get(i).getAsJsonObject();
                JsonObject coin = coins.get(i).getAsJsonObject();
                String type = coin.get("task_type").getAsString();
                JsonObject bean = new JsonObject();
                bean.addProperty("id", coin.get("order_id").getAsString());
                bean.addProperty("mUniqueKey", ad.get("mUniqueKey").getAsString());
                bean.add("mPkgName", ad.get("mPkgName"));
                bean.addProperty("mSubTitle", titles.has(type) ? titles.get(type).getAsString() : "");
                bean.addProperty("order_id", coin.get("order_id").getAsString());
                bean.addProperty("task_type", coin.get("task_type").getAsInt());
                bean.addProperty("submit_status", 0);
                mine.add(coin.get("order_id").getAsString());
                out.add(bean);
            }
        }
        return MdRoutes.reply(1, "", out);
    }

    /** Each order handed to this user is taken once. */
    private Object coinSubmit(StandInServer.Call call) {
        Map<String, String> p = add(call);
        String cuid = p.getOrDefault("cuid", "");
        Set<String> done = submitted.computeIfAbsent(cuid, c -> ConcurrentHashMap.newKeySet());
        for (JsonElement e : new JsonParser().parse(p.getOrDefault("submitTasks", "[]")).getAsJsonArray()) {
            String order = e.getAsJsonObject().get("order_id").getAsString();
            if (!orders.getOrDefault(cuid, new HashSet<>()).contains(order)) {
                return MdRoutes.reply(0, "订单不存在", null);
            }
            if (!done.add(order)) {
                return MdRoutes.reply(0, "任务已提交", null);
            }
        }
        return MdRoutes.reply(1, "", null);
    }

    private static StandInServer.Raw page(String title) {
        return new StandInServer.Raw("text/html", "<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3></body></html>");
    }
}
