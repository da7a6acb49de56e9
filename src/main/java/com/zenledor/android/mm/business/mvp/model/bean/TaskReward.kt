package com.zenledor.android.mm.business.mvp.model.bean

import android.text.TextUtils
import java.io.Serializable

/**
 *
 * 任务奖励
 *
 */
data class TaskReward(
        val type: String,
        val data: String,
        val pkg: String,
        val income: String,
        val subtype: String,
        val adid: String,
        val adname: String,
        val source: Int) :
        Serializable {

    override fun hashCode(): Int {
        // equals may match by pkg or by adid, so no single field gives a hash consistent with it.
        return 0
    }

    /**
     * Rewards match by pkg when both have one, otherwise by adid when both have one, otherwise
     * only if they are the same instance.
     */
    override fun equals(other: Any?): Boolean {

        if (other is TaskReward) {
            if (!TextUtils.isEmpty(other.pkg) && !TextUtils.isEmpty(pkg)) {
                return other.pkg == pkg
            } else {
                // Reached when either pkg is empty, even if the other one is set.
                if (!TextUtils.isEmpty(other.adid) && !TextUtils.isEmpty(adid)) {
                    return other.adid == adid
                } else return super.equals(other)
            }
        } else {
            return super.equals(other)
        }
    }
}
