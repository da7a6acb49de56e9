/*
 * Builds two stock AlertDialogs without subclassing: a single-choice sex picker and an upgrade
 * prompt driven by a VersionConfig. Both methods show the dialog right away and return nothing, so
 * callers keep no handle for dismissing it.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog

import com.zenledor.android.common.util.DownloadManagerUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.VersionConfig
import com.zenledor.android.mm.business.mvp.model.bean.event.QuitEvent

import org.greenrobot.eventbus.EventBus

object DialogUtil {

    fun showSexChoiceDialog(
            context: Context, checkedItem: Int, itemSelectedListener: DialogInterface.OnClickListener,
            commitListener: DialogInterface.OnClickListener
    ) {
        // The array order fixes the indexes: 0 is male and 1 is female. checkedItem and the
        // listener's which argument use these indexes, and -1 preselects nothing.
        val sexArray = arrayOf<CharSequence>(context.getString(R.string.male), context.getString(R.string.female))
        // The cancel button's handler is empty, because the builder already closes the dialog on
        // any button tap.
        AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.set_sex))
                .setSingleChoiceItems(sexArray, checkedItem, itemSelectedListener)
                .setNegativeButton(context.getString(R.string.cancel)) { dialog, which -> }
                .setPositiveButton(context.getString(R.string.determine), commitListener)
                .create().show()
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it or act on it.
     */
    fun showUpgradeReminderDialog(context: Context, versionConfig: VersionConfig) {
        AlertDialog.Builder(context)
                .setMessage(versionConfig.content)
                .setCancelable(false)
                .setPositiveButton("立即更新") { dialog, which ->
                    ToastUtil.showToast("开始下载...")
                    dialog.dismiss()
                    // The download starts from versionConfig.downloadUrl once the dialog is
                    // dismissed, and nothing here tracks its progress.
                    DownloadManagerUtil.download(versionConfig.downloadUrl, context.getString(R.string.app_name), "正在下载...")
                }
                .setNegativeButton("以后再说") { dialog, which ->
                    if (versionConfig.enforce == 1) {
                        // With enforce == 1, the negative button posts a QuitEvent for subscribers
                        // instead of calling dismiss. The builder's button handling still closes
                        // the dialog.
                        EventBus.getDefault().post(QuitEvent())
                    } else {
                        dialog.dismiss()
                    }
                }
                .create().show()
    }
}
