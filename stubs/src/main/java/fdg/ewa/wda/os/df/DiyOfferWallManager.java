// Stand-in for the YM offer-wall SDK's wall: loads the offer list over HTTP from the server named by
// the system property "tyz.server" (GET <server>/ym/list?slot=&page=&count=&appId=&uid=, answered
// with {"data":[offer, ...]}); with no server set the list is empty. Opens or fetches an offer's app and
// tells the server the user opened the offer (GET <server>/ym/open?adId=&uid=).
package fdg.ewa.wda.os.df;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import fdg.ewa.wda.AdManager;
import fdg.ewa.wda.os.OffersManager;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class DiyOfferWallManager {
    public static final String SERVER_PROPERTY = "tyz.server";
    public static final String LIST_PATH = "/ym/list";
    public static final String OPEN_PATH = "/ym/open";

    private static DiyOfferWallManager sInstance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    private final List<DiyAppNotify> listeners = new ArrayList<>();

    private DiyOfferWallManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DiyOfferWallManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DiyOfferWallManager(context);
        }
        return sInstance;
    }

    /** Nothing to resume: the stand-in keeps no download in progress. */
    public void onAppLaunch() {
    }

    public void onAppExit() {
        listeners.clear();
    }

    public void registerListener(DiyAppNotify listener) {
        listeners.add(listener);
    }

    public void removeListener(DiyAppNotify listener) {
        listeners.remove(listener);
    }

    /** Loads on a background thread and answers on the main looper. */
    public void loadOfferWallAdList(final int slot, final int page, final int count,
                                    final AppSummaryDataInterface callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final AppSummaryObjectList list = fetch(slot, page, count);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoadAppSumDataSuccess(context, list);
                        }
                    });
                } catch (final HttpStatusException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoadAppSumDataFailedWithErrorCode(e.code);
                        }
                    });
                } catch (IOException | JSONException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoadAppSumDataFailed();
                        }
                    });
                }
            }
        }, "ym-offer-list").start();
    }

    /** Blocking; null when the list cannot be had. */
    public AppSummaryObjectList getOfferWallAdList(int slot, int page, int count) {
        try {
            return fetch(slot, page, count);
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** Starts the offer's app when installed, otherwise its store page; no store reports a failed download. */
    public void openOrDownloadApp(Activity activity, final AppSummaryObject offer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                reportOpen(offer);
            }
        }, "ym-offer-open").start();
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(offer.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + offer.getPackageName()));
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            for (DiyAppNotify listener : new ArrayList<>(listeners)) {
                listener.onDownloadFailed(offer.getAdId());
            }
        }
    }

    private void reportOpen(AppSummaryObject offer) {
        String server = System.getProperty(SERVER_PROPERTY);
        HttpUrl base = server == null ? null : HttpUrl.parse(server.replaceAll("/+$", "") + OPEN_PATH);
        if (base == null) {
            return;
        }
        HttpUrl url = base.newBuilder()
                .addQueryParameter("adId", String.valueOf(offer.getAdId()))
                .addQueryParameter("uid", OffersManager.getInstance(context).getCustomUserId())
                .build();
        try {
            client.newCall(new Request.Builder().url(url).build()).execute().close();
        } catch (IOException e) {
            // the open is reported again the next time the offer is opened
        }
    }

    private AppSummaryObjectList fetch(int slot, int page, int count) throws IOException, JSONException {
        AppSummaryObjectList list = new AppSummaryObjectList();
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return list;
        }
        HttpUrl base = HttpUrl.parse(server.replaceAll("/+$", "") + LIST_PATH);
        if (base == null) {
            throw new IOException("bad server address: " + server);
        }
        HttpUrl url = base.newBuilder()
                .addQueryParameter("slot", String.valueOf(slot))
                .addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("count", String.valueOf(count))
                .addQueryParameter("appId", AdManager.getInstance(context).getAppId())
                .addQueryParameter("uid", OffersManager.getInstance(context).getCustomUserId())
                .build();
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new HttpStatusException(response.code());
            }
            JSONArray data = new JSONObject(response.body().string()).optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                list.add(new AppSummaryObject(data.getJSONObject(i)));
            }
            return list;
        } finally {
            response.close();
        }
    }

    private static final class HttpStatusException extends IOException {
        final int code;

        HttpStatusException(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }
}
