/*
 * Shows a list of coin balances as wallet rows in a RecyclerView. ListAdapter diffs each submitted
 * list with DIFF_CALLBACK, so only rows whose data changed are rebound. Each holder writes the
 * accent colour, labels, US-dollar amounts, address actions and statistics into its binding. The
 * copy and explorer buttons work only when the coin has a non-blank address.
 */
package com.belteto.app.ui.wallets

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.belteto.app.data.models.CoinBalance
import com.belteto.app.databinding.ItemWalletCoinBinding
import java.text.NumberFormat
import java.util.Locale

class WalletsAdapter : ListAdapter<CoinBalance, WalletsAdapter.WalletViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CoinBalance>() {
            override fun areItemsTheSame(oldItem: CoinBalance, newItem: CoinBalance): Boolean {
                // Rows are matched by coin id, so a new balance for the same coin is treated as a
                // change to that row rather than as one removal and one insertion.
                return oldItem.coinConfig.id == newItem.coinConfig.id
            }

            override fun areContentsTheSame(oldItem: CoinBalance, newItem: CoinBalance): Boolean {
                // This uses CoinBalance equality, so the row is rebound when equals reports a
                // difference between the two values.
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletViewHolder {
        val binding = ItemWalletCoinBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return WalletViewHolder(binding)
    }

    override fun onBindViewHolder(holder: WalletViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class WalletViewHolder(private val binding: ItemWalletCoinBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Locale.US puts a dollar sign and two decimals on every amount, so 1234.5 is shown as
         * $1,234.50.
         */
        private val currencyFormat = NumberFormat.getCurrencyInstance(Locale.US)

        fun bind(item: CoinBalance) {
            val config = item.coinConfig
            val context = itemView.context

            // Parse coin accent color
            try {
                // parseColor throws on a string it cannot read, such as one without a leading '#',
                // and the catch then uses the fixed fallback colour.
                binding.viewColorAccent.setBackgroundColor(Color.parseColor(config.color))
            } catch (e: Exception) {
                binding.viewColorAccent.setBackgroundColor(0xFFF7931A.toInt()) // Fallback Bitcoin Orange
            }

            // Coin labels
            binding.tvCoinName.text = "${config.name} (${config.symbol})"
            
            // Format USD values
            binding.tvUsdValue.text = if (item.balanceUsd > 0) {
                "≈ ${currencyFormat.format(item.balanceUsd)}"
            } else {
                "$0.00 USD"
            }

            // Balance details
            binding.tvCoinBalance.text = String.format(Locale.US, "%.6f %s", item.balance, config.symbol)
            // A price of zero or below is shown as "@ --" and not as "$0.00".
            binding.tvCoinPrice.text = if (item.priceUsd > 0) {
                "@ ${currencyFormat.format(item.priceUsd)}"
            } else {
                "@ --"
            }

            // Wallet Address
            val address = config.address.trim()
            // The address is trimmed first, so an address made only of whitespace counts as
            // missing. Both branches set enabled and alpha because holders are recycled, and a row
            // could otherwise keep the button state of an earlier coin.
            if (address.isNotEmpty()) {
                binding.tvWalletAddress.text = address
                binding.btnCopyAddress.isEnabled = true
                binding.btnCopyAddress.alpha = 1.0f

                binding.btnCopyAddress.setOnClickListener {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The clip label is the coin symbol followed by "Address", and the copied text
                    // is the trimmed address.
                    val clip = ClipData.newPlainText("${config.symbol} Address", address)
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(context, "${config.symbol} address copied to clipboard", Toast.LENGTH_SHORT).show()
                }

                binding.btnExplorer.isEnabled = true
                binding.btnExplorer.alpha = 1.0f
                binding.btnExplorer.setOnClickListener {
                    // explorerUrl is used as a prefix and the address is appended with no
                    // separator added, so the prefix must already end where the address belongs.
                    val url = config.explorerUrl + address
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // startActivity throws if no app handles the URL (one without a scheme, say),
                    // so that is told in a toast instead.
                    try {
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(context, "No app can open $url", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                binding.tvWalletAddress.text = "No address configured"
                binding.btnCopyAddress.isEnabled = false
                binding.btnCopyAddress.alpha = 0.4f
                // The disabled buttons may still hold click listeners from an earlier bind, but
                // disabled views do not receive clicks.
                binding.btnExplorer.isEnabled = false
                binding.btnExplorer.alpha = 0.4f
            }

            // Statistics
            binding.tvTxCount.text = if (item.txCount > 0) {
                "Transactions: ${item.txCount}"
            } else {
                "Transactions: --"
            }
            // statusText is shown as given, with no fallback like the "--" the transaction count
            // uses for zero or below.
            binding.tvLastActivity.text = item.statusText
        }
    }
}
