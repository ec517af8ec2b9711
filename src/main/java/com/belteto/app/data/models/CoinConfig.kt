package com.belteto.app.data.models

/** A tracked coin: its wallet address, explorer and API URLs, CoinGecko id and accent colour. */
data class CoinConfig(
    val id: String,
    val symbol: String,
    val name: String,
    val address: String,
    val explorerUrl: String,
    val apiUrl: String,
    val coingeckoId: String,
    val color: String
)
