/*
 * Runs a real HTTP server on a loopback port, with each path answered by a fixed body. It also
 * offers a wait loop that drives Robolectric's main looper while it polls a condition. Calls to
 * serve register paths and can be chained. The constructor has already started the server, so url
 * works at once; stop releases the port.
 */
package video.downloader.appcompany;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** The tests' HTTP server on 127.0.0.1, and a wait that keeps the main looper running. */
class LocalServer {
    private final HttpServer server;

    LocalServer() throws IOException {
        // Port 0 asks the system for a free port, so url reads the bound port instead of assuming
        // one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets a slow, paused response run alongside other requests without blocking
        // them.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Serves body at path, waiting pauseMs after each chunk of 64 KB. */
    LocalServer serve(String path, int status, String type, byte[] body, long pauseMs) {
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().add("Content-Type", type);
            // The length is declared up front, then the body goes out in 64 KB pieces, e.g. a
            // 150000-byte body is written as 65536, 65536 and 18864 bytes.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int off = 0; off < body.length; off += 65536) {
                    out.write(body, off, Math.min(65536, body.length - off));
                    out.flush();
                    // With pauseMs 0 the sleep returns at once, so the short serve overload sends
                    // without delay.
                    Thread.sleep(pauseMs);
                }
            } catch (Exception e) {
                // the client went away
            }
            // Runs after the catch too, so a dropped client still has its exchange closed.
            exchange.close();
        });
        return this;
    }

    LocalServer serve(String path, String type, byte[] body) {
        return serve(path, 200, type, body, 0);
    }

    void stop() {
        server.stop(0);
    }

    static void idle() {
        // Runs the tasks queued on Robolectric's paused main looper, where posted UI work is
        // delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls for up to 20 seconds and idles the looper on each pass, so main-thread callbacks
        // can make the condition true; an interrupt ends the wait early and the test fails.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("condition not met in time");
    }
}
