/*
 * Wraps a themed Android Dialog holding a title, a description, an optional icon and one button
 * wired to ButtonClickListener. The dialog is built from the constructor, or built lazily by
 * showTip if the activity could not host it then. showTip fills in the usage-access text and icon,
 * and setCallback lets later flows such as UsageAccessGuard swap in a new button action. A static
 * click throttle shared by all instances suppresses repeated showTip calls.
 */
package com.drabevia.sdk.mdsdk;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevia.sdk.mdsdk.util.ImageLoader;

public class TipDialog {
    private Dialog dialog;
    private View contentView;
    private TextView describeView;
    private TextView titleView;
    private TextView downloadButton;
    private ImageView iconView;
    private String describe;
    private String title;
    private Activity activity;
    /**
     * Package-visible and replaceable through setCallback; a null value at build time makes the
     * button show the default acknowledgement label.
     */
    DialogCallback callback;

    public interface DialogCallback {
        void onAction();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setCallback(DialogCallback cb) {
        this.callback = cb;
    }

    /**
     * Ignores null text, and requires downloadButton to exist, which holds only once initDialog
     * has built the dialog.
     */
    public void setButtonText(String str) {
        if (str != null) {
            downloadButton.setText(str);
        }
    }

    /**
     * Builds the dialog at most once and does nothing while the activity is null or finishing,
     * leaving dialog null so showTip can retry later.
     */
    private void initDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (dialog != null) {
            return;
        }

        dialog = new Dialog(activity, R.style.mdTaskDialog);
        contentView = activity.getLayoutInflater().inflate(R.layout.mdtec_tip_dialog_ll_new, null);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        describeView = (TextView) contentView.findViewById(R.id.tv_describe);
        downloadButton = (TextView) contentView.findViewById(R.id.tv_download);
        iconView = (ImageView) contentView.findViewById(R.id.mdtec_iv_icon);

        if (title != null) {
            titleView.setText(title);
        }

        if (describe != null) {
            describeView.setText(describe);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);

        // This label is set only when no callback exists at build time; showTip later overwrites
        // it.
        if (callback == null) {
            setButtonText("知道啦");
        }


        downloadButton.setOnClickListener(new ButtonClickListener(this));
    }

    public TipDialog(Activity activity, String title, String describe, DialogCallback cb) {
        this.activity = activity;
        this.title = title;
        this.describe = describe;
        this.callback = cb;
        initDialog();
    }


    /**
     * Static, so it is shared by all TipDialog instances: a showTip on one dialog also throttles
     * the others.
     */
    private static long lastClickTime = 0;
    private static final int SPACE_TIME = 800;

    /**
     * Returns true when called within 800 ms of the last accepted call, and only accepted calls
     * update lastClickTime; e.g. calls at t, t+500 and t+900 ms give false, true, false.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < SPACE_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Ignores throttled calls, then shows the usage-access prompt, falling back to a default
     * description and hiding the icon when no URL is given.
     */
    public void showTip(String description, String iconUrl) {
        if (isFastClick()) {
            return;
        }
        // Retries construction in case the constructor ran while the activity was null or
        // finishing; if dialog is still null, nothing is shown.
        if (dialog == null) {
            initDialog();
            if (dialog == null) {
                return;
            }
        }
        if (!TextUtils.isEmpty(description)) {
            describeView.setText(description);
        } else {
            describeView.setText("请开启有权查看使用情况权限");
        }
        // Overrides whatever label the constructor or setButtonText set earlier.
        setButtonText("去开启");
        // Avoids calling show() on a dialog already on screen, while the text and icon still
        // update.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.load(iconUrl, iconView);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }


    /**
     * Uses cancel, which per the Android Dialog API also notifies any cancel listener; it does
     * nothing when the dialog was never built.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
