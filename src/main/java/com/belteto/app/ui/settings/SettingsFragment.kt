/*
 * Settings screen that edits backend endpoints, a demo-mode flag and the tracked coin list, all
 * held by the activity-scoped MainViewModel. onViewCreated fills the inputs from the view model,
 * attaches listeners, then starts collecting balances to draw one row per coin. Edits go straight
 * to view-model properties or to addCoin, removeCoin and resetSettings; the rows are never changed
 * in place and are redrawn only when balances emits. The view binding exists only between
 * onCreateView and onDestroyView.
 */
package com.belteto.app.ui.settings

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.belteto.app.data.models.CoinConfig
import com.belteto.app.databinding.DialogAddCoinBinding
import com.belteto.app.databinding.FragmentSettingsBinding
import com.belteto.app.databinding.ItemSettingsCoinBinding
import com.belteto.app.ui.viewmodel.MainViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SettingsFragment : Fragment() {

    private var _binding: FragmentSettingsBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the host activity, so other fragments of that activity see the same instance and
     * values.
     */
    private val viewModel: MainViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Load stored backend configuration
        loadInitialValues()
        // Runs after loadInitialValues, so setting the switch's initial state does not fire its
        // listener, write forceDemoMode back or show a toast.
        setupListeners()
        observeCoins()
    }

    private fun loadInitialValues() {
        binding.etWsUrl.setText(viewModel.backendUrl)
        binding.etWebUrl.setText(viewModel.dashboardUrl)
        binding.switchDemoMode.isChecked = viewModel.forceDemoMode
    }

    private fun setupListeners() {
        // Save backend connection settings
        binding.btnSaveNetwork.setOnClickListener {
            // Null text becomes empty and whitespace is trimmed, so a blank field fails the check
            // below.
            val wsUrl = binding.etWsUrl.text?.toString()?.trim() ?: ""
            val webUrl = binding.etWebUrl.text?.toString()?.trim() ?: ""

            if (wsUrl.isEmpty() || webUrl.isEmpty()) {
                Toast.makeText(requireContext(), "Endpoints cannot be empty", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Both values are assigned only when neither is empty; no URL format check is made.
            viewModel.backendUrl = wsUrl
            viewModel.dashboardUrl = webUrl

            Toast.makeText(requireContext(), "Network settings saved & reconnected", Toast.LENGTH_SHORT).show()
        }

        // Demo switch setup
        binding.switchDemoMode.setOnCheckedChangeListener { _, isChecked ->
            viewModel.forceDemoMode = isChecked
            val status = if (isChecked) "Demo mode forced" else "Live backend connection enabled"
            Toast.makeText(requireContext(), status, Toast.LENGTH_SHORT).show()
        }

        // Add custom cryptocurrency button
        binding.btnSettingsAddCoin.setOnClickListener {
            showAddCoinDialog()
        }

        // Reset default button
        binding.btnResetDefaults.setOnClickListener {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle("Reset Configuration")
                .setMessage("Are you sure you want to reset backend endpoints and cryptocurrency tracking to Satoshi Hunt defaults?")
                .setPositiveButton("Reset") { dialog, _ ->
                    viewModel.resetSettings()
                    // Listeners are attached by now, so if the reset changes forceDemoMode,
                    // setting the switch fires its listener, which writes the same value back and
                    // shows the matching toast.
                    loadInitialValues()
                    Toast.makeText(requireContext(), "Reset to default settings", Toast.LENGTH_SHORT).show()
                    dialog.dismiss()
                }
                .setNegativeButton("Cancel", null)
                .show()
        }
    }

    private fun observeCoins() {
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels an unfinished rebuild when a newer list arrives. The
            // viewLifecycleOwner scope stops collection when the view is destroyed, which keeps
            // binding valid inside the block.
            viewModel.balances.collectLatest { balanceList ->
                binding.layoutCoinsList.removeAllViews()
                
                val inflater = LayoutInflater.from(requireContext())
                balanceList.forEach { walletBalance ->
                    val coin = walletBalance.coinConfig
                    // Not attached here; the row is added explicitly at the end of the loop.
                    val coinBinding = ItemSettingsCoinBinding.inflate(inflater, binding.layoutCoinsList, false)

                    // Set color chip
                    try {
                        // parseColor throws on a string it cannot read, so a bad colour falls back
                        // to a fixed value instead of crashing the list.
                        coinBinding.viewSettingsCoinColor.setBackgroundColor(Color.parseColor(coin.color))
                    } catch (e: Exception) {
                        coinBinding.viewSettingsCoinColor.setBackgroundColor(0xFFF7931A.toInt())
                    }

                    coinBinding.tvSettingsCoinName.text = "${coin.name} (${coin.symbol})"
                    // An empty address shows a placeholder rather than a blank line.
                    coinBinding.tvSettingsCoinAddress.text = if (coin.address.isNotEmpty()) {
                        coin.address
                    } else {
                        "No address configured"
                    }

                    // Each listener captures its own coin. The row is not removed here; it
                    // disappears only if balances later emits a list without it.
                    coinBinding.btnDeleteCoin.setOnClickListener {
                        MaterialAlertDialogBuilder(requireContext())
                            .setTitle("Remove ${coin.symbol}")
                            .setMessage("Remove ${coin.name} (${coin.symbol}) from tracked cryptocurrencies?")
                            .setPositiveButton("Remove") { dialog, _ ->
                                viewModel.removeCoin(coin.id)
                                Toast.makeText(requireContext(), "Removed ${coin.symbol}", Toast.LENGTH_SHORT).show()
                                dialog.dismiss()
                            }
                            .setNegativeButton("Cancel", null)
                            .show()
                    }

                    binding.layoutCoinsList.addView(coinBinding.root)
                }
            }
        }
    }

    private fun showAddCoinDialog() {
        val dialogBinding = DialogAddCoinBinding.inflate(LayoutInflater.from(requireContext()))
        
        MaterialAlertDialogBuilder(requireContext())
            .setView(dialogBinding.root)
            .setPositiveButton("Add") { dialog, _ ->
                val symbol = dialogBinding.etSymbol.text?.toString()?.trim()?.uppercase() ?: ""
                val name = dialogBinding.etName.text?.toString()?.trim() ?: ""
                val address = dialogBinding.etAddress.text?.toString()?.trim() ?: ""
                // Lowercased because this one value becomes the id, the coingeckoId and part of
                // both blockchair paths.
                val cgId = dialogBinding.etCoinGeckoId.text?.toString()?.trim()?.lowercase() ?: ""
                val explorerUrl = dialogBinding.etExplorer.text?.toString()?.trim() ?: ""
                // ifEmpty turns a blank field into null so the elvis supplies the default colour.
                val color = dialogBinding.etColor.text?.toString()?.trim()?.ifEmpty { null } ?: "#9945FF"

                // Returning from the handler does not keep the dialog open, because builder
                // buttons dismiss it after the click, so the entered values are lost.
                if (symbol.isEmpty() || cgId.isEmpty()) {
                    Toast.makeText(requireContext(), "Symbol and CoinGecko ID are required", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }

                // Example: symbol " btc" becomes "BTC", id "Bitcoin" becomes "bitcoin" and is
                // placed into the default explorer and API paths, an empty name becomes "BTC", and
                // colour "9945FF" gets a leading "#".
                val newCoin = CoinConfig(
                    id = cgId,
                    symbol = symbol,
                    name = name.ifEmpty { symbol },
                    address = address,
                    explorerUrl = if (explorerUrl.isEmpty()) "https://blockchair.com/$cgId/address/" else explorerUrl,
                    apiUrl = "https://api.blockchair.com/$cgId/dashboards/address/{address}",
                    coingeckoId = cgId,
                    color = if (color.startsWith("#")) color else "#$color"
                )

                // The new coin shows up in the list only through a later balances emission.
                viewModel.addCoin(newCoin)
                Toast.makeText(requireContext(), "Added $symbol to tracked wallets", Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    override fun onDestroyView() {
        // Cleared before super so the destroyed view hierarchy is not held by this fragment.
        _binding = null
        super.onDestroyView()
    }
}
