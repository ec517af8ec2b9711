package com.belteto.app

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belteto.app.ui.MainActivity
import com.belteto.app.ui.viewmodel.MainViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.FileInputStream
import java.net.InetAddress
import java.security.KeyStore
import java.time.Duration
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The app as Robolectric starts it from the manifest. */
val app: SatoshiHuntApplication get() = RuntimeEnvironment.getApplication() as SatoshiHuntApplication

/**
 * setup() takes the activity through create, start and resume, so its views and listeners exist on
 * return.
 */
fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/**
 * Runs main-looper tasks due within [millis] of the paused looper clock. 0 runs only those already
 * due.
 */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Runs the main looper until [done] holds, for work that other threads hand to it. */
fun waitUntil(seconds: Int = 10, done: () -> Boolean) {
    // The deadline uses the wall clock, not the looper clock, because the awaited work runs on
    // other threads.
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // The sleep gives those threads time to post before the looper is run again.
        Thread.sleep(20)
        idle()
    }
}

val connectivity get() = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

/** The host gains (or loses) a network with internet, and tells the registered callbacks. */
fun setNetwork(available: Boolean) {
    // This requires the shadow ConnectivityManager to report an active network, or !! throws.
    val network = connectivity.activeNetwork!!
    val capabilities = ShadowNetworkCapabilities.newInstance()
    // Without the internet capability the network is reported as having no internet.
    if (available) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
    // The callbacks are called here by hand. idle() then runs what they post.
    shadowOf(connectivity).networkCallbacks.forEach {
        if (available) it.onAvailable(network) else it.onLost(network)
    }
    idle()
}

/** The price and balance APIs on 127.0.0.1:443, which target/tls/hosts points their names at. */
fun apiServer(answer: (RecordedRequest) -> MockResponse): MockWebServer {
    val store = KeyStore.getInstance("PKCS12")
    // The keystore comes from the build. The store and the key share one password.
    FileInputStream("target/tls/keystore.p12").use { store.load(it, "changeit".toCharArray()) }
    val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
    keys.init(store, "changeit".toCharArray())
    val tls = SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
    return MockWebServer().apply {
        // false serves TLS directly instead of acting as a CONNECT proxy tunnel.
        useHttps(tls.socketFactory, false)
        protocols = listOf(okhttp3.Protocol.HTTP_1_1)
        // A dispatcher answers any number of requests. A queue of enqueued responses would run
        // out.
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
        // Binding port 443 needs permission to use low ports.
        start(InetAddress.getByName("127.0.0.1"), 443)
    }
}

fun json(body: String, code: Int = 200) = MockResponse().setResponseCode(code).setBody(body)

fun <T : View> Activity.view(id: Int): T = findViewById(id)!!

fun MainActivity.tab(item: Int) {
    // Setting selectedItemId runs the same selection listener as a tap on the item.
    view<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = item
    idle()
}

/** The activity's own MainViewModel. */
val MainActivity.model: MainViewModel get() = ViewModelProvider(this)[MainViewModel::class.java]

/** What a pull-to-refresh gesture does: the spinner shows and the listener is called. */
fun pull(layout: SwipeRefreshLayout) {
    layout.isRefreshing = true
    // This reads the private field mListener by reflection, so it breaks if SwipeRefreshLayout
    // renames that field.
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    idle()
}

/** The app started against [backend] on a network with internet, once its socket is live. */
fun launchLive(backend: Backend): MainActivity {
    // The URL is set before launch so the first connection goes to [backend].
    app.repository.backendUrl = backend.url
    val activity = launch()
    // This comes after launch so the app's registered network callbacks receive onAvailable.
    setNetwork(true)
    waitUntil { app.repository.status.value == com.belteto.app.data.models.ConnectionStatus.CONNECTED_LIVE }
    return activity
}

/**
 * The cast throws if no dialog was shown or the latest one is not an androidx AlertDialog.
 */
fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

/** A contest backend that upgrades [connections] sockets, sending each [messages] on open. */
class Backend(connections: Int, vararg messages: String) {
    val server = MockWebServer()
    val sockets = mutableListOf<WebSocket>()
    init {
        repeat(connections) {
            server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    sockets += webSocket
                    // Messages go out in the given order on every opened socket.
                    messages.forEach { webSocket.send(it) }
                }
            }))
        }
        server.start()
    }
    val url get() = server.url("/ws").toString().replace("http:", "ws:")
}

/** The row view at [position], laid out as the screen would. */
fun androidx.recyclerview.widget.RecyclerView.row(position: Int): View {
    // Without a measure and layout no view holders exist, and findViewHolderForAdapterPosition
    // gives null. The 4000 px height leaves room for several rows.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

fun View.text(id: Int) = findViewById<android.widget.TextView>(id)!!.text.toString()

/** Fills the add-coin dialog's fields by id and presses Add. */
fun addCoin(vararg fields: Pair<Int, String>) {
    val dialog = latestDialog()
    // Fields not named here keep whatever text they already hold.
    fields.forEach { (id, value) -> dialog.findViewById<android.widget.EditText>(id)!!.setText(value) }
    dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    idle()
}
