// Stand-in for the contest backend (the app's SatoshiWebSocketClient talks to it): a plain
// WebSocket server on 127.0.0.1:<port>, any path, that sends each non-blank line of a JSONL file
// as a text frame, then answers ping with pong and close with close.
// Usage: java stubs/ContestBackend.java <port> <file.jsonl> [intervalMs]
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;

/**
 * Serves each accepted loopback connection on its own thread, which completes the WebSocket
 * handshake if a Sec-WebSocket-Key header was sent and otherwise replies 400. A daemon thread then
 * re-reads the JSONL file, waits the interval before each non-blank line and sends that line
 * trimmed as a text frame. Meanwhile the connection's thread unmasks incoming frames, answers ping
 * with pong and close with close, and ignores other frames. All writes lock the output stream so
 * frames from the two threads never interleave.
 */
public class ContestBackend {
    static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    public static void main(String[] a) throws Exception {
        if (a.length < 2) {
            System.err.println("usage: java ContestBackend.java <port> <file.jsonl> [intervalMs]");
            System.exit(2);
        }
        int port = Integer.parseInt(a[0]);
        Path file = Path.of(a[1]);
        long interval = a.length > 2 ? Long.parseLong(a[2]) : 300;
        try (ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("ContestBackend listening on ws://127.0.0.1:" + port + "/ (file " + file + ")");
            while (true) {
                Socket s = ss.accept();
                new Thread(() -> serve(s, file, interval)).start();
            }
        }
    }

    static void serve(Socket s, Path file, long interval) {
        try (s) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String key = null, line;
            String request = readLine(in);
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int c = line.indexOf(':');
                if (c > 0 && line.substring(0, c).trim().equalsIgnoreCase("Sec-WebSocket-Key")) key = line.substring(c + 1).trim();
            }
            if (key == null) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + GUID).getBytes(StandardCharsets.ISO_8859_1)));
            synchronized (out) {
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                        + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            System.out.println("client connected: " + request);
            Thread sender = new Thread(() -> {
                try {
                    for (String l : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                        if (l.isBlank()) continue;
                        Thread.sleep(interval);
                        send(out, 1, l.trim().getBytes(StandardCharsets.UTF_8));
                    }
                } catch (Exception e) { /* connection gone or file unreadable */ }
            });
            sender.setDaemon(true);
            sender.start();
            DataInputStream din = new DataInputStream(in);
            while (true) {
                int b0 = din.readUnsignedByte(), b1 = din.readUnsignedByte();
                int op = b0 & 0x0F;
                long len = b1 & 0x7F;
                if (len == 126) len = din.readUnsignedShort();
                else if (len == 127) len = din.readLong();
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) din.readFully(mask);
                byte[] p = new byte[(int) len];
                din.readFully(p);
                for (int i = 0; i < p.length; i++) p[i] ^= mask[i % 4];
                if (op == 9) send(out, 10, p);
                else if (op == 8) {
                    send(out, 8, p.length >= 2 ? Arrays.copyOf(p, 2) : p);
                    System.out.println("client closed");
                    sender.interrupt();
                    return;
                }
            }
        } catch (Exception e) {
            System.out.println("connection ended: " + e);
        }
    }

    static void send(OutputStream out, int opcode, byte[] p) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(0x80 | opcode);
        if (p.length < 126) f.write(p.length);
        else if (p.length < 65536) { f.write(126); f.write(p.length >> 8); f.write(p.length & 0xFF); }
        else { f.write(127); for (int i = 7; i >= 0; i--) f.write((int) ((long) p.length >> (8 * i)) & 0xFF); }
        f.write(p);
        synchronized (out) { out.write(f.toByteArray()); out.flush(); }
    }

    static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') sb.append((char) c);
        return c == -1 && sb.length() == 0 ? null : sb.toString();
    }
}
