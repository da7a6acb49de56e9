/*
 * Calls the app's network layer against a local server started by StandIn.server, and calls
 * NetworkUtil helpers directly. Covered here: the token in the "tyz_pref" preferences, a re-login
 * and retry after a 401, signing of GET query strings and POST JSON bodies, and the user-facing
 * text for network exceptions. The signing checks remove the sign, rebuild it with generateSign
 * and NetConstants' secret over the parameters that remain, and compare the two.
 */
package com.bm.tyz.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.bm.tyz.StandIn;
import com.bm.tyz.StandInRunner;
import com.google.gson.JsonObject;
import com.zenledor.android.common.core.CommonConstants;
import com.zenledor.android.common.net.NetConstants;
import com.zenledor.android.common.net.NetworkUtil;
import com.zenledor.android.mm.business.mvp.model.bean.VersionConfig;
import com.zenledor.android.mm.business.net.api.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** signing, the token header, the 401 re-login and readable error messages. */
@RunWith(StandInRunner.class)
public class NetworkTest {

    private SharedPreferences prefs() {
        // The tests write key_token and new_installer here before a call and read them back
        // afterwards.
        return RuntimeEnvironment.getApplication().getSharedPreferences("tyz_pref", Context.MODE_PRIVATE);
    }

    @Test
    public void anExpiredTokenLogsInOnceAndRetries() throws Exception {
        StandIn.server(1);
        // An IMEI is set so the re-login has a device id. The next test leaves it out to get a
        // refused login.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setImei(0, "860000000000002");
        // a token the server never issued: the first answer is 401, OkHttpHandlerImpl logs in and retries
        prefs().edit().putString("key_token", "stale").putBoolean("new_installer", false).apply();
        // blockingFirst waits for the first emission. Data comes back only if the re-login and
        // retry succeeded.
        VersionConfig version = Api.INSTANCE.getApiService().checkUpgrade("invite", "1.0.0").blockingFirst().getData();
        assertEquals("1.0.1", version.getVersion());
        assertNotEquals("stale", prefs().getString("key_token", ""));
        // The re-login must replace the token and leave new_installer as it was (false).
        assertEquals(false, prefs().getBoolean("new_installer", true));
    }

    @Test
    public void aRefusedReLoginGivesBackTheExpiredAnswer() throws Exception {
        StandIn.server(1);
        // no device id: the server refuses the login with a null data
        prefs().edit().putString("key_token", "stale").apply();
        try {
            Api.INSTANCE.getApiService().checkUpgrade("invite", "1.0.0").blockingFirst();
            // Reached only if the call unexpectedly succeeds.
            fail();
        } catch (HttpException e) {
            // When the re-login is refused, the original 401 answer reaches the caller as an
            // HttpException.
            assertEquals(401, e.code());
        }
    }

    @Test
    public void getRequestsToTheApiServerAreSignedOthersAreNot() {
        HttpUrl url = HttpUrl.parse(CommonConstants.INSTANCE.getAPI_URL() + "/api/common/update?channel=invite");
        // addSignParameter returns a new HttpUrl built from the request and its URL.
        HttpUrl signed = NetworkUtil.INSTANCE.addSignParameter(new Request.Builder().url(url).build(), url);
        Map<String, String> params = new LinkedHashMap<>();
        // Copies every query parameter in order, taking the first value of each name, so the copy
        // includes anything the signer added besides sign.
        for (String name : signed.queryParameterNames()) {
            params.put(name, signed.queryParameter(name));
        }
        // Removing sign leaves exactly the parameters the signature must cover.
        String sign = params.remove("sign");
        assertEquals(NetworkUtil.INSTANCE.generateSign(params, NetConstants.INSTANCE.getSIGN_SECRET()), sign);

        HttpUrl other = HttpUrl.parse("http://news.example/news-api/api/htt/getMainList");
        // A URL outside the API host gets no sign parameter.
        assertNull(NetworkUtil.INSTANCE.addSignParameter(new Request.Builder().url(other).build(), other).queryParameter("sign"));
    }

    @Test
    public void postBodiesAreSignedWithoutTheBlacklistedAppList() {
        JsonObject body = new JsonObject();
        body.addProperty("imei", "1");
        body.addProperty("appList", "a,b");
        // Changes the body in place, adding timestamp, nonce and sign.
        NetworkUtil.INSTANCE.addSignParameter(body);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("imei", "1");
        params.put("timestamp", body.get("timestamp").getAsString());
        params.put("nonce", body.get("nonce").getAsString());
        // The expected sign covers imei, timestamp and nonce only, so appList must be left out of
        // the signature.
        assertEquals(NetworkUtil.INSTANCE.generateSign(params, NetConstants.INSTANCE.getSIGN_SECRET()), body.get("sign").getAsString());
    }

    @Test
    public void errorsBecomeReadableMessages() {
        NetworkUtil util = NetworkUtil.INSTANCE;
        assertEquals("网络不可用，请检查网络连接", util.extractNetworkErrorMsg(new UnknownHostException()));
        assertEquals("连接超时", util.extractNetworkErrorMsg(new SocketTimeoutException()));
        assertEquals("服务器错误", util.extractNetworkErrorMsg(httpError(502)));
        assertEquals("请求地址不存在", util.extractNetworkErrorMsg(httpError(404)));
        // A null error falls back to the generic message.
        assertEquals("出错了~", util.extractNetworkErrorMsg(null));
    }

    private static HttpException httpError(int code) {
        // An error response with the given status code and an empty text body, wrapped as
        // Retrofit's HttpException.
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.parse("text/plain"), "")));
    }
}
