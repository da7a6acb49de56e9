/*
 * Stand-in for the app's API server, account and money part: captchas sent by a stand-in SMS outbox and
 * checked on binding, phone/Alipay/WeChat bindings kept on the user, feedback kept, the FAQ and withdraw
 * options read from resources/server/help.json and withdraw.json, withdraws that take the balance and make a
 * record, coin exchange at the config's rate, and the income lists, paged. Feedback, withdraws and incomes
 * are lists on the user.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountRoutes {

    private static final int PAGE_SIZE = 10;
    /** The last captcha sent to each phone number: the stand-in's SMS outbox. */
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    static void install(StandInServer s) {
        JsonArray help = StandInServer.readJson("help.json").getAsJsonArray();
        JsonArray withdrawOptions = StandInServer.readJson("withdraw.json").getAsJsonArray();

        s.route("POST /api/captcha", call -> {
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            String phone = need(call, "phone");
            SMS.put(phone, code);
            System.out.println("SMS to " + phone + ": 验证码 " + code);
            return null;
        });
        s.route("POST /api/user/bind/phone", call -> {
            String phone = need(call, "phone");
            if (!call.body.has("code") || !call.body.get("code").getAsString().equals(SMS.get(phone))) {
                throw new StandInServer.ApiError(1, "验证码错误");
            }
            SMS.remove(phone);
            call.user.addProperty("phone", phone);
            return null;
        });
        s.route("POST /api/user/bind/alipay", call -> {
            call.user.addProperty("alipayAccount", need(call, "alipayAccount"));
            call.user.addProperty("alipayName", need(call, "alipayName"));
            return null;
        });
        s.route("POST /api/user/bind/wechat", call -> {
            call.user.addProperty("openid", need(call, "openid"));
            call.user.addProperty("avatar", text(call.body, "profileImageUrl"));
            return null;
        });
        s.route("POST /api/feedback", call -> {
            JsonObject item = new JsonObject();
            item.addProperty("message", need(call, "message"));
            item.addProperty("phone", need(call, "phone"));
            list(call.user, "feedback").add(item);
            return null;
        });
        s.route("GET /api/common/help", call -> help);
        s.route("GET /api/withdraw/config", call -> withdrawOptions);
        s.route("POST /api/withdraw/apply", call -> {
            JsonObject option = null;
            for (JsonElement e : withdrawOptions) {
                if (e.getAsJsonObject().get("id").getAsInt() == call.body.get("configId").getAsInt()) {
                    option = e.getAsJsonObject();
                }
            }
            if (option == null) {
                throw new StandInServer.ApiError(1, "提现选项不存在");
            }
            int type = option.get("applyType").getAsInt();
            if (text(call.user, "phone").isEmpty() || text(call.user, "openid").isEmpty()
                    || type == 0 && text(call.user, "alipayAccount").isEmpty()) {
                throw new StandInServer.ApiError(1, "请先完成绑定");
            }
            double amount = option.get("amount").getAsDouble();
            synchronized (call.user) {
                double balance = call.user.get("balance").getAsDouble();
                if (balance < amount) {
                    throw new StandInServer.ApiError(1, "余额不足");
                }
                call.user.addProperty("balance", balance - amount);
                addWithdraw(call.user, type, amount);
            }
            return null;
        });
        s.route("GET /api/withdraw/list", call -> page(list(call.user, "withdraws"), call));
        s.route("POST /api/gold/exchange", call -> {
            JsonObject exchange = s.config.getAsJsonObject("exchange");
            int option = call.body.get("option").getAsInt();
            if (!Arrays.asList(exchange.get("option").getAsString().split(",")).contains(String.valueOf(option))) {
                throw new StandInServer.ApiError(1, "兑换选项不存在");
            }
            int cost = option * exchange.get("rate").getAsInt();
            synchronized (call.user) {
                int gold = call.user.get("gold").getAsInt();
                if (gold < cost) {
                    throw new StandInServer.ApiError(1, "金币不足");
                }
                call.user.addProperty("gold", gold - cost);
                call.user.addProperty("balance", call.user.get("balance").getAsDouble() + option);
                addIncome(call.user, "金币兑换", 0, option);
            }
            return null;
        });
        s.route("GET /api/user/income/mine", call -> page(list(call.user, "incomes"), call));
        s.route("GET /api/user/income/invite", call -> page(apprentices(s, call.user), call));
        s.route("GET /api/user/income/share", call -> {
            JsonArray apprentices = apprentices(s, call.user);
            double total = 0;
            for (JsonElement e : apprentices) {
                total += e.getAsJsonObject().get("amount").getAsDouble();
            }
            JsonObject data = new JsonObject();
            data.addProperty("totalIncome", total);
            data.addProperty("moneyIncome", call.user.get("masterIncome").getAsDouble());
            data.addProperty("quantity", apprentices.size());
            return data;
        });
        s.route("GET /api/withdraw/one/info", call -> oneInfo(s, call.user));
        s.route("POST /api/withdraw/one/weixin", call -> {
            JsonObject info = oneInfo(s, call.user);
            if (info.get("state").getAsBoolean()) {
                throw new StandInServer.ApiError(1, "已提现");
            }
            if (text(call.user, "phone").isEmpty() || text(call.user, "openid").isEmpty()
                    || info.get("cpaFinish").getAsInt() < info.get("cpaAll").getAsInt()
                    || info.get("cplFinish").getAsInt() < info.get("cplAll").getAsInt()) {
                throw new StandInServer.ApiError(1, "新手任务未完成");
            }
            call.user.addProperty("oneWithdrawn", true);
            addWithdraw(call.user, 1, s.config.getAsJsonObject("one").get("amount").getAsDouble());
            return null;
        });
    }

    /** The last captcha the stand-in sent to a phone, as the user reads it from the SMS. */
    public static String sms(String phone) {
        return SMS.get(phone);
    }

    /** The user a device registered as, as JSON text (tests read it across Robolectric's class loaders). */
    public static String user(StandInServer s, String device) {
        JsonObject user = s.users.get(device);
        synchronized (user) {
            return user.toString();
        }
    }

    /** Sets the members of a JSON object's text on a device's user (what other services would have recorded). */
    public static void update(StandInServer s, String device, String json) {
        JsonObject user = s.users.get(device);
        synchronized (user) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(json).getAsJsonObject().entrySet()) {
                user.add(e.getKey(), e.getValue());
            }
        }
    }

    /** Adds a line to the user's income details (currency 0 money, else gold), newest first. */
    static void addIncome(JsonObject user, String name, int currency, double amount) {
        JsonObject item = new JsonObject();
        item.addProperty("amount", amount);
        item.addProperty("currency", currency);
        item.addProperty("incomeName", name);
        item.addProperty("incomeDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        item.addProperty("created", System.currentTimeMillis() / 1000);
        list(user, "incomes").add(item);
    }

    private static void addWithdraw(JsonObject user, int applyType, double amount) {
        JsonObject record = new JsonObject();
        record.addProperty("applyType", applyType);
        record.addProperty("amount", amount);
        record.addProperty("state", 0);
        record.addProperty("result", "提现申请已提交");
        record.addProperty("created", System.currentTimeMillis() / 1000);
        list(user, "withdraws").add(record);
    }

    /** The user's apprentices (users whose masterId is this user's invite code) as income lines. */
    private static JsonArray apprentices(StandInServer s, JsonObject user) {
        JsonArray rows = new JsonArray();
        for (JsonObject other : s.users.values()) {
            if (text(other, "masterId").equals(text(user, "inviteCode"))) {
                JsonObject row = new JsonObject();
                row.addProperty("currency", "0");
                row.addProperty("amount", other.get("masterIncome").getAsDouble());
                row.addProperty("incomeName", text(other, "nickname"));
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonObject oneInfo(StandInServer s, JsonObject user) {
        JsonObject one = s.config.getAsJsonObject("one");
        JsonObject info = new JsonObject();
        info.add("cpaAll", one.get("cpaAll"));
        info.addProperty("cpaFinish", user.has("cpaFinish") ? user.get("cpaFinish").getAsInt() : 0);
        info.add("cplAll", one.get("cplAll"));
        info.addProperty("cplFinish", user.has("cplFinish") ? user.get("cplFinish").getAsInt() : 0);
        info.addProperty("state", user.has("oneWithdrawn") && user.get("oneWithdrawn").getAsBoolean());
        return info;
    }

    /** Page "page" (from 1) of a list kept oldest first, newest first. */
    private static JsonArray page(JsonArray all, StandInServer.Call call) {
        JsonArray page = new JsonArray();
        int from = (call.intQuery("page", 1) - 1) * PAGE_SIZE;
        for (int i = from; i >= 0 && i < from + PAGE_SIZE && i < all.size(); i++) {
            page.add(all.get(all.size() - 1 - i));
        }
        return page;
    }

    private static JsonArray list(JsonObject user, String name) {
        if (!user.has(name)) {
            user.add(name, new JsonArray());
        }
        return user.getAsJsonArray(name);
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static String need(StandInServer.Call call, String name) throws StandInServer.ApiError {
        String value = text(call.body, name).trim();
        if (value.isEmpty()) {
            throw new StandInServer.ApiError(1, "缺少参数 " + name);
        }
        return value;
    }
}
