/*
 * Shows a full-screen dialog that either tells the user by toast that usage access is already on
 * or opens the system usage access settings screen. Tapping the root layout only closes the
 * dialog. Tapping the setting text closes it first, then asks
 * IntentUtil.hasUsageAccessPermission() which of the two paths to take.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AlertDialog
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.utils.IntentUtil

class ImproveRewardSettingDialog(context: Context) : AlertDialog(context, R.style.dialog_reward_setting) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_improve_reward_setting)

        //设置大小
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // The window was stretched to MATCH_PARENT above, so this root covers the whole screen and
        // acts as a tap-anywhere-to-close area.
        findViewById<RelativeLayout>(R.id.rl_root)!!.setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_setting)!!.setOnClickListener {
            dismiss()

            if (IntentUtil.hasUsageAccessPermission()) {
                ToastUtil.showToast("您已经开启了权限，可以正常获得奖励。")
            } else {
                // The settings screen is started from the current top activity first. If that
                // throws, it is retried from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK because that context has no activity task of its own.
                try {
                    ActivityUtils.getTopActivity().startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
                } catch (e: Exception) {
                    e.printStackTrace()
                    CommonApp.context.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
                // Shown after the settings launch is attempted, whichever of the two contexts
                // started it.
                ToastUtil.showToast("请开启有权查看使用情况权限")
            }
        }

    }
}
