/*
 * Drives the dashboard WebView through Robolectric's shadow. The tests check which URL is loaded,
 * call the WebViewClient's page callbacks by hand and click the top bar's menu items. URLs are set
 * on the repository, and the dashboard is expected to load whichever value is current at each
 * load.
 */
package com.belteto.app

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    /**
     * A minimal request whose only varying answer is whether it is for the main frame.
     */
    private fun request(mainFrame: Boolean) = object : WebResourceRequest {
        override fun getUrl() = android.net.Uri.parse("https://dash.test/")
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Any error code would do, because only the request's main-frame flag decides the outcome.
     */
    private val error = object : WebResourceError() {
        override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription() = "host lookup"
    }

    @Test
    fun loadsTheSavedUrlShowsProgressAndOnFailureTheErrorPanelWithRetry() {
        // Set before launch, so the first load already uses it.
        app.repository.dashboardUrl = "https://dash.test/live"
        val activity = launch()
        val web = activity.view<WebView>(R.id.webView)
        val shadow = shadowOf(web)
        assertEquals("https://dash.test/live", shadow.lastLoadedUrl)
        assertEquals(View.VISIBLE, activity.view<View>(R.id.progressBar).visibility)
        // Finishing the page hides the progress bar.
        shadow.webViewClient.onPageFinished(web, shadow.lastLoadedUrl)
        assertEquals(View.GONE, activity.view<View>(R.id.progressBar).visibility)

        // A subresource failure must leave the page visible; only a main-frame failure shows the
        // error panel and hides the WebView.
        shadow.webViewClient.onReceivedError(web, request(mainFrame = false), error)
        assertEquals(View.GONE, activity.view<View>(R.id.errorContainer).visibility)
        shadow.webViewClient.onReceivedError(web, request(mainFrame = true), error)
        assertEquals(View.VISIBLE, activity.view<View>(R.id.errorContainer).visibility)
        assertEquals(View.GONE, web.visibility)

        // Changed after the failure, so retry is expected to load the new value, not the one that
        // failed.
        app.repository.dashboardUrl = "https://dash.test/retry"
        activity.view<View>(R.id.btnRetry).performClick()
        assertEquals("https://dash.test/retry", shadow.lastLoadedUrl)
        assertEquals(View.GONE, activity.view<View>(R.id.errorContainer).visibility)
        assertEquals(View.VISIBLE, web.visibility)
    }

    @Test
    fun pullToRefreshAndTheTopBarRefreshReloadTheDashboard() {
        val activity = launch()
        val web = activity.view<WebView>(R.id.webView)
        val swipe = activity.view<SwipeRefreshLayout>(R.id.swipeRefresh)
        app.repository.dashboardUrl = "https://dash.test/pulled"
        // The pull starts a reload with the URL as it stands now, and the spinner stays on until
        // the page finishes.
        pull(swipe)
        assertEquals("https://dash.test/pulled", shadowOf(web).lastLoadedUrl)
        assertEquals(true, swipe.isRefreshing)
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        assertEquals(false, swipe.isRefreshing)

        app.repository.dashboardUrl = "https://dash.test/menu"
        // The top bar's refresh action reloads the same WebView.
        shadowOf(activity).clickMenuItem(R.id.action_refresh)
        assertEquals("https://dash.test/menu", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun shareCopiesTheDashboardUrlAndOpensAChooser() {
        app.repository.dashboardUrl = "https://dash.test/share"
        val activity = launch()
        shadowOf(activity).clickMenuItem(R.id.action_share)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://dash.test/share", clipboard.primaryClip!!.getItemAt(0).text)
        // The share action copies the URL and starts a chooser whose wrapped intent carries the
        // URL at the end of its text.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(true, share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://dash.test/share"))
    }
}
