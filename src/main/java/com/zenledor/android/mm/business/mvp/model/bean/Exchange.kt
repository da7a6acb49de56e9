package com.zenledor.android.mm.business.mvp.model.bean

import com.zenledor.android.mm.business.core.BusinessConstants

data class Exchange(val rate: Int, val option: String) {

    /**
     * Writes into shared BusinessConstants: rate always overwrites, but an empty option keeps the
     * previous value.
     */
    fun save() {
        BusinessConstants.sCoinExchangeRatio = rate
        if (option.isNotEmpty()) {
            BusinessConstants.sCoinExchangeOption = option
        }
    }

}
