/*
 * Fetches USD prices from CoinGecko and per-address balances from Mempool.space for BTC,
 * Blockscout for ETH and Blockchair for other coins, and turns them into CoinBalance values. A
 * caller first gets prices with fetchPrices, then passes each coin's price into fetchCoinBalance,
 * which picks a backend by symbol or id and converts base units to coin amounts and USD. Every
 * request goes through one shared OkHttpClient on Dispatchers.IO. Network and parse failures are
 * returned as CoinBalance values with zero balances and status or error text rather than thrown.
 */
package com.belteto.app.data.crypto

import com.google.gson.JsonParser
import com.belteto.app.data.models.CoinBalance
import com.belteto.app.data.models.CoinConfig
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class BalanceFetcher(private val client: OkHttpClient = defaultClient()) {

    companion object {
        /**
         * Used only when no client is injected; connect and read each time out after 10 seconds.
         */
        private fun defaultClient() = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Sends all ids in one comma-joined request and returns only the ids whose object in the reply
     * has a "usd" field. For example, ids ["bitcoin","foo"] with the reply
     * {"bitcoin":{"usd":60000}} give {bitcoin=60000.0}. An empty list returns an empty map without
     * a request.
     */
    suspend fun fetchPrices(coingeckoIds: List<String>): Map<String, Double> = withContext(Dispatchers.IO) {
        if (coingeckoIds.isEmpty()) return@withContext emptyMap()
        val url = "https://api.coingecko.com/api/v3/simple/price?ids=${coingeckoIds.joinToString(",")}&vs_currencies=usd"
        val request = Request.Builder().url(url).header("User-Agent", "SatoshiHuntAndroid/1.0").build()
        
        val result = mutableMapOf<String, Double>()
        try {
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    // A missing body leaves the map empty; the lambda return skips parsing but
                    // still closes the response.
                    val body = response.body?.string() ?: return@use
                    val json = JsonParser.parseString(body).asJsonObject
                    for (id in coingeckoIds) {
                        if (json.has(id)) {
                            val priceObj = json.getAsJsonObject(id)
                            if (priceObj.has("usd")) {
                                result[id] = priceObj.get("usd").asDouble
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Prices gathered before the failure are still returned
        }
        result
    }

    suspend fun fetchCoinBalance(config: CoinConfig, currentPrice: Double): CoinBalance = withContext(Dispatchers.IO) {
        val address = config.address.trim()
        // A blank or whitespace-only address short-circuits before any network call.
        if (address.isEmpty()) {
            return@withContext CoinBalance(
                coinConfig = config,
                balance = 0.0,
                priceUsd = currentPrice,
                balanceUsd = 0.0,
                txCount = 0,
                statusText = "Address not configured"
            )
        }

        try {
            when {
                // BTC is checked before ETH, and the symbol or the id alone is enough, so symbol
                // "btc" with any id goes to Mempool.space.
                config.symbol.equals("BTC", ignoreCase = true) || config.id.equals("bitcoin", ignoreCase = true) -> {
                    fetchBtcBalance(config, address, currentPrice)
                }
                config.symbol.equals("ETH", ignoreCase = true) || config.id.equals("ethereum", ignoreCase = true) -> {
                    fetchEthBalance(config, address, currentPrice)
                }
                else -> {
                    fetchGenericBlockchairBalance(config, address, currentPrice)
                }
            }
        } catch (e: Exception) {
            CoinBalance(
                coinConfig = config,
                balance = 0.0,
                priceUsd = currentPrice,
                balanceUsd = 0.0,
                txCount = 0,
                statusText = "Error fetching balance",
                errorText = e.message
            )
        }
    }

    /**
     * Only chain_stats is read. The balance is funded minus spent outputs in satoshis. For
     * example, 150000000 − 50000000 = 100000000 sats = 1.0 BTC, worth 60000.00 at a price of
     * 60000.
     */
    private fun fetchBtcBalance(config: CoinConfig, address: String, currentPrice: Double): CoinBalance {
        // Query Mempool.space
        val url = "https://mempool.space/api/address/$address"
        val request = Request.Builder().url(url).header("User-Agent", "SatoshiHuntAndroid/1.0").build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                // A non-2xx status is reported through errorText with the HTTP code; no body is
                // parsed.
                return CoinBalance(coinConfig = config, priceUsd = currentPrice, errorText = "HTTP ${response.code}")
            }
            val body = response.body?.string() ?: return CoinBalance(coinConfig = config)
            val json = JsonParser.parseString(body).asJsonObject
            val chainStats = json.getAsJsonObject("chain_stats")
            
            // A missing chain_stats object or a missing field counts as 0 instead of failing.
            val funded = chainStats?.get("funded_txo_sum")?.asLong ?: 0L
            val spent = chainStats?.get("spent_txo_sum")?.asLong ?: 0L
            val txCount = chainStats?.get("tx_count")?.asInt ?: 0
            
            val balanceSats = funded - spent
            val balance = balanceSats / 1e8
            val balanceUsd = balance * currentPrice

            return CoinBalance(
                coinConfig = config,
                balance = BigDecimal(balance).setScale(8, RoundingMode.HALF_UP).toDouble(),
                priceUsd = currentPrice,
                balanceUsd = BigDecimal(balanceUsd).setScale(2, RoundingMode.HALF_UP).toDouble(),
                txCount = txCount,
                statusText = if (txCount > 0) "Active on-chain" else "No transactions"
            )
        }
    }

    private fun fetchEthBalance(config: CoinConfig, address: String, currentPrice: Double): CoinBalance {
        // Query Blockscout ETH V2
        val url = "https://eth.blockscout.com/api/v2/addresses/$address"
        val request = Request.Builder().url(url).header("User-Agent", "SatoshiHuntAndroid/1.0").build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                return CoinBalance(coinConfig = config, priceUsd = currentPrice, errorText = "HTTP ${response.code}")
            }
            val body = response.body?.string() ?: return CoinBalance(coinConfig = config)
            val json = JsonParser.parseString(body).asJsonObject
            
            // coin_balance is read as a decimal string of wei. An absent or JSON-null value is
            // treated as "0", so the BigDecimal parse below does not fail.
            val balanceWeiStr = if (json.has("coin_balance") && !json.get("coin_balance").isJsonNull) {
                json.get("coin_balance").asString
            } else {
                "0"
            }
            
            val balanceWei = BigDecimal(balanceWeiStr)
            val weiInEth = BigDecimal("1000000000000000000")
            // Divides in BigDecimal because wei amounts can exceed exact double range. With 10^18
            // wei per ETH, "1500000000000000000" becomes 1.5, rounded HALF_UP to 8 places.
            val balanceEth = balanceWei.divide(weiInEth, 8, RoundingMode.HALF_UP).toDouble()
            val balanceUsd = balanceEth * currentPrice

            val txCount = if (json.has("transactions_count")) json.get("transactions_count").asInt else 0

            return CoinBalance(
                coinConfig = config,
                balance = balanceEth,
                priceUsd = currentPrice,
                balanceUsd = BigDecimal(balanceUsd).setScale(2, RoundingMode.HALF_UP).toDouble(),
                txCount = txCount,
                statusText = if (txCount > 0) "Active on-chain" else "No transactions"
            )
        }
    }

    /**
     * Unlike the BTC and ETH paths, this method catches its own failures and returns a CoinBalance
     * with no errorText. Non-2xx replies, unknown addresses and exceptions all end up looking the
     * same to the caller.
     */
    private fun fetchGenericBlockchairBalance(config: CoinConfig, address: String, currentPrice: Double): CoinBalance {
        val chainSlug = mapIdToBlockchairSlug(config.id)
        val url = "https://api.blockchair.com/$chainSlug/dashboards/address/$address"
        val request = Request.Builder().url(url).header("User-Agent", "SatoshiHuntAndroid/1.0").build()
        
        try {
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    return CoinBalance(coinConfig = config, priceUsd = currentPrice)
                }
                val body = response.body?.string() ?: return CoinBalance(coinConfig = config)
                val json = JsonParser.parseString(body).asJsonObject
                
                // The reply is keyed by the address string as it was sent, so the lookup uses the
                // trimmed address exactly. For example, 250000000 base units of DOGE become 2.5
                // DOGE, rounded to 6 places.
                if (json.has("data") && json.getAsJsonObject("data").has(address)) {
                    val addrData = json.getAsJsonObject("data").getAsJsonObject(address).getAsJsonObject("address")
                    val balanceBaseUnits = addrData.get("balance").asDouble
                    
                    val factor = getDecimalsFactor(config.symbol)
                    val balance = balanceBaseUnits / factor
                    val txCount = addrData.get("transaction_count").asInt
                    
                    return CoinBalance(
                        coinConfig = config,
                        balance = BigDecimal(balance).setScale(6, RoundingMode.HALF_UP).toDouble(),
                        priceUsd = currentPrice,
                        balanceUsd = BigDecimal(balance * currentPrice).setScale(2, RoundingMode.HALF_UP).toDouble(),
                        txCount = txCount,
                        statusText = if (txCount > 0) "Active on-chain" else "No transactions"
                    )
                }
                
                // Reached when the reply has no data entry for this address.
                return CoinBalance(coinConfig = config, priceUsd = currentPrice)
            }
        } catch (e: Exception) {
            return CoinBalance(coinConfig = config, priceUsd = currentPrice)
        }
    }

    /**
     * Only matic-network is renamed, to polygon; every other id, listed or not, is passed through
     * in lowercase.
     */
    private fun mapIdToBlockchairSlug(id: String): String {
        return when (id.lowercase()) {
            "dogecoin" -> "dogecoin"
            "ripple" -> "ripple"
            "cardano" -> "cardano"
            "solana" -> "solana"
            "polkadot" -> "polkadot"
            "matic-network" -> "polygon"
            else -> id.lowercase()
        }
    }

    /**
     * Gives the number of base units per whole coin, matched on the uppercased symbol. Unknown
     * symbols fall back to 1e8, the same as DOGE. For example, SOL uses 1e9, so 2000000000 base
     * units become 2.0.
     */
    private fun getDecimalsFactor(symbol: String): Double {
        return when (symbol.uppercase()) {
            "XRP", "ADA" -> 1e6
            "SOL" -> 1e9
            "DOT" -> 1e10
            "DOGE" -> 1e8
            else -> 1e8
        }
    }
}
