/*
 * Stand-in for the app's API server: the endpoints of ApiService, with users, tokens and balances kept in
 * memory and the global config read from resources/server/config.json.
 */
package standin.server;

import com.google.gson.JsonObject;

final class ApiRoutes {

    private ApiRoutes() {
    }

    static void install(StandInServer s) {
        s.openRoute("POST /api/user/imeilogin", call -> login(s, call));
        s.route("GET /api/common/init", call -> s.config);
        s.route("GET /api/common/update", call -> s.config.get("version"));
        // the public IP look-ups the app makes at start
        s.openRoute("GET /cityjson", call -> new StandInServer.Raw("text/javascript",
                "var returnCitySN = {\"cip\": \"127.0.0.1\", \"cid\": \"00\", \"cname\": \"localhost\"};"));
    }

    /** Registers a device on its first login (fresh, with the newcomer packet); every login issues a new token. */
    private static JsonObject login(StandInServer s, StandInServer.Call call) throws StandInServer.ApiError {
        String imei = call.body.has("imei") ? call.body.get("imei").getAsString() : "";
        if (imei.isEmpty()) {
            throw new StandInServer.ApiError(1, "缺少设备号");
        }
        boolean fresh = !s.users.containsKey(imei);
        JsonObject user = s.users.computeIfAbsent(imei, device -> newUser(s.users.size() + 1));
        if (call.body.has("registrationId")) {
            user.addProperty("registrationId", call.body.get("registrationId").getAsString());
        }
        JsonObject data = new JsonObject();
        data.add("user", user);
        data.addProperty("token", s.issueToken(imei));
        data.addProperty("fresh", fresh);
        if (fresh) {
            data.add("packet", s.config.get("packet"));
        }
        return data;
    }

    private static JsonObject newUser(int number) {
        JsonObject user = new JsonObject();
        user.addProperty("nickname", "用户" + number);
        user.addProperty("phone", "");
        user.addProperty("inviteCode", String.valueOf(100000 + number));
        user.addProperty("balance", 0.0);
        user.addProperty("masterIncome", 0.0);
        user.addProperty("gold", 0);
        user.addProperty("masterGold", 0);
        user.addProperty("registrationId", "");
        user.addProperty("alipayAccount", "");
        user.addProperty("alipayName", "");
        user.addProperty("avatar", "");
        user.addProperty("openid", "");
        user.addProperty("crosswordBalance", 0);
        return user;
    }
}
