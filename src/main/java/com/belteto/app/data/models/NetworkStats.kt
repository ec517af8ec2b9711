/*
 * Groups optional mempool and hashrate details; either may be null.
 */
package com.belteto.app.data.models

data class NetworkStats(
    val mempool: MempoolDetail? = null,
    val hashrate: HashrateDetail? = null
)
