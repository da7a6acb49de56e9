package com.bm.tyz.mdsdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.tyz.StandIn;
import com.drabevia.sdk.mdsdk.AdManager;
import com.drabevia.sdk.mdsdk.TaskRunner;
import com.drabevia.sdk.mdsdk.TipDialog;
import com.drabevia.sdk.mdsdk.common.AdData;
import com.zenledor.android.thirdparties.wall.IntegralWallManager;
import com.zenledor.android.thirdparties.wall.OnMdAdListListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

import standin.server.MdRoutes;
import standin.server.MdTaskRoutes;
import standin.server.TestServer;

import static org.robolectric.Shadows.shadowOf;

/** The offer-wall SDK started as the app starts it, on a fresh device, and what the tests look at. */
final class MdHost {

    private MdHost() {
    }

    /** A fresh SDK started for its own user, on a device of its own; returns the host activity. */
    static Activity start(String cuid) throws Exception {
        reset();
        StandIn.server(1);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei(0, "860000000000004");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IntegralWallManager.INSTANCE.onAppStart(activity, cuid);
        StandIn.waitFor(() -> !app.getSharedPreferences("mdsdk", Context.MODE_PRIVATE).getString("token", "").isEmpty());
        return activity;
    }

    /** The SDK's task pool and statics, as a fresh start of the app finds them. */
    static void reset() throws Exception {
        // a pool thread that answered a report keeps the Looper it was given, which Robolectric
        // quits after each test: a fresh pool keeps those threads from being used again
        Object runner = field(TaskRunner.class, "executor").get(null);
        Field pool = runner.getClass().getDeclaredField("executor");
        pool.setAccessible(true);
        pool.set(runner, Executors.newCachedThreadPool());
        release();
    }

    /** AdManager, TipDialog's click guard and FileProvider's folders are static: an earlier app must not reach another test. */
    static void release() throws Exception {
        AdManager.getInstance(RuntimeEnvironment.getApplication()).commonTaskExit();
        field(AdManager.class, "instance").set(null, null);
        field(TipDialog.class, "lastClickTime").set(null, 0L);
        // FileProvider keeps the storage folder of the first test's device in a static
        ((Map<?, ?>) field(android.support.v4.content.FileProvider.class, "sCache").get(null)).clear();
    }

    static List<AdData> load(BiConsumer<Activity, OnMdAdListListener> loader) throws Exception {
        List<List<AdData>> result = new CopyOnWriteArrayList<>();
        loader.accept(Robolectric.buildActivity(Activity.class).setup().get(), new OnMdAdListListener() {
            @Override
            public void success(List<? extends AdData> data) {
                result.add(new ArrayList<AdData>(data));
            }

            @Override
            public void failed(String msg) {
                result.add(new ArrayList<AdData>());
            }
        });
        StandIn.waitFor(() -> !result.isEmpty());
        return result.get(0);
    }

    /** What the user's SDK reported (MdRoutes) and posted to the task endpoints (MdTaskRoutes). */
    static List<Map<String, String>> reports(String cuid) {
        return MdRoutes.of(TestServer.get()).records(cuid);
    }

    static List<String> posted(String cuid, String path, String field) {
        List<String> values = new ArrayList<>();
        for (Map<String, String> record : MdTaskRoutes.of(TestServer.get()).records(cuid)) {
            if (record.get("path").equals(path)) {
                values.add(record.get(field));
            }
        }
        return values;
    }

    static List<String> statuses(String cuid) {
        List<String> statuses = new ArrayList<>();
        for (Map<String, String> record : reports(cuid)) {
            statuses.add(record.get("status"));
        }
        return statuses;
    }

    static String sorted(List<String> values) {
        List<String> copy = new ArrayList<>(values);
        java.util.Collections.sort(copy);
        return copy.toString();
    }

    /** The usage events show this app moved to the front now. */
    static void toFront(String packageName) {
        SystemClock.sleep(1000);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsageStatsManager.class)).addEvent(
                ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName)
                        .setClass(packageName + ".MainActivity").setTimeStamp(System.currentTimeMillis() - 1)
                        .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
    }

    /** The view under root showing this text (buttons and labels built in code have no ids). */
    static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
