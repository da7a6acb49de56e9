/*
 * Builds one task list item from either an AppSummaryObject or an AdData record, copying their
 * fields into non-null strings and computing three step prices plus a total price. Each source
 * constructor runs the no-arg constructor first, so the init defaults apply before the source
 * values overwrite them. The constructor also keeps the source object, which equality later
 * compares by its id. The price helpers fill the three step fields as a side effect and return the
 * total. toString serialises the whole object, nested sources included, through Gson.
 */
package com.zenledor.android.mm.business.mvp.model.bean.tasks

import com.google.gson.Gson
import com.drabevia.sdk.mdsdk.common.AdData
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity
import com.zenledor.android.mm.business.mvp.model.bean.NewsEntity
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.thirdparties.feed.FeedData
import fdg.ewa.wda.os.df.AppSummaryObject
import java.io.Serializable

class AppTaskInfo : BaseMultiItemEntity, Serializable {

    var id: String
    var appName: String
    var appPkgName: String
    var appLogoUrl: String
    var appVersionCode: Int
    var appSlogan: String
    var appSize: String
    var appType: String
    var description: String
    var signDescription: String
    var price: String
    var date: String
    /** 是否已经阅读 */
    var isRead: Boolean = false
    /** 第一步的金额描述 */
    var firstStepPrice: String = ""
    /** 第二步的金额描述 */
    var secondStepPrice: String = ""
    /** 第三步的金额描述 */
    var thirdStepPrice: String = ""
    /** 点击跳转链接 */
    var adlink: String = ""

    var adData: AdData? = null
    var appSummaryObject: AppSummaryObject? = null
    var feedData: FeedData? = null
    var newsData: NewsEntity? = null

    /**
     * Every instance starts with empty strings and appVersionCode 1; the AdData constructor never
     * sets appVersionCode, so it stays 1 there.
     */
    init {
        id = ""
        appName = ""
        appPkgName = ""
        appLogoUrl = ""
        appVersionCode = 1
        appSlogan = ""
        appSize = ""
        appType = ""
        description = ""
        signDescription = ""
        price = ""
        date = ""
    }

    /**
     * Every other constructor delegates here, so all instances pass 1, 1 to BaseMultiItemEntity.
     */
    constructor() : super(1, 1)

    constructor(obj: AppSummaryObject) : this() {
        appSummaryObject = obj
        id = "" + obj.adId
        appName = obj.appName ?: ""
        appPkgName = obj.packageName ?: ""
        appLogoUrl = obj.iconUrl ?: ""
        appVersionCode = obj.versionCode
        appSlogan = obj.adSlogan ?: ""
        appSize = obj.appSize ?: ""
        appType = "" + obj.adForm
        // Besides returning the total, this call sets firstStepPrice, secondStepPrice and
        // thirdStepPrice.
        price = calculateYmPrice(obj)
        description = obj.taskSteps
    }

    constructor(obj: AdData) : this() {
        adData = obj
        id = obj.id ?: ""
        appName = obj.name ?: ""
        appPkgName = obj.package_name ?: ""
        appLogoUrl = obj.logo ?: ""
        appSize = obj.size ?: ""
        appType = obj.type ?: ""
        price = calculateMdPrice(obj)
        description = obj.description ?: ""
        signDescription = obj.sign_description ?: ""
        date = obj.date ?: ""
    }

