/*
 * Turns the ad-list server reply into a list of AdData for the caller, and fills the shared
 * AdManager caches as it goes. onResponse reads the raw reply text and parses it in one of two
 * layouts. Mode 1 expects a flat "data" array; any other mode expects a "data" array of days, each
 * holding its own "data" array of entries. Each entry yields two AdData objects: one is added to
 * the returned list, and the other is stored in AdManager's id map (with its package name in the
 * package map) only when that id is not cached yet. Mode 2 reports results straight to the
 * listener, other modes go through the loader's deliverList, and an empty body or a transport
 * error ends in onLoadAdFailure.
 */
package com.drabevia.sdk.mdsdk;

import android.app.Activity;
import android.text.TextUtils;

import com.drabevia.sdk.mdsdk.common.AdData;
import com.drabevia.sdk.mdsdk.util.AppInstallChecker;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"rawtypes", "unchecked"})
class AdListResponseHandler extends HttpCallback {
   // Loader whose deliverList receives the parsed list in every mode except 2.
   final AdListLoader adLoader;
   final GetAdListListener listener;
   final Activity activity;
   // Chooses both the reply layout and the delivery path: 1 means a flat list and any other value
   // means grouped by day; 2 calls the listener directly and every other value goes through
   // deliverList.
   final int mode;

   AdListResponseHandler(AdListLoader adLoader, GetAdListListener listener, Activity activity, int mode) {
      this.adLoader = adLoader;
      this.listener = listener;
      this.activity = activity;
      this.mode = mode;
   }

   // Returns null, so the result argument of onResponse carries nothing and onResponse reads
   // response.getResponse() instead.
   @Override
   public Object parseResponse(PCResponse response) { return null; }

