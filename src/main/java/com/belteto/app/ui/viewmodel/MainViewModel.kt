/*
 * Exposes the repository's connection status, leaderboard, feed, balances and contest tick to the
 * UI as StateFlows tied to this ViewModel, and passes user actions back to the repository. Each
 * flow is shared with stateIn, starting from the repository's current value, so the UI has a value
 * before upstream emits. Coin edits change the coin registry first and then start an asynchronous
 * balance refresh. The settings properties hold no state of their own and read and write straight
 * through to the repository.
 */
package com.belteto.app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belteto.app.data.models.CoinBalance
import com.belteto.app.data.models.CoinConfig
import com.belteto.app.data.models.ConnectionStatus
import com.belteto.app.data.models.ContestTick
import com.belteto.app.data.models.FeedItem
import com.belteto.app.data.models.LeaderboardEntry
import com.belteto.app.data.repository.ContestRepository
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MainViewModel(private val repository: ContestRepository) : ViewModel() {

    /**
     * WhileSubscribed(5000) keeps the upstream collection running for five seconds after the last
     * collector leaves, so a brief gap such as a screen rotation does not restart it.
     */
    val connectionStatus: StateFlow<ConnectionStatus> = repository.status
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), repository.status.value)

    val leaderboard: StateFlow<List<LeaderboardEntry>> = repository.leaderboard
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), repository.leaderboard.value)

    val feed: StateFlow<List<FeedItem>> = repository.feed
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), repository.feed.value)

    val balances: StateFlow<List<CoinBalance>> = repository.balances
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), repository.balances.value)

    val contestTick: StateFlow<ContestTick> = repository.contestTick
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), repository.contestTick.value)

    /**
     * This flow is passed through without stateIn, so no current value is held here and any replay
     * comes from the repository's own flow.
     */
    val rawMessages: SharedFlow<String> = repository.rawMessages

    fun refreshBalances(onDone: () -> Unit = {}) {
        // Runs in viewModelScope, so a refresh still in flight is cancelled when the ViewModel is
        // cleared. onDone runs once the work has finished, whether or not the balances changed.
        viewModelScope.launch {
            repository.refreshBalances()
            onDone()
        }
    }

    fun reconnect() {
        repository.reconnect()
    }

    /**
     * The registry is changed before the refresh is launched, so the refresh sees the new coin
     * set; the refresh itself runs later, after this method returns.
     */
    fun addCoin(coin: CoinConfig) {
        repository.coinRegistry.addCoin(coin)
        refreshBalances()
    }

    fun removeCoin(coinId: String) {
        repository.coinRegistry.removeCoin(coinId)
        refreshBalances()
    }

    fun updateAddress(coinId: String, newAddress: String) {
        repository.coinRegistry.updateCoinAddress(coinId, newAddress)
        refreshBalances()
    }

    // Backend configuration settings
    var backendUrl: String
        get() = repository.backendUrl
        set(url) { repository.backendUrl = url }

    var dashboardUrl: String
        get() = repository.dashboardUrl
        set(url) { repository.dashboardUrl = url }

    var forceDemoMode: Boolean
        get() = repository.forceDemoMode
        set(force) { repository.forceDemoMode = force }

    fun resetSettings() {
        repository.resetSettings()
    }

    /**
     * create returns a MainViewModel built on the given repository for whatever modelClass is
     * asked for, and the cast to T is unchecked.
     */
    class Factory(private val repository: ContestRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MainViewModel(repository) as T
        }
    }
}