    /**
     * Step one scales obj.points, step two scales the first extra task's points, and step three
     * scales the remaining extra tasks' points and adds YM_FAKE_NUM. Each scale is sYmTax /
     * sYmRatio.
     */
    private fun calculateYmPrice(obj: AppSummaryObject): String {
        var totalTaskPoints: Int = 0
        var firstTaskPoints = 0
        var secondTaskPoints = 0
        // With extra tasks of 20, 30 and 50 points, firstTaskPoints is 20 and secondTaskPoints is
        // 80. With a null or empty list both stay 0, so step three is YM_FAKE_NUM alone.
        if (obj.extraTaskList != null && !obj.extraTaskList.isEmpty()) {
            firstTaskPoints = obj.extraTaskList[0].points
            for (i in 0 until obj.extraTaskList.size) {
                val task = obj.extraTaskList[i]
                totalTaskPoints += task.points
            }
            secondTaskPoints = totalTaskPoints - firstTaskPoints
        }

        val b1 = obj.points * BusinessConstants.sYmTax / BusinessConstants.sYmRatio
        val b2 = firstTaskPoints * BusinessConstants.sYmTax / BusinessConstants.sYmRatio
        val b3 = secondTaskPoints * BusinessConstants.sYmTax / BusinessConstants.sYmRatio

        val b4 = BusinessConstants.YM_FAKE_NUM + b3

        firstStepPrice = ConvertUtil.keepTwoSmallPoint(b1)
        secondStepPrice = ConvertUtil.keepTwoSmallPoint(b2)
        thirdStepPrice = ConvertUtil.keepTwoSmallPoint(b4)

        // The total adds the three already-rounded strings, so it matches the sum of the shown
        // step prices.
        return ConvertUtil.keepTwoSmallPoint(firstStepPrice.toDouble() + secondStepPrice.toDouble() + thirdStepPrice.toDouble())
    }

    /**
     * Only the first comma-separated entry of sign_price is used. For "1.5,2" the second step is
     * based on 1.5, and a missing or blank first entry gives 0.0.
     */
    private fun calculateMdPrice(obj: AdData): String {
        // This local shadows the property, which is assigned through this at the end.
        val firstStepPrice = ConvertUtil.keepTwoSmallPoint(obj.uprice * BusinessConstants.sMdTax)

        val signPrice: List<String> = obj.sign_price?.split(",") ?: emptyList()
        var signFirstStepPrice = 0.0
        val signSecondStepPrice: String
        if (!signPrice.isEmpty() && signPrice[0].isNotBlank()) {
            signFirstStepPrice = signPrice[0].toDouble()
        }
        signSecondStepPrice = ConvertUtil.keepTwoSmallPoint(BusinessConstants.sMdTax * signFirstStepPrice)

        var signThirdStepPrice = (obj.usign_price_total - signFirstStepPrice) * BusinessConstants.sMdTax + BusinessConstants.MD_FAKE_NUM
        // When the scaled remainder of usign_price_total after the first sign price is zero or
        // negative, the third step falls back to MD_FAKE_NUM.
        signThirdStepPrice = if (signThirdStepPrice > BusinessConstants.MD_FAKE_NUM) signThirdStepPrice else BusinessConstants.MD_FAKE_NUM
        val signThirdStepPriceDesc = ConvertUtil.keepTwoSmallPoint(signThirdStepPrice)

        this.firstStepPrice = firstStepPrice
        this.secondStepPrice = signSecondStepPrice
        this.thirdStepPrice = signThirdStepPriceDesc

        // 任务类型 104 只计算第一步的金额
        if (obj.task_type == 104) {
            // The three step fields are still set for type 104; only the returned total leaves out
            // steps two and three.
            return ConvertUtil.keepTwoSmallPoint(firstStepPrice.toDouble())
        }

        return ConvertUtil.keepTwoSmallPoint(firstStepPrice.toDouble() + signSecondStepPrice.toDouble() + signThirdStepPriceDesc.toDouble())
    }

    /**
     * Ids are compared only when both objects hold the same kind of source. Otherwise the check
     * falls through, so an AdData task and an AppSummaryObject task with the same package name are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is AppTaskInfo) {
            if (adData != null && other.adData != null) {
                return adData?.id.equals(other.adData?.id)
            }
            if (appSummaryObject != null && other.appSummaryObject != null) {
                return appSummaryObject!!.adId == other.appSummaryObject?.adId
            }
            if (feedData != null && other.feedData != null) {
                return feedData?.id.equals(other.feedData?.id)
            }
            return appPkgName.equals(other.appPkgName)
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        // Uses the package name, then the id, then a constant.
        if (appPkgName.length > 0) {
            return appPkgName.hashCode()
        } else if (id.length > 0) {
            return id.hashCode()
        }
        return 0
    }

    override fun toString(): String {
        return Gson().toJson(this)
    }

    fun isMdJsTask(): Boolean {
        return adData != null && adData!!.type == "3"  // MD聚合的JS任务，类型为3
    }

    companion object {
        /**
         * Fixed serialisation id, so stored instances match this class.
         */
        const val serialVersionUID = 1L
    }

}
