/*
 * Tests the Icecast listener provider against a local HTTP server that serves hand-built status
 * pages. The helpers build mount-point HTML and start a server whose address goes into the
 * stream_url system property, which the provider reads when it polls. The tests cover the sum of
 * current listeners over all mount points, the poll timestamp, the 404 marker for a page without
 * mount points or an unreachable server, and the output of the provider's main.
 */
package backend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

public class IcecastProviderTest {

    /** Two mount points with 156 and 8 current listeners. */
    public static final String TWO_MOUNTS = mount("/a", 156, 200) + mount("/b", 8, 12);

    /**
     * Builds one mount-point block with a Current and a Peak Listeners cell; only the current
     * value counts toward the sum.
     */
    static String mount(String name, int current, int peak) {
        return "<h3>Mount Point " + name + "</h3><table>"
                + "<tr><td>Current Listeners:</td><td class=\"streamdata\">" + current + "</td></tr>"
                + "<tr><td>Peak Listeners:</td><td class=\"streamdata\">" + peak + "</td></tr></table>";
    }

    /** Serves page on 127.0.0.1 and points stream_url at it. */
    public static HttpServer serve(String page) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            // Passing the body length gives a fixed-length response, so the client knows where the
            // page ends.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("stream_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    @Test
    void selfCheckPrintsGroupCountAndSampleListeners() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.out is restored in the finally block, so a failing main cannot leave later tests
        // writing into this buffer.
        PrintStream original = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            IcecastProvider.main(new String[0]);
        }
        finally {
            System.setOut(original);
        }
        assertEquals(List.of("1", "156"), out.toString().lines().toList());
    }

    @Test
    void sumsCurrentListenersOfAllMountPoints() throws IOException {
        HttpServer server = serve(TWO_MOUNTS);
        // The timestamp must fall between this moment and the end of the poll.
        long before = System.currentTimeMillis();
        StatDataset stats = new IcecastProvider().getCurrentStats();
        server.stop(0);
        // 156 from /a plus 8 from /b gives 164; the peak values are not counted.
        assertEquals(164, stats.listener);
        assertTrue(stats.timestamp.getTime() >= before && stats.timestamp.getTime() <= System.currentTimeMillis());
    }

    @Test
    void failuresGiveMarker404() throws IOException {
        HttpServer server = serve("<html><body></body></html>");
        IcecastProvider provider = new IcecastProvider();
        assertEquals(404, provider.getCurrentStats().listener);
        // the server is gone: its port is closed
        server.stop(0);
        assertEquals(404, provider.getCurrentStats().listener);
    }
}
