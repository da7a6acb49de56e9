/*
 * Sends one list request as a form POST and routes the reply by mode. Any mode but MODE_JSON hands
 * the reply to an ApiCallback wrapping AdListResponseHandler. MODE_JSON parses the reply here,
 * registers each new task in the manager's adDataMap and packageIdMap, and passes the list to
 * deliverList. Every failure path here ends in the listener's onLoadAdFailure.
 */
package com.drabevia.sdk.mdsdk;

import android.app.Activity;

import com.drabevia.sdk.mdsdk.common.AdData;
import com.drabevia.sdk.mdsdk.util.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a task list. Modes 1 to 3 go through AdListResponseHandler (1 a flat list, 2 and 3 day
 * groups); MODE_JSON reads a flat "data" array of whole AdData objects.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
class AdListLoader {
    // Only this exact value takes the inline JSON path; every other requestType, even one outside
    // 1 to 3, goes to AdListResponseHandler.
    static final int MODE_JSON = 4;

    final AdManager manager;

    AdListLoader(AdManager manager) {
        this.manager = manager;
    }

    /**
     * requestParams is the form body, requestExtra the URL.
     */
    void loadAdList(final Activity activity, final GetAdListListener listener, int requestType,
                    String requestParams, String requestExtra) {
        if (requestType != MODE_JSON) {
            HttpUtils.post(requestExtra, requestParams,
                    new ApiCallback(this, new AdListResponseHandler(this, listener, activity, requestType)));
            return;
        }
        HttpUtils.post(requestExtra, requestParams, new CommonCallBack() {
            @Override
            public void onSuccess(String result) {
                List<AdData> list;
                try {
                    // A missing or non-array "data" gives an empty list, so the listener hears
                    // onAdEmpty, not a failure; a body that is not JSON throws and is reported as
                    // a failure.
                    JSONArray data = new JSONObject(result).optJSONArray("data");
                    list = data == null ? new ArrayList<AdData>()
                            : new Gson().<List<AdData>>fromJson(data.toString(), new TypeToken<List<AdData>>() {
                    }.getType());
                } catch (Exception e) {
                    listener.onLoadAdFailure();
                    return;
                }
                // The first entry wins: an id already in adDataMap keeps its old AdData, and a
                // package keeps the id that claimed it first. Entries with a null or empty id are
                // not registered but are still delivered.
                for (AdData ad : list) {
                    String id = ad.getId();
                    if (id != null && !id.equals("") && !manager.adDataMap.containsKey(id)) {
                        manager.adDataMap.put(id, ad);
                        String pkg = ad.getPackage_name();
                        if (pkg != null && !pkg.equals("") && !manager.packageIdMap.containsKey(pkg)) {
                            manager.packageIdMap.put(pkg, id);
                        }
                    }
                }
                deliverList(AdListLoader.this, activity, listener, list);
            }

            @Override
            public void onFailure(String msg) {
                listener.onLoadAdFailure();
            }

            @Override
            public void onFailure() {
                listener.onLoadAdFailure();
            }
        });
    }

    /**
     * Hands a parsed list to the listener: a non-empty list as success, an empty one as onAdEmpty.
     */
    static void deliverList(AdListLoader loader, Activity activity, GetAdListListener listener, List list) {
        // A null list and a list of size 0 both end in onAdEmpty.
        if (list != null && list.size() > 0) {
            listener.onLoadAdSuccess(list);
        } else {
            listener.onAdEmpty();
        }
    }
}
