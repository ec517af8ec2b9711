/*
 * Runs BalanceFetcher against a MockWebServer whose dispatcher answers price, BTC, ETH and SOL
 * lookups by path and returns HTTP 500 for anything else. An interceptor sends every request to
 * that server. The tests then check how raw chain units become coin amounts, USD values and status
 * texts, and how blank addresses, HTTP errors and a stopped server are reported.
 */
package com.belteto.app

import com.belteto.app.data.crypto.BalanceFetcher
import com.belteto.app.data.models.CoinBalance
import com.belteto.app.data.models.CoinConfig
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class BalanceFetcherTest {

    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            // ethereum has only a EUR price and solana was not asked for, so neither should appear
            // in the price map.
            override fun dispatch(request: RecordedRequest) = when (request.requestUrl!!.encodedPath) {
                "/api/v3/simple/price" -> json("""{"bitcoin":{"usd":30001.237},"ethereum":{"eur":1},"solana":{"usd":20}}""")
                "/api/address/bc1" -> json("""{"chain_stats":{"funded_txo_sum":150000000,"spent_txo_sum":25000000,"tx_count":3}}""")
                "/api/v2/addresses/0xabc" -> json("""{"coin_balance":"1500000000000000000","transactions_count":0}""")
                "/solana/dashboards/address/sol1" -> json("""{"data":{"sol1":{"address":{"balance":2500000000,"transaction_count":4}}}}""")
                else -> json("{}", 500)
            }
        }
        start()
    }

    /** Every API name goes to [server], keeping the path. */
    private val fetcher = BalanceFetcher(OkHttpClient.Builder().addInterceptor { chain ->
        val url = chain.request().url.newBuilder().scheme("http").host(server.hostName).port(server.port).build()
        chain.proceed(chain.request().newBuilder().url(url).build())
    }.build())

    private fun coin(id: String, symbol: String, address: String) =
        CoinConfig(id, symbol, id, address, "", "", id, "#000000")

    private fun balance(coin: CoinConfig, price: Double) = runBlocking { fetcher.fetchCoinBalance(coin, price) }

    @After
    fun stop() = server.shutdown()

    @Test
    fun pricesHoldOnlyTheAskedIdsThatHaveAUsdPrice() {
        val prices = runBlocking { fetcher.fetchPrices(listOf("dogecoin", "ethereum", "bitcoin")) }
        assertEquals(mapOf("bitcoin" to 30001.237), prices)
    }

    @Test
    fun eachChainsRawUnitsBecomeCoinsWithUsdRoundedToCents() {
        val btc = balance(coin("bitcoin", "BTC", "bc1"), 30001.237)
        // 150000000 minus 25000000 leaves 125000000 satoshis, which is 1.25 BTC; 1.25 × 30001.237
        // = 37501.54625, which rounds to 37501.55.
        assertEquals(listOf(1.25, 37501.55, 3.0), listOf(btc.balance, btc.balanceUsd, btc.txCount.toDouble()))
        assertEquals("Active on-chain", btc.statusText)

        val eth = balance(coin("ethereum", "ETH", "0xabc"), 2000.0)
        // 1500000000000000000 wei is 1.5 ETH, and 1.5 × 2000 = 3000; zero transactions gives "No
        // transactions".
        assertEquals(listOf(1.5, 3000.0, 0.0), listOf(eth.balance, eth.balanceUsd, eth.txCount.toDouble()))
        assertEquals("No transactions", eth.statusText)

        // The address is padded with spaces yet must still reach the sol1 path; 2500000000
        // lamports are 2.5 SOL, and 2.5 × 20 = 50.
        val sol = balance(coin("solana", "SOL", " sol1 "), 20.0)
        assertEquals(listOf(2.5, 50.0, 4.0), listOf(sol.balance, sol.balanceUsd, sol.txCount.toDouble()))
    }

    @Test
    fun blankAddressIsNotConfiguredAndMakesNoRequest() {
        val b = balance(coin("bitcoin", "BTC", "  "), 5.0)
        // Only the price is carried over; balance, USD value and transaction count stay zero.
        assertEquals(CoinBalance(b.coinConfig, priceUsd = 5.0, statusText = "Address not configured"), b)
        assertEquals(0, server.requestCount)
    }

    @Test
    fun httpErrorOnBtcGivesTheStatusCode() {
        val b = balance(coin("bitcoin", "BTC", "unknown"), 5.0)
        // The 500 comes from the dispatcher's fallback branch, since no path matches this address.
        assertEquals(CoinBalance(b.coinConfig, priceUsd = 5.0, errorText = "HTTP 500"), b)
    }

    @Test
    fun failedRequestIsAnErrorOnBtcButAPlainBalanceOnBlockchair() {
        // With the server stopped, every request fails to connect.
        server.shutdown()
        val btc = balance(coin("bitcoin", "BTC", "bc1"), 5.0)
        assertEquals("Error fetching balance", btc.statusText)
        assertNotNull(btc.errorText)
        val sol = balance(coin("solana", "SOL", "sol1"), 5.0)
        assertEquals(CoinBalance(sol.coinConfig, priceUsd = 5.0), sol)
    }
}
