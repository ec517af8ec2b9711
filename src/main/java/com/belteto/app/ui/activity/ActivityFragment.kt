/*
 * Runs the activity feed screen. It collects the shared view model's feed while the view exists,
 * keeps the full list, and filters it by the agent chosen in a chip group before submitting it to
 * ActivityAdapter. Pull-to-refresh and refresh() both ask the view model to reconnect. The binding
 * is valid only between onCreateView and onDestroyView.
 */
package com.belteto.app.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.belteto.app.R
import com.belteto.app.data.models.FeedItem
import com.belteto.app.databinding.FragmentActivityBinding
import com.belteto.app.ui.viewmodel.MainViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ActivityFragment : Fragment() {

    /**
     * The binding is cleared in onDestroyView. Reading binding outside that window throws.
     */
    private var _binding: FragmentActivityBinding? = null
    private val binding get() = _binding!!

    /**
     * Scoped to the host activity, so this instance is shared with the activity's other fragments.
     */
    private val viewModel: MainViewModel by activityViewModels()
    private lateinit var adapter: ActivityAdapter

    private var currentFilter = "ALL" // "ALL", "The Fox", "The Shark", "The Ghost"
    /**
     * Keeps the unfiltered list so a filter change can re-filter at once without waiting for a new
     * emission.
     */
    private var allFeedItems: List<FeedItem> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentActivityBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = ActivityAdapter()
        binding.recyclerActivity.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerActivity.adapter = adapter

        // Swipe Refresh styling
        binding.swipeRefreshActivity.setColorSchemeColors(Color.parseColor("#F7931A"))
        binding.swipeRefreshActivity.setProgressBackgroundColorSchemeColor(Color.parseColor("#0E1015"))
        binding.swipeRefreshActivity.setOnRefreshListener {
            // Reconnect to reload the feed
            viewModel.reconnect()
            // The spinner is cleared right after the reconnect call, not when new feed data
            // arrives.
            binding.swipeRefreshActivity.isRefreshing = false
        }

        setupFilterChips()

        // Collect feed flow dynamically
        viewLifecycleOwner.lifecycleScope.launch {
            // Collecting in the view lifecycle's scope stops collection in onDestroyView, so
            // applyFilter never touches a nulled binding.
            viewModel.feed.collectLatest { items ->
                allFeedItems = items
                applyFilter()
            }
        }
    }

    private fun setupFilterChips() {
        // If several chips are checked, Fox, then Shark, then Ghost wins. No checked chip means
        // ALL.
        binding.chipGroupAgents.setOnCheckedStateChangeListener { _, checkedIds ->
            currentFilter = when {
                checkedIds.contains(R.id.chipFox) -> "The Fox"
                checkedIds.contains(R.id.chipShark) -> "The Shark"
                checkedIds.contains(R.id.chipGhost) -> "The Ghost"
                else -> "ALL"
            }
            applyFilter()
        }
    }

    private fun applyFilter() {
        val filtered = if (currentFilter == "ALL") {
            allFeedItems
        } else {
            // Case is ignored, so an agent of "the fox" matches the filter "The Fox".
            allFeedItems.filter { it.agent.equals(currentFilter, ignoreCase = true) }
        }
        adapter.submitList(filtered)
        // The empty message follows the filtered list, so it appears when a filter excludes every
        // item even if the feed is not empty.
        binding.tvEmptyActivity.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Callable only while the view exists, since binding throws otherwise.
     */
    fun refresh() {
        binding.swipeRefreshActivity.isRefreshing = true
        viewModel.reconnect()
        binding.swipeRefreshActivity.isRefreshing = false
    }

    override fun onDestroyView() {
        // Dropping the binding here releases the view tree when the view is destroyed.
        _binding = null
        super.onDestroyView()
    }
}
