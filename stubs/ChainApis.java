// Stand-in for api.coingecko.com, mempool.space, eth.blockscout.com and api.blockchair.com (the app's
// BalanceFetcher): HTTPS on 127.0.0.1:443, answers computed from a ledger file re-read per request.
// Serves with <tlsDir>/keystore.p12, which the build makes (target/tls, with the trust store and
// hosts file that point the app's JVM at this machine).
// Ledger: {"prices":{"<coingecko id>":usd}, "chains":{"bitcoin"|"ethereum"|"<blockchair slug>":
//   {"<address>":[amount,...]}}}, amounts in base units (sats, wei), numbers or strings, <0 = sent.
// Usage (as root): java stubs/ChainApis.java <ledger.json> <tlsDir>
import com.sun.net.httpserver.*;
import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import javax.net.ssl.*;

public class ChainApis {
    static final String PASS = "changeit";
    static Path ledger;

    public static void main(String[] a) throws Exception {
        if (a.length < 2) { System.err.println("usage: java ChainApis.java <ledger.json> <tlsDir>"); System.exit(2); }
        ledger = Path.of(a[0]);
        String ks = a[1] + "/keystore.p12";
        var store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) { store.load(in, PASS.toCharArray()); }
        var kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASS.toCharArray());
        var ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        var server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ChainApis::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        System.out.println("ChainApis on 127.0.0.1:443");
    }

    // Routed by path shape; unknown address or path -> 404
    @SuppressWarnings("unchecked")
    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), body = null;
        int fail = 404;
        String[] seg = path.substring(1).split("/");
        try {
            var l = (Map<String, Object>) new Json(Files.readString(ledger)).value();
            var prices = (Map<String, Object>) l.getOrDefault("prices", Map.of());
            var chains = (Map<String, Object>) l.getOrDefault("chains", Map.of());
            List<Object> txs;
            if (path.equals("/api/v3/simple/price")) {
                var j = new StringJoiner(",", "{", "}");
                // vs_currencies is ignored and every price comes back in usd, whereas CoinGecko
                // answers in each currency asked for.
                for (String id : query(ex.getRequestURI().getRawQuery(), "ids").split(","))
                    if (prices.get(id) != null) j.add(q(id) + ":{\"usd\":" + new BigDecimal(prices.get(id).toString()).toPlainString() + "}");
                body = j.toString();
            } else if (seg.length == 3 && path.startsWith("/api/address/") && (txs = txs(chains, "bitcoin", seg[2])) != null) {
                BigInteger funded = BigInteger.ZERO, spent = BigInteger.ZERO;
                for (Object t : txs) { BigInteger v = big(t); if (v.signum() >= 0) funded = funded.add(v); else spent = spent.subtract(v); }
                // Real mempool.space also sends the address, txo counts and a mempool_stats block,
                // and it gives zero sums for a valid address with no history. This stub sends only
                // these three chain_stats fields and gives 404 for any address missing from the
                // ledger.
                body = "{\"chain_stats\":{\"funded_txo_sum\":" + funded + ",\"spent_txo_sum\":" + spent + ",\"tx_count\":" + txs.size() + "}}";
            } else if (seg.length == 4 && path.startsWith("/api/v2/addresses/") && (txs = txs(chains, "ethereum", seg[3])) != null) {
                body = "{\"coin_balance\":\"" + sum(txs) + "\",\"transactions_count\":" + txs.size() + "}";
            } else if (seg.length == 4 && seg[1].equals("dashboards") && seg[2].equals("address") && (txs = txs(chains, seg[0], seg[3])) != null) {
                body = "{\"data\":{" + q(seg[3]) + ":{\"address\":{\"balance\":" + sum(txs) + ",\"transaction_count\":" + txs.size() + "}}}}";
            }
        } catch (Exception e) {
            fail = 500;
            System.out.println("ledger error: " + e);
        }
        System.out.println(ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI() + " -> " + (body == null ? fail : 200));
        var b = (body == null ? "{\"error\":" + fail + "}" : body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(body == null ? fail : 200, b.length);
        try (var o = ex.getResponseBody()) { o.write(b); }
    }

    @SuppressWarnings("unchecked")
    static List<Object> txs(Map<String, Object> chains, String chain, String addr) {
        return chains.get(chain) instanceof Map m ? (List<Object>) m.get(addr) : null;
    }

    static BigInteger big(Object o) { return new BigDecimal(o.toString()).toBigIntegerExact(); }
    static BigInteger sum(List<Object> txs) { return txs.stream().map(ChainApis::big).reduce(BigInteger.ZERO, BigInteger::add); }
    static String q(String s) { return "\"" + s + "\""; }

    static String query(String raw, String key) {
        for (String kv : raw == null ? new String[0] : raw.split("&"))
            if (kv.startsWith(key + "=")) return URLDecoder.decode(kv.substring(key.length() + 1), StandardCharsets.UTF_8);
        return "";
    }

    /** Minimal JSON reader: object -> Map, array -> List, number -> BigDecimal; no true/false; \x -> x. */
    static class Json {
        final String s; int i;
        Json(String s) { this.s = s; }
        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                var m = new LinkedHashMap<String, Object>(); var l = new ArrayList<Object>();
                char end = c == '{' ? '}' : ']'; i++; ws();
                if (s.charAt(i) == end) { i++; return c == '{' ? m : l; }
                do {
                    if (c == '[') l.add(value());
                    else { ws(); String k = str(); ws(); expect(':'); m.put(k, value()); }
                    ws();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != end) throw bad();
                return c == '{' ? m : l;
            }
            if (c == '"') return str();
            if (s.startsWith("null", i)) { i += 4; return null; }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            return new BigDecimal(s.substring(st, i));
        }
        String str() {
            expect('"');
            var b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) b.append(c == '\\' ? s.charAt(i++) : c);
            return b.toString();
        }
        void expect(char c) { if (s.charAt(i++) != c) throw bad(); }
        RuntimeException bad() { return new IllegalArgumentException("bad ledger JSON at offset " + i); }
        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
    }
}
