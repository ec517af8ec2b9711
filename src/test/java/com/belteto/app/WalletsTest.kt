package com.belteto.app

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belteto.app.ui.MainActivity
import com.belteto.app.ui.wallets.WalletsAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WalletsTest {

    private var btcPrice = 50000
    /**
     * The key must match exactly, query included, so the ids must arrive in this order. Anything
     * else gets a 404 with an empty object. The second price key is the one asked for once
     * dogecoin has been added.
     */
    private val api = apiServer { request ->
        when (request.getHeader("Host") + request.path) {
            "api.coingecko.com/api/v3/simple/price?ids=bitcoin,ethereum&vs_currencies=usd" ->
                json("""{"bitcoin":{"usd":$btcPrice},"ethereum":{"usd":2000}}""")
            "api.coingecko.com/api/v3/simple/price?ids=bitcoin,ethereum,dogecoin&vs_currencies=usd" ->
                json("""{"bitcoin":{"usd":$btcPrice},"ethereum":{"usd":2000},"dogecoin":{"usd":0.5}}""")
            "mempool.space/api/address/bc1qtest" ->
                json("""{"chain_stats":{"funded_txo_sum":150000000,"spent_txo_sum":50000000,"tx_count":3}}""")
            "eth.blockscout.com/api/v2/addresses/0xabc" -> json("""{"coin_balance":"2500000000000000000","transactions_count":2}""")
            "api.blockchair.com/dogecoin/dashboards/address/D123" ->
                json("""{"data":{"D123":{"address":{"balance":400000000,"transaction_count":1}}}}""")
            else -> json("{}", 404)
        }
    }

    /**
     * JUnit builds a new instance for each test, and its field starts another server on port 443,
     * so this one must release the port first.
     */
    @After
    fun stopApi() = api.shutdown()

    private fun total() = app.repository.balances.value.sumOf { it.balanceUsd }

    /** The Wallets tab with both default coins given an address, once their rows show the fetched balances. */
    private fun walletsWithBothAddresses(): MainActivity {
        val activity = launch()
        // With 150000000 sats funded and 50000000 spent, bitcoin holds 1 BTC, worth 50000 at the
        // dispatcher's price. 2500000000000000000 wei is 2.5 ETH, worth 5000 at 2000, so the total
        // awaited is 55000.
        activity.model.updateAddress("bitcoin", "bc1qtest")
        activity.model.updateAddress("ethereum", "0xabc")
        activity.tab(R.id.nav_wallets)
        val list = activity.view<RecyclerView>(R.id.recyclerWallets)
        // The adapter diffs each list off the main thread, so the rows lag the repository a little.
        waitUntil { total() == 55000.0 && (list.adapter as WalletsAdapter).currentList == app.repository.balances.value }
        return activity
    }

    @Test
    fun eachCoinShowsBalancePriceValueAndStatusWithTheTotalCopyExplorerAndPull() {
        val activity = walletsWithBothAddresses()
        val list = activity.view<RecyclerView>(R.id.recyclerWallets)
        val btc = list.row(0)
        assertEquals("Bitcoin (BTC)", btc.text(R.id.tvCoinName))
        assertEquals("1.000000 BTC", btc.text(R.id.tvCoinBalance))
        assertEquals("@ $50,000.00", btc.text(R.id.tvCoinPrice))
        assertEquals("≈ $50,000.00", btc.text(R.id.tvUsdValue))
        assertEquals("Transactions: 3", btc.text(R.id.tvTxCount))
        assertEquals("Active on-chain", btc.text(R.id.tvLastActivity))
        assertEquals("2.500000 ETH", list.row(1).text(R.id.tvCoinBalance))
        assertEquals("$55,000.00 USD", activity.view<View>(android.R.id.content).text(R.id.tvTotalPortfolioUsd))

        btc.findViewById<View>(R.id.btnCopyAddress)!!.performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("bc1qtest", clipboard.primaryClip!!.getItemAt(0).text)
        btc.findViewById<View>(R.id.btnExplorer)!!.performClick()
        // The expected URL is the explorer prefix followed by the address. Robolectric records the
        // intent instead of starting an activity.
        assertEquals("https://mempool.space/address/bc1qtest", shadowOf(app).nextStartedActivity.dataString)

        // The next pull gets bitcoin at 60000, so the total becomes 60000 plus 5000 for ether,
        // which is 65000.
        btcPrice = 60000
        pull(activity.view<SwipeRefreshLayout>(R.id.swipeRefreshWallets))
        waitUntil { total() == 65000.0 }
    }

    @Test
    fun pullAndTopBarRefreshWithUnchangedAnswersStopTheSpinnerOnceAnswered() {
        val activity = walletsWithBothAddresses()
        val swipe = activity.view<SwipeRefreshLayout>(R.id.swipeRefreshWallets)
        for (refresh in listOf({ pull(swipe) }, { shadowOf(activity).clickMenuItem(R.id.action_refresh) })) {
            val asked = api.requestCount
            refresh()
            // The answers equal the previous ones, so this checks that the spinner stops even when
            // no balance changes.
            waitUntil { !swipe.isRefreshing }
            // Each refresh makes at least three requests: the price and the two addresses.
            assertTrue(api.requestCount >= asked + 3)
        }
    }

    @Test
    fun addCoinFromWalletsNeedsSymbolAndCoinGeckoIdThenStoresItAndRefreshes() {
        val activity = launch()
        activity.tab(R.id.nav_wallets)
        activity.view<View>(R.id.btnAddCoin).performClick()
        // Without a CoinGecko id, the dialog is expected to show a toast and leave only the two
        // default coins.
        addCoin(R.id.etSymbol to "doge")
        assertEquals("Symbol and CoinGecko ID are required", ShadowToast.getTextOfLatestToast())
        assertEquals(2, app.repository.coinRegistry.getCoins().size)

        activity.view<View>(R.id.btnAddCoin).performClick()
        // This expects the id "Dogecoin" to be stored in lowercase, the name to default to the
        // symbol, and the explorer prefix and color to take their defaults.
        addCoin(R.id.etSymbol to "doge", R.id.etCoinGeckoId to "Dogecoin", R.id.etAddress to "D123")
        val doge = app.repository.coinRegistry.getCoins().last()
        assertEquals(listOf("dogecoin", "DOGE", "DOGE", "D123", "https://blockchair.com/dogecoin/address/", "#9945FF"),
            listOf(doge.coingeckoId, doge.symbol, doge.name, doge.address, doge.explorerUrl, doge.color))
        // The dispatcher gives 400000000 base units for D123 and 0.5 USD per dogecoin, so the
        // expected balance is 4.0 coins worth 2.0.
        waitUntil { app.repository.balances.value.any { it.coinConfig.id == "dogecoin" && it.balance == 4.0 && it.balanceUsd == 2.0 } }
    }

    @Test
    fun explorerUrlNoAppCanOpenIsToldInsteadOfCrashing() {
        val activity = launch()
        activity.tab(R.id.nav_wallets)
        activity.view<View>(R.id.btnAddCoin).performClick()
        // This explorer prefix has no scheme, and the toast expected below names the prefix plus
        // the address.
        addCoin(R.id.etSymbol to "doge", R.id.etCoinGeckoId to "dogecoin", R.id.etAddress to "D123", R.id.etExplorer to "dogechain.info/address/")
        val list = activity.view<RecyclerView>(R.id.recyclerWallets)
        waitUntil { (list.adapter as WalletsAdapter).currentList.size == 3 }
        // With this set, Robolectric's startActivity throws ActivityNotFoundException when no
        // activity matches the intent, so the click checks that the app turns that into a toast.
        shadowOf(app).checkActivities(true)
        list.row(2).findViewById<View>(R.id.btnExplorer)!!.performClick()
        assertEquals("No app can open dogechain.info/address/D123", ShadowToast.getTextOfLatestToast())
    }
}
