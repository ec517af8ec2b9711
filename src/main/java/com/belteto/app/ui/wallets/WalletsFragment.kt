/*
 * Shows the tracked wallet balances in a list with a pull-to-refresh spinner and a portfolio
 * total, and lets the user add a coin through a dialog. It shares MainViewModel with its activity:
 * it collects the balances flow while the view lives, and sends refresh and add requests to the
 * view model. The spinner is turned off when a new list arrives, and also by a callback passed to
 * refreshBalances. The binding exists only between onCreateView and onDestroyView, so code that
 * may run later goes through _binding.
 */
package com.belteto.app.ui.wallets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.belteto.app.data.models.CoinConfig
import com.belteto.app.databinding.DialogAddCoinBinding
import com.belteto.app.databinding.FragmentWalletsBinding
import com.belteto.app.ui.viewmodel.MainViewModel
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class WalletsFragment : Fragment() {

    private var _binding: FragmentWalletsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView; only stopSpinner reads _binding
     * directly.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so other fragments that use activityViewModels get this same
     * instance and its balances.
     */
    private val viewModel: MainViewModel by activityViewModels()
    private lateinit var adapter: WalletsAdapter
    
    private val currencyFormat = NumberFormat.getCurrencyInstance(Locale.US)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWalletsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = WalletsAdapter()
        binding.recyclerWallets.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerWallets.adapter = adapter

        // The ARGB literals are Long values above Int range, so toInt keeps their bits as the
        // packed colour Int.
        binding.swipeRefreshWallets.setColorSchemeColors(0xFFF7931A.toInt())
        binding.swipeRefreshWallets.setProgressBackgroundColorSchemeColor(0xFF0E1015.toInt())

        binding.swipeRefreshWallets.setOnRefreshListener {
            // The callback stops the spinner even when the refresh emits no new list.
            viewModel.refreshBalances(::stopSpinner)
        }

        binding.btnAddCoin.setOnClickListener {
            showAddCoinDialog()
        }

        // Collection is tied to the view's lifecycle, so it is cancelled before the binding is
        // cleared.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.balances.collectLatest { balances ->
                binding.swipeRefreshWallets.isRefreshing = false
                adapter.submitList(balances)

                // Calculate portfolio total
                var totalUsd = 0.0
                // An empty list leaves the total at 0.0, which shows as "$0.00 USD".
                balances.forEach { totalUsd += it.balanceUsd }

                binding.tvTotalPortfolioUsd.text = "${currencyFormat.format(totalUsd)} USD"
            }
        }
    }

    fun showAddCoinDialog() {
        val dialogBinding = DialogAddCoinBinding.inflate(LayoutInflater.from(requireContext()))
        
        MaterialAlertDialogBuilder(requireContext())
            .setView(dialogBinding.root)
            .setPositiveButton("Add") { dialog, _ ->
                val symbol = dialogBinding.etSymbol.text?.toString()?.trim()?.uppercase() ?: ""
                val name = dialogBinding.etName.text?.toString()?.trim() ?: ""
                val address = dialogBinding.etAddress.text?.toString()?.trim() ?: ""
                // Lowercased because the same value becomes the config id and is placed into both
                // URLs below.
                val coinGeckoId = dialogBinding.etCoinGeckoId.text?.toString()?.trim()?.lowercase() ?: ""
                val explorer = dialogBinding.etExplorer.text?.toString()?.trim() ?: ""
                val color = dialogBinding.etColor.text?.toString()?.trim()?.ifEmpty { null } ?: "#9945FF"

                // With either required field blank, the listener returns without adding anything
                // and only shows the toast.
                if (symbol.isEmpty() || coinGeckoId.isEmpty()) {
                    Toast.makeText(requireContext(), "Symbol and CoinGecko ID are required", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }

                // A missing name falls back to the symbol. The API URL keeps the literal {address}
                // placeholder.
                val config = CoinConfig(
                    id = coinGeckoId,
                    symbol = symbol,
                    name = name.ifEmpty { symbol },
                    address = address,
                    explorerUrl = explorer.ifEmpty { "https://blockchair.com/$coinGeckoId/address/" },
                    apiUrl = "https://api.blockchair.com/$coinGeckoId/dashboards/address/{address}",
                    coingeckoId = coinGeckoId,
                    color = if (color.startsWith("#")) color else "#$color"
                )

                viewModel.addCoin(config)
                Toast.makeText(requireContext(), "Added $symbol to tracked wallets", Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Shows the spinner at once; it stops when the refresh has finished, even if the balances
     * came back unchanged and the collector saw no new list.
     */
    fun refresh() {
        binding.swipeRefreshWallets.isRefreshing = true
        viewModel.refreshBalances(::stopSpinner)
    }

    // The view may have been destroyed while the refresh ran.
    private fun stopSpinner() {
        _binding?.swipeRefreshWallets?.isRefreshing = false
    }

    override fun onDestroyView() {
        // Cleared so the fragment holds no view after destruction; later callbacks then find
        // _binding null.
        _binding = null
        super.onDestroyView()
    }
}
