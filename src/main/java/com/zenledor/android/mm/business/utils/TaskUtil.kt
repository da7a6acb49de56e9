/*
 * Reorders and filters task lists for display, and keeps several SharedPreferences string sets
 * that track which apps and rewards the user has acted on. handleAppsTaskList runs three passes in
 * a fixed order: appsTaskSort groups entries by kind, addAndRemoveLocalAppsList moves tasks for
 * apps in the my_tasks set toward the top, and removeDuplicate drops the copies the grouping can
 * create. insertTaskCache and removeTaskCache maintain my_tasks. recordCompleteTask and
 * removeCompleteTaskRecord move serialized rewards between complete_tasks and shown_complete_task,
 * and gameTaskSort separately pulls two ad types to the front of a game list.
 */
package com.zenledor.android.mm.business.utils

import com.blankj.utilcode.util.AppUtils
import com.zenledor.android.common.async.io.ObjectUtil
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity
import com.zenledor.android.mm.business.mvp.model.bean.GameItem
import com.zenledor.android.mm.business.mvp.model.bean.TaskReward
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo

object TaskUtil {

    /**
     * The order matters: appsTaskSort can add an entry twice, so deduplication must come last to
     * undo that after the local moves.
     */
    fun handleAppsTaskList(data: MutableList<BaseMultiItemEntity>, isHome: Boolean) {
        appsTaskSort(data)
        addAndRemoveLocalAppsList(data, isHome)
        removeDuplicate(data)
    }

    /**
     * ADD & REMOVED local task cache list(my_tasks)
     */
    private fun addAndRemoveLocalAppsList(data: MutableList<BaseMultiItemEntity>, isHome: Boolean) {
        // An empty cache means no entry needs moving, so the method also skips the uninstalled-app
        // cleanup.
        val myTaskList = SharedPreUtil.getStringSet("my_tasks")
        if (myTaskList.isEmpty()) {
            // not necessary to operate list
            return
        }
        // remove uninstall apps
        myTaskList.takeIf { it.isNotEmpty() }
                ?.filter { !AppUtils.isAppInstalled(it) }
                ?.also {
                    // Package names whose apps are no longer installed are pruned and written
                    // back, so they neither promote tasks now nor linger in the stored set.
                    if (it.isNotEmpty()) {
                        myTaskList.removeAll(it)
                        SharedPreUtil.putStringSet("my_tasks", myTaskList)
                    }
                }

        val tempList = mutableListOf<BaseMultiItemEntity>()

        // DETECT and add local list
        for (entity in data) {
            if (entity !is AppTaskInfo) {
                continue
            }

            // Matches by package name; because the set was pruned just above, only tasks for
            // installed apps are moved.
            if (myTaskList.contains(entity.appPkgName)) {
                tempList.add(entity)
            }
        }

        data.removeAll(tempList)
        // Moved entries keep their relative order; on the home list they go to index 1, leaving
        // the first entry in place, otherwise they go to the front.
        data.addAll(if (isHome) 1 else 0, tempList)
    }

    /**
     * Example: adtypes [5, -98, -99, 7, -99] become [-99, -99, -98, 5, 7]; other items keep their
     * relative order behind the ads.
     */
    fun gameTaskSort(data: MutableList<GameItem>) {
        val admobList = mutableListOf<GameItem>()
        val qwService = mutableListOf<GameItem>()
        for (dataTemp in data) {
            if (dataTemp.adtype == -99) {
                admobList.add(dataTemp)
            }
            if (dataTemp.adtype == -98) {
                qwService.add(dataTemp)
            }
        }

        // removeAll uses equals, so any item equal to an ad item is also taken out before the ads
        // are reinserted at the front.
        if (admobList.isNotEmpty()) {
            data.removeAll(admobList)
        }
        if (qwService.isNotEmpty()) {
            data.removeAll(qwService)
        }

        // sort ads
        data.addAll(0, admobList)
        // qw service ads
        data.addAll(admobList.size, qwService)
    }

    /**
     * Requires config.market.cpaSeq to be non-null, or the !! throws. Non-AppTaskInfo entries come
     * first, followed by AppTaskInfo entries in two groups: those with adData and those with
     * appSummaryObject. The first token of cpaSeq decides the group order, and "md" puts the ad
     * entries first. An entry with both fields lands in both groups, and one with neither is
     * dropped.
     */
    private fun appsTaskSort(data: MutableList<BaseMultiItemEntity>) {
        // server default sort command
        val cpaSeq = BusinessConstants.config?.market?.cpaSeq
        val seqList = cpaSeq!!.split(",")
        val tempList = mutableListOf<BaseMultiItemEntity>()
        val adObjList = mutableListOf<BaseMultiItemEntity>()
        val taskGroup = mutableListOf<BaseMultiItemEntity>()
        for (t in data) {
            if (t is AppTaskInfo) {
                if (t.adData != null) {
                    adObjList.add(t)
                }
                if (t.appSummaryObject != null) {
                    tempList.add(t)
                }
                continue
            }
            taskGroup.add(t)
        }
        // The list is rebuilt in place so callers holding this reference see the new order.
        data.clear()
        data.addAll(taskGroup)
        if (seqList.size > 0) {
            if(seqList[0] == "md") {
                data.addAll(adObjList)
                data.addAll(tempList)
            } else {
                data.addAll(tempList)
                data.addAll(adObjList)
            }
        } else {
            data.addAll(adObjList)
            data.addAll(tempList)
        }
    }

