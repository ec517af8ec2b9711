/*
 * Models mempool numbers; JSON "total_fee" maps to totalFee through Gson.
 */
package com.belteto.app.data.models

import com.google.gson.annotations.SerializedName

data class MempoolDetail(
    val count: Int = 0,
    val vsize: Long = 0L,
    @SerializedName("total_fee") val totalFee: Double = 0.0
)
