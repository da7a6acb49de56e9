package com.bm.tyz.resume;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import com.bm.tyz.R;
import com.bm.tyz.StandIn;
import com.zenledor.android.mm.business.ui.activity.SplashActivity;
import com.zenledor.android.mm.business.widgets.dialogs.CheckUpdateDialog;
import com.zenledor.mm.resume.activity.MainActivity;
import com.zenledor.mm.resume.core.ResumeConstants;
import com.zenledor.mm.resume.entities.UserEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the resume app's tests: its start from the splash, following taps to the next screen, pickers. */
final class Resume {

    private Resume() {
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("tyz_pref", Context.MODE_PRIVATE);
    }

    /** The program's start with market.state 0: the splash, its update dialog closed, then the screen it opens. */
    static MainActivity startFromSplash() throws Exception {
        ResumeConstants.INSTANCE.setUserInfo(null);
        StandIn.server(0);
        grantPermissions();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setImei(0, "860000000000002");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CheckUpdateDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.image_close).performClick();
        StandIn.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return (MainActivity) follow(splash);
    }

    /** The resume main screen as the splash opens it, with the protocol agreed and this user saved (null: none). */
    static ActivityController<MainActivity> main(UserEntity user) throws Exception {
        StandIn.server(0);
        grantPermissions();
        prefs().edit().putString("protocol_display", "1").apply();
        ResumeConstants.INSTANCE.setUserInfo(user);
        if (user != null) {
            prefs().edit().putString("key_resume_user_obj",
                    com.zenledor.android.common.async.io.ObjectUtil.INSTANCE.object2String(user)).apply();
        }
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Taps the main screen's tab at this index. */
    static void tab(MainActivity main, int index) throws Exception {
        ((ViewGroup) main.findViewById(R.id.tl_main_tab)).getChildAt(index).performClick();
        StandIn.waitFor(() -> true);
    }

    /** The permissions the app asks for at its start (else each screen sends the user back to the splash). */
    private static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** A user with every resume field filled. */
    static UserEntity fullUser() {
        UserEntity user = new UserEntity();
        user.setName("张三");
        user.setSex("男");
        user.setCity("北京市·北京市");
        user.setBirthday("1996-05-01");
        user.setHeight("175cm");
        user.setEducation("已毕业");
        user.setAcademic("本科");
        user.setPhone("13800000000");
        return user;
    }

    /** Starts the activity that the given one asked for last, the way Android would. */
    static Activity follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Makes the WeChat app present on the device. */
    static void weChatInstalled() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** In the open picker dialog: sets its columns to these indexes (left to right) and presses OK. */
    static void pick(int... values) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        int column = 0;
        for (View view : views) {
            if (view instanceof NumberPicker && column < values.length) {
                ((NumberPicker) view).setValue(((NumberPicker) view).getMinValue() + values[column++]);
            }
        }
        for (View view : views) {
            if (view instanceof Button && "确定".contentEquals(((Button) view).getText())) {
                view.performClick();
            }
        }
    }

    /** A finger's drag on the view from its middle, by dy pixels (negative: upwards), then lifted. */
    static void drag(View view, int dy) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The text of the latest toast (utilcode shows it in a view of its own). */
    static String toast() throws Exception {
        StandIn.waitFor(() -> true);
        String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (text == null && org.robolectric.shadows.ShadowToast.getLatestToast() != null) {
            List<View> views = new ArrayList<>();
            collect(org.robolectric.shadows.ShadowToast.getLatestToast().getView(), views);
            for (View view : views) {
                if (view instanceof android.widget.TextView) {
                    text = ((android.widget.TextView) view).getText().toString();
                }
            }
        }
        return text;
    }

    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }
}
