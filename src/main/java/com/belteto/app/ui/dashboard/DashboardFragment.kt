/*
 * Shows the dashboard web page in a WebView inside a pull-to-refresh layout, with a progress bar
 * and an error panel. load reads the URL from the shared view model on each call. The
 * WebViewClient drives the progress bar, the refresh spinner and the error panel from page events,
 * and both the retry button and the pull gesture end in load.
 */
package com.belteto.app.ui.dashboard

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.belteto.app.databinding.FragmentDashboardBinding
import com.belteto.app.ui.viewmodel.MainViewModel

class DashboardFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws if it is read outside that
     * window.
     */
    private var _binding: FragmentDashboardBinding? = null
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so this fragment reads the same MainViewModel as the other tabs.
     */
    private val viewModel: MainViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDashboardBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Enables JavaScript and DOM storage before the first load, then wires the page callbacks,
     * pull-to-refresh and retry.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            // The client callbacks use _binding? because page events can still arrive after the
            // view is destroyed.
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                _binding?.progressBar?.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String?) {
                _binding?.let {
                    it.progressBar.visibility = View.GONE
                    it.swipeRefresh.isRefreshing = false
                }
            }

            // Only a failed main-frame load swaps the page for the error panel; a failed image or
            // script inside the page does not.
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) {
                    _binding?.let {
                        it.webView.visibility = View.GONE
                        it.errorContainer.visibility = View.VISIBLE
                    }
                }
            }
        }

        binding.swipeRefresh.setOnRefreshListener { refresh() }
        binding.btnRetry.setOnClickListener { load() }
        load()
    }

    /** Loads the dashboard URL from the settings, with the WebView shown again. */
    private fun load() {
        // Hiding the error panel and showing the WebView first lets a retry after a main-frame
        // failure show the page again.
        binding.errorContainer.visibility = View.GONE
        binding.webView.visibility = View.VISIBLE
        binding.webView.loadUrl(viewModel.dashboardUrl)
    }

    fun refresh() {
        // Shows the spinner for a reload started from code, such as the top bar's refresh action;
        // onPageFinished clears it.
        binding.swipeRefresh.isRefreshing = true
        load()
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }
}
