package com.bm.tyz.skin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zenledor.mm.skin_tyz.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The host's ways into the skin app: its route, and starting each declared activity the next intent names. */
final class SkinHost {

    /** A 1080 px wide phone: the app's DensityUtil scales to a 360 dp design width. */
    static final String PHONE = "w360dp-h640dp-xxhdpi";

    private SkinHost() {
    }

    /** The state the host leaves after its splash: the splash's permissions granted (every start checks them). */
    static void granted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** WeChat on the device, which the WeChat login checks for. */
    static void weChatInstalled() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /**
     * Opens /skin/SkinMainActivity through ARouter, the way the host names it, and starts what it asks for. The
     * context is passed: ARouter keeps the Application of the JVM's first test as its default one.
     */
    static MainActivity main() {
        granted();
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/skin/SkinMainActivity").navigation(app);
        return start(shadowOf(app).getNextStartedActivity(), MainActivity.class);
    }

    /** Starts the activity that `from` asked for last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return start(shadowOf(from).getNextStartedActivity(), type);
    }

    private static <T extends Activity> T start(Intent intent, Class<T> type) {
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list of the fragment with this tag. */
    static RecyclerView list(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(com.zenledor.mm.skin_tyz.R.id.recyclerView);
    }

    /** Lets the main looper run its frames, so views changed since the last layout are laid out again. */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps row `position` of a list on screen. */
    static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        frame();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The text of the last toast shown (utilcode's ToastUtils shows its own view, holding android.R.id.message). */
    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return text(ShadowToast.getLatestToast().getView(), android.R.id.message);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