    /**
     * Keeps the first occurrence of each value by equals, in original order: [a, b, a, c] becomes
     * [a, b, c]. Because contains scans a list, the cost grows quadratically with size.
     */
    fun <T> removeDuplicate(srcData: MutableList<T>) {
        LogUtil.i("removeDuplicate ---- src size: ${srcData.size}")
        val result = mutableListOf<T>()
        for (value in srcData) {
            if (!result.contains(value)) {
                result.add(value)
            }
        }
        LogUtil.i("removeDuplicate ---- result size: ${result.size}, ${srcData.size - result.size} duplicate items was removed")
        srcData.clear()
        srcData.addAll(result)
    }

    /**
     * Filters newData in place to items absent from srcData and not repeated; srcData is only
     * read. For src [a] and new [a, b, b, c], new becomes [b, c].
     */
    fun <T> removeDuplicate(srcData: MutableList<T>, newData: MutableList<T>) {
        LogUtil.i("removeDuplicate ---- src size: ${newData.size}")
        val result = mutableListOf<T>()
        for (value in newData) {
            if (!srcData.contains(value) and !result.contains(value)) {
                result.add(value)
            }
        }
        LogUtil.i("removeDuplicate ---- result size: ${result.size}, ${newData.size - result.size} duplicate items was removed")
        newData.clear()
        newData.addAll(result)
    }


    /**
     * Adds a package to my_tasks so addAndRemoveLocalAppsList promotes its task; a package already
     * present causes no write.
     */
    fun insertTaskCache(appPackageName: String) {
        val myTaskList = SharedPreUtil.getStringSet("my_tasks")
        if (!myTaskList.contains(appPackageName)) {
            myTaskList.add(appPackageName)
            SharedPreUtil.putStringSet("my_tasks", myTaskList)
        }
    }

    /**
     * Writes back only when the package was present, so removing an unknown package leaves storage
     * untouched.
     */
    fun removeTaskCache(appPackageName: String) {
        val myTaskList = SharedPreUtil.getStringSet("my_tasks")
        if (myTaskList.contains(appPackageName)) {
            myTaskList.remove(appPackageName)
            SharedPreUtil.putStringSet("my_tasks", myTaskList)
        }
    }

    /**
     * Returns true only when the reward is not equal to any deserialized entry in
     * shown_complete_task and its serialized form is newly added to complete_tasks. A reward
     * already shown or already recorded returns false with no write. The shown check compares
     * TaskReward objects by equals, while the recorded check compares serialized strings.
     */
    fun recordCompleteTask(taskReward: TaskReward): Boolean {
        // 任务完成所需参数 已被记录过 就不需要在一次记录了
        val shownCompletedTasks = SharedPreUtil.getStringSet("shown_complete_task")
        val taskReward2Str = ObjectUtil.object2String(taskReward)
        // Stays true unless a matching shown entry is found, which blocks recording.
        var isCached = true
        for (t in shownCompletedTasks) {
            if (taskReward == ObjectUtil.string2Object(t)) {
                isCached = false
                break
            }
        }
        // 参数未被记录
        if (isCached) {
            val completeTasks = SharedPreUtil.getStringSet("complete_tasks")
            if (!completeTasks.contains(taskReward2Str)) {
                completeTasks.add(taskReward2Str)
                SharedPreUtil.putStringSet("complete_tasks", completeTasks)
                return true
            }
        }
        return false
    }

    /**
     * 移除 完成任务后所记录的完成任务
     */
    fun removeCompleteTaskRecord(vararg taskRewards: TaskReward) {
        // Each reward is serialized the same way as in recordCompleteTask so the string matches
        // succeed.
        val completeTasks = SharedPreUtil.getStringSet("complete_tasks")
        val set = mutableSetOf<String>()
        for (i in taskRewards.indices) {
            val task2Json = ObjectUtil.object2String(taskRewards[i])
            if (completeTasks.contains(task2Json)) {
                set.add(task2Json)
            }
        }
        if (set.isNotEmpty()) {
            completeTasks.removeAll(set)
            SharedPreUtil.putStringSet("complete_tasks", completeTasks)
            // shown_complete_task is replaced by just the rewards removed in this call, and
            // recordCompleteTask then refuses to record those again; entries shown earlier are not
            // kept.
            SharedPreUtil.putStringSet("shown_complete_task", set)
        }
    }

}
