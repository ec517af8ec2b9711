/*
 * Holds one hashrate figure parsed from the JSON key hashrate_ehs.
 */
package com.belteto.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * A missing key leaves the value at its 0.0 default.
 */
data class HashrateDetail(
    @SerializedName("hashrate_ehs") val hashrateEhs: Double = 0.0
)