   @Override
   public void onResponse(Object result, PCResponse response) {
      String output = response.getResponse();
      ArrayList list;
      // A null or empty body skips parsing entirely and ends in onLoadAdFailure at the bottom.
      if(!TextUtils.isEmpty(output)) {
         list = new ArrayList();
         // Both maps belong to the AdManager singleton and are changed in place, so entries added
         // here outlive this response and later replies cannot replace an id already present.
         Map appMap = AdManager.getInstance(activity).getAdDataMap();
         Map packageMap = AdManager.getInstance(activity).getPackageIdMap();
         if(mode == 1) {
            try {
               JSONObject root = new JSONObject(output);
               root.optString("code");
               // getJSONArray throws JSONException when "data" is missing or not an array, which
               // lands in the catch below and delivers an empty list.
               JSONArray adArray = root.getJSONArray("data");
               int i;
               if(adArray != null && adArray.length() > 0) {
                  for(i = 0; i < adArray.length(); ++i) {
                     JSONObject ad = (JSONObject) adArray.get(i);
                     if(ad != null) {
                        // adCopy is the object cached in AdManager's id map and adTodayTask the
                        // one returned to the caller; only adCopy gets download_link and the
                        // downloaded count.
                        AdData adCopy = new AdData();
                        AdData adTodayTask = new AdData();
                        adCopy.setActivities(ad.optString("activities"));
                        adTodayTask.setActivities(ad.optString("activities"));
                        adCopy.setExchange(ad.optDouble("exchange", 0.0D));
                        adTodayTask.setExchange(ad.optDouble("exchange", 0.0D));
                        adCopy.setExdw(ad.optString("exdw"));
                        adTodayTask.setExdw(ad.optString("exdw"));
                        adCopy.setSign_price_total_exdw(ad.optString("sign_price_total_exdw"));
                        adTodayTask.setSign_price_total_exdw(ad.optString("sign_price_total_exdw"));
                        adCopy.setUprice_all(ad.optDouble("uprice_all", 0.0D));
                        adTodayTask.setUprice_all(ad.optDouble("uprice_all", 0.0D));
                        adCopy.setName(ad.optString("name"));
                        adTodayTask.setName(ad.optString("name"));
                        adCopy.setDuration(ad.optInt("duration"));
                        adTodayTask.setDuration(ad.optInt("duration"));
                        adCopy.setSign_duration(ad.optInt("sign_duration"));
                        adTodayTask.setSign_duration(ad.optInt("sign_duration"));
                        adCopy.setPrice(ad.optString("price"));
                        adTodayTask.setPrice(ad.optString("price"));
                        adCopy.setPrice_all_exdw(ad.optString("price_all_exdw", ""));
                        adTodayTask.setPrice_all_exdw(ad.optString("price_all_exdw", ""));
                        adCopy.setExchange(ad.optDouble("exchange", 0.0D));
                        adTodayTask.setExchange(ad.optDouble("exchange", 0.0D));
                        adCopy.setExdw(ad.optString("exdw"));
                        adTodayTask.setExdw(ad.optString("exdw"));
                        adCopy.setSign_price_total_exdw(ad.optString("sign_price_total_exdw"));
                        adTodayTask.setSign_price_total_exdw(ad.optString("sign_price_total_exdw"));
                        adCopy.setUprice_all(ad.optDouble("uprice_all", 0.0D));
                        adTodayTask.setUprice_all(ad.optDouble("uprice_all", 0.0D));
                        // optInt gives 0 when "downloaded" is absent, so such entries count as not
                        // downloaded and are subject to the installed-app check below.
                        int downloaded = ad.optInt("downloaded", 0);
                        adCopy.setDownloaded(downloaded);
                        String adId = ad.optString("id");
                        adCopy.setId(adId);
                        adTodayTask.setId(adId);
                        adCopy.setDescription(ad.optString("description"));
                        adTodayTask.setDescription(ad.optString("description"));
                        adCopy.setFrom(ad.optString("from"));
                        adTodayTask.setFrom(ad.optString("from"));
                        adCopy.setSign_description(ad.optString("sign_description"));
                        adTodayTask.setSign_description(ad.optString("sign_description"));
                        adCopy.setSign_price(ad.optString("sign_price"));
                        adTodayTask.setSign_price(ad.optString("sign_price"));
                        adCopy.setLogo(ad.optString("logo"));
                        adTodayTask.setLogo(ad.optString("logo"));
                        adCopy.setDownload_link(ad.optString("download_link"));
                        adCopy.setSize(ad.optString("size"));
                        adTodayTask.setSize(ad.optString("size"));
                        // A missing package_name becomes "", which later keeps the entry out of
                        // the package map.
                        String packageName = ad.optString("package_name", "");
                        adCopy.setPackage_name(packageName);
                        adTodayTask.setPackage_name(packageName);
                        // optDouble with no default gives NaN when the key is absent, unlike
                        // exchange and uprice_all, which fall back to 0.0.
                        adCopy.setUprice(ad.optDouble("uprice"));
                        adTodayTask.setUprice(ad.optDouble("uprice"));
                        adCopy.setUsign_price_total(ad.optDouble("usign_price_total"));
                        adTodayTask.setUsign_price_total(ad.optDouble("usign_price_total"));
                        // ads not downloaded yet whose app is already installed are skipped
                        if(downloaded != 0 || !AppInstallChecker.isAppInstalled(activity, packageName)) {
                           // Example: an entry with downloaded 0 whose package is installed never
                           // reaches this line, so it is neither listed nor cached; with
                           // downloaded 1 it is kept even if installed.
                           list.add(adTodayTask);
                           // The first reply that mentions an id wins: a later entry with the same
                           // id is still listed but leaves the cached copy unchanged.
                           if(adId != null && !adId.equals("") && !appMap.containsKey(adId)) {
                              appMap.put(adId, adCopy);
                              // The package map is only written together with a newly cached id,
                              // so each package name points to the first id cached for it.
                              if(packageName != null && !packageName.equals("") && !packageMap.containsKey(packageName)) {
                                 packageMap.put(packageName, adId);
                              }
                           }
                        }
                     }
                  }

               }

               if(mode == 2) {
                  if(list.size() > 0) {
                     listener.onLoadAdSuccess(list);
                  } else {
                     listener.onAdEmpty();
                  }
               } else {
                  // deliverList receives the list built so far, which may be empty.
                  adLoader.deliverList(adLoader, activity, listener, list);
               }
            } catch (JSONException ex) {
               if(mode == 2) {
                  listener.onLoadAdFailure();
               } else {
                  // The list is filled as the loop runs, so entries parsed before the error are
                  // still delivered.
                  adLoader.deliverList(adLoader, activity, listener, list);
               }

               ex.printStackTrace();
            }
         } else {
            try {
               // optJSONArray returns null for a missing or non-array "data", which gives an empty
               // list instead of an exception.
               JSONArray dayArray = (new JSONObject(output)).optJSONArray("data");
               if(dayArray != null && dayArray.length() > 0) {
                  for(int i = 0; i < dayArray.length(); ++i) {
                     JSONObject ad = (JSONObject) dayArray.get(i);
                     String adTime = ad.optString("time");
                     JSONArray adDataArray = ad.optJSONArray("data");
                     // A day without its own "data" array adds nothing, and parsing moves on to
                     // the next day.
                     if(adDataArray == null) {
                        continue;
                     }

                     for(int j = 0; j < adDataArray.length(); ++j) {
                        // optJSONObject returns null for an element that is not an object, and
                        // such elements are passed over.
                        JSONObject adData = adDataArray.optJSONObject(j);
                        if(adData != null) {
                           AdData adCopy = new AdData();
                           AdData adTodayTask = new AdData();
                           adCopy.setActivities(adData.optString("activities"));
                           adTodayTask.setActivities(adData.optString("activities"));
                           adCopy.setName(adData.optString("name"));
                           adTodayTask.setName(adData.optString("name"));
                           adCopy.setValidTimestamp(adData.optLong("valid_timestamp"));
                           adTodayTask.setValidTimestamp(adData.optLong("valid_timestamp"));
                           String adId = adData.optString("id");
                           adCopy.setUprice(adData.optDouble("uprice"));
                           adTodayTask.setUprice(adData.optDouble("uprice"));
                           // the first entry of each day carries that day's header
                           if(j == 0) {
                              adCopy.setDate(adTime);
                              adTodayTask.setTodayTask(adTime);
                           }

                           // Together with the block above: for a day with time t and entries A
                           // and B, both objects of A get date and todayTask set to t, while for B
                           // the cached copy gets only todayTask t and the listed copy only date
                           // t.
                           adCopy.setTodayTask(adTime);
                           adTodayTask.setDate(adTime);
                           adCopy.setId(adId);
                           adTodayTask.setId(adId);
                           adCopy.setSize(adData.optString("size"));
                           adTodayTask.setSize(adData.optString("size"));
                           adCopy.setExchange(adData.optDouble("exchange", 0.0D));
                           adTodayTask.setExchange(adData.optDouble("exchange", 0.0D));
                           adCopy.setExdw(adData.optString("exdw"));
                           adTodayTask.setExdw(adData.optString("exdw"));
                           adCopy.setSign_price_total_exdw(adData.optString("sign_price_total_exdw"));
                           adTodayTask.setSign_price_total_exdw(adData.optString("sign_price_total_exdw"));
                           adCopy.setUprice_all(adData.optDouble("uprice_all", 0.0D));
                           adTodayTask.setUprice_all(adData.optDouble("uprice_all", 0.0D));
                           adCopy.setDescription(adData.optString("description"));
                           adTodayTask.setDescription(adData.optString("description"));
                           adCopy.setLogo(adData.optString("logo"));
                           adTodayTask.setLogo(adData.optString("logo"));
                           adCopy.setPrice(adData.optString("price"));
                           adTodayTask.setPrice(adData.optString("price"));
                           adCopy.setDuration(adData.optInt("duration"));
                           adCopy.setSign_duration(adData.optInt("sign_duration"));
                           adTodayTask.setSign_duration(adData.optInt("sign_duration"));
                           adCopy.setDownloaded(adData.optInt("downloaded"));
                           adCopy.setSign_description(adData.optString("sign_description"));
                           adTodayTask.setSign_description(adData.optString("sign_description"));
                           adCopy.setSign_activities(adData.optString("sign_activities"));
                           adCopy.setDownload_link(adData.optString("download_link"));
                           adTodayTask.setDownload_link(adData.optString("download_link"));
                           // Without a default, optString gives "" when package_name is absent, so
                           // such an entry is listed but not mapped by package.
                           String packageName = adData.optString("package_name");
                           adCopy.setExchange(adData.optDouble("exchange", 0.0D));
                           adTodayTask.setExchange(adData.optDouble("exchange", 0.0D));
                           adCopy.setExdw(adData.optString("exdw"));
                           adTodayTask.setExdw(adData.optString("exdw"));
                           adCopy.setSign_price_total_exdw(adData.optString("sign_price_total_exdw"));
                           adTodayTask.setSign_price_total_exdw(adData.optString("sign_price_total_exdw"));
                           adCopy.setUprice_all(adData.optDouble("uprice_all", 0.0D));
                           adTodayTask.setUprice_all(adData.optDouble("uprice_all", 0.0D));
                           adCopy.setPackage_name(packageName);
                           adTodayTask.setPackage_name(packageName);
                           // Unlike the flat layout, entries grouped by day are listed without the
                           // installed-app check.
                           list.add(adTodayTask);
                           if(adId != null && !adId.equals("") && !appMap.containsKey(adId)) {
                              appMap.put(adId, adCopy);
                              if(packageName != null && !packageName.equals("") && !packageMap.containsKey(packageName)) {
                                 packageMap.put(packageName, adId);
                              }
                           }
                        }
                     }
                  }
               }

               if(mode == 2) {
                  if(list.size() > 0) {
                     listener.onLoadAdSuccess(list);
                  } else {
                     listener.onAdEmpty();
                  }
               } else {
                  adLoader.deliverList(adLoader, activity, listener, list);
               }
            } catch (JSONException ex) {
               ex.printStackTrace();
               // In mode 2 a malformed day-grouped reply is reported as empty rather than as a
               // failure; other modes deliver whatever was parsed before the error.
               if(mode == 2) {
                  listener.onAdEmpty();
               } else {
                  adLoader.deliverList(adLoader, activity, listener, list);
               }
            }
         }
      } else {
         listener.onLoadAdFailure();
      }

   }

   @Override
   public void onError(int code, Exception e) {
      // A transport error reaches the listener the same way as an empty body.
      listener.onLoadAdFailure();
   }
}
