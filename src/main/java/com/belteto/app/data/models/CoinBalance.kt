package com.belteto.app.data.models

/** A coin's fetched balance and its USD value at the current price. */
data class CoinBalance(
    val coinConfig: CoinConfig,
    val balance: Double = 0.0,
    val priceUsd: Double = 0.0,
    val balanceUsd: Double = 0.0,
    val txCount: Int = 0,
    val statusText: String = "",
    val errorText: String? = null
)
