/*
 * Stand-in for the app's API server, rewards and mini-games: gold per user, the daily sign-in and its video
 * bonus, daily tasks with progress and claims, the timed packet, the wheel, scratch cards and the idiom game.
 * Rules and content come from resources/server/minigames.json and idioms.json; the packet's amounts from the config.
 * Each credit is also a line of the user's income details (AccountRoutes.addIncome).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class GamesRoutes {

    /** A user's counters of one day; a new day starts them again. */
    private static final class Day {
        final LocalDate date = LocalDate.now();
        int gold;
        double money;
        boolean signBonus;
        int videos;
        long nextVideo;
        final Set<Integer> claimed = new HashSet<>();
        int spins;
        final Map<Integer, Integer> boxes = new TreeMap<>();
        int scratched;
        int answered;
        int crosswords;
    }

    private static final class Card {
        final int id;
        final JsonObject data;
        boolean scratched;
        boolean doubled;

        Card(int id, JsonObject data) {
            this.id = id;
            this.data = data;
        }

        int times() {
            int times = 0;
            for (String picture : data.get("pictures").getAsString().split(",")) {
                times += picture.equals(data.get("target").getAsString()) ? 1 : 0;
            }
            return times;
        }

        /** The golds list runs from the most matches down to one match. */
        int prize() {
            String[] golds = data.get("golds").getAsString().split(",");
            return Integer.parseInt(golds[golds.length - times()]);
        }
    }

    private static final class Player {
        Day day;
        LocalDate lastSign;
        int signTime;
        int packetStep;
        long packetRound;
        int lastPrize;
        boolean prizeDoubled;
        long waveEnd;
        final List<Card> cards = new ArrayList<>();
        int lastIdiom;
        boolean idiomDoubled;
    }

    private interface Action {
        Object run(StandInServer.Call call, Player p, Day d) throws StandInServer.ApiError;
    }

    private final StandInServer s;
    private final JsonObject games = StandInServer.readJson("minigames.json").getAsJsonObject();
    private final JsonArray idioms = StandInServer.readJson("idioms.json").getAsJsonArray();
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int nextCard = 1;

    private GamesRoutes(StandInServer s) {
        this.s = s;
    }

    static void install(StandInServer s) {
        GamesRoutes g = new GamesRoutes(s);
        g.on("GET /api/user/info", g::info);
        g.on("POST /api/gold/usersign", g::sign);
        g.on("POST /api/gold/usersign/bonus", g::signBonus);
        g.on("GET /api/dailyTask", (call, p, d) -> g.tasks(call, d));
        g.on("POST /api/dailyTask/gold", g::claimTask);
        g.on("POST /api/gold/incentive", g::video);
        g.on("POST /api/gold/timing", g::packet);
        g.on("GET /api/gold/wheel", (call, p, d) -> g.wheel(d));
        g.on("POST /api/gold/wheel", g::spin);
        g.on("POST /api/gold/wheel/bonus", g::openBox);
        g.on("POST /api/gold/wheel/double", g::doubleWheel);
        g.on("GET /api/scratch", (call, p, d) -> g.scratchList(p));
        g.on("GET /api/scratch/info", (call, p, d) -> g.scratchInfo(g.card(p, call.intQuery("sid", 0))));
        g.on("POST /api/gold/scratch", g::scratch);
        g.on("POST /api/gold/scratch/double", g::doubleScratch);
        g.on("GET /api/idiom", (call, p, d) -> g.idiomPage(call.intQuery("page", 1)));
        g.on("POST /api/gold/crossword", g::answer);
        g.on("POST /api/gold/crossword/double", g::doubleAnswer);
        g.on("POST /api/gold/crossword/bonus", g::idiomBonus);
    }

    /** Runs an action on the caller's state, one call of a user at a time. */
    private void on(String key, Action action) {
        s.route(key, call -> {
            Player p = players.computeIfAbsent(call.user.get("inviteCode").getAsString(), code -> new Player());
            synchronized (p) {
                if (p.day == null || !p.day.date.equals(LocalDate.now())) {
                    p.day = new Day();
                    p.day.crosswords = games.getAsJsonObject("idiom").get("daily").getAsInt();
                }
                return action.run(call, p, p.day);
            }
        });
    }

    private static void refuse(boolean condition, String msg) throws StandInServer.ApiError {
        if (condition) {
            throw new StandInServer.ApiError(1, msg);
        }
    }

    private static int intOf(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsInt() : 0;
    }

    private static JsonObject amount(String name, int value) {
        JsonObject o = new JsonObject();
        o.addProperty(name, value);
        return o;
    }

    private static void gold(StandInServer.Call call, Day d, String name, int gold) {
        synchronized (call.user) {
            call.user.addProperty("gold", intOf(call.user, "gold") + gold);
            if (gold > 0) {
                AccountRoutes.addIncome(call.user, name, 1, gold);
            }
        }
        d.gold += gold;
    }

    private Object info(StandInServer.Call call, Player p, Day d) {
        JsonObject info = new JsonObject();
        info.addProperty("todayGold", d.gold);
        info.addProperty("todayMoney", d.money);
        info.addProperty("masterId", call.user.has("masterId") ? call.user.get("masterId").getAsString() : "");
        info.addProperty("todayCrossword", d.crosswords);
        info.add("user", call.user);
        return info;
    }

    /** Signs the user in for today (a day missed starts the 7-day run again) and answers the run's state. */
    private Object sign(StandInServer.Call call, Player p, Day d) {
        JsonObject rules = games.getAsJsonObject("sign");
        boolean signed = d.date.equals(p.lastSign);
        if (!signed) {
            p.signTime = d.date.minusDays(1).equals(p.lastSign) && p.signTime < 7 ? p.signTime + 1 : 1;
            p.lastSign = d.date;
            if (p.signTime < 7) {
                gold(call, d, "签到", Integer.parseInt(rules.get("amount").getAsString().split(",")[p.signTime - 1]));
            } else {
                double seventh = rules.get("seventh").getAsDouble();
                call.user.addProperty("balance", call.user.get("balance").getAsDouble() + seventh);
                d.money += seventh;
                AccountRoutes.addIncome(call.user, "签到", 0, seventh);
            }
        }
        JsonObject bean = new JsonObject();
        bean.add("amount", rules.get("amount"));
        bean.add("bonus", rules.get("bonus"));
        bean.addProperty("oneApply", call.user.has("oneApply") && call.user.get("oneApply").getAsBoolean());
        bean.add("seventh", rules.get("seventh"));
        bean.addProperty("signTime", p.signTime);
        bean.addProperty("signed", signed);
        bean.addProperty("todayBonus", d.signBonus);
        return bean;
    }

    private Object signBonus(StandInServer.Call call, Player p, Day d) throws StandInServer.ApiError {
        refuse(!d.date.equals(p.lastSign), "请先签到");
        refuse(d.signBonus, "今日签到奖励已领取");
        d.signBonus = true;
        int bonus = games.getAsJsonObject("sign").get("bonus").getAsInt();
        gold(call, d, "签到奖励", bonus);
        return amount("gold", bonus);
    }

    private JsonObject task(int taskId) throws StandInServer.ApiError {
        for (JsonElement task : games.getAsJsonArray("tasks")) {
            if (task.getAsJsonObject().get("taskId").getAsInt() == taskId) {
                return task.getAsJsonObject();
            }
        }
        throw new StandInServer.ApiError(1, "没有这个任务");
    }

    /** Progress of the tasks this server sees: videos, scratch cards, spins and idiom answers of today. */
    private static int finish(int taskId, Day d, JsonObject user) {
        switch (taskId) {
            case 105: return d.videos;
            case 107: return d.scratched;
            case 108: return d.spins;
            case 109: return d.answered;
            default: return HomeRoutes.finished(user, taskId);
        }
    }

    private Object tasks(StandInServer.Call call, Day d) {
        JsonArray list = new JsonArray();
        for (JsonElement element : games.getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject().deepCopy();
            int id = intOf(task, "taskId");
            task.addProperty("finish", finish(id, d, call.user));
            task.addProperty("achieve", id == 105 ? d.videos >= intOf(task, "total") : d.claimed.contains(id));
            task.addProperty("countdown", id == 105 ? Math.max(0, (d.nextVideo - System.currentTimeMillis()) / 1000) : 0);
            list.add(task);
        }
        return list;
    }

    private Object claimTask(StandInServer.Call call, Player p, Day d) throws StandInServer.ApiError {
        JsonObject task = task(intOf(call.body, "taskId"));
        int id = intOf(task, "taskId");
        refuse(d.claimed.contains(id), "奖励已领取");
        refuse(finish(id, d, call.user) < intOf(task, "total"), "任务还未完成");
        d.claimed.add(id);
        gold(call, d, task.get("name").getAsString(), intOf(task, "reward"));
        return amount("gold", intOf(task, "reward"));
    }

    /** The video task pays per video, up to its total a day, one video per interval. */
    private Object video(StandInServer.Call call, Player p, Day d) throws StandInServer.ApiError {
        JsonObject task = task(105);
        long now = System.currentTimeMillis();
        refuse(d.videos >= intOf(task, "total"), "今日视频任务已完成");
        refuse(now < d.nextVideo, "请稍后再看视频");
        d.videos++;
        d.nextVideo = now + games.get("videoInterval").getAsLong() * 1000;
        gold(call, d, task.get("name").getAsString(), intOf(task, "reward"));
        return amount("gold", intOf(task, "reward"));
    }

    /**
     * The timed packet's steps in order: 0 opens a round (once timing.interval seconds have passed since the
     * last one opened) and pays timing.initial, 1 (after the video) timing.multiple, 2 (after the page) timing.interact.
     */
    private Object packet(StandInServer.Call call, Player p, Day d) throws StandInServer.ApiError {
        JsonObject timing = s.config.getAsJsonObject("timing");
        int step = intOf(call.body, "subtype");
        long now = System.currentTimeMillis();
        if (step == 0) {
            refuse(p.packetStep != 0 && now - p.packetRound < intOf(timing, "interval") * 1000L, "红包还未到领取时间");
            p.packetRound = now;
        } else {
            refuse(step != p.packetStep || step > 2, "请先完成上一步");
        }
        p.packetStep = step + 1;
        int gold = intOf(timing, step == 0 ? "initial" : step == 1 ? "multiple" : "interact");
        gold(call, d, "时段奖励", gold);
        return amount("amount", gold);
    }

    private Object wheel(Day d) {
        JsonObject info = new JsonObject();
        info.addProperty("times", d.spins);
        JsonArray bonus = new JsonArray();
        for (Map.Entry<Integer, Integer> box : d.boxes.entrySet()) {
            JsonObject opened = amount("amount", box.getValue());
            opened.addProperty("subType", box.getKey());
            bonus.add(opened);
        }
        info.add("bonus", bonus);
        return info;
    }

    /** A spin: subType 1 wins one of the prizes, 0 nothing; times is the count of spins before this one. */
    private Object spin(StandInServer.Call call, Player p, Day d) throws StandInServer.ApiError {
        refuse(d.spins >= 100, "今日抽奖次数已用完");
        JsonArray prizes = games.getAsJsonObject("wheel").getAsJsonArray("prizes");
        int amount = intOf(call.body, "subType") == 1 ? prizes.get(random.nextInt(prizes.size())).getAsInt() : 0;
        JsonObject result = amount("amount", amount);
        result.addProperty("times", d.spins++);
        gold(call, d, "幸运转盘", amount);
        p.lastPrize = amount;
        p.prizeDoubled = false;
        return result;
    }

    /** A box opens once a day, when the day's spins have reached its number. */
    private Object openBox(StandInServer.Call call, Player p, Day d) throws StandInServer.ApiError {
        int box = intOf(call.body, "subType");
        JsonElement amount = games.getAsJsonObject("wheel").getAsJsonObject("boxes").get(String.valueOf(box));
        refuse(amount == null, "没有这个宝箱");
        refuse(d.spins < box, "抽奖次数不足");
        refuse(d.boxes.containsKey(box), "宝箱已开启");
        d.boxes.put(box, amount.getAsInt());
        gold(call, d, "转盘宝箱", amount.getAsInt());
        p.lastPrize = amount.getAsInt();
        p.prizeDoubled = false;
        return amount("amount", amount.getAsInt());
    }

    /** The last prize once more, twice over: the dialog then shows three times the prize. */
    private Object doubleWheel(StandInServer.Call call, Player p, Day d) throws StandInServer.ApiError {
        refuse(p.lastPrize <= 0 || p.prizeDoubled, "没有可翻倍的奖励");
        p.prizeDoubled = true;
        gold(call, d, "幸运转盘翻倍", 2 * p.lastPrize);
        return amount("amount", 2 * p.lastPrize);
    }

    /** The unscratched cards of the current wave; a new wave of cards is dealt when the last one is over. */
    private Object scratchList(Player p) {
        JsonObject rules = games.getAsJsonObject("scratch");
        JsonArray kinds = rules.getAsJsonArray("cards");
        long now = System.currentTimeMillis();
        if (now >= p.waveEnd) {
            p.cards.clear();
            for (int i = 0; i < intOf(rules, "perWave"); i++) {
                p.cards.add(new Card(nextCard++, kinds.get(i % kinds.size()).getAsJsonObject()));
            }
            p.waveEnd = now + intOf(rules, "waveSeconds") * 1000L;
        }
        JsonArray list = new JsonArray();
        for (Card card : p.cards) {
            if (!card.scratched) {
                JsonObject item = new JsonObject();
                item.add("icon", card.data.get("icon"));
                item.addProperty("id", card.id);
                item.add("money", card.data.get("money"));
                item.add("guide", card.data.get("guide"));
                list.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("remainTime", (p.waveEnd - now) / 1000);
        result.add("scratch", list);
        result.addProperty("total", intOf(rules, "perWave"));
        return result;
    }

    private Card card(Player p, int id) throws StandInServer.ApiError {
        for (Card card : p.cards) {
            if (card.id == id) {
                return card;
            }
        }
        throw new StandInServer.ApiError(1, "没有这张刮刮卡");
    }

    private Object scratchInfo(Card card) {
        JsonObject info = new JsonObject();
        info.add("pictures", card.data.get("pictures"));
        info.add("target", card.data.get("target"));
        info.addProperty("times", card.times());
        info.add("golds", card.data.get("golds"));
        return info;
    }

    /** Pays a card's prize once, for the count of matches the card holds. */
    private Object scratch(StandInServer.Call call, Player p, Day d) throws StandInServer.ApiError {
        Card card = card(p, intOf(call.body, "scratchId"));
        refuse(card.scratched, "这张刮刮卡已刮开");
        refuse(intOf(call.body, "win") != card.times(), "刮奖结果不符");
        card.scratched = true;
        d.scratched++;
        gold(call, d, "刮刮卡", card.prize());
        return amount("gold", card.prize());
    }

    private Object doubleScratch(StandInServer.Call call, Player p, Day d) throws StandInServer.ApiError {
        Card card = card(p, intOf(call.body, "scratchId"));
        refuse(!card.scratched || card.doubled, "没有可翻倍的奖励");
        card.doubled = true;
        gold(call, d, "刮刮卡翻倍", card.prize());
        return amount("gold", 2 * card.prize());
    }

    /** Pages of idioms.json, the list starting over after its end. */
    private Object idiomPage(int page) {
        int size = intOf(games.getAsJsonObject("idiom"), "pageSize");
        JsonArray list = new JsonArray();
        for (int i = 0; i < size; i++) {
            list.add(idioms.get((Math.max(page - 1, 0) * size + i) % idioms.size()));
        }
        return list;
    }

    private JsonObject idiom(int id) throws StandInServer.ApiError {
        for (JsonElement idiom : idioms) {
            if (idiom.getAsJsonObject().get("id").getAsInt() == id) {
                return idiom.getAsJsonObject();
            }
        }
        throw new StandInServer.ApiError(1, "没有这道题");
    }

    private JsonObject answerResult(int gold, boolean state, Day d) {
        JsonObject result = amount("gold", gold);
        result.addProperty("state", state);
        result.addProperty("times", d.crosswords);
        return result;
    }

    /** An answer is right when it is the character the grid hides at the idiom's position. */
    private Object answer(StandInServer.Call call, Player p, Day d) throws StandInServer.ApiError {
        JsonObject idiom = idiom(intOf(call.body, "idiomId"));
        refuse(d.crosswords <= 0, "今日答题次数用完，明天再来吧~");
        d.crosswords--;
        d.answered++;
        String hidden = idiom.get("matrix").getAsString().split(",")[intOf(idiom, "position")];
        boolean right = hidden.equals(call.body.has("target") ? call.body.get("target").getAsString() : "");
        int gold = right ? intOf(games.getAsJsonObject("idiom"), "reward") : 0;
        if (right) {
            gold(call, d, "成语答题", gold);
            call.user.addProperty("crosswordBalance", intOf(call.user, "crosswordBalance") + 1);
        }
        p.lastIdiom = right ? intOf(idiom, "id") : 0;
        p.idiomDoubled = false;
        return answerResult(gold, right, d);
    }

    private Object doubleAnswer(StandInServer.Call call, Player p, Day d) throws StandInServer.ApiError {
        refuse(p.lastIdiom == 0 || p.lastIdiom != intOf(call.body, "idiomId") || p.idiomDoubled, "没有可翻倍的奖励");
        p.idiomDoubled = true;
        int reward = intOf(games.getAsJsonObject("idiom"), "reward");
        gold(call, d, "成语答题翻倍", reward);
        return answerResult(2 * reward, true, d);
    }

    /** Every 20 right answers earn the bonus once. */
    private Object idiomBonus(StandInServer.Call call, Player p, Day d) throws StandInServer.ApiError {
        int right = intOf(call.user, "crosswordBalance");
        refuse(right < 20, "累计答对20题后可领取");
        call.user.addProperty("crosswordBalance", right - 20);
        int bonus = intOf(games.getAsJsonObject("idiom"), "bonus");
        gold(call, d, "答对20题奖励", bonus);
        return amount("gold", bonus);
    }
}
