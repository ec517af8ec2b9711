/*
 * Hosts four tabs in one container and switches between them by hiding and showing, so each tab
 * keeps its views and state instead of being recreated. A status row made of text, a tinted dot
 * and an offline banner follows the view model's connection-status flow. The dot pulses in the
 * live and demo states and stays solid otherwise. A system network callback reports to the
 * repository whether any network remains, and menu actions either refresh the shown tab and
 * reconnect, or copy and share the dashboard URL. onCreate wires navigation, status observation,
 * network monitoring and the pulse in that order, and onDestroy undoes the callback and the
 * animation.
 */
package com.belteto.app.ui

import android.animation.ObjectAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.belteto.app.R
import com.belteto.app.SatoshiHuntApplication
import com.belteto.app.data.models.ConnectionStatus
import com.belteto.app.databinding.ActivityMainBinding
import com.belteto.app.ui.activity.ActivityFragment
import com.belteto.app.ui.dashboard.DashboardFragment
import com.belteto.app.ui.settings.SettingsFragment
import com.belteto.app.ui.viewmodel.MainViewModel
import com.belteto.app.ui.wallets.WalletsFragment
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    /**
     * The viewModels delegate is lazy, so the factory runs on first access in
     * observeConnectionStatus and receives the repository held by the application object.
     */
    private val viewModel: MainViewModel by viewModels {
        MainViewModel.Factory((application as SatoshiHuntApplication).repository)
    }

    /**
     * Kept so onDestroy can unregister this exact callback object; it stays null if
     * registerNetworkMonitoring never ran.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /** Networks reported available and not yet lost; touched on the main thread only. */
    private val availableNetworks = mutableSetOf<Network>()
    /**
     * Created once by startPulseAnimation and reused; stopPulseAnimation only cancels it, so a
     * later start replays the same animator.
     */
    private var pulseAnimator: ObjectAnimator? = null

    // Fragments for navigation; after recreation setupNavigation takes the restored ones instead
    private var dashboardFragment = DashboardFragment()
    private var walletsFragment = WalletsFragment()
    private var activityFragment = ActivityFragment()
    private var settingsFragment = SettingsFragment()
    /**
     * switchFragment hides whatever this points to and compares targets against it, so it must
     * always name the tab that is currently visible.
     */
    private var activeFragment: Fragment = dashboardFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.topAppBar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        setupNavigation(savedInstanceState)
        observeConnectionStatus()
        registerNetworkMonitoring()
        // startPulseAnimation is a no-op when the animator is already running, so a live or demo
        // status already delivered by the collector does not restart the fade.
        startPulseAnimation()
    }

    private fun setupNavigation(savedInstanceState: Bundle?) {
        // On a fresh start all four tabs are added under the tags that the restore branch looks
        // up, with only the dashboard left visible.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, settingsFragment, "settings").hide(settingsFragment)
                .add(R.id.fragmentContainer, activityFragment, "activity").hide(activityFragment)
                .add(R.id.fragmentContainer, walletsFragment, "wallets").hide(walletsFragment)
                .add(R.id.fragmentContainer, dashboardFragment, "dashboard")
                .commit()
            activeFragment = dashboardFragment
        } else {
            // The restored tabs keep their tags and hidden state, so the fields and the shown tab
            // are taken from the fragment manager.
            dashboardFragment = supportFragmentManager.findFragmentByTag("dashboard") as DashboardFragment
            walletsFragment = supportFragmentManager.findFragmentByTag("wallets") as WalletsFragment
            activityFragment = supportFragmentManager.findFragmentByTag("activity") as ActivityFragment
            settingsFragment = supportFragmentManager.findFragmentByTag("settings") as SettingsFragment
            // first throws if no tab is visible, so this relies on switchFragment always leaving
            // exactly one tab shown.
            activeFragment = listOf(dashboardFragment, walletsFragment, activityFragment, settingsFragment).first { !it.isHidden }
        }

        // Returning true lets the bottom bar mark the item as selected; returning false for an
        // unknown id leaves the selection unchanged.
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_dashboard -> {
                    switchFragment(dashboardFragment)
                    true
                }
                R.id.nav_wallets -> {
                    switchFragment(walletsFragment)
                    true
                }
                R.id.nav_activity -> {
                    switchFragment(activityFragment)
                    true
                }
                R.id.nav_settings -> {
                    switchFragment(settingsFragment)
                    true
                }
                else -> false
            }
        }
    }

    private fun switchFragment(target: Fragment) {
        // Tapping the tab that is already shown commits no transaction.
        if (activeFragment != target) {
            supportFragmentManager.beginTransaction()
                .hide(activeFragment)
                .show(target)
                .commit()
            // The commit runs asynchronously, but activeFragment is updated at once, so the next
            // switch hides the tab just requested.
            activeFragment = target
        }
    }

    private fun observeConnectionStatus() {
        lifecycleScope.launch {
            // collectLatest cancels an unfinished block when a newer status arrives;
            // updateStatusUi never suspends, so each status is applied in full. Collection ends
            // when the activity is destroyed.
            viewModel.connectionStatus.collectLatest { status ->
                updateStatusUi(status)
            }
        }
    }

    /**
     * Every branch sets the banner, text, text colour, dot tint and pulse, so no field keeps a
     * value from the previous state. Only OFFLINE shows the banner, and only the live and demo
     * states pulse.
     */
    fun updateStatusUi(status: ConnectionStatus) {
        when (status) {
            ConnectionStatus.CONNECTED_LIVE -> {
                binding.bannerOffline.visibility = View.GONE
                binding.tvStatusText.text = getString(R.string.status_live)
                binding.tvStatusText.setTextColor(getColor(R.color.status_live))
                binding.dotStatus.setBackgroundResource(R.drawable.indicator_dot)
                binding.dotStatus.background.setTint(getColor(R.color.status_live))
                startPulseAnimation()
            }
            ConnectionStatus.FALLBACK_DEMO -> {
                binding.bannerOffline.visibility = View.GONE
                binding.tvStatusText.text = getString(R.string.status_demo)
                binding.tvStatusText.setTextColor(getColor(R.color.status_demo))
                binding.dotStatus.setBackgroundResource(R.drawable.indicator_dot)
                binding.dotStatus.background.setTint(getColor(R.color.status_demo))
                startPulseAnimation()
            }
            ConnectionStatus.DISCONNECTED -> {
                binding.bannerOffline.visibility = View.GONE
                binding.tvStatusText.text = getString(R.string.status_disconnected)
                binding.tvStatusText.setTextColor(getColor(R.color.status_disconnected))
                binding.dotStatus.setBackgroundResource(R.drawable.indicator_dot)
                binding.dotStatus.background.setTint(getColor(R.color.status_disconnected))
                stopPulseAnimation()
            }
            ConnectionStatus.OFFLINE -> {
                binding.bannerOffline.visibility = View.VISIBLE
                binding.tvStatusText.text = "OFFLINE"
                binding.tvStatusText.setTextColor(getColor(R.color.status_offline))
                binding.dotStatus.setBackgroundResource(R.drawable.indicator_dot)
                binding.dotStatus.background.setTint(getColor(R.color.status_offline))
                stopPulseAnimation()
            }
        }
    }

    private fun startPulseAnimation() {
        if (pulseAnimator == null) {
            // Alpha fades from 1.0 to 0.25 over 800 ms and reverses indefinitely, so one full
            // dim-and-brighten cycle takes 1600 ms.
            pulseAnimator = ObjectAnimator.ofFloat(binding.dotStatus, "alpha", 1.0f, 0.25f).apply {
                duration = 800
                repeatMode = ObjectAnimator.REVERSE
                repeatCount = ObjectAnimator.INFINITE
            }
        }
        // When the animator is null this check is false, and when it is running the start is
        // skipped, so repeated live updates do not jump the fade back to full alpha.
        if (pulseAnimator?.isRunning == false) {
            pulseAnimator?.start()
        }
    }

    private fun stopPulseAnimation() {
        pulseAnimator?.cancel()
        // cancel leaves alpha wherever the fade had reached, for example 0.4; resetting it to 1.0
        // keeps a non-pulsing dot fully visible.
        binding.dotStatus.alpha = 1.0f
    }

    private fun registerNetworkMonitoring() {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // A default builder with no extra criteria, so the callback follows every network that
        // matches the default request.
        val networkRequest = NetworkRequest.Builder().build()

        // Network callbacks arrive off the main thread, so the repository is notified through
        // runOnUiThread. Losing one network reports offline only when no other one is left.
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                runOnUiThread {
                    // Because this is a set, a repeated onAvailable for the same network does not
                    // count it twice.
                    availableNetworks.add(network)
                    (application as SatoshiHuntApplication).repository.onNetworkChanged(true)
                }
            }

            override fun onLost(network: Network) {
                runOnUiThread {
                    // Example: with Wi-Fi and cellular both present, losing Wi-Fi leaves one entry
                    // and reports true. Losing cellular afterwards empties the set and reports
                    // false.
                    availableNetworks.remove(network)
                    (application as SatoshiHuntApplication).repository.onNetworkChanged(availableNetworks.isNotEmpty())
                }
            }
        }

        // The callback was assigned just above, so the non-null assertion cannot fail here.
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback!!)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.top_app_bar_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The settings tab has no refresh case, so on that tab only reconnect runs.
            R.id.action_refresh -> {
                // Refresh current fragment data
                when (val fragment = activeFragment) {
                    is DashboardFragment -> fragment.refresh()
                    is WalletsFragment -> fragment.refresh()
                    is ActivityFragment -> fragment.refresh()
                }
                viewModel.reconnect()
                true
            }
            R.id.action_share -> {
                val dashboardUrl = viewModel.dashboardUrl
                
                // Copy to clipboard
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The clip label is shown by the system clipboard UI; the clip content is only the
                // URL.
                val clip = ClipData.newPlainText("Satoshi Hunt Dashboard", dashboardUrl)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(this, getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show()

                // Share intent
                val shareIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, "Watch the Satoshi Hunt crypto bounty contest live: $dashboardUrl")
                    type = "text/plain"
                }
                // Wrapping the send intent in a chooser makes the system ask for a target app
                // every time instead of using a remembered default.
                startActivity(Intent.createChooser(shareIntent, "Share Satoshi Hunt Dashboard"))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        // Unregisters only when a callback was registered, so destroying the activity before
        // monitoring started does not unregister anything.
        networkCallback?.let { callback ->
            val connectivityManager =
                getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.unregisterNetworkCallback(callback)
        }
        // Cancels the infinite animator so it does not keep animating the dot after the activity
        // is gone.
        stopPulseAnimation()
        super.onDestroy()
    }
}
